/*
 * Walks the app from the splash against the stub server, building each screen the app starts from
 * the intent it sent and printing that screen's visible texts. The loop ends when no activity
 * starts within about 10 s of looper time. The last screen built is drawn into last-screen.png
 * next to the resource APK. NATIVE graphics mode gives Canvas drawing real pixels, so the PNG
 * shows the screen rather than a blank image.
 */
package com.baidu.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.stub.StubServer;
import com.baidu.union.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Properties;

/**
 * Starts the app (README "Start the app"): the stand-in server, then WelcomeActivity under
 * Robolectric. It follows each activity the app starts, prints each screen's activity and visible
 * texts, and writes the last screen to last-screen.png in the build folder. Run it with
 * {@code mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(screen);
        Intent next;
        // Stops at the first wait that starts nothing; a chain of screens that keep starting
        // others keeps the loop going.
        while ((next = waitForNextStart()) != null) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            print(screen);
        }
        File png = new File(buildDir(), "last-screen.png");
        writePng(screen, png);
        System.out.println("last screen: " + png.getAbsolutePath());
    }

    /** Runs the main looper (timers included) until the app starts an activity, at most ~10 s. */
    private static Intent waitForNextStart() throws InterruptedException {
        // 100 rounds of 100 ms give 10 s of timers on the looper's clock; the 50 ms real sleep
        // each round gives replies from other threads up to 5 s of real time to post back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity screen) {
        System.out.println("=== " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is not shown hides its children too, so the whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Multi-line text keeps its indent on each line; a TextView with empty text prints its
            // hint in brackets, and one with neither prints nothing.
            if (text.getText().length() > 0) {
                System.out.println("    " + text.getText().toString().replace("\n", "\n    "));
            } else if (text.getHint() != null) {
                System.out.println("    [" + text.getHint() + "]");
            }
        }
        // Recurses through ViewGroups; the TextView check above runs first, so a view that is both
        // is printed and then searched.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(Activity screen, File png) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The build folder: the one that holds the resource APK the test configuration names. */
    private static File buildDir() throws Exception {
        Properties config = new Properties();
        // getResourceAsStream returns null if the file is absent, and load then throws
        // NullPointerException.
        try (InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The PNG's folder is the parent of the resource APK path named in the configuration.
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }
}
