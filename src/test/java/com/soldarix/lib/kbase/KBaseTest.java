/*
 * Tests the kbase building blocks under Robolectric, most of them inside a KSubScreenActivity made
 * by subScreen. It covers back-key and force-stop handling, background tasks and their progress,
 * the one-at-a-time order of MultiTaskManager, and the pending enter and exit animations for each
 * transition type. It also covers the progress and error dialogs, page transformers, bitmap
 * recycling and stream reading. Background work is awaited with Wait.until, and delayed
 * main-thread work with the main looper's idleFor.
 */
package com.soldarix.lib.kbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.activities.BaseActivity;
import com.soldarix.lib.kbase.activities.KActivity;
import com.soldarix.lib.kbase.activities.KActivityHelper;
import com.soldarix.lib.kbase.activities.KSubScreenActivity;
import com.soldarix.lib.kbase.anim.AnimationCustomUtils;
import com.soldarix.lib.kbase.dialog.ProgressDlg;
import com.soldarix.lib.kbase.manager.MultiTaskManager;
import com.soldarix.lib.kbase.task.AsyncTaskCallback;
import com.soldarix.lib.kbase.task.BaseAsyncTask;
import com.soldarix.lib.kbase.utils.RecycleUtils;
import com.soldarix.lib.kbase.utils.StreamUtil;
import com.soldarix.lib.testutil.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The base activity, tasks, KActivity transitions, dialogs, animations, utils. */
@RunWith(RobolectricTestRunner.class)
public class KBaseTest {

    /**
     * setup() runs create, start and resume, so the activity comes back already resumed, with a
     * plain Fragment as its root.
     */
    private static ActivityController<KSubScreenActivity> subScreen(int transition) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KSubScreenActivity.class)
                .putExtra(KSubScreenActivity.KEY_FRAGMENT_CLASS, Fragment.class)
                .putExtra(KActivity.KEY_EX_TRANSITION_TYPE, transition);
        return Robolectric.buildActivity(KSubScreenActivity.class, intent).setup();
    }

    @Test
    public void baseActivityTracksStateForceStopAndBackKey() {
        ActivityController<KSubScreenActivity> controller = subScreen(KActivity.TRANSITION_NONE);
        KSubScreenActivity activity = controller.get();
        controller.pause();
        assertTrue(activity.isPausedActivity());
        controller.resume();
        assertFalse(activity.isPausedActivity());

        // With back disabled, the back key must leave the activity running.
        activity.setBackable(false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        BaseActivity.sendForceStopBroadcast(activity);
        // The force-stop broadcast is delivered through the main looper, so idling it is needed
        // before the activity finishes, even though it is not backable.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A fresh activity is backable, so back finishes it.
        KSubScreenActivity second = subScreen(KActivity.TRANSITION_NONE).get();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void taskResultReachesCallbackButNotWhenStopped() {
        KSubScreenActivity activity = subScreen(KActivity.TRANSITION_NONE).get();
        List<Object> results = Collections.synchronizedList(new ArrayList<>());
        AsyncTaskCallback callback = new AsyncTaskCallback.SimpleAsyncTaskCallback<Object>() {
            @Override
            public Object onDoInBackgroundTask(BaseAsyncTask task, int type, Object input) {
                return input + "-done";
            }

            @Override
            public void onBackgroundTaskResult(BaseAsyncTask task, int type, Object input, Object result) {
                results.add(result);
            }
        };
        // Stopping right after posting keeps b's result out of the callback, so only "a-done" is
        // expected and b reports a forced stop.
        BaseAsyncTask stopped = activity.getTaskManager().postBackgroundTask(callback, false, "b");
        stopped.stop();
        BaseAsyncTask task = activity.getTaskManager().postBackgroundTask(callback, true, "a");
        Wait.until(task::isDone);
        assertEquals(List.of("a-done"), results);
        assertTrue(stopped.isForcedStop());

        List<Object> progress = new ArrayList<>();
        BaseAsyncTask<String> reporting = new BaseAsyncTask<String>() {
            @Override
            public String onDoInBackgroundTask(BaseAsyncTask t, int type, Object input) {
                // The 50 passed here must reach onProgressUpdate as its first value.
                publishProgress(50);
                return "ok";
            }

            @Override
            protected void onProgressUpdate(BaseAsyncTask t, int type, Object input, Object... values) {
                progress.add(values[0]);
            }
        };
        reporting.start();
        Wait.until(reporting::isDone);
        assertEquals(List.of(50), progress);
    }

    @Test
    public void multiTaskManagerRunsTasksOneAfterAnother() {
        // Each task logs how many tasks are running, itself included. A value of 1 every time
        // shows that no two tasks overlap.
        AtomicInteger running = new AtomicInteger();
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        // A one-element array, so the anonymous callback can set it.
        boolean[] allDone = {false};
        MultiTaskManager manager = new MultiTaskManager(new MultiTaskManager.IMultiTasksCallback<BaseAsyncTask>() {
            @Override
            public void onAllTasksFinish(MultiTaskManager m) {
                allDone[0] = true;
            }

            @Override
            public void onTaskFinish(MultiTaskManager m, BaseAsyncTask task, Object result) {
                order.add("end " + result);
            }
        }, true);
        for (String name : new String[]{"1", "2", "3"}) {
            manager.addTask(new BaseAsyncTask<String>() {
                @Override
                public String onDoInBackgroundTask(BaseAsyncTask t, int type, Object input) {
                    order.add("run " + name + " with " + running.incrementAndGet());
                    running.decrementAndGet();
                    return name;
                }
            }, true);
        }
        Wait.until(() -> allDone[0]);
        // Each "end" must come before the next "run", so every task finishes and is reported
        // before the next one starts.
        assertEquals(List.of("run 1 with 1", "end 1", "run 2 with 1", "end 2", "run 3 with 1", "end 3"), order);
    }

    @Test
    public void subScreenOpensFragmentWithTransitionAnimations() {
        KSubScreenActivity host = subScreen(KActivity.TRANSITION_NONE).get();
        // The request code 7 and the bottom transition go into the started intent, which the
        // shadow records instead of launching.
        KSubScreenActivity.start(host, Fragment.class, 7, KActivity.TRANSITION_FROM_BOTTOM);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);

        // The recorded intent is built into a real activity, so the fragment and the transitions
        // it sets up can be checked.
        KSubScreenActivity sub = Robolectric.buildActivity(KSubScreenActivity.class, started.intent).setup().get();
        assertEquals(Fragment.class, sub.getRootFragment().getClass());
        // Opening slides in from the bottom, and finishing slides out to the bottom.
        assertEquals(R.anim.kbase_activity_transition_slide_bottom_in, shadowOf(sub).getPendingTransitionEnterAnimationResourceId());
        sub.finish();
        assertEquals(R.anim.kbase_activity_transition_slide_bottom_out, shadowOf(sub).getPendingTransitionExitAnimationResourceId());

        KSubScreenActivity right = subScreen(KActivity.TRANSITION_FROM_RIGHT).get();
        // For a right transition, the entering screen starts right of centre (positive x at time
        // 0), and the leaving one ends left of it (negative x at 300 ms). Finishing reverses both
        // signs.
        assertTrue(slideX(shadowOf(right).getPendingTransitionEnterAnimationResourceId(), 0) > 0);
        assertTrue(slideX(shadowOf(right).getPendingTransitionExitAnimationResourceId(), 300) < 0);
        right.finish();
        assertTrue(slideX(shadowOf(right).getPendingTransitionEnterAnimationResourceId(), 0) < 0);
        assertTrue(slideX(shadowOf(right).getPendingTransitionExitAnimationResourceId(), 300) > 0);
        KSubScreenActivity left = subScreen(KActivity.TRANSITION_FROM_LEFT).get();
        // A left transition mirrors the right one: entering starts at negative x, and on finish
        // the returning screen starts at positive x while the leaving one ends at negative x.
        assertTrue(slideX(shadowOf(left).getPendingTransitionEnterAnimationResourceId(), 0) < 0);
        left.finish();
        assertTrue(slideX(shadowOf(left).getPendingTransitionEnterAnimationResourceId(), 0) > 0);
        assertTrue(slideX(shadowOf(left).getPendingTransitionExitAnimationResourceId(), 300) < 0);
        KSubScreenActivity fade = subScreen(KActivity.TRANSITION_FADE).get();
        fade.finish();
        // The fade transition uses the fade-in resource when it finishes.
        assertEquals(R.anim.kbase_activity_transition_fade_in, shadowOf(fade).getPendingTransitionEnterAnimationResourceId());
    }

    /** The x offset, in a 100 px wide parent, of a slide animation at the given time of its run. */
    private static float slideX(int animRes, long time) {
        Animation animation = AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), animRes);
        // Width, height, parent width and parent height are all 100 px, so the slide offsets are
        // in pixels of a 100 px parent.
        animation.initialize(100, 100, 100, 100);
        Transformation transformation = new Transformation();
        // The first call at time 0 fixes the animation's start time, so the next call measures
        // `time` from the start.
        animation.getTransformation(0, transformation);
        animation.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // Reads the x translation out of the 3×3 matrix values.
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void progressDialogShowsAndEndsByTimeoutOrDismiss() {
        KSubScreenActivity activity = subScreen(KActivity.TRANSITION_NONE).get();
        KActivityHelper helper = (KActivityHelper) activity.getActivityHelper();
        boolean[] cancelled = {false};
        // With a 2000 ms timeout, running the looper for 2100 ms must close the dialog and call
        // the cancel listener.
        helper.showProgressDlg(2000, d -> cancelled[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDlg && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(dialog.isShowing());
        assertTrue(cancelled[0]);

        // With a timeout of 0, dismissProgressDlg closes the dialog, and a second dismiss must not
        // throw.
        helper.showProgressDlg(0, null);
        dialog = ShadowDialog.getLatestDialog();
        helper.dismissProgressDlg();
        helper.dismissProgressDlg();
        assertFalse(dialog.isShowing());

        Dialog error = helper.showErrorDlg("failed");
        assertTrue(error.isShowing());
        ProgressDlg progress = ProgressDlg.show(activity, "loading");
        // The message text is expected in the view with id txt_message.
        assertEquals("loading", ((TextView) progress.findViewById(R.id.txt_message)).getText().toString());
    }

    @Test
    public void animationsLoadAndPageTransformersTransform() {
        Animation in = AnimationCustomUtils.makeInChildBottomAnimation(RuntimeEnvironment.getApplication());
        assertTrue(in instanceof TranslateAnimation);
        // The bottom-in animation is a translation lasting 300 ms.
        assertEquals(300, in.getDuration());

        View page = new View(RuntimeEnvironment.getApplication());
        // At position 0.5, the page is expected half faded and scaled to 0.875.
        new AnimationCustomUtils.DepthPageTransformer().transformPage(page, 0.5f);
        assertEquals(0.5f, page.getAlpha(), 0.001);
        assertEquals(0.875f, page.getScaleX(), 0.001);
        // At position 2 the page is off screen, so it is expected fully transparent.
        new AnimationCustomUtils.ZoomOutPageTransformer().transformPage(page, 2f);
        assertEquals(0f, page.getAlpha(), 0.001);
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        // Only checks that applying the transformer to a pager does not throw.
        AnimationCustomUtils.applyScaleFadePageTransformer(pager);
    }

    @Test
    public void recycleUtilsRecyclesBitmapsAndStreamUtilReads() throws Exception {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.setImageBitmap(bitmap);
        parent.addView(image);
        // With true, the bitmap held by the ImageView child of the group is recycled.
        RecycleUtils.recycleImageViews(parent, true);
        assertTrue(bitmap.isRecycled());

        // Decoding as UTF-8 must keep the "é" and the newline exactly.
        assertEquals("héllo\nworld", StreamUtil.slurp(new ByteArrayInputStream("héllo\nworld".getBytes("UTF-8")), "UTF-8"));
    }
}
