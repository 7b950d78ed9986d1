/*
 * Tells the protocol of an image link on the loading side. ofUri matches prefixes without regard
 * to case, and crop removes a prefix by its length.
 */
package com.synenex.volley.toolbox;

import java.util.Locale;

/**
 * 图片地址的协议
 */
public enum Scheme {

    HTTP("http"), HTTPS("https"), FILE("file"), UNKNOWN("");

    private final String uriPrefix;

    Scheme(String scheme) {
        this.uriPrefix = scheme + "://";
    }

    /**
     * @return 地址的协议，无法识别时为UNKNOWN
     */
    public static Scheme ofUri(String uri) {
        if (uri != null) {
            for (Scheme s : values()) {
                if (s != UNKNOWN && uri.toLowerCase(Locale.US).startsWith(s.uriPrefix)) {
                    return s;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * @return 去掉协议前缀后的部分，如文件路径
     */
    public String crop(String uri) {
        return uri.substring(uriPrefix.length());
    }
}
