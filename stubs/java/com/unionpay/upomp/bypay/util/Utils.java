// Stands in for the UnionPay UPOMP plugin's Utils: tells the plugin which app is calling. No
// plugin is installed here, so the payment screen it would open is never found and nothing is paid.
package com.unionpay.upomp.bypay.util;

public class Utils {

    private static String sPackageName;

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }

    static String getPackageName() {
        return sPackageName;
    }
}
