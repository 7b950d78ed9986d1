/*
 * Produces a blurred snapshot of the screen content. initBackgroundActivityView reaches
 * android.view.WindowManagerGlobal by reflection and takes the last listed root view that has an
 * android.R.id.content child. It draws that child into a full-size bitmap and passes it to blur,
 * which shrinks it and runs FastBlur. getBluredLastActivityImage is the public entry point and
 * turns reflection failures into a null result.
 */
package com.synenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.paveldudka.util.FastBlur;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityUtils {

    /**
     * The body is empty, so every log message in this class is built and then discarded.
     */
    public static void logd(Object msg) {
    }

    /**
     * Returns null when the class or a method cannot be found or invoked. Only the four listed
     * reflection exceptions are caught; any other exception reaches the caller.
     */
    public static Bitmap getBluredLastActivityImage(Context context) {
        try {
            return ActivityUtils.initBackgroundActivityView(context);
        } catch (ClassNotFoundException e) {
            logd("ForegroundActivity onCreate:e" + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            logd("ForegroundActivity onCreate:e" + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            logd("ForegroundActivity onCreate:e" + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            logd("ForegroundActivity onCreate:e" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    private static Bitmap initBackgroundActivityView(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        Class<?> windowmanagerGloabalClass = Class.forName("android.view.WindowManagerGlobal");
        String[] rootNames = null;
        Method mGetRootNames = null;
        Method mGetRootView = null;

        if (windowmanagerGloabalClass == null) {
            logd("android.view.WindowManagerGlobal not found");
            return null;
        } else {
            logd("android.view.WindowManagerGlobal exists");
        }

        Method getInstance = windowmanagerGloabalClass.getDeclaredMethod("getInstance");

        if (getInstance == null) {
            logd("getInstance not found");
            return null;
        } else {
            logd("android.view.WindowManagerGlobal.getInstance not found");
        }

        // getInstance is static, so it is invoked with a null receiver.
        Object windowmanagerGloabal = getInstance.invoke(null);
        if (windowmanagerGloabal == null) {
            logd("getInstance called failed");
            return null;
        } else
            logd("android.view.WindowManagerGlobal.instance got:" + windowmanagerGloabal);

        mGetRootNames = windowmanagerGloabalClass.getDeclaredMethod("getViewRootNames");

        rootNames = (String[]) mGetRootNames.invoke(windowmanagerGloabal);

        if (rootNames != null) {
            logd("android.view.WindowManagerGlobal.instance rootNames size:" + rootNames.length);
        } else {
            logd("android.view.WindowManagerGlobal.instance rootName is null:");
            return null;
        }


        // Walks from the end of the names array, so the last listed root that has a content view
        // is the one captured.
        for (int i = rootNames.length - 1; i >= 0; i--) {
            String rootName = rootNames[i];
            logd("android.view.WindowManagerGlobal.instance rootName:" + rootName);
            mGetRootView = windowmanagerGloabalClass.getDeclaredMethod("getRootView", String.class);
            View view = (View) mGetRootView.invoke(windowmanagerGloabal, rootName);
            View v = view.findViewById(android.R.id.content);
            if (v != null) {
                logd("v:" + v);
                logd("v.width:" + v.getWidth() + ",v.height:" + v.getHeight());
                // A view that has not been laid out yet has zero size. Returning null here avoids
                // calling Bitmap.createBitmap, which rejects a zero width or height.
                if (v.getWidth() <= 0 || v.getHeight() <= 0) {
                    return null;
                }
                Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmp);
                // draw renders the whole view tree into the bitmap, whether or not it is on
                // screen.
                v.draw(c);
                return blur(context, bmp);
            }

        }
        return null;

    }

    /**
     * Downscales first so the blur works on far fewer pixels. For example, a 1080 by 1920 capture
     * becomes 135 by 240 before a radius 10 blur, and the returned bitmap keeps that reduced size.
     */
    private static Bitmap blur(Context context, Bitmap bkg) {
        long startMs = System.currentTimeMillis();

        float radius = 10;

        float scaleFactor = 8;

        // The divisions truncate toward zero, so a width of 1085 gives 135.
        Bitmap overlay = Bitmap.createScaledBitmap(bkg, (int) (bkg.getWidth() / scaleFactor), (int) (bkg.getHeight() / scaleFactor), true);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        long end = System.currentTimeMillis();
        logd("bluring used:" + (end - startMs));
        return overlay;

    }

}
