/*
 * Tests KScreenFragment navigation inside a KSubScreenActivity made by host, using small Screen
 * subclasses whose only difference is their class. The tests push, pop, replace and go back to
 * screens by class or to the root, and check the result data passed back and that the stack
 * survives recreation. They also check the navigation bar, bottom bar and progress bars, body
 * fragments, lifecycle callbacks, background tasks, click routing and back-key consumption. top
 * idles the main looper before each read of the stack, so fragment transactions have been
 * committed.
 */
package com.soldarix.lib.kbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.activities.KSubScreenActivity;
import com.soldarix.lib.kbase.app.KApplication;
import com.soldarix.lib.kbase.fragment.BaseFragment;
import com.soldarix.lib.kbase.fragment.KScreenFragment;
import com.soldarix.lib.kbase.fragment.KTransitionFragment;
import com.soldarix.lib.kbase.task.AsyncTaskCallback;
import com.soldarix.lib.kbase.task.BaseAsyncTask;
import com.soldarix.lib.kbase.views.NavigationBarViewHolder;
import com.soldarix.lib.testutil.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The navigation stack, the screen template and BaseFragment, inside a KActivity. */
@RunWith(RobolectricTestRunner.class)
public class KScreenNavigationTest {

    /**
     * All three bars are switched on before super.onCreate, and the title is the simple class
     * name, which the tests read back from R.id.title.
     */
    public static class Screen extends KScreenFragment {
        int backRequestCode;
        Object[] backData;
        boolean consumeBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setHasNavigationBar(true);
            setHasBottomBar(true);
            setHasInnerProgressBar(true);
            super.onCreate(savedInstanceState);
            setTitle(getClass().getSimpleName());
        }

        @Override
        protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }

        /**
         * Keeps the request code and result data so the tests can assert what came back.
         */
        @Override
        public void onBackFromNextFragment(int requestCode, Object... resultData) {
            super.onBackFromNextFragment(requestCode, resultData);
            backRequestCode = requestCode;
            backData = resultData;
        }

        @Override
        public boolean onKeyBackPressed() {
            return consumeBack;
        }
    }

    /**
     * The two subclasses exist only so screens can be told apart by class on the stack.
     */
    public static class NextScreen extends Screen {
    }

    public static class OtherScreen extends Screen {
    }

    public static class BodyFragment extends Fragment {
    }

    /** A screen whose body is a child fragment. */
    public static class BodyScreen extends Screen {
        @Override
        protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
            // With no body view, the body comes from onCreateBodyFragment.
            return null;
        }

        @Override
        protected Fragment onCreateBodyFragment() {
            return new BodyFragment();
        }
    }

    private static ActivityController<KSubScreenActivity> host(Class<? extends Fragment> root) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KSubScreenActivity.class)
                .putExtra(KSubScreenActivity.KEY_FRAGMENT_CLASS, root);
        // Gives back an activity that is already resumed, with the given fragment class as its
        // root.
        return Robolectric.buildActivity(KSubScreenActivity.class, intent).setup();
    }

    private static Fragment top(KSubScreenActivity activity) {
        // Pending fragment transactions run on the main looper, so they are committed before the
        // top of the stack is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getTransitionFragment().getCurrentChildFragmentOnStack();
    }

    @Test
    public void navigationStackOpensGoesBackReplacesAndHandsResultsBack() {
        ActivityController<KSubScreenActivity> controller = host(Screen.class);
        KSubScreenActivity activity = controller.get();
        Screen root = (Screen) activity.getRootFragment();
        // With retaining off, the root builds a new view when it comes back.
        root.setEnabledRetainMainView(false);
        // Kept so that a rebuilt root view can be told apart from the first one.
        View firstView = root.getView();
        // Request code 5 comes back to root.onBackFromNextFragment when NextScreen returns.
        root.openNextFragment(5, new NextScreen(), KScreenFragment.TRANSITION_PAGING_FORWARD);
        NextScreen next = (NextScreen) top(activity);

        // Going back with the result "picked" must pop NextScreen and hand root the code 5 and
        // that data.
        assertTrue(next.backToPreviousFragment(true, "picked"));
        assertSame(root, top(activity));
        assertNotSame(firstView, root.getView());
        assertEquals("Screen", ((TextView) root.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(5, root.backRequestCode);
        assertArrayEquals(new Object[]{"picked"}, root.backData);

        // After a plain push, the back key pops only the top screen, and the activity stays open
        // because root remains.
        root.openNextFragment(new NextScreen());
        assertTrue(top(activity) instanceof NextScreen);
        activity.onBackPressed();
        assertSame(root, top(activity));
        assertFalse(activity.isFinishing());

        // The replacement takes root's place and becomes the stack's root, as checked further
        // down.
        root.replaceFragment(new OtherScreen(), KScreenFragment.TRANSITION_PAGING_FORWARD);
        OtherScreen other = (OtherScreen) top(activity);
        // Two more screens are pushed with different transitions, so the stack holds three screens
        // above other.
        other.openNextFragment(new NextScreen(), KScreenFragment.TRANSITION_PAGING_OVERLAY_BOTTOM_UP);
        ((Screen) top(activity)).openNextFragment(new NextScreen(), KScreenFragment.TRANSITION_PAGING_BACKWARD);
        // A class that is not on the stack pops nothing.
        Screen third = (Screen) top(activity);
        assertFalse(third.backToFragment(BodyScreen.class));
        assertSame(third, top(activity));
        // Going back to the root pops both screens above other in one call.
        assertTrue(third.backToRootFragment(true));
        assertSame(other, top(activity));
        assertSame(other, activity.getTransitionFragment().getRootFragmentOnStack());

        // Re-created with a child on the stack, the group still knows its root.
        other.openNextFragment(new NextScreen());
        // The push is committed before recreation, so the stack being restored holds it.
        top(activity);
        // controller.get() now returns the new activity instance, and all reads after this go
        // through it.
        controller.recreate();
        assertTrue(controller.get().getRootFragment() instanceof OtherScreen);
        assertTrue(top(controller.get()) instanceof NextScreen);
        assertTrue(controller.get().getTransitionFragment().getRootFragmentOnStack() instanceof OtherScreen);
        // Going back to a class that is on the stack returns true and pops down to it.
        assertTrue(((Screen) top(controller.get())).backToFragment(OtherScreen.class));
        assertTrue(top(controller.get()) instanceof OtherScreen);
    }

    @Test
    public void screenTemplateShowsBarsButtonsProgressAndBody() {
        KSubScreenActivity activity = host(Screen.class).get();
        Screen root = (Screen) activity.getRootFragment();
        root.openNextFragment(new NextScreen());
        NextScreen next = (NextScreen) top(activity);
        assertEquals("NextScreen", ((TextView) next.getView().findViewById(R.id.title)).getText().toString());
        // The "Edit" button with id 11 is expected in the bar's right layout.
        Button edit = next.getNavigationBar().addButtonToNavigationBar("Edit", 11, false);
        assertSame(next.getNavigationBar().getRightLayout(), edit.getParent());
        next.getNavigationBar().addIconToNavigationBar(android.R.drawable.ic_menu_add, 12, true);
        // After an icon is added with true, the back view is expected hidden.
        assertEquals(View.GONE, next.getNavigationBar().getBackView().getVisibility());
        assertTrue(next.isShowingBottomBar());
        // Shown with animation after a hide without one, the bar comes back.
        next.setDisplayNavigationBar(false, false);
        next.setDisplayNavigationBar(true, true);
        assertEquals(View.VISIBLE, next.getNavigationBar().getContainView().getVisibility());
        // Fitting the system bar and then not leaves the bar itself as the root, in its color.
        NavigationBarViewHolder bar = new NavigationBarViewHolder(activity);
        View barView = bar.getContainView();
        bar.setFitWindowSystemBar(true);
        bar.setFitWindowSystemBar(false);
        assertSame(barView, bar.getContainView());
        // The background must be a ColorDrawable in the bar's background color.
        assertEquals(activity.getResources().getColor(R.color.kbase_comm_navi_bar_background_color),
                ((ColorDrawable) barView.getBackground()).getColor());

        boolean[] timedOut = {false};
        // A 1000 ms timeout with a listener: after 1100 ms the listener has run and the bar is
        // hidden.
        next.showProgressBar(KScreenFragment.PROGRESS_CIRCLE_INSIDE, 1000, f -> timedOut[0] = true);
        assertTrue(next.isShowingProgressBar());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(timedOut[0]);
        assertFalse(next.isShowingProgressBar());
        // This style shows the progress bar inside the navigation bar.
        next.showProgressBar(KScreenFragment.PROGRESS_NAVI_BAR_INDETERMINATE, 0, null);
        assertEquals(View.VISIBLE, next.getView().findViewById(R.id.navibar_progressbar).getVisibility());
        next.hideProgressBar();
        assertFalse(next.isShowingProgressBar());
        // This style shows a dialog, and hideProgressBar must dismiss it.
        next.showProgressBar(KScreenFragment.PROGRESS_CIRCLE_DIALOG, 0, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        next.hideProgressBar();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        next.getNavigationBar().setBackBtnVisibility(View.VISIBLE);
        // Clicking the now visible back view pops NextScreen back to root.
        next.getNavigationBar().getBackView().performClick();
        assertSame(root, top(activity));

        KSubScreenActivity bodyHost = host(BodyScreen.class).get();
        BodyScreen body = (BodyScreen) bodyHost.getRootFragment();
        // The body fragment is added through a child transaction, so the looper is idled before
        // reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(body.getBodyFragment() instanceof BodyFragment);
        Fragment replacement = new Fragment();
        body.replaceBodyFragment(replacement, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(replacement, body.getBodyFragment());
    }

    @Test
    public void baseFragmentCallbacksTasksBackAndClicksReachTheTopScreen() {
        KSubScreenActivity activity = host(Screen.class).get();
        Screen root = (Screen) activity.getRootFragment();
        List<String> events = new ArrayList<>();
        NextScreen next = new NextScreen();
        // Logs the lifecycle callbacks of NextScreen in order, and the expected start is attach,
        // create, view, start, resume.
        next.registerLifecycleCallback(new BaseFragment.IFragmentLifecyleCallback() {
            public void onCreate(BaseFragment f, Bundle s) { events.add("create"); }
            public void onAttach(BaseFragment f, Activity a) { events.add("attach"); }
            public void onViewCreated(BaseFragment f, View v, Bundle s) { events.add("view"); }
            public void onViewStateRestored(BaseFragment f, Bundle s) { }
            public void onActivityResult(BaseFragment f, int req, int res, Intent d) { events.add("result " + req); }
            public void onResume(BaseFragment f) { events.add("resume"); }
            public void onPause(BaseFragment f) { events.add("pause"); }
            public void onStart(BaseFragment f) { events.add("start"); }
            public void onStop(BaseFragment f) { events.add("stop"); }
            public void onDestroy(BaseFragment f) { events.add("destroy"); }
            public void onConfigurationChanged(BaseFragment f, Configuration c) { }
        });
        root.openNextFragment(next);
        top(activity);
        assertEquals(List.of("attach", "create", "view", "start", "resume"), events);

        Object[] result = {null};
        // Tasks posted on the screen's own task manager deliver their result back to the callback.
        BaseAsyncTask task = next.getTaskManager().postBackgroundTask(new AsyncTaskCallback.SimpleAsyncTaskCallback<Object>() {
            public Object onDoInBackgroundTask(BaseAsyncTask t, int type, Object input) { return "loaded " + input; }
            public void onBackgroundTaskResult(BaseAsyncTask t, int type, Object input, Object r) { result[0] = r; }
        }, true, "page");
        Wait.until(task::isDone);
        assertEquals("loaded page", result[0]);

        View clicked = new View(activity);
        View[] received = {null};
        // KApplication.onClickOnView is expected to reach the listener of the screen on top.
        next.setOnClickOnViewListener((fragment, view) -> { received[0] = view; return true; });
        KApplication.get(activity).onClickOnView(clicked);
        assertSame(clicked, received[0]);

        // While consumeBack is true, the back key leaves NextScreen on top.
        next.consumeBack = true;
        activity.onBackPressed();
        assertSame(next, top(activity));
        next.consumeBack = false;
        activity.onBackPressed();
        assertSame(root, top(activity));
        // Popping NextScreen must end with pause, stop and destroy, in that order.
        assertEquals(List.of("pause", "stop", "destroy"), events.subList(events.size() - 3, events.size()));
    }
}
