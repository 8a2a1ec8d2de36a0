/*
 * Hosts all screen content in one transition fragment placed in the window's content view, and
 * drives activity-level enter and exit animations from an integer transition type carried in the
 * launching intent. onCreate reads that type and plays the enter animation. It then either creates
 * the transition fragment with a factory that builds the root fragment through the subclass's
 * onCreateRootFragment, or recovers both from the fragment manager after a restore. Each lifecycle
 * override calls super first, so BaseActivity's flags and its lifecycle callback update before
 * KApplication hears of the same state. finish plays the matching exit animation, and Back presses
 * and activity results go to the transition fragment first.
 */
package com.soldarix.lib.kbase.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.app.KApplication;
import com.soldarix.lib.kbase.fragment.KTransitionFragment;

public abstract class KActivity extends BaseActivity implements KTransitionFragment.KOnCreateRootFragmentFactory {

    /**
     * Transition types are stored under KEY_EX_TRANSITION_TYPE. TRANSITION_NONE skips every
     * overridePendingTransition call. TRANSITION_FROM_RIGHT has no case of its own in either
     * switch, so it uses the default slide pairs.
     */
    public static final int TRANSITION_NONE = 0;
    public static final int TRANSITION_FROM_LEFT = 1;
    public static final int TRANSITION_FROM_RIGHT = 2;
    public static final int TRANSITION_FROM_TOP = 3;
    public static final int TRANSITION_FROM_BOTTOM = 4;
    public static final int TRANSITION_SCALE_UP = 5;
    public static final int TRANSITION_SCALE_DOWN = 6;
    public static final int TRANSITION_TURNING = 7;
    public static final int TRANSITION_ROTATE = 8;
    public static final int TRANSITION_FADE = 9;

    public static final String KEY_EX_TRANSITION_TYPE = "transition_type";

    /**
     * Shadows BaseActivity's TAG with a final field holding the same simple class name; code in
     * BaseActivity still reads its own field.
     */
    @SuppressWarnings("hiding")
    protected final String TAG = getClass().getSimpleName(); // TAG name for logging.

    protected KTransitionFragment mTransitionFragment;
    protected int mTransitionType = TRANSITION_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and the fragment transaction below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // A missing extra yields TRANSITION_NONE, so activities started without configTransition
        // or createIntent open with the system's default animation.
        mTransitionType = getIntent().getIntExtra(KEY_EX_TRANSITION_TYPE, TRANSITION_NONE);
        addEnterAnimation();

        // On a fresh start the transition fragment is built and added here. After a restore the
        // fragment manager has already re-created it, so it is looked up instead of being added
        // again.
        if (savedInstanceState == null) {
            mTransitionFragment = onCreateTransitionFragment();
            mTransitionFragment
                    .setOnCreateRootFragmentFactory(new KTransitionFragment.KOnCreateRootFragmentFactory() {
                        @Override
                        public Fragment onCreateRootFragment() {
                            // Runs when the transition fragment asks for its root. The result is
                            // cached in mRootFragment and reported to onRootFragmentCreated before
                            // it is handed back.
                            mRootFragment = KActivity.this.onCreateRootFragment();
                            onRootFragmentCreated(mRootFragment);
                            return mRootFragment;
                        }
                    });
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mTransitionFragment).commit();
        } else {
            // Finds the restored transition fragment by its container id, which works because the
            // fresh path added it to android.R.id.content. The root comes from the fragment's
            // stack rather than from a new onCreateRootFragment call.
            mTransitionFragment = (KTransitionFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            mRootFragment = mTransitionFragment.getRootFragmentOnStack();
            onRootFragmentCreated(mRootFragment);
        }

        // inform KApplication that this activity has been created.
        KApplication.get(this).onActivityStateChanged(this, IActivityLifeCycleCallback.ON_CREATE);

        // Only activities that override isStartupActivity to return true trigger
        // KApplication.startUpApp, and they do so after reporting ON_CREATE.
        if (isStartupActivity()) {
            KApplication.get(this).startUpApp(this);
        }
    }

    /**
     * The root fragment was created by {@link #onCreateRootFragment()}
     * @param rootFragment
     */
    protected void onRootFragmentCreated(Fragment rootFragment) {

    }
    /**
     * Stays null until the transition fragment invokes the factory on a fresh start; on a restore
     * it is set directly from the stack.
     */
    protected Fragment mRootFragment;
    public Fragment getRootFragment() {
        return mRootFragment;
    }

    @Override
    protected ActivityHelper onCreateActivityHelper() {
        // Swaps in KActivityHelper, whose progress dialogs use ProgressDlg. BaseActivity calls
        // this before its own super.onCreate.
        return new KActivityHelper(this);
    }

    /**
     * Called to create the transition fragment.
     * Sub-class can override this method to define their transition fragment.
     * @return transition fragment.
     */
    protected KTransitionFragment onCreateTransitionFragment() {
        return new KTransitionFragment();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy first destroys the background task manager, unregisters the force-stop
        // receiver and reports ON_DESTROY to any lifecycle callback, all before KApplication is
        // told.
        super.onDestroy();
        // inform KApplication that this activity has been destroyed.
        KApplication.get(this).onActivityStateChanged(this, IActivityLifeCycleCallback.ON_DESTROY);

        mTransitionFragment = null;
    }

    /**
     * Return transition Fragment.
     * @return
     */
    public KTransitionFragment getTransitionFragment() {
        return mTransitionFragment;
    }

    public void onClickOnView(View view) {
        mTransitionFragment.onClickOnView(view);
    }

    /**
     * Gives the transition fragment the first chance at Back. If it returns false, this falls
     * through to BaseActivity's default of false, so onBackPressed goes on to the normal Back
     * handling.
     */
    @Override
    protected boolean onKeyBackPressed() {
        /*
         * If a TransitionFragment consume Key-back then return. Otherwise the Activity will consume it.
         */
        if (!mTransitionFragment.onKeyBackPressed()) {
            return super.onKeyBackPressed();
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are delivered in this order: BaseActivity's lifecycle callback, then the
        // transition fragment, then KApplication. The callback's return value does not stop the
        // later two.
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * [KFragment] onActivityResult
         */
        if (mTransitionFragment != null) {
            mTransitionFragment.onActivityResult(requestCode, resultCode, data);
        }

        // inform KApplication that this activity has received result.
        KApplication.get(this).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // inform KApplication that this activity has been started.
        KApplication.get(this).onActivityStateChanged(this, IActivityLifeCycleCallback.ON_START);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KApplication.get(this).onActivityStateChanged(this, IActivityLifeCycleCallback.ON_RESTART);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // inform KApplication that this activity has been resumed.
        KApplication.get(this).onActivityStateChanged(this, IActivityLifeCycleCallback.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inform KApplication that this activity has been paused.
        KApplication.get(this).onActivityStateChanged(this, IActivityLifeCycleCallback.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // inform KApplication that this activity has been stopped.
        KApplication.get(this).onActivityStateChanged(this, IActivityLifeCycleCallback.ON_STOP);
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow finish directly to replace the closing animation,
        // so the exit pair is chosen after super.finish.
        super.finish();
        addExitAnimation();
    }

    /**
     * Also applies the new type's enter pair at once, and a later finish uses the new type for its
     * exit pair.
     */
    public void setTransitionType(int transitionType) {
        this.mTransitionType = transitionType;
        addEnterAnimation();
    }

    /**
     * Writes the same extra that onCreate reads back with a TRANSITION_NONE default.
     */
    public static void configTransition(Intent intent, int transitionType) {
        intent.putExtra(KActivity.KEY_EX_TRANSITION_TYPE, transitionType);
    }

    public static Intent createIntent(Context context, Class<? extends Activity> actClass, int transitionType) {
        Intent intent = new Intent(context, actClass);
        configTransition(intent, transitionType);
        return intent;
    }

    protected void addEnterAnimation() {
        if (mTransitionType != TRANSITION_NONE) {

            // These defaults serve TRANSITION_FROM_RIGHT and any unknown non-zero type. For
            // example, type 2 or type 42 reaches default and keeps slide_right_in with
            // slide_left_out.
            int enterRes = R.anim.kbase_activity_transition_slide_right_in;
            int exitRes = R.anim.kbase_activity_transition_slide_left_out;

            switch (mTransitionType) {
                case TRANSITION_SCALE_UP:
                    enterRes = R.anim.kbase_activity_transition_open_scale_up_no_fade;
                    exitRes = R.anim.kbase_activity_transition_close_scale;
                    break;

                case TRANSITION_SCALE_DOWN:
                    enterRes = R.anim.kbase_activity_transition_open_scale_down_no_fade;
                    exitRes = R.anim.kbase_activity_transition_close_scale;
                    break;

                case TRANSITION_FROM_BOTTOM:
                    enterRes = R.anim.kbase_activity_transition_slide_bottom_in;
                    exitRes = R.anim.kbase_activity_transition_no_anim;
                    break;

                case TRANSITION_FROM_TOP:
                    enterRes = R.anim.kbase_activity_transition_slide_top_in;
                    exitRes = R.anim.kbase_activity_transition_no_anim;
                    break;

                case TRANSITION_FADE:
                    enterRes = R.anim.kbase_activity_transition_fade_in;
                    exitRes = R.anim.kbase_activity_transition_fade_out;
                    break;

                case TRANSITION_FROM_LEFT:
                    enterRes = R.anim.kbase_activity_transition_slide_left_in;
                    exitRes = R.anim.kbase_activity_transition_slide_right_out;
                    break;

                case TRANSITION_TURNING:
                    enterRes = R.anim.kbase_activity_open_turning;
                    exitRes  = R.anim.kbase_activity_close_turning;
                    break;

                case TRANSITION_ROTATE:
                    enterRes = R.anim.kbase_activity_open_rotate;
                    exitRes  = R.anim.kbase_activity_close_rotate;
                    break;

                default:
                    // nothing
            }

            overridePendingTransition(enterRes, exitRes);
        }
    }

    protected void addExitAnimation() {
        if (mTransitionType != TRANSITION_NONE) {
            // The default exit pair reverses the from-right entry. FROM_LEFT likewise swaps its
            // entry pair: type 1 enters with slide_left_in/slide_right_out and exits with
            // slide_right_in/slide_left_out.
            int enterRes = R.anim.kbase_activity_transition_slide_left_in;	// transition enter animation (from left of transition type 'from right')
            int exitRes  = R.anim.kbase_activity_transition_slide_right_out;	// transition exit animation (from right of transition type 'from right')

            switch (mTransitionType) {
                case TRANSITION_SCALE_UP:
                    enterRes = R.anim.kbase_activity_transition_open_scale_down;
                    exitRes = R.anim.kbase_activity_transition_fade_out;
                    break;

                case TRANSITION_SCALE_DOWN:
                    enterRes = R.anim.kbase_activity_transition_open_scale_up;
                    exitRes = R.anim.kbase_activity_transition_fade_out;
                    break;

                case TRANSITION_FROM_BOTTOM:
                    enterRes = R.anim.kbase_activity_transition_no_anim;
                    exitRes = R.anim.kbase_activity_transition_slide_bottom_out;
                    break;

                case TRANSITION_FROM_TOP:
                    enterRes = R.anim.kbase_activity_transition_no_anim;
                    exitRes = R.anim.kbase_activity_transition_slide_top_out;
                    break;

                // Fade, turning and rotate each use the same pair on entry and on exit.
                case TRANSITION_FADE:
                    enterRes = R.anim.kbase_activity_transition_fade_in;
                    exitRes = R.anim.kbase_activity_transition_fade_out;
                    break;

                case TRANSITION_FROM_LEFT:
                    enterRes = R.anim.kbase_activity_transition_slide_right_in;
                    exitRes = R.anim.kbase_activity_transition_slide_left_out;
                    break;

                case TRANSITION_TURNING:
                    enterRes = R.anim.kbase_activity_open_turning;
                    exitRes  = R.anim.kbase_activity_close_turning;
                    break;

                case TRANSITION_ROTATE:
                    enterRes = R.anim.kbase_activity_open_rotate;
                    exitRes  = R.anim.kbase_activity_close_rotate;
                    break;
                default:
                    // nothing
            }

            overridePendingTransition(enterRes, exitRes);
        }
    }

    /**
     * Determine this activity is the main of application or its sub.
     * Sub-class override this method to change the default ability.
     * @return
     */
    protected boolean isStartupActivity() {
        // Defaults to false. An activity that opens the app overrides this so that onCreate calls
        // KApplication.startUpApp.
        return false;
    }
}
