/*
 * Robolectric tests that read App's static getters after changing the stores behind them, so each
 * test sets its own inputs first. The city comes through LocationUtil, the first-launch state
 * through ConfigManager.clearConfig and init, and a location fix through system properties that
 * the location request is expected to pick up.
 */
package com.synenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.synenex.helper.LocationHelper;
import com.synenex.manager.ConfigManager;
import com.synenex.util.LocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What App hands out to the screens and requests: the selected city the city screen stores, the
 * device values from ConfigManager and the position from LocationHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    @Test
    public void selectedCityIsTheOneTheCityScreenStores() {
        App app = App.getInstance();
        // No stored choice: the default pair.
        LocationUtil.setCityCode(app, null);
        LocationUtil.setCityName(app, null);
        assertEquals("310000", App.getSelectedCityCode());
        assertEquals("上海", App.getSelectedCityName());

        // As CitySettingActivity.setResult stores a choice.
        LocationUtil.setCityCode(app, "110000");
        LocationUtil.setCityName(app, "北京");
        assertEquals("110000", App.getSelectedCityCode());
        assertEquals("北京", App.getSelectedCityName());
    }

    @Test
    public void deviceValuesAndFirstLaunch() {
        // Set at start; the screens divide by them.
        assertTrue(App.getScreenWidth() > 0 && App.getScreenHeight() > 0);

        App app = App.getInstance();
        // Clearing first makes the next init look like a first start, whatever earlier tests did.
        ConfigManager.clearConfig();
        ConfigManager.init(app);
        String deviceId = App.getDeviceId_2();
        assertTrue(App.isFirstLunch());
        // The next start keeps the device id and is no longer the first.
        ConfigManager.init(app);
        // The id read before the second init is kept, so it is stored rather than made anew on
        // each init.
        assertEquals(deviceId, App.getDeviceId_2());
        assertFalse(App.isFirstLunch());
    }

    @Test
    public void locationFixReachesApp() {
        System.setProperty("synenex.location.lat", "31.2000");
        System.setProperty("synenex.location.lng", "121.4000");
        try {
            LocationHelper.getInstance(App.getInstance()).startLocRequest();
            // Runs the posted callbacks so the fix reaches App before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(31.2, App.getGpsLatitude(), 1e-9);
            assertEquals(121.4, App.getGpsLongitude(), 1e-9);
            // 0.01 degree of latitude is about 1.1 km.
            assertEquals("1.1km", LocationHelper.getDistanceDesc(31.21, 121.4));
            // The same point as the fix gives zero, formatted in metres, so the unit changes from
            // m to km somewhere below 1.1 km.
            assertEquals("0m", LocationHelper.getDistanceDesc(31.2, 121.4));
        } finally {
            // The properties are cleared in finally so later tests do not get this fix, even when
            // an assert fails.
            System.clearProperty("synenex.location.lat");
            System.clearProperty("synenex.location.lng");
        }
    }
}
