/*
 * Hosts a stack of child fragments inside one full-size FrameLayout. A root fragment is added with
 * no back-stack entry, and each opened child replaces the container content and adds an entry
 * named by its class name, so an empty back stack means only the root is showing. Back calls read
 * the request code from the top child before popping and hand results to the child revealed
 * underneath. While the host is stopped, a navigation call is stored as a single
 * PendingTransaction, a later stored call overwrites an earlier one, and onResume replays it.
 * mDidReplaceTopFragment tracks runs of replaceTopFragment so that only the first call in a run
 * pops synchronously.
 */
package com.soldarix.lib.kbase.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.utils.Log;

import java.util.List;

/**
 * Groups: contain 1 root fragment + N child fragment.
 *
 */
public abstract class BaseNavigationFragment extends BaseFragmentRetainedView
        implements FragmentTransitionController {

    /**
     * Holds at most one deferred call made while stopped; each new deferred call replaces it, and
     * the finally block of every navigation method that gets past its stopped check clears it,
     * including the replay from doPendingTransaction.
     */
    private PendingTransaction mPendingTransaction = null;

    /**
     * Reference to the fragment tagged TAG_ROOT_FRAGMENT. It is re-read from the tag on recreation
     * and replaced by replaceFragment, and getRootFragmentOnStack looks it up lazily when it is
     * null.
     */
    protected Fragment mRootFragment;

    /** if there are many requests to replace top, we stack only the last fragment request. */
    private boolean mDidReplaceTopFragment = false;

    /**
     * Shared by attachRootFragment, replaceFragment and the tag lookups, so whichever fragment is
     * currently the root can be found again after recreation.
     */
    protected static final String TAG_ROOT_FRAGMENT = "root_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation: on recreation the child fragment manager restores its children
        // itself, so adding the root again would add a second copy. onCreateFragmentView then
        // re-reads mRootFragment by tag.
        if (savedInstanceState == null) {
            attachRootFragment();
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

            if (savedInstanceState != null) {
                // re-attach to savedInstanceState.
                // get the root fragment.
                FragmentManager fragmentManager = getChildFragmentManager();
                // The root keeps its TAG_ROOT_FRAGMENT tag, even while children cover it.
                mRootFragment = fragmentManager.findFragmentByTag(TAG_ROOT_FRAGMENT);
            }


        // A plain FrameLayout filling the parent is the whole view. Every transaction in this
        // class targets its id, so getContainerId must return the same id for the lifetime of the
        // fragment.
        FrameLayout view = new FrameLayout(getActivity());
        view.setId(getContainerId());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        return view;
    }


    /**
     * Override to use another id; the value is assigned to the view and is also used by add,
     * replace and findFragmentById.
     */
    protected int getContainerId() {
        return R.id.navigationfragment_container;
    }

    protected Class<?> getBaseGroupClass() {
        return getClass();
    }

    /**
     * Subclasses may return null from onCreateRootFragment to skip automatic attachment and call
     * attachRootFragment(Fragment) themselves.
     */
    private void attachRootFragment() {

        Fragment fragment =  onCreateRootFragment();

        if (fragment != null) {
            attachRootFragment(fragment);
        }

    }

    /**
     * manual attach root fragment.
     */
    protected void attachRootFragment(Fragment fragment) {
        mRootFragment = fragment;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Added rather than replaced, under TAG_ROOT_FRAGMENT. Because it has no back-stack entry,
        // popping the whole stack always returns to it. The commit is asynchronous, so
        // mRootFragment is set before the fragment is actually in the container.
        ft.add(getContainerId(), mRootFragment, TAG_ROOT_FRAGMENT);
        // the root is not added to the back stack.
        ft.commit();

    }

    @Override
    public void openNextFragment(Fragment nextFragment) {
        // Uses REQUEST_CODE_DEFAULT, and the overload it calls passes -1 for all four animations,
        // which selects no custom animation.
        openNextFragment(REQUEST_CODE_DEFAULT, nextFragment);
    }

    @Override
    public void openNextFragment(Fragment nextFragment,
                                 int animationEnter, int animationExit,
                                 int animationPopEnter, int animationPopExit) {

        openNextFragment(REQUEST_CODE_DEFAULT, nextFragment,
                animationEnter, animationExit, animationPopEnter, animationPopExit);

    }

    @Override
    public void openNextFragment(int requestCode,
                                 Fragment nextFragment,
                                 int animationEnter, int animationExit,
                                 int animationPopEnter, int animationPopExit) {

        // While stopped, the call is stored instead of committed, and doPendingTransaction replays
        // it from onResume; any earlier stored call is overwritten.
        if (isStopped()) {
            Log.w(getClass().getSimpleName(), "openNextFragment error, this fragment is Stopped. add to pending transaction");
            mPendingTransaction = PendingTransaction.create( PendingTransaction.OPEN,
                    nextFragment, requestCode, animationEnter, animationExit, animationPopEnter, animationPopExit);
            return;
        }

        try {
            Log.d(TAG, " openNextFragment " + nextFragment );

            // The request code travels with the child so that backToPreviousFragment can read it
            // from the top fragment before popping; children that are not BaseFragment carry none.
            if (BaseFragment.class.isInstance(nextFragment)) {
                ((BaseFragment)nextFragment).setOpenFragmentWithRequestCode(requestCode);
            }

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Animation ids above zero count as set. With enter and exit set and both pop
            // animations unset, for example (a, b, -1, -1), only the two-argument form is used.
            // Any other mix with at least one id set, such as (a, -1, -1, c), passes all four. All
            // -1 leaves the default transition.
            if (animationEnter > 0 && animationExit > 0 && (animationPopEnter <= 0 && animationPopExit <= 0)) {
                ft.setCustomAnimations(animationEnter, animationExit);
            } else if (animationEnter > 0 || animationExit > 0 || animationPopEnter > 0 || animationPopExit > 0) {
                // set all
                ft.setCustomAnimations(animationEnter, animationExit, animationPopEnter, animationPopExit);
            }

            // The class name is both the fragment tag and the back-stack entry name.
            // backToFragment matches entries by this name, so opening the same class twice gives
            // two entries with the same name.
            ft.replace(getContainerId(), nextFragment, nextFragment.getClass().getName());
            ft.addToBackStack(nextFragment.getClass().getName());
            ft.commit();

            // A new entry ends any run of replaceTopFragment calls, so the next replace-top pops
            // synchronously again.
            mDidReplaceTopFragment = false;

        } catch (Exception e) {
            // Any exception is only logged, so callers get no signal that the open failed; the
            // finally block still drops the stored call.
            Log.printStackTrace(e);
        } finally {
            mPendingTransaction = null;
        }

    }

    @Override
    public void openNextFragment(int requestCode, Fragment nextFragment) {
        openNextFragment(requestCode, nextFragment,  -1, -1, -1, -1);
    }

    @Override
    public void replaceFragment(Fragment newFragment) {
        replaceFragment(newFragment,  -1, -1, -1, -1);
    }

    @Override
    public void replaceFragment(Fragment newFragment,
                                 int animationEnter, int animationExit,
                                 int animationPopEnter, int animationPopExit) {
        if (isStopped()) {
            Log.w(getClass().getSimpleName(), "replaceFragment error, this fragment is Stopped. Add to pending transaction");
            // Stored with request code -1; on replay it is not used, because replaceFragment takes
            // no request code.
            mPendingTransaction = PendingTransaction.create( PendingTransaction.REPLACE,
                    newFragment,  -1, animationEnter, animationExit, animationPopEnter, animationPopExit);
            return;
        }

        try {
            // turn off child animation.
            BaseFragment currentElement = getCurrentChildBaseFragmentOnStack();
            // The top child is asked to disallow its stack transition animation before
            // cleanupStack pops it.
            if (currentElement != null) {
                currentElement.requestDisallowStackTransitionAnimation(true);
            }

            // cleanup stack
            cleanupStack();

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            if (animationEnter > 0 || animationExit > 0 || animationPopEnter > 0 || animationPopExit > 0) {
                ft.setCustomAnimations(animationEnter, animationExit, animationPopEnter, animationPopExit);
            }

            // Replaces whatever is in the container, the root included, and adds no back-stack
            // entry, so the new fragment becomes the root. Back navigation can no longer reach the
            // old root or its former children.
            ft.replace(getContainerId(), newFragment, TAG_ROOT_FRAGMENT);
            ft.commit();

            // Later root lookups return this fragment, also by its TAG_ROOT_FRAGMENT tag.
            mRootFragment = newFragment;

        } catch (Exception e) {
            Log.printStackTrace(e);
        } finally {
            mPendingTransaction = null;
        }
    }

    @Override
    public void replaceTopFragment(Fragment newFragment) {
        replaceTopFragment(newFragment,  -1, -1, -1, -1);
    }

    @Override
    public void replaceTopFragment(Fragment newFragment,
                                int animationEnter, int animationExit,
                                int animationPopEnter, int animationPopExit) {

        Log.d(TAG, "replaceTOPFragment newOne: " +  newFragment + ", mDidReplaceTopFragment: " + mDidReplaceTopFragment );

        if (isStopped()) {
            Log.w(getClass().getSimpleName(), "replaceFragment top error, this fragment is Stopped. Add to pending transaction");
            mPendingTransaction = PendingTransaction.create( PendingTransaction.REPLACE_TOP,
                    newFragment,  -1, animationEnter, animationExit, animationPopEnter, animationPopExit);
            return;
        }

        try {
            // if have back stack, we replace top
            int count = getChildFragmentManager().getBackStackEntryCount();
            // With no entries only the root is showing, so replacing the top means replacing the
            // root. That is done by replaceFragment, which clears the already empty stack and tags
            // the new fragment as root.
            if (count > 0 ) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                if (animationEnter > 0 || animationExit > 0 || animationPopEnter > 0 || animationPopExit > 0) {
                    ft.setCustomAnimations(animationEnter, animationExit, animationPopEnter, animationPopExit);
                }
                ft.replace(getContainerId(), newFragment, newFragment.getClass().getName());
                ft.addToBackStack(newFragment.getClass().getName());

                // drop the current top entry; popped immediately only on the first replace in a row.
                if (!mDidReplaceTopFragment) {
                    // The transaction is built first but committed after the pop. The first call
                    // in a run removes the current top now. Later calls queue popBackStack ahead
                    // of the commit, so the pop runs first. Example: two replace-top calls in a
                    // row each drop one entry and add one, so the entry count stays the same.
                    getChildFragmentManager().popBackStackImmediate();
                } else {
                    getChildFragmentManager().popBackStack();
                }

                // Stays true until openNextFragment, backToPreviousFragment or the immediate path
                // of backToRootFragment resets it.
                mDidReplaceTopFragment = true;
                ft.commit();

            } else {
                replaceFragment(newFragment,  animationEnter,  animationExit,
                        animationPopEnter, animationPopExit);
            }

        } catch (Exception e) {
            Log.printStackTrace(e);
        } finally {
            mPendingTransaction = null;
        }

    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry synchronously, leaving
     * the root, which has no entry, in the container.
     */
    public void cleanupStack() {
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public boolean backToPreviousFragment(boolean animationBackStack, Object ... resultData) {

        // Deferred calls return false; resultData is stored with the pending call and delivered
        // when it is replayed.
        if (isStopped()) {
            Log.w(getClass().getSimpleName(), "backToPreviousFragment error, this fragment is Stopped. Add pending transaction");
            mPendingTransaction = PendingTransaction.createBackToPrevious(resultData, animationBackStack);
            return false;
        }

        boolean result = false;

        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();

            Log.d(getClass().getSimpleName(), "backToPreviousFragment [START]--ObjectData="+resultData+"--stack count="+count);

            // An empty back stack means only the root is showing, so nothing is popped and false
            // is returned; onKeyBackPressed returns that false as its own result.
            if (count > 0) {

                // get request code to know who back to....
                int requestCode = REQUEST_CODE_DEFAULT;
                BaseFragment currentElement = getCurrentChildBaseFragmentOnStack();
                if (currentElement != null) {
                    // onPrepareToBackPreviousFragment runs on the top child before the pop, even
                    // if the pop then returns false.
                    currentElement.onPrepareToBackPreviousFragment();

                    if (!animationBackStack) {
                        currentElement.requestDisallowStackTransitionAnimation(true);
                    }

                    // Read from the top fragment before the pop, then delivered to the fragment
                    // revealed underneath. It stays REQUEST_CODE_DEFAULT if the top is not a BaseFragment.
                    requestCode = currentElement.getOpenFragmentWithRequestCode();
                }

                // pop back result
                result = fragmentManager.popBackStackImmediate();

                // call return from request code
                if (result) {
                    // After a successful pop, the container holds the fragment revealed
                    // underneath. It receives the popped child's request code plus resultData.
                    // Example: a child opened with code 7 that goes back with {x} produces
                    // onBackFromNextFragment(7, {x}) on the fragment below.
                    currentElement = getCurrentChildBaseFragmentOnStack();
                    if (currentElement != null) {
                        currentElement.onBackFromNextFragment(requestCode, resultData);
                    }

                }

                count = fragmentManager.getBackStackEntryCount();

                Log.d(getClass().getSimpleName(), "backToPreviousFragment [END]--pop result="+result +", stack count="+count);

                // A pop ends any run of replaceTopFragment calls.
                mDidReplaceTopFragment = false;

            } else {
                Log.d(getClass().getSimpleName(), "backToPreviousFragment [END]--pop result="+result +", stack count="+count);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            result = false;
        } finally {
            mPendingTransaction = null;
        }

        return result;
    }

    @Override
    public boolean backToFragment(Class<?> fragmentClass, Object ... resultData) {
        if (isStopped()) {
            Log.w(getClass().getSimpleName(), "backToFragment error, this fragment is Stopped");
            mPendingTransaction = PendingTransaction.createBackToFragment(fragmentClass, resultData);
            return false;
        }

        boolean result = false;

        try {
            // trap when fragment class equals root fragment
            if (mRootFragment != null && mRootFragment.getClass().getName().equals(fragmentClass.getName())) {
                return backToRootFragment(true, resultData);
            }

            // else back to means pop
            FragmentManager fragmentManager = getChildFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();

            Log.d(getClass().getSimpleName(), "backToFragment [START]--ObjectData="+resultData+"--stack count="+count);

            int id = 0;
            // Searches from the bottom (index 0), so when several entries share the class name,
            // the lowest one is the target and everything above it is popped.
            for (int i=0; i<count; i++) {
                FragmentManager.BackStackEntry bentry = fragmentManager.getBackStackEntryAt(i);
                String name = bentry.getName();
                if (name.equals(fragmentClass.getName())) {
                    id = bentry.getId();
                    id ++; // one on top.
                    break;
                }
            }

            // id stays 0 when the class is not on the stack, and then nothing is popped.
            if (count > 0 && id > 0) {
                BaseFragment currentElement = getCurrentChildBaseFragmentOnStack();
                if (currentElement != null) {
                    currentElement.onPrepareToBackPreviousFragment();
                }

                // Flags of -1 have every bit set, including POP_BACK_STACK_INCLUSIVE, so the entry
                // with id+1 and all entries above it are popped. Example: with entries A(id 3),
                // B(id 4) and C(id 5), targeting A gives id 4, which pops B and C and leaves A on
                // top.
                result = fragmentManager.popBackStackImmediate(id, -1);

                if (result) {
                    currentElement = getCurrentChildBaseFragmentOnStack();
                    if (currentElement != null) {
                        // The revealed fragment receives REQUEST_CODE_BACK_FROM_TOP, not the
                        // request code its popped child was opened with.
                        currentElement.onBackFromNextFragment(REQUEST_CODE_BACK_FROM_TOP, resultData);
                    }
                }

                count = fragmentManager.getBackStackEntryCount();

                Log.d(getClass().getSimpleName(), "backToFragment [END]--pop result="+result +", stack count="+count);
            } else {
                Log.d(getClass().getSimpleName(), "backToFragment [END]--pop result="+result +", stack count="+count);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            result = false;
        } finally {
            mPendingTransaction = null;
        }

        return result;
    }

    @Override
    public boolean backToRootFragment(boolean immediate, Object ... resultData) {
        if (isStopped()) {
            Log.w(getClass().getSimpleName(), "backToRootFragment error, this fragment is Stopped");
            mPendingTransaction = PendingTransaction.createBackToRoot(resultData, immediate);
            return false;
        }

        boolean result = false;

        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();

            // Returns before onPrepareToBackPreviousFragment is called, so the root alone gets no
            // callback.
            if (count == 0) {
                // this fragment is root fragment (on top).
                Log.w(getClass().getSimpleName(), "backToRootFragment->we are on Top, don't need to back");
                return false;
            }

            Log.d(getClass().getSimpleName(), "backToRootFragment [START]--ObjectData="+resultData+"--stack count="+count + ", immediate: " + immediate);

            BaseFragment currentElement = getCurrentChildBaseFragmentOnStack();
            if (currentElement != null) {
                currentElement.onPrepareToBackPreviousFragment();
            }

            // The non-immediate pop is only queued. It returns true at once, without delivering
            // resultData to the root and without resetting mDidReplaceTopFragment.
            if (!immediate) {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            }

            // Pops every entry now. The root, which has no entry, is then the fragment in the
            // container and receives REQUEST_CODE_BACK_FROM_TOP with resultData.
            result = fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // call return from request code
            if (result) {
                currentElement = getCurrentChildBaseFragmentOnStack();
                if (currentElement != null) {
                    currentElement.onBackFromNextFragment(REQUEST_CODE_BACK_FROM_TOP, resultData);
                }
            }

            count = fragmentManager.getBackStackEntryCount();

            Log.d(getClass().getSimpleName(), "backToRootFragment [END]--pop result="+result +", stack count="+count);

            // restore
            mDidReplaceTopFragment = false;

        } catch (Exception e) {
            Log.printStackTrace(e);
            result = false;
        } finally {
            mPendingTransaction = null;
        }
        return result;
    }

    /**
     * When the field is null, for example after onDestroy, looks the root up by TAG_ROOT_FRAGMENT
     * and caches the result.
     */
    public Fragment getRootFragmentOnStack() {
        if (mRootFragment == null) {
            mRootFragment = getChildFragmentManager().findFragmentByTag(TAG_ROOT_FRAGMENT);
        }
        return mRootFragment;
    }

    @Override
    public Fragment getCurrentChildFragmentOnStack() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Returns whatever fragment is currently in the container: the top back-stack child, or
        // the root when the stack is empty. It is null if nothing has been committed yet.
        Fragment currentElement = fragmentManager.findFragmentById(getContainerId());

        if (currentElement != null && BaseFragment.class.isInstance(currentElement)) {
            currentElement = (BaseFragment) currentElement;
        }

        return currentElement;
    }

    /**
     * Same lookup, but yields null for children that are not BaseFragment, so callers only need a
     * null check instead of a type test.
     */
    public BaseFragment getCurrentChildBaseFragmentOnStack() {
        Fragment currentElement = getCurrentChildFragmentOnStack();
        if (currentElement != null && BaseFragment.class.isInstance(currentElement)) {
            currentElement = (BaseFragment) currentElement;
        } else {
            currentElement = null;
        }
        return (BaseFragment)currentElement;
    }

    @Override
    public boolean onKeyBackPressed() {
        // The top child gets the first chance to consume back. Otherwise one entry is popped with
        // animation, and false comes back when only the root is showing.
        Fragment currentElement = getCurrentChildFragmentOnStack();
        if (currentElement != null && BaseFragment.class.isInstance(currentElement)) {
            if (((BaseFragment)currentElement).onKeyBackPressed()) {
                // if current element process the back event.
                return true;
            }
        }

        return backToPreviousFragment(true);
    }


    @Override
    public boolean onClickOnView(View v) {
        // Clicks go only to the current top child, and only when it is a BaseFragment; this class
        // consumes none itself.
        Fragment currentElement = getCurrentChildFragmentOnStack();
        if (currentElement != null && BaseFragment.class.isInstance(currentElement)) {
            if (((BaseFragment) currentElement).onClickOnView(v)) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs the call deferred while stopped, if any, after super.onResume().
        doPendingTransaction();

    }

    /**
     * Returns true whenever a stored call existed, whatever the replayed method returns. Each
     * replayed method that gets past its stopped check clears mPendingTransaction in its finally
     * block.
     */
    public boolean doPendingTransaction() {

        if (mPendingTransaction == null) {

            return false;
        }

        int action = mPendingTransaction.action;
        Log.d(TAG, "Start do pending transaction with action: " + mPendingTransaction.getActionText());

        // An action that matches none of the branches calls nothing, still reports true, and
        // leaves the stored call in place.
        if (action == PendingTransaction.OPEN) {

            openNextFragment( mPendingTransaction.requestCode,
                    mPendingTransaction.fragment,
                    mPendingTransaction.animationEnter,
                    mPendingTransaction.animationExit,
                    mPendingTransaction.animationPopEnter,
                    mPendingTransaction.animationPopExit);
        } else if (action == PendingTransaction.REPLACE) {
            replaceFragment( mPendingTransaction.fragment,
                    mPendingTransaction.animationEnter,
                    mPendingTransaction.animationExit,
                    mPendingTransaction.animationPopEnter,
                    mPendingTransaction.animationPopExit);

        } else if (action == PendingTransaction.REPLACE_TOP) {
            replaceTopFragment( mPendingTransaction.fragment,
                    mPendingTransaction.animationEnter,
                    mPendingTransaction.animationExit,
                    mPendingTransaction.animationPopEnter,
                    mPendingTransaction.animationPopExit);

        } else if (action == PendingTransaction.BACK) {
            backToPreviousFragment(mPendingTransaction.animationBackStack,
                    mPendingTransaction.result);

        } else if (action == PendingTransaction.BACK_TO_FRAGMENT) {
            backToFragment(mPendingTransaction.fragmentClass,
                    mPendingTransaction.result);

        } else if (action == PendingTransaction.BACK_TO_ROOT) {
            backToRootFragment(mPendingTransaction.immediate,
                    mPendingTransaction.result);
        }

        return true;
    }

    /**
     * Drops a deferred call so that onResume will not replay it.
     */
    public void clearPendingTransaction() {
        mPendingTransaction = null;
    }


    @Override
    public void exitEarly() {
        super.exitEarly();

        // call exit early for all fragment children.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // isInstance is false for null, so any null entry in the list is skipped instead of
        // throwing.
        for (Fragment fragment: fragments) {
            if (BaseFragment.class.isInstance(fragment)) {
                ((BaseFragment)fragment).exitEarly();
            }
        }

    }

    /**
     * True when the back stack is empty, which means the root, having no entry, is the fragment
     * shown.
     */
    public boolean isOnlyRootFragmentOnTop() {
        int count = getBackStackEntryCount();

        return count <= 0;
    }

    public int getBackStackEntryCount() {

        FragmentManager fragmentManager = getChildFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        return count;
    }


    /**
     * Called only on first creation; returning null leaves the container empty until
     * attachRootFragment(Fragment) is called.
     */
    protected abstract Fragment onCreateRootFragment();

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Drops any deferred call, so nothing is replayed after destruction. The root reference is
        // dropped too; getRootFragmentOnStack would re-read it by tag.
        mPendingTransaction = null;
        mRootFragment = null;
    }

    /**
     * Snapshot of one deferred navigation call. action selects which method doPendingTransaction
     * calls, and each factory fills only the fields that method reads.
     */
    static class PendingTransaction {

        /**
         * Action codes; getActionText maps each one to its method name for logging.
         */
        public static final int OPEN = 0;
        public static final int BACK = 1;
        public static final int BACK_TO_ROOT = 2;
        public static final int BACK_TO_FRAGMENT = 3;
        public static final int REPLACE = 4;
        public static final int REPLACE_TOP = 5;

        public int requestCode;
        int action;
        Fragment fragment;

        // back to root
        private boolean immediate;

        // back to fragment class name.
        Class fragmentClass;

        // animation
        int animationEnter;
        int animationExit;
        int animationPopEnter;
        int animationPopExit;

        // back to previous
        boolean animationBackStack = false;

        /**
         * resultData of the back actions, passed unchanged as the varargs array on replay.
         */
        Object[] result;

        /**
         * Used for OPEN, REPLACE and REPLACE_TOP; the back-related fields keep their defaults.
         */
        public static PendingTransaction create(int action,
                                                Fragment fragment,
                                                int requestCode,
                                                int animationEnter,
                                                int animationExit,
                                                int animationPopEnter,
                                                int animationPopExit) {

            PendingTransaction pending = new PendingTransaction();
            pending.action = action;
            pending.fragment = fragment;

            pending.requestCode = requestCode;

            pending.animationEnter = animationEnter;
            pending.animationExit = animationExit;
            pending.animationPopEnter = animationPopEnter;
            pending.animationPopExit = animationPopExit;

            return pending;
        }

        public static PendingTransaction createBackToPrevious(Object[] result,
                                                              boolean animationBackStack) {

            PendingTransaction pending = new PendingTransaction();
            pending.action = BACK;
            pending.animationBackStack = animationBackStack;
            pending.result = result;

            return pending;
        }

        public static PendingTransaction createBackToFragment(Class fragmentClass, Object[] result) {
            PendingTransaction pending = new PendingTransaction();
            pending.action = BACK_TO_FRAGMENT;
            pending.result = result;

            pending.fragmentClass = fragmentClass;

            return pending;
        }

        public static PendingTransaction createBackToRoot(Object[] resultData, boolean immediate) {

            PendingTransaction pending = new PendingTransaction();
            pending.action = BACK_TO_ROOT;
            pending.result = resultData;
            pending.immediate = immediate;

            return pending;
        }

        /**
         * Codes outside the six actions log as NONE.
         */
        public String getActionText() {
            return action == OPEN ? " openNextFragment":
                    action == REPLACE ? " replaceFragment" :
                        action == REPLACE_TOP ? " replaceTopFragment" :
                            action == BACK ? " backToPreviousFragment" :
                                    action == BACK_TO_FRAGMENT ? " backToFragment" :
                                            action == BACK_TO_ROOT ? " backToRootFragment" :
                                            " NONE";
        }
    }

}
