/*
 * Holds the gateway settings shared by all requests and computes request signatures. The gateway
 * URL is read from a system property on every call, so a change to the property applies from the
 * next request on. signRequest puts the non-null parameters in a fixed order, appends the key and
 * hashes the result with MD5.
 */
package com.synenex.core.openapi;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网关配置：地址、签名
 *
 */
public class OpenApi {

    /**
     * 调试模式
     */
    public static boolean DEBUG = false;

    /**
     * 签名密钥
     */
    public static String BESA_API_KEY = "synenex-sport";

    /**
     * 网关地址的系统属性名，每次请求时读取
     */
    public static final String GATEWAY_PROPERTY = "synenex.gateway";

    private static final String DEFAULT_GATEWAY = "http://127.0.0.1:8080/openapi";

    /**
     * Only toggles DEBUG; the key and the gateway are left as they are.
     */
    public static void init(boolean debug) {
        DEBUG = debug;
    }

    /**
     * @return 网关地址
     */
    public static String getGatewayUrl() {
        return System.getProperty(GATEWAY_PROPERTY, DEFAULT_GATEWAY);
    }

    /**
     * 签名：非空参数按key排序拼成 k1=v1&k2=v2，末尾加密钥，取MD5
     *
     * @param params 参数
     * @param key    密钥
     * @return 签名串
     */
    public static String signRequest(Map<String, String> params, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order and leaves the caller's map
        // unchanged.
        for (Map.Entry<String, String> item : new TreeMap<String, String>(params).entrySet()) {
            // 空值不发送，也不参与签名
            if (item.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(item.getKey()).append("=").append(item.getValue());
        }
        // The key follows the last pair directly, with no separator: {b=2, a=1, c=null} with key K
        // hashes the text a=1&b=2K.
        sb.append(key);
        return MD5(sb.toString());
    }

    /**
     * @return 32位小写MD5
     */
    public static String MD5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // OR-ing with 0x100 forces three hex digits and dropping the first keeps the leading
            // zero: byte 0x0a gives 10a, then 0a.
            sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }
}
