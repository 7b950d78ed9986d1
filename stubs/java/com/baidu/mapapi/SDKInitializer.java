// Stands in for the Baidu map SDK's SDKInitializer: keeps the application context that the map
// classes load their marker pictures from. No map service is contacted.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
