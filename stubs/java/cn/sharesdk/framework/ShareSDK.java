// Stands in for ShareSDK's ShareSDK: the sign-in/share platforms by name. No service is contacted;
// a test can give a platform an account with setTestAccount, nobody is signed in otherwise.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();
    private static final HashMap<String, String[]> sTestAccounts = new HashMap<String, String[]>();

    public static void initSDK(Context context) {
        // Nothing to set up: there is no platform service to register with.
    }

    /** Forgets every platform's state. */
    public static synchronized void stopSDK(Context context) {
        sPlatforms.clear();
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    /** Test hook: signing in on the named platform gives this account (null userId: none). */
    public static synchronized void setTestAccount(String name, String userId, String token, String nickname) {
        if (userId == null) {
            sTestAccounts.remove(name);
        } else {
            sTestAccounts.put(name, new String[]{userId, token, nickname});
        }
    }

    static synchronized String[] testAccount(String name) {
        return sTestAccounts.get(name);
    }
}
