/*
 * Polls a condition while driving the main looper, so results posted from background threads get
 * delivered. The loop gives up with an AssertionError after about ten seconds.
 */
package com.soldarix.lib.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for work that crosses real background threads. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The looper must be idled inside the loop, because posted results stay queued on the
            // paused looper otherwise.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything the satisfying step posted, before the caller makes its
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
