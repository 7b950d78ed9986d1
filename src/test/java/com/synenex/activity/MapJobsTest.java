/*
 * Opens MapActivity with a SportMerchant parcelled into its intent and checks two things. Drawing
 * the map view puts the marker picture at the view's centre. The route button either toasts when
 * no map app it knows is installed, or lists the installed ones in a bottom sheet and starts the
 * chosen one with a location URI. The second test opens a fresh activity after registering
 * packages, so the new activity sees them.
 */
package com.synenex.activity;

import static com.synenex.activity.VenueJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.sport.SportMerchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The venue on the map (MapActivity), as the venue's address row opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    private static MapActivity open() {
        // pointx carries the longitude and pointy the latitude, as the route URI checked below
        // shows.
        SportMerchant m = new SportMerchant();
        m.setName("徐汇体育馆");
        m.setPointx("121.4372");
        m.setPointy("31.186");
        Intent in = new Intent(App.getInstance(), MapActivity.class).putExtra(MapActivity.PAR_KEY, m);
        return Robolectric.buildActivity(MapActivity.class, in).setup().get();
    }

    /**
     * Registers a package with Robolectric's package manager and gives it an icon, so anything
     * loading the app's icon finds one.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(App.getInstance().getPackageManager()).installPackage(info);
        shadowOf(App.getInstance().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
    }

    /**
     * Native graphics mode makes draw() paint real pixels, which the bitmap comparison needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVenueIsMarkedWhereTheMapIsCentred() {
        MapActivity a = open();
        assertEquals("徐汇体育馆", text(a.findViewById(R.id.toolbar), R.id.title));
        View map = a.findViewById(R.id.bmapView);
        Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shot));
        // Samples the pin picture at (16, 16), a point inside the icon, to compare against the
        // drawn map.
        int pin = BitmapFactory.decodeResource(a.getResources(), R.drawable.icon_locate).getPixel(16, 16);
        // The marker's picture stands on the venue's point, the map's centre.
        assertEquals(pin, shot.getPixel(map.getWidth() / 2, map.getHeight() / 2 - 4));
        // A corner pixel that differs from the pin shows the centre match is not a uniform fill.
        assertNotEquals(pin, shot.getPixel(4, 4));
    }

    @Test
    public void theRouteSheetListsTheInstalledMapAppsAndOpensTheChosen() {
        MapActivity a = open();
        a.findViewById(R.id.right_tv).performClick();
        // With no map app installed, the route button only toasts.
        assertEquals("您还没有安装地图应用", ShadowToast.getTextOfLatestToast());

        install("com.baidu.BaiduMap");
        install("com.autonavi.minimap");
        a = open();
        assertEquals("路线", text(a.findViewById(R.id.toolbar), R.id.right_tv));
        a.findViewById(R.id.right_tv).performClick();
        // The root view of a known row gives the whole bottom sheet to search in.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_tv_1).getRootView();
        assertEquals("百度地图", text(sheet, R.id.bottom_tv_1));
        assertEquals("高德地图", text(sheet, R.id.bottom_tv_2));
        assertEquals(View.GONE, sheet.findViewById(R.id.bottom_tv_cancel).getVisibility());
        sheet.findViewById(R.id.bottom_tv_1).performClick();
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // The location is latitude first: pointy 31.186, then pointx 121.4372.
        assertTrue(route.getDataString(), route.getDataString().startsWith("bdapp://map/marker?location=31.186,121.4372"));
    }
}
