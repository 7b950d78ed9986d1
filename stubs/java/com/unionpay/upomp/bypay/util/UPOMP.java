// Stands in for the UnionPay UPOMP plugin's UPOMP: readies the plugin for a payment from the app
// set in Utils. No plugin is installed here (see Utils).
package com.unionpay.upomp.bypay.util;

import android.util.Log;

public class UPOMP {

    public static void init() {
        Log.d("UPOMP", "no UnionPay plugin here; caller " + Utils.getPackageName());
    }
}
