// Stands in for ShareSDK's PlatformDb: what a platform holds about the signed-in account.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> mValues = new HashMap<String, String>();

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    /** Seconds the token stays valid; 0 when signed out. */
    public long getExpiresIn() {
        String v = get("expiresIn");
        return v == null ? 0 : Long.parseLong(v);
    }

    public String get(String key) {
        return mValues.get(key);
    }

    void put(String key, String value) {
        mValues.put(key, value);
    }

    void clear() {
        mValues.clear();
    }
}
