/*
 * Builds a tabbed screen on a FragmentTabHost. onCreateBodyView inflates the layout named by
 * getTabsFragmentConfig and sets up the host with the child fragment manager. onSetupTabHost then
 * adds one tab per TabItem from the subclass, and the fragment registers itself as the tab change
 * listener and selects the default tab. Each tab switch tells the outgoing and incoming fragments
 * (or their navigation groups) through KOnTabChangeListener. A touch on the already selected tab
 * pops that tab's navigation stack to its root. Tab bar visibility and its animation flag survive
 * recreation through the saved instance state bundle.
 */
package com.soldarix.lib.kui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.soldarix.lib.kbase.fragment.BaseFragment;
import com.soldarix.lib.kbase.fragment.BaseNavigationFragment;
import com.soldarix.lib.kbase.fragment.KScreenFragment;

public abstract class KBaseTabsFragment extends KScreenFragment implements
		TabHost.OnTabChangeListener {
	/**
	 * Listener notified when the tabs setup is finished
	 */
	public interface KOnSetupTabsFragmentListener {
		public void onFinishSetupTabsFragment(KBaseTabsFragment baseTabsFragment);
	}

	/**
	 * Listener to check if tab is changed, selected or deselected
	 */
	public interface KOnTabChangeListener {
		/**
		 * Call when tab is selected
		 * 
		 * @param newTabId tag of the selected tab
		 */
		public void onTabSelected(String newTabId);

		/**
		 * Call when tab is unselected
		 * 
		 * @param oldTabId tag of the unselected tab
		 */
		public void onTabUnselected(String oldTabId);
	}

	/**
	 * Tab item
	 *
	 */
	public class TabItem {
		/**
		 * Becomes the TabSpec tag and, through FragmentTabHost, the tag of the tab's child
		 * fragment, which is what getTabFragment looks up.
		 */
		public String tabTag;
		public View tabIndicator;
		public CharSequence tabIndicatorLabel;
		/**
		 * Zero means no icon; onSetupTabHost only uses the icon when this is greater than zero.
		 */
		private int tabIndicatorIconRes = 0;

		public Class<? extends Fragment> tabFragmentClass;

		public TabItem(String tabTag) {
			this.tabTag = tabTag;
		}

		public TabItem(String tabTag, View tabIndicator,
				Class<? extends Fragment> tabFragmentClass) {
			this.tabTag = tabTag;
			this.tabIndicator = tabIndicator;
			this.tabFragmentClass = tabFragmentClass;
		}

		public TabItem(String tabTag, Class<? extends Fragment> tabFragmentClass) {
			this.tabTag = tabTag;
			this.tabFragmentClass = tabFragmentClass;
		}

		public TabItem setTabTag(String tabTag) {
			this.tabTag = tabTag;
			return this;
		}

		/**
		 * Each setTabIndicator overload clears the other indicator forms, so a later call fully
		 * replaces an earlier one.
		 */
		public TabItem setTabIndicator(View view) {
			this.tabIndicator = view;
			this.tabIndicatorIconRes = 0;
			this.tabIndicatorLabel = null;
			return this;
		}

		public TabItem setTabIndicator(CharSequence label) {
			this.tabIndicator = null;
			this.tabIndicatorLabel = label;
			this.tabIndicatorIconRes = 0;
			return this;
		}
		
		public TabItem setTabIndicator(CharSequence label, int resId) {
			this.tabIndicator = null;
			this.tabIndicatorLabel = label;
			this.tabIndicatorIconRes = resId;
			return this;
		}

		public TabItem setTabFragmentClass(
				Class<? extends Fragment> tabFragmentClass) {
			this.tabFragmentClass = tabFragmentClass;
			return this;
		}
	}

	/**
	 * Layout ids used to build the tabs fragment
	 *
	 */
	public class TabsFragmentConfig {
		/**
		 * Inflated by onCreateBodyView. It must contain tabHostId, a FragmentTabHost, and
		 * tabContentId, the container the tab fragments go in.
		 */
		public int layoutId;
		public int tabHostId;
		public int tabContentId;

		public TabsFragmentConfig(int layoutId, int tabHostId, int tabContentId) {
			this.layoutId = layoutId;
			this.tabHostId = tabHostId;
			this.tabContentId = tabContentId;
		}
	}

	private FragmentTabHost mTabHost;
	private TabItem[] mTabItems;
	/**
	 * Restored in onCreate and reapplied in onCreateBodyView, so a hidden tab bar stays hidden
	 * after recreation.
	 */
	private boolean mIsDisplayTabs = true;
	private boolean mIsDisplayTabsWithAnimation = false;
	private String mCurrentTabTag = null;
	/**
	 * Only fires if set before onCreateBodyView runs, since it is called once during tab setup.
	 */
	private KOnSetupTabsFragmentListener mOnSetupTabsListener;
	private int mNaviAnimationDuration = 300;
	
	protected View mContentTabView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Keys must match those written in onSaveInstanceState.
			mIsDisplayTabs = savedInstanceState.getBoolean("key_display_tabs");
			mIsDisplayTabsWithAnimation = savedInstanceState
					.getBoolean("key_display_tabs_animation");

		}

		setHasInnerProgressBar(false);
	}

	@Override
	protected View onCreateBodyView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		View rootView = null;
		TabsFragmentConfig tabsFragmentConfig = getTabsFragmentConfig();
		// A null config leaves the fragment without a body view, and no tab host is created.
		if(tabsFragmentConfig == null) {
			return null;
		}
		
		rootView = inflater.inflate(tabsFragmentConfig.layoutId, null);

		// Setup tab host
		mTabHost = (FragmentTabHost) rootView
				.findViewById(tabsFragmentConfig.tabHostId);
		if (mTabHost == null) {
			// Most other methods dereference mTabHost without a null check, so setup fails fast
			// here instead.
			throw new RuntimeException("Can not init BaseTabsFragment because can not findout FragmentTabsHost");
		}else {
			mTabHost.setup(getActivity(), getChildFragmentManager(),
					tabsFragmentConfig.tabContentId);
			mContentTabView = rootView.findViewById(tabsFragmentConfig.tabContentId);
			// NOTE: Disable divider tab widget
			mTabHost.getTabWidget().setDividerDrawable(null);

			// Tabs are added before this fragment becomes the change listener, so tab additions
			// here do not reach onTabChanged.
			onSetupTabHost(rootView,mTabHost);
			// Add listener on change tabs
			mTabHost.setOnTabChangedListener(this);

			// Apply the saved tabs visibility
			setDisplayTabs(mIsDisplayTabs, mIsDisplayTabsWithAnimation);

			if (mOnSetupTabsListener != null) {
				mOnSetupTabsListener.onFinishSetupTabsFragment(this);
			}
			
			// Must run after onSetupTabHost, because it only wires the tab views that already
			// exist.
			setupTabReClick();
			changeTab(getDefaultTabIndex());
		}
		return rootView;
	}

	protected int getDefaultTabIndex() {
		return  0;
	}
	
	/**
	 * Tags tab view i as "tab_" + i so a touched view can be matched against the host's current
	 * tab view.
	 */
	private void setupTabReClick() {
		int total = mTabHost.getTabWidget().getChildCount();
		for (int i = 0; i < total; i++) {
			View v = mTabHost.getTabWidget().getChildAt(i);
			v.setTag("tab_"+i);
			final int tabIndex = i;
			
			v.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A subclass returning true from onTouchOnTab stops both re-click detection
					// and the host's own handling of the touch.
					boolean consume = onTouchOnTab(v, event, tabIndex);
					if(consume)
						return true;
					
					// The touch listener runs before the view's click switches tabs. At ACTION_UP,
					// getCurrentTabView is still the old tab, so a match means the touched tab was
					// already selected.
					if(event.getAction() == MotionEvent.ACTION_UP) {
						View currentView = mTabHost.getCurrentTabView();
			            if (v.getTag().equals(currentView.getTag())) {
			            	Log.w(getClass().getSimpleName(), "clicked on current tab");
			            	onClickOnCurrentTab(getCurrentTabTag(),v);
			            }
					}
					// Returning false lets the TabHost still process the touch as a normal tab
					// click.
					return false;
				}
			});
		}
	}
	
	protected boolean onTouchOnTab(View v, MotionEvent event, int tabIndex) {
		return false;
	}
	
	/**
	 * Re-allows the stack transition animation that onTabChanged disallowed, then pops the tab's
	 * navigation group back to its root.
	 */
	protected void onClickOnCurrentTab(String strTabTag,View tab) {
		BaseFragment currentFragment = getCurrentVisibleFragmentInTab();
		if (currentFragment != null) {
			currentFragment.requestDisallowStackTransitionAnimation(false);
		}
		
		BaseNavigationFragment navigationFragment = getCurrentTabGroupFragment();
		if(navigationFragment != null) {
			navigationFragment.backToRootFragment(true);
		}
	}
	
	// ******************************** BUILD VIEW TABS ***********************
	public void setOnSetupTabsListener(KOnSetupTabsFragmentListener listener) {
		mOnSetupTabsListener = listener;
	}

	/**
	 * Builds the tab array in index order, so mTabItems[i] matches host tab i and
	 * getCurrentTabItem can map the current index directly.
	 */
	protected void onSetupTabHost(View rootView, FragmentTabHost tabHost) {
		int count = getTabsCount();
		mTabItems = new TabItem[count];
		
		for(int i = 0 ; i < count ; i++) {
			TabItem tabItem = getTabItem(i, rootView, tabHost);
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabItem.tabTag);
			
			// Set tab indicator
			if (tabItem.tabIndicator != null) {
				tabSpec.setIndicator(tabItem.tabIndicator);
			} else if (tabItem.tabIndicatorLabel != null && tabItem.tabIndicatorIconRes > 0) {
				tabSpec.setIndicator(tabItem.tabIndicatorLabel,
						getResources().getDrawable(tabItem.tabIndicatorIconRes));
			} else if (tabItem.tabIndicatorLabel != null) {
				tabSpec.setIndicator(tabItem.tabIndicatorLabel);
			} else if (tabItem.tabIndicatorIconRes > 0) {
				tabSpec.setIndicator("", getResources().getDrawable(tabItem.tabIndicatorIconRes));
			}

			// Add tab
			tabHost.addTab(tabSpec, tabItem.tabFragmentClass, null);

			// Save tab item
			mTabItems[i] = tabItem;
		}
	}
	
	public TabItem[] getTabItems(){
		return mTabItems;
	}
	
	/**
	 * Linear search that returns the first item whose tag equals the argument. Null is returned
	 * for a null tag or when tabs are not built yet.
	 */
	public TabItem getTabItem(String tag){
		if(mTabItems == null || tag == null)
			return null;
		for(int i = 0 ; i < mTabItems.length ; i++){
			if(mTabItems[i] != null && mTabItems[i].tabTag != null && mTabItems[i].tabTag.equals(tag))
				return mTabItems[i];
		}
		return null;
	}
	
	public TabItem getTabItem(int index){
		if(mTabItems == null || index < 0 || index >= mTabItems.length)
			return null;
		return mTabItems[index];
	}
	
	public TabItem getCurrentTabItem(){
		return getTabItem(mTabHost.getCurrentTab());
	}
	
	public FragmentTabHost getTabHost() {
		return mTabHost;
	}
	
	
	/**
	 * Returns the whole tab host, so hiding the tab layout hides the host view itself.
	 */
	public View getTabLayout() {
		return mTabHost;
	}

	public void setDisplayTabs(boolean displayTabs,
			boolean withAnimationChanging) {
		onDisplayTabs(mTabHost, displayTabs, withAnimationChanging);
	}

	/**
	 * Shows or hides the tab layout
	 * 
	 * @param tabLayout view to show or hide
	 * @param displayTabs true to show the tabs
	 * @param withAnimationChanging true to animate the change
	 */
	protected void onDisplayTabs(View tabLayout, boolean displayTabs,
			boolean withAnimationChanging) {
		// Skipped only when both the flag and the layout's own visibility already match. That
		// visibility holds before the layout is attached, so a restored hidden state is applied.
		if (mIsDisplayTabs == displayTabs && tabLayout != null
				&& (tabLayout.getVisibility() == View.VISIBLE) == displayTabs)
			return;

		mIsDisplayTabs = displayTabs;
		mIsDisplayTabsWithAnimation = withAnimationChanging;
		if (tabLayout != null) {
			if (withAnimationChanging) {
				if (displayTabs) {
					// Animated changes set alpha and translation, so the layout keeps its space
					// while hidden this way. Showing also undoes a hide without animation.
					tabLayout.setVisibility(View.VISIBLE);
					tabLayout.animate().setDuration(mNaviAnimationDuration)
							.alpha(1.0f).translationY(0);
				} else {
					tabLayout.animate().setDuration(mNaviAnimationDuration)
							.alpha(0.0f).translationY(-getTabHeight());
				}
			} else {
				if (displayTabs) {
					// A zero-duration animation resets alpha and translation left by an earlier
					// animated hide.
					tabLayout.animate().setDuration(0).alpha(1.0f).translationY(0);
					tabLayout.setVisibility(View.VISIBLE);
				}else {
					tabLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	protected int getTabHeight() {
		return (mTabHost == null ? 0 : mTabHost.getHeight());
	}

	// ******************************** EVENTS TABS ***********************

	@Override
	public void onTabChanged(String currentTabTag) {
		// Stores the new tag first, so the overload and getters called below already see the
		// incoming tab as current.
		String previousTabTag = mCurrentTabTag;
		mCurrentTabTag = currentTabTag;
		onTabChanged(previousTabTag, mCurrentTabTag);		
		
		
		
		BaseFragment currentFragment = getCurrentVisibleFragmentInTab();
		if (currentFragment != null) {
			// Disables the stack transition animation on the newly shown fragment.
			// onClickOnCurrentTab turns it back on.
			currentFragment.requestDisallowStackTransitionAnimation(true);
		}
		View tab = getTabHost().getTabWidget().getChildTabViewAt(getCurrentTabIndex());
		tab.setSelected(true);
	}

	/**
	 * For each side, a navigation group implementing KOnTabChangeListener is notified in
	 * preference to the plain tab fragment. For the first change oldTabTag is null.
	 */
	protected void onTabChanged(String oldTabTag, String newTabTag) {
		Log.d(getClass().getSimpleName(), "onTabChanged previousTabId="
				+ oldTabTag + ", currentTabId=" + newTabTag);
		
		BaseNavigationFragment previousGroup = getTabGroupFragment(oldTabTag);
		if(previousGroup != null && previousGroup instanceof KOnTabChangeListener) {
			((KOnTabChangeListener)previousGroup).onTabUnselected(oldTabTag);
		}else{
			BaseFragment previousTab = getTabFragment(oldTabTag);
			if(previousTab != null && previousTab instanceof KOnTabChangeListener) {
				((KOnTabChangeListener)previousTab).onTabUnselected(oldTabTag);
			}
		}
		
		BaseNavigationFragment currentGroup = getCurrentTabGroupFragment();
		if(currentGroup != null && currentGroup instanceof KOnTabChangeListener) {
			((KOnTabChangeListener)currentGroup).onTabSelected(newTabTag);
		}else{
			BaseFragment currentTab = getCurrentTabFragment();
			if(currentTab != null && currentTab instanceof KOnTabChangeListener) {
				((KOnTabChangeListener)currentTab).onTabSelected(newTabTag);
			}
		}
	}

	public void changeTab(int tabIndex) {
		mTabHost.setCurrentTab(tabIndex);
	}

	public void changeTab(String tag) {
		mTabHost.setCurrentTabByTag(tag);
	}

	
	public BaseFragment getCurrentTabFragment(){
		String currentTabTag = getCurrentTabTag();
		return getTabFragment(currentTabTag);
	}
	
	/**
	 * Resolves the tab's fragment through the child fragment manager by tag. Null is returned when
	 * it has not been created yet or is not a BaseFragment.
	 */
	public BaseFragment getTabFragment(String tabTag) {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(tabTag);
		return fragment != null && fragment instanceof BaseFragment ? (BaseFragment)fragment : null;
	}
	
	/**
	 * Get the tab group fragment of the tab with the given tag
	 */
	public BaseNavigationFragment getTabGroupFragment(String tabTag) {
		BaseFragment tabFragment = getTabFragment(tabTag);
		return tabFragment != null && tabFragment instanceof BaseNavigationFragment ? (BaseNavigationFragment)tabFragment : null;
	}
	
	/**
	 * Get current tab group fragment
	 */
	public BaseNavigationFragment getCurrentTabGroupFragment() {
		BaseFragment tabFragment = getCurrentTabFragment();
		return tabFragment != null && tabFragment instanceof BaseNavigationFragment ? (BaseNavigationFragment)tabFragment : null;
	}
	
	/**
	 * Get current child fragment in tab group
	 */
	public BaseFragment getCurrentVisibleFragmentInTab() {
		BaseNavigationFragment baseGroupFragment = getCurrentTabGroupFragment();
		// For a navigation group tab this is the top fragment on its stack; otherwise it is the
		// tab fragment itself.
		return baseGroupFragment == null ? getCurrentTabFragment() : baseGroupFragment.getCurrentChildBaseFragmentOnStack();
	}

	
	// ****************** OVERRIDE event *********************
	@Override
	public boolean onClickOnView(View v) {
		// Clicks and back presses go to the current tab fragment first, and reach the superclass
		// only when that fragment does not consume them.
		BaseFragment currentFragment = getCurrentTabFragment();
		
		boolean consume = currentFragment != null && currentFragment.onClickOnView(v);
		
		return consume ? true : super.onClickOnView(v);
	}

	@Override
	public boolean onKeyBackPressed() {
		BaseFragment currentFragment = getCurrentTabFragment();
		
		boolean consume = currentFragment != null && currentFragment.onKeyBackPressed();
		
		return consume ? true : super.onKeyBackPressed();
	}

	abstract protected TabsFragmentConfig getTabsFragmentConfig();
	abstract protected TabItem getTabItem(int index, View rootView, FragmentTabHost tabHost);
	abstract protected int getTabsCount();
	
	public String getCurrentTabTag() {
		return mTabHost.getCurrentTabTag();
	}
	
	public int getCurrentTabIndex() {
		return mTabHost.getCurrentTab();
	}
	// ****************** EVENTS *********************

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("key_display_tabs", mIsDisplayTabs);
		outState.putBoolean("key_display_tabs_animation",
				mIsDisplayTabsWithAnimation);
	}


}
