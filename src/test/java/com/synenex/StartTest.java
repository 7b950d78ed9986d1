/*
 * Walks the app from launch as a user would. It checks that the application built from the
 * manifest is App, sets up the launcher, and lets its timer run to the enter button. It then
 * follows the started intent into MainActivity and clicks three tabs. After each step, show prints
 * the text of the visible view tree and draws the decor view into a PNG; native graphics mode
 * makes the picture hold real pixels. settle gives Volley's answers time to fill each screen
 * before it is captured.
 */
package com.synenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synenex.activity.AdvertisingActivity;
import com.synenex.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: App from the manifest, the launcher screen, then MainActivity and its tabs, against the
 * stand-in server. Prints the text of each screen and saves a PNG of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        // Starting the server before any screen is built makes the first requests reach it.
        Harness.server();
    }

    @Test
    public void launcherGoesOnIntoMainActivityAndItsTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        AdvertisingActivity launcher = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        // Half a second of real time lets the launcher's first requests answer before the capture.
        Harness.settle(500);
        show("1-launcher", launcher);

        // after three seconds the intro plays on the first run; its enter button goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The enter button must start MainActivity and finish the launcher, as the asserts below
        // check.
        launcher.findViewById(R.id.btn_common_in).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The intent the launcher started is reused, so MainActivity gets the extras it was sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Harness.settle(2000);
        show("2-main", main);
        // tabs and names are paired by index, and the last click goes back to the main tab.
        int[] tabs = {R.id.tab_layout_book, R.id.tab_layout_activity, R.id.tab_layout_main};
        String[] names = {"3-booking", "4-activity", "5-main-again"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Harness.settle(2000);
            show(names[i], main);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(decor, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")" + text);
        // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a zero width or
        // height, which an unlaid decor view would give.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // The result of mkdirs is ignored; it is false when the folder already exists.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not shown is skipped together with all its children, because isShown is
        // false under any hidden parent.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so each printout lists only words on the screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
