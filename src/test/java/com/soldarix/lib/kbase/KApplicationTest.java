/*
 * Runs one KSubScreenActivity through its lifecycle under Robolectric and checks KApplication's
 * flags and the events a registered KManager receives. A saved version code of 0 is seeded first,
 * so start-up also reports an upgrade. The test then stops the activity, lets the background check
 * delay pass, restarts it and destroys it. The last check drops state and background or foreground
 * entries to pin down the order of the rest.
 */
package com.soldarix.lib.kbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.soldarix.lib.kbase.activities.KSubScreenActivity;
import com.soldarix.lib.kbase.app.KApplication;
import com.soldarix.lib.kbase.manager.KManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Start-up, version upgrade, background, foreground and exit detection, with managers told of each event. */
@RunWith(RobolectricTestRunner.class)
public class KApplicationTest {

    /**
     * Logs each callback as a string in arrival order, and state changes carry their state number
     * so they can be located or filtered out.
     */
    static class RecordingManager extends KManager {
        final List<String> events = new ArrayList<>();

        RecordingManager(Context context) {
            super(context);
        }

        @Override
        public void onStartUpApp(Activity activity) {
            events.add("startup");
        }

        @Override
        public void onAppGotoBackground() {
            events.add("background");
        }

        @Override
        public void onAppGotoForeground() {
            events.add("foreground");
        }

        @Override
        public void onUpgradeAppVersion(int oldCode, String oldName, int newCode, String newName) {
            events.add("upgrade " + oldCode + ">" + newCode);
        }

        @Override
        public void onExitApp(Activity activity) {
            events.add("exit");
        }

        @Override
        public void onActivityStateChanged(Activity activity, int whichState) {
            // The base handling still runs before the state is logged.
            super.onActivityStateChanged(activity, whichState);
            events.add("state" + whichState);
        }

        @Override
        protected void onDestroy() {
            events.add("destroy");
        }
    }

    @Test
    public void detectsStartupBackgroundForegroundAndExit() {
        KApplication app = KApplication.get(RuntimeEnvironment.getApplication());
        RecordingManager manager = new RecordingManager(app);
        app.registerManager(manager);
        // As if an older version 0 had run before.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_saved_current_version_code", 0).commit();

        // A plain Fragment is enough as the root, because only the activity lifecycle matters
        // here.
        Intent intent = new Intent(app, KSubScreenActivity.class)
                .putExtra(KSubScreenActivity.KEY_FRAGMENT_CLASS, Fragment.class);
        ActivityController<KSubScreenActivity> controller =
                Robolectric.buildActivity(KSubScreenActivity.class, intent).setup();
        assertTrue(app.isStartedUpApp());
        assertEquals(controller.get(), app.getCurrentAliveActivity());
        assertFalse(app.isAppInBackground());

        controller.pause().stop();
        // Background is detected only after DELAY_CHECKING_APP_BACKGROUND, so the main looper runs
        // 10 ms past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KApplication.DELAY_CHECKING_APP_BACKGROUND + 10));
        assertTrue(manager.events.contains("background"));

        controller.restart().start().resume();
        // Foreground must be reported just before the state entry of the last resume, that is,
        // before the activity's resume callback reaches managers.
        assertEquals("foreground", manager.events.get(manager.events.lastIndexOf("state" + KManager.ON_RESUME) - 1));

        controller.pause().stop().destroy();
        // With its only activity destroyed, the app no longer counts as started.
        assertFalse(app.isStartedUpApp());
        // Filtering removes "state…" entries and the two entries ending in "ground". "upgrade 0>1"
        // means the running version code is expected to be 1.
        assertEquals(List.of("upgrade 0>1", "startup", "exit", "destroy"),
                manager.events.stream().filter(e -> !e.startsWith("state") && !e.endsWith("ground")).toList());
    }
}
