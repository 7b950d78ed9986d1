/*
 * Builds the parameter map for a gateway call: the request's own non-null params, then the shared
 * common params, then per-call app and device values, location fallbacks and finally a signature.
 * DEFAULT_PARAM_MAP is static state filled once when the class loads, and both methods copy from
 * it rather than writing into it. Key holds parameter names, Value holds fixed values, and
 * Login3rd holds third-party login names. The signature is computed before sign and signmethod are
 * added, so those two entries are never part of what gets signed.
 */
package com.synenex.core.openapi;

import android.net.Uri;

import com.synenex.App;
import com.synenex.util.DateUtil;
import com.synenex.util.DeviceUtil;
import com.synenex.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网关参数管理
 *
 */
public class OpenApiParamHelper {

    /**
     * 公共参数集合
     */
    public static final HashMap<String, String> DEFAULT_PARAM_MAP = new HashMap<>();

    static {
        // These values are fixed at class load, and DEFAULT_PARAM_MAP is read by both methods
        // below on every request.
        DEFAULT_PARAM_MAP.put(Key.OPEN_API_VERSION, Value.OPEN_API_VERSION);
        DEFAULT_PARAM_MAP.put(Key.OPEN_API_APP_KEY, Value.OPEN_API_APP_KEY);
        DEFAULT_PARAM_MAP.put(Key.OPEN_API_APP_SOURCE, Value.OPEN_API_APP_SOURCE);
        DEFAULT_PARAM_MAP.put(Key.OS_TYPE, Value.OS_TYPE_ANDROID);
        // The OS version is read once here, during class initialization, and is not refreshed per
        // request.
        DEFAULT_PARAM_MAP.put(Key.OS_VERSION, DeviceUtil.getOsVersion());
        DEFAULT_PARAM_MAP.put(Key.APP_TYPE, Value.APP_TYPE);
    }

    /**
     * gewara open api 公共请求参数
     *
     */
    public static class Key {

        /**
         * app版本
         */
        public static final String APP_VERSION = "appVersion";
        /**
         * api方法
         */
        public static final String METHOD = "method";
        /**
         * api版本
         */
        public static final String OPEN_API_VERSION = "v";
        /**
         * 请求时间戳
         */
        public static final String TIMESTAMP = "timestamp";
        /**
         * 格式
         */
        public static final String FORMAT = "format";
        /**
         * 设备id
         */
        public static final String DEVICE_ID = "deviceid";
        /**
         * app key
         */
        public static final String OPEN_API_APP_KEY = "appkey";
        /**
         * 来源
         */
        public static final String OPEN_API_APP_SOURCE = "appSource";
        /**
         * 手机类型
         */
        public static final String MOBILE_TYPE = "mobileType";
        /**
         * imei
         */
        public static final String IMEI = "imei";
        /**
         * 网络状态
         */
        public static final String NET_STATE = "mnet";
        /**
         * ios idfa
         */
        public static final String IDFA = "idfa";
        /**
         * 城市码
         */
        public static final String CITY_CODE = "citycode";
        /**
         * 城市名称
         */
        public static final String CITY_NAME = "cityname";
        /**
         * GPS纵坐标
         */
        public static final String POINT_Y = "pointy";
        /**
         * GPS横坐标
         */
        public static final String POINT_X = "pointx";
        /**
         * API签名
         */
        public static final String SIGN = "sign";
        /**
         * 签名方法
         */
        public static final String SIGN_METHOD = "signmethod";
        /**
         * 操作系统类型
         */
        public static final String OS_TYPE = "osType";
        /**
         * 操作系统版本
         */
        public static final String OS_VERSION = "osVersion";
        /**
         * 应用类型
         */
        public static final String APP_TYPE = "apptype";
        /**
         * 标签
         */
        public static final String TAG = "tag";
    }

    /**
     * 公共参数值
     *
     */
    public static class Value {

        /**
         * api版本
         */
        public static final String OPEN_API_VERSION = "1.0";
        /**
         * app key
         */
        public static final String OPEN_API_APP_KEY = "sportandroid";
        /**
         * 来源
         */
        public static final String OPEN_API_APP_SOURCE = "AS01";
        /**
         * 操作系统类型
         */
        public static final String OS_TYPE_ANDROID = "ANDROID";
        /**
         * JSON格式
         */
        public static final String FORMAT_JSON = "json";
        /**
         * XML格式
         */
        public static final String FORMAT_XML = "xml";
        /**
         * 签名方法
         */
        public static final String SIGN_METHOD_MD5 = "MD5";
        /**
         * 应用类型
         */
        public static final String APP_TYPE = "sport";
        /**
         * 标签
         */
        public static final String TAG_UPGRADE = "android";
        /**
         * These are further values for Key.TAG, alongside TAG_UPGRADE.
         */
        public static final String TAG_ACTIVITY = "activity";
        public static final String TAG_SPORT = "sport";
    }

    /**
     * 第3方登录
     *
     */
    public static class Login3rd {


        /**
         * 淘宝
         */
        public static final String TD_LOGIN_TAOBAO = "taobao";
        /**
         * 腾讯微博
         */
        public static final String TD_LOGIN_TENCENT = "tencent";
        /**
         * 新浪微博
         */
        public static final String TD_LOGIN_SINA = "sina";
        /**
         * 支付宝
         */
        public static final String TD_LOGIN_ALIPAY = "alipay";
        /**
         * 微信
         */
        public static final String TD_LOGIN_WECHAT = "wechat";
        /**
         * 钱包
         */
        public static final String TD_LOGIN_ALIPAY_WALLET = "alipay_wallet";


        /**
         * 第三方来源
         */
        public static final String TD_SOURCE = "TD_SOURCE";
        /**
         * 第三方 userid
         */
        public static final String TD_USERID = "TD_USERID";
        /**
         * 第三方 token
         */
        public static final String TD_TOKEN = "TD_TOKEN";
        /**
         * 第三方用户昵称
         */
        public static final String TD_NICKNAME = "TD_NICKNAME";
        /**
         * 支付钱包用户id
         */
        public static final String ALIPAY_WALLET_USERID = "alipay_user_id";
        /**
         * 支付钱包授权码
         */
        public static final String ALIPAY_WALLET_AUTHCODE = "auth_code";
        /**
         * 应用id
         */
        public static final String ALIPAY_WALLET_APPID = "app_id";
        /**
         * 钱包版本号
         */
        public static final String ALIPAY_WALLET_WALLETVERSION = "alipay_client_version";
        /**
         * 客户端版本号
         */
        public static final String ALIPAY_WALLET_APPVERSION = "alipay_gewara_version";
    }

    /**
     * 获取公共参数Map对象（签名参数 = 请求参数 ＋ 公共参数）
     *
     * @param apiRequest 参数对象
     * @return 参数map
     */
    public static HashMap<String, String> PrepareParam2API(OpenApiRequestInterface apiRequest) {

        //请求参数
        HashMap<String, String> param = apiRequest.getParamMap();
        // The method code and format are put into the map that getParamMap returns, before
        // filtering, so they go through the null filter like any other request param.
        param.put(Key.METHOD, apiRequest.getMethod().getCode());
        // The "openapi_" prefix is stripped from the format, so a format of "openapi_json" is sent
        // as "json".
        param.put(Key.FORMAT, apiRequest.getMethod().getFormat().replace("openapi_", ""));

        //去掉值为null的请求参数
        HashMap<String, String> returnMap = new HashMap<String, String>();
        // Only entries with non-null values are copied, so a key mapped to null is dropped
        // entirely. The common params put next overwrite any request entry with the same key, and
        // so do the per-call values after them.
        for (Map.Entry<String, String> item : param.entrySet()) {
            if (item.getValue() != null) {
                returnMap.put(item.getKey(), item.getValue());
            }
        }

        //公共参数
        returnMap.putAll(DEFAULT_PARAM_MAP);

        //版本号
        returnMap.put(Key.APP_VERSION, App.getAppVersionName());

        //设备id
        returnMap.put(Key.DEVICE_ID, App.getDeviceId_2());

        //手机类型
        returnMap.put(Key.MOBILE_TYPE, App.getMobileType());

        //imei
        returnMap.put(Key.IMEI, App.getIMEI());

        //当前网络名称
        returnMap.put(Key.NET_STATE, App.getCurrentNetworkStatus().getDesc());

        //时间戳
        returnMap.put(Key.TIMESTAMP, DateUtil.getDateString("yyyy-MM-dd HH:mm:ss"));

        // The blank check reads the request map param, not returnMap, so a city code the request
        // supplies is kept. If the request left it null or blank, the GPS value fills it.
        if (StringUtil.isBlank(param.get(Key.CITY_CODE))) {

            returnMap.put(Key.CITY_CODE, App.getGpsCityCode());
        }

        if (StringUtil.isBlank(param.get(Key.CITY_NAME))) {

            // Here the GPS city name is URL-encoded with Uri.encode, whereas reQusetCommInfo puts
            // it in unencoded.
            returnMap.put(Key.CITY_NAME, Uri.encode(App.getGpsCityName()));
        }

        if (StringUtil.isBlank(param.get(Key.POINT_Y))) {

            // Latitude goes into pointy and longitude into pointx, each converted with
            // String.valueOf.
            returnMap.put(Key.POINT_Y, String.valueOf(App.getGpsLatitude()));
        }

        if (StringUtil.isBlank(param.get(Key.POINT_X))) {

            returnMap.put(Key.POINT_X, String.valueOf(App.getGpsLongitude()));
        }

        // The empty default is what gets sent as the sign if the signing call throws.
        String sign = "";
        try {

            // At this point the map holds every request, common and per-call entry, but not sign
            // or signmethod, so only those are passed with OpenApi.BESA_API_KEY.
            sign = OpenApi.signRequest(returnMap, OpenApi.BESA_API_KEY);
        } catch (Exception e) {
            // 签名失败时使用空签名
        }

        //签名
        returnMap.put(Key.SIGN, sign);

        // The sign method is always labelled MD5, whatever signRequest returned.
        returnMap.put(Key.SIGN_METHOD, Value.SIGN_METHOD_MD5);

        // The returned map is a new map built here. DEFAULT_PARAM_MAP is only read through putAll.
        return returnMap;
    }

    /**
     * Builds the same common, per-call and location params without any request params, method or
     * format, signs them, and flattens them into a query-style string.
     */
    public static String reQusetCommInfo() {

        // The copy constructor gives a separate map, so the puts below never change the shared
        // DEFAULT_PARAM_MAP.
        HashMap<String, String> mParam = new HashMap<String, String>(DEFAULT_PARAM_MAP);

        //版本号
        mParam.put(Key.APP_VERSION, App.getAppVersionName());

        //设备id
        mParam.put(Key.DEVICE_ID, App.getDeviceId_2());

        //手机类型
        mParam.put(Key.MOBILE_TYPE, App.getMobileType());

        //imei
        mParam.put(Key.IMEI, App.getIMEI());

        //当前网络名称
        mParam.put(Key.NET_STATE, App.getCurrentNetworkStatus().getDesc());

        //时间戳
        mParam.put(Key.TIMESTAMP, DateUtil.getDateString("yyyy-MM-dd HH:mm:ss"));

        // No blank check is needed because there are no request params here: the GPS code, name,
        // latitude and longitude are always used, and the name is not encoded.
        mParam.put(Key.CITY_CODE, App.getGpsCityCode());

        mParam.put(Key.CITY_NAME, App.getGpsCityName());

        mParam.put(Key.POINT_Y, String.valueOf(App.getGpsLatitude()));

        mParam.put(Key.POINT_X, String.valueOf(App.getGpsLongitude()));

        // As above, sign and signmethod are added after signing, so they are excluded from the
        // signed set, and a failed sign leaves "".
        String sign = "";
        try {

            sign = OpenApi.signRequest(mParam, OpenApi.BESA_API_KEY);
        } catch (Exception e) {
            // 签名失败时使用空签名
        }

        //签名
        mParam.put(Key.SIGN, sign);

        mParam.put(Key.SIGN_METHOD, Value.SIGN_METHOD_MD5);

        // Pairs come out in HashMap key order, which is unspecified, and values are appended
        // as-is. Each pair ends with "&", so the result always has a trailing "&", e.g.
        // "v=1.0&apptype=sport&…&".
        StringBuffer sBuffer = new StringBuffer();
        for (String key : mParam.keySet()) {

            sBuffer.append(key).append("=").append(mParam.get(key)).append("&");
        }
        return sBuffer.toString();
    }
}
