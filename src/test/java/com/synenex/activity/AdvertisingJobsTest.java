/*
 * Robolectric tests of AdvertisingActivity. Each test builds the activity, advances the main
 * looper in virtual time, and checks the launch image, the intro video view, the enter button, the
 * PLAY_VIDEO preference and which activity is started next. Tests that model a later run set
 * PLAY_VIDEO themselves before launching, and the test that sets a GPS city restores it in a
 * finally block.
 */
package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.helper.SharedPreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The launch screen's rules: the launch image of the GPS city, the intro on the first run only
 * (and again from the settings guide), the enter button, later runs straight on to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingJobsTest {

    @BeforeClass
    public static void server() {
        // Runs once before every test in the class, so the activity's requests have a server to
        // reach.
        Harness.server();
    }

    /**
     * guide adds PAR_KEY=true, the entry used by the settings guide; setup runs create, start and
     * resume before returning the activity.
     */
    private static AdvertisingActivity launch(boolean guide) {
        Intent intent = new Intent(App.getInstance(), AdvertisingActivity.class);
        if (guide) {
            intent.putExtra(AdvertisingActivity.PAR_KEY, true);
        }
        return Robolectric.buildActivity(AdvertisingActivity.class, intent).setup().get();
    }

    private static boolean shown(NetworkImageView image) {
        // Counts as shown only with a BitmapDrawable that holds a bitmap; an empty view or a
        // placeholder of another drawable type does not count.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    private static void threeSeconds() {
        // Advances 3100 ms, a little past three seconds, so that work the screen schedules for
        // three seconds has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    @Test
    public void firstRunShowsTheLaunchImagePlaysTheIntroOnceAndEnterGoesOn() {
        final AdvertisingActivity a = launch(false);
        final NetworkImageView image = (NetworkImageView) a.findViewById(R.id.launchimage);
        // Volley's ImageLoader hands images over 100 ms after they arrive
        for (int i = 0; i < 100 && !shown(image); i++) {
            Harness.settle(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(shown(image));

        threeSeconds();
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_common_in).getVisibility());
        // While the intro plays, nothing is started yet, and the flag is already set so the intro
        // runs only once.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(SharedPreferencesHelper.getBoolean(a, "PLAY_VIDEO", false));

        a.findViewById(R.id.btn_common_in).performClick();
        // Enter starts MainActivity and finishes the launch screen.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backBeforeTheIntroStartsNothingAfterTheScreenIsGone() {
        ActivityController<AdvertisingActivity> c = Robolectric.buildActivity(AdvertisingActivity.class,
                new Intent(App.getInstance(), AdvertisingActivity.class)).setup();
        // Back, then a full teardown, then three seconds: the timed step must not start anything
        // or set the flag after the screen is destroyed.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        threeSeconds();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertFalse(SharedPreferencesHelper.getBoolean(App.getInstance(), "PLAY_VIDEO", false));
    }

    @Test
    public void laterRunGoesStraightOnAndAGpsCityWithoutAnImageKeepsItBlank() {
        SharedPreferencesHelper.setBoolean(App.getInstance(), "PLAY_VIDEO", true);
        // the device is in Beijing, which has no launch image
        System.setProperty("synenex.location.citycode", "110000");
        App.setGpsCityCode("110000");
        try {
            AdvertisingActivity a = launch(false);
            // Waits for the launch-image answer, which brings no image for this city, before
            // checking the view is still blank.
            Harness.settle(500);
            assertFalse(shown((NetworkImageView) a.findViewById(R.id.launchimage)));
            assertNull(shadowOf(a).getNextStartedActivity());

            threeSeconds();
            // With PLAY_VIDEO already true, the intro stays hidden and the screen moves straight
            // on.
            assertEquals(View.GONE, a.findViewById(R.id.videoView).getVisibility());
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        } finally {
            // Clears both the property and the GPS city even on failure, so other tests do not
            // inherit them.
            System.clearProperty("synenex.location.citycode");
            App.setGpsCityCode(null);
        }
    }

    @Test
    public void guideFromSettingsPlaysTheIntroAgainAndEnterGoesBack() {
        SharedPreferencesHelper.setBoolean(App.getInstance(), "PLAY_VIDEO", true);
        // The guide extra plays the intro even though PLAY_VIDEO is already true.
        AdvertisingActivity a = launch(true);
        threeSeconds();
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoView).getVisibility());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btn_common_in).performClick();
        // From the guide, enter only finishes the screen, which returns to the caller, and starts
        // nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
