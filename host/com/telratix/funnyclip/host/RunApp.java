/*
 * Starts a ContentServer, brings MainActivity up under Robolectric, waits until
 * BaseFragment.mAdapter has items, then lays the window out at 480 x 800. It prints every visible
 * text and saves the drawn screen as a PNG. main runs the Host class through JUnitCore, which
 * starts Robolectric, and turns the outcome into the process exit code. The server is stopped in a
 * finally block, so it stops whether or not any step fails.
 */
package com.telratix.funnyclip.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratix.funnyclip.UI.Fragment.BaseFragment;
import com.telratix.funnyclip.UI.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import contentsite.ContentServer;

/**
 * Starts FunnyClip with Robolectric as its host: runs the stand-in content server, builds the
 * launcher activity, lets the list load, prints the texts on the screen and writes
 * target/screen.png. Not a test: JUnit is only how Robolectric is started.
 */
public class RunApp {

    public static void main(String[] args) {
        // Each failure's stack trace goes to stderr; the exit code is 0 only when the run passed
        // and 1 otherwise.
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void run() throws Exception {
            // The port and folder are fixed. The folder is resolved against the working directory,
            // so the run has to start from the project root.
            ContentServer server = new ContentServer(8089, new File("stubs/server"));
            server.start();
            try {
                // setup() takes the activity through create, start and resume before anything
                // below reads its views.
                MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                long end = System.currentTimeMillis() + 10000;
                // Polls for up to 10 seconds. idle() runs whatever was posted to the main looper,
                // and the sleep gives background threads time to post results. If the limit passes
                // with no items, the run goes on and captures whatever is on screen.
                while ((BaseFragment.mAdapter == null || BaseFragment.mAdapter.getCount() == 0)
                        && System.currentTimeMillis() < end) {
                    ShadowLooper.shadowMainLooper().idle();
                    Thread.sleep(50);
                }
                // A further second and another idle let work posted after the first items reach
                // the views before they are measured and drawn.
                Thread.sleep(1000);
                ShadowLooper.shadowMainLooper().idle();
                View root = activity.getWindow().getDecorView();
                // Measuring and laying out at exactly 480 x 800 makes the view tree match the
                // bitmap it is drawn into below.
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                printTexts(root);
                Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // The target folder must already exist, or FileOutputStream throws. PNG is
                // lossless, so the quality value of 100 has no effect.
                try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screen written to target/screen.png");
            } finally {
                server.stop();
            }
        }

        private static void printTexts(View view) {
            // isShown is true only when this view and all its ancestors are visible, so hidden
            // texts are skipped. Recursion follows child order, so texts print in tree order.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
