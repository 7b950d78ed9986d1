/*
 * Application class that holds process-wide state in static fields. That state covers the lazily
 * created database master and session, a WeChat API registered on first use, and the network
 * status kept current by a connectivity receiver. It also holds GPS and city values, and a
 * city-name-to-code map filled from a cached feed. onCreate stores the instance first so static
 * getters can reach a context, then installs LeakCanary and registers Mi push. Only in the main
 * process does it go on to initialise logging, the crash handler, maps and location, directories,
 * network monitoring, config and analytics. Most device and city getters read ConfigManager, which
 * is only initialised in that main-process branch.
 */
package com.synenex;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.synenex.bean.common.CacheKeyHelper;
import com.synenex.bean.common.City;
import com.synenex.bean.common.CityFeed;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CrashHandler;
import com.synenex.core.mobapi.MobApi;
import com.synenex.core.openapi.OpenApi;
import com.synenex.dao.DaoMaster;
import com.synenex.dao.DaoSession;
import com.synenex.enums.ConfigKeyEnum;
import com.synenex.helper.DebugHelper;
import com.synenex.helper.FileDataHelper;
import com.synenex.helper.LocationHelper;
import com.synenex.manager.ConfigManager;
import com.synenex.push.SyneNexMessageReceiver;
import com.synenex.util.CopyAssets;
import com.synenex.util.NetworkUtil;
import com.synenex.util.ProcessUtil;
import com.synenex.util.StringUtil;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

public class App extends Application {
    public static final String TAG = App.class.getSimpleName();
    /**
     * 是否从alipay触发该app
     */
    public static boolean FROM_ALIPAY = false;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static Context thisApp;
    private static App instance;
    private BroadcastReceiver connectionReceiver;
    private static IWXAPI wxApi;
    private static SyneNexMessageReceiver.HandlerPushMsg handlerPushMsg = null;
    private static double gpsLatitude;
    private static double gpsLongitude;
    private static String gpsCityCode;
    private static String gpsCityName;

    private static NetworkUtil.NetworkClassEnum currentNetworkStatus = NetworkUtil.NetworkClassEnum.UNKNOWN;

    public static App getInstance() {
        return instance;
    }

    /**
     * On the first call it opens a writable database through DevOpenHelper with getInstance() as
     * context, so it must not be called before onCreate has run. Later calls return the cached
     * master.
     */
    public static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(getInstance(), "GEWARA_SPORT",
                    null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Builds the master if needed, then creates one session that is cached and returned on every
     * later call.
     */
    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * The API object is created and registered with the app id only on first access.
     */
    public static IWXAPI getWXApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(
                    App.getInstance(), "YOUR_WX_APP_ID", false);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        return wxApi;
    }

    public static NetworkUtil.NetworkClassEnum getCurrentNetworkStatus() {
        return currentNetworkStatus;
    }

    public static void setCurrentNetworkStatus(
            NetworkUtil.NetworkClassEnum currentNetworkStatus) {
        App.currentNetworkStatus = currentNetworkStatus;
    }

    /**
     * Every status other than UNKNOWN counts as available. UNKNOWN is also the initial value,
     * which onCreate replaces only in the main process.
     */
    public static boolean isNetworkAvailable() {
        return !NetworkUtil.NetworkClassEnum.UNKNOWN.equals(currentNetworkStatus);
    }

    public static double getGpsLatitude() {
        return gpsLatitude;
    }

    public static void setGpsLatitude(double gpsLatitude) {
        App.gpsLatitude = gpsLatitude;
    }

    public static double getGpsLongitude() {
        return gpsLongitude;
    }

    public static void setGpsLongitude(double gpsLongitude) {
        App.gpsLongitude = gpsLongitude;
    }

    public static String getGpsCityCode() {
        // Falls back to a fixed default code whenever StringUtil.isBlank reports the stored value
        // blank. getSelectedCityCode uses the same default.
        return StringUtil.isBlank(gpsCityCode) ? "310000" : gpsCityCode;
    }

    public static void setGpsCityCode(String gpsCityCode) {
        App.gpsCityCode = gpsCityCode;
    }

    public static String getGpsCityName() {
        // Same fallback rule as the code above. 上海 is also the default for getSelectedCityName.
        return StringUtil.isBlank(gpsCityName) ? "上海" : gpsCityName;
    }

    public static void setGpsCityName(String gpsCityName) {
        App.gpsCityName = gpsCityName;
    }

    public static String getDeviceId_2() {
        return ConfigManager.getConfigAsString(ConfigKeyEnum.DEVICE_ID);
    }

    /**
     * 获取机型
     *
     * @return String 机型
     */
    public static String getMobileType() {
        return ConfigManager.getConfigAsString(ConfigKeyEnum.MOBILE_TYPE);
    }

    /**
     * 获取设备号
     *
     * @return String IMEI/DeviceId号
     */
    public static String getIMEI() {
        return ConfigManager.getConfigAsString(ConfigKeyEnum.IMEI);
    }

    /**
     * 获取屏幕宽度
     *
     * @return int
     */
    public static int getScreenWidth() {
        return ConfigManager.getConfigAsInt(ConfigKeyEnum.SCREEN_WIDTH);
    }

    /**
     * 获取屏幕高度
     *
     * @return int
     */
    public static int getScreenHeight() {
        return ConfigManager.getConfigAsInt(ConfigKeyEnum.SCREEN_HEIGHT);
    }

    private static HashMap<String, String> cityMaps = null;

    /**
     * 初始化城市Map
     *
     * @param feed CityFeed
     */
    public static void initCityMap(CityFeed feed) {
        // The map is created once and never cleared. Each feed merges into it, and a repeated city
        // name keeps the code from the last one put.
        if (cityMaps == null) {
            cityMaps = new HashMap<>();
        }
        for (City city : feed.getCityList()) {
            cityMaps.put(city.cityname, city.citycode);
        }
    }

    /**
     * 城市名称转Code
     *
     * @param cityname 城市名称
     * @return 城市code
     */
    public static String cityName2Code(String cityname) {
        // Returns "" when no context is stored yet, when no cached city list exists, or when the
        // name is unknown. If the cache is missing the map stays null, so every later call retries
        // the cache load.
        String code = "";
        if (cityMaps == null) {
            if (thisApp == null) {
                return code;
            }
            CityFeed feed = (CityFeed) CommonDataLoader.getInstance(thisApp).loadCache(CacheKeyHelper.appendKey("CITY_LIST", ""));
            if (feed != null) {
                initCityMap(feed);
            }
        }
        if (cityMaps != null && cityMaps.containsKey(cityname)) {
            code = cityMaps.get(cityname);
        }
        return code;
    }

    public static Rect insets;

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        final Resources res = context.getResources();
        // The system status_bar_height dimension is read only on KitKat and above. Earlier
        // versions, or a missing resource id, give 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * 是否是大屏幕
     *
     * @return true/false
     */
    public static boolean isLargeScreen() {
        return ConfigManager.getConfigAsBoolean(ConfigKeyEnum.IS_LARGE_SCREEN);
    }

    /**
     * 获取AppVersionName
     *
     * @return String
     */
    public static String getAppVersionName() {
        return ConfigManager.getConfigAsString(ConfigKeyEnum.APP_VERSION_NAME);
    }

    /**
     * 是否是第一次启动
     *
     * @return true/false
     */
    public static boolean isFirstLunch() {
        return ConfigManager.getConfigAsBoolean(ConfigKeyEnum.IS_FIRST_LUNCH);
    }

    /**
     * 获取用户当前选择的城市
     *
     * @return String code
     */
    public static String getSelectedCityCode() {
        String code = ConfigManager.getConfigAsString(ConfigKeyEnum.SELECTED_CITY_CODE);
        return StringUtil.isBlank(code) ? "310000" : code;
    }

    /**
     * 获取用户当前选择的城市
     *
     * @return String city
     */
    public static String getSelectedCityName() {
        String name = ConfigManager.getConfigAsString(ConfigKeyEnum.SELECTED_CITY_NAME);
        return StringUtil.isBlank(name) ? "上海" : name;
    }

    /**
     * 采用LeakCanary监测内存
     *
     * @param context
     * @return
     */
    public static RefWatcher getRefWatcher(Context context) {
        // Casts the application context, so this only works when App is the registered application
        // class and onCreate has set refWatcher.
        App application = (App) context.getApplicationContext();
        return application.refWatcher;
    }

    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance-based helpers such as getDaoMaster and getWXApi
        // work during the rest of startup.
        instance = this;
        // The handler is static, so it is created once per process and shared through getHandler.
        if (handlerPushMsg == null) {
            handlerPushMsg = new SyneNexMessageReceiver.HandlerPushMsg(this);
        }
        refWatcher = LeakCanary.install(this);
        thisApp = getApplicationContext();

        // 通过MIPUSH推送
        MiPushClient.registerPush(this, APP_ID, APP_KEY);

        new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        // 关闭activity数据统计!!!
        MobclickAgent.openActivityDurationTrack(false);
        // Other processes of the app stop after the push and analytics setup above and skip
        // everything in this block.
        if (ProcessUtil.isCurMainProcess(getApplicationContext())) {
            com.synenex.util.Log.init(BuildConfig.DEBUG);
            com.synenex.util.Log.i(TAG, "成功初始化LOG日志.");
            //自动捕获crash 并保存数据文件
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(this);
            com.synenex.util.Log.i(TAG, "成功初始化CrashHandler.");
            SDKInitializer.initialize(this);
            LocationHelper.getInstance(this).startLocRequest();//开启定位

            FileDataHelper.initDirectory();
            com.synenex.util.Log.i(TAG, "成功初始化APP相关目录.");
            // The current state is stored before the receiver is registered, so the status is
            // correct even before the first broadcast arrives.
            setCurrentNetworkStatus(NetworkUtil.getCurrentNextworkState(this));
            com.synenex.util.Log.i(TAG, "保存当前网络状态:" + getCurrentNetworkStatus());
            newConnectionReceiver();//监听网络切换
            OpenApi.init(BuildConfig.DEBUG);
            // ConfigManager-backed getters such as getScreenWidth or getIMEI depend on this call,
            // and it happens only in the main process.
            ConfigManager.init(this);
            MobApi.init(this);
            MobclickAgent.onEvent(this, "GWSport_AppDidBecomeActive");

            DebugHelper.getInstane().init(getApplicationContext());
            CopyAssets.CopyAssetsFile(this);
        }

    }

    /**
     * Each CONNECTIVITY_ACTION broadcast recomputes the status from scratch and overwrites the
     * static field. The receiver is registered on the application itself.
     */
    private void newConnectionReceiver() {
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setCurrentNetworkStatus(NetworkUtil.getCurrentNextworkState(context));
            }
        };
        // Registering to receive network connection changes
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }

    private void unConnectionReceiver() {
        // The null check and reset let this run more than once without unregistering twice.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments. On devices the receiver
        // stays registered for the life of the process.
        MobApi.terminate(this);
        unConnectionReceiver();
        super.onTerminate();
    }

    /**
     * Passed together with APP_KEY to MiPushClient.registerPush in onCreate.
     */
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static SyneNexMessageReceiver.HandlerPushMsg getHandler() {
        // Null until onCreate has run in this process.
        return handlerPushMsg;
    }

    public static boolean PHOTO_SELECT_FROM_USERCARD = false;

}
