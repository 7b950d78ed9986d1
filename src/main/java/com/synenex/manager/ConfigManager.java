/*
 * Keeps device and screen facts in the config table and mirrors them in a static map. init loads
 * every row, fills in or refreshes the values, and must run before any getter, since the getters
 * read the map and mContext. Every write goes to both the table and the map through saveConfig.
 * The selected city values bypass the map and come from LocationUtil.
 */
package com.synenex.manager;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.synenex.App;
import com.synenex.BuildConfig;
import com.synenex.dao.ConfigDO;
import com.synenex.dao.ConfigDao;
import com.synenex.enums.ConfigKeyEnum;
import com.synenex.util.LocationUtil;
import com.synenex.util.StringUtil;

import java.util.HashMap;
import java.util.UUID;

/**
 * 配置管理：设备和屏幕信息保存在配置表中，并在内存中保留一份。The selected city is the one the
 * city screen stores through LocationUtil, so it is read from there.
 */
public class ConfigManager {
    /** 屏幕宽度达到此值（像素）为大屏幕 */
    private static final int LARGE_SCREEN_WIDTH = 480;

    /**
     * Keyed by the ConfigKeyEnum constant's name(); every value is a string, and the typed getters
     * parse it.
     */
    private static final HashMap<String, String> configMap = new HashMap<String, String>();
    private static Context mContext;

    /**
     * 读取配置表并计算设备信息。The device id is made once and kept; the first launch is the one
     * that finds no IS_FIRST_LUNCH row.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
        // Cleared so a repeated init reflects only what the table holds now.
        configMap.clear();
        for (ConfigDO record : App.getDaoSession().getConfigDao().loadAll()) {
            configMap.put(record.getKey(), record.getValue());
        }
        // Decided before any write, since the saveConfig below always adds this row.
        boolean firstLunch = !configMap.containsKey(ConfigKeyEnum.IS_FIRST_LUNCH.name());

        // The id is kept across launches; a new UUID is made only when none is stored or the
        // stored one is blank.
        if (StringUtil.isBlank(configMap.get(ConfigKeyEnum.DEVICE_ID.name()))) {
            saveConfig(ConfigKeyEnum.DEVICE_ID, UUID.randomUUID().toString());
        }
        saveConfig(ConfigKeyEnum.IMEI, getImei(mContext));
        saveConfig(ConfigKeyEnum.MOBILE_TYPE, Build.MODEL);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        saveConfig(ConfigKeyEnum.SCREEN_WIDTH, String.valueOf(metrics.widthPixels));
        saveConfig(ConfigKeyEnum.SCREEN_HEIGHT, String.valueOf(metrics.heightPixels));
        // E.g. a width of 720 gives "true" and a width of 320 gives "false".
        saveConfig(ConfigKeyEnum.IS_LARGE_SCREEN,
                String.valueOf(metrics.widthPixels >= LARGE_SCREEN_WIDTH));
        saveConfig(ConfigKeyEnum.APP_VERSION_NAME, BuildConfig.VERSION_NAME);
        // Later launches read false; this one keeps true in memory.
        saveConfig(ConfigKeyEnum.IS_FIRST_LUNCH, String.valueOf(false));
        // Overwrites only the map entry, so getConfigAsBoolean(IS_FIRST_LUNCH) is true during a
        // first launch.
        configMap.put(ConfigKeyEnum.IS_FIRST_LUNCH.name(), String.valueOf(firstLunch));
    }

    /**
     * 手机串号；"" when the app may not read the phone state.
     */
    private static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A missing TelephonyManager and a null id both end up as "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static void saveConfig(ConfigKeyEnum key, String value) {
        App.getDaoSession().getConfigDao().insertOrReplace(new ConfigDO(key.name(), value));
        configMap.put(key.name(), value);
    }

    public static String getConfigAsString(ConfigKeyEnum key) {
        switch (key) {
            case SELECTED_CITY_CODE:
                return LocationUtil.getCityCode(mContext);
            case SELECTED_CITY_NAME:
                return LocationUtil.getCityName(mContext);
            default:
                return configMap.get(key.name());
        }
    }

    /**
     * 0 when the value is not set
     */
    public static int getConfigAsInt(ConfigKeyEnum key) {
        String value = getConfigAsString(key);
        // A non-numeric value throws NumberFormatException. E.g. SCREEN_WIDTH "1080" gives 1080.
        return StringUtil.isBlank(value) ? 0 : Integer.parseInt(value);
    }

    public static boolean getConfigAsBoolean(ConfigKeyEnum key) {
        // Anything but "true" in any case, null included, gives false.
        return Boolean.parseBoolean(getConfigAsString(key));
    }

    /**
     * 清除配置表。The values of this run stay in memory; the next launch computes them anew.
     */
    public static void clearConfig() {
        ConfigDao configDao = App.getDaoSession().getConfigDao();
        configDao.deleteAll();
    }
}
