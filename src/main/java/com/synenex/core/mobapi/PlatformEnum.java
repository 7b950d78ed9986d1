/*
 * Maps each supported third-party platform to the name ShareSDK looks it up by, plus a Chinese
 * display label; getEnumByCode does the reverse lookup.
 */
package com.synenex.core.mobapi;

/**
 * 第三方平台，code 为 ShareSDK 中的平台名称
 */
public enum PlatformEnum {
    QQ("QQ", "QQ好友"),
    QZONE("QZone", "QQ空间"),
    SINA_WEIBO("SinaWeibo", "新浪微博"),
    WEIXIN("Wechat", "微信好友"),
    WEIXIN_TIMELINE("WechatMoments", "微信朋友圈");

    private final String code;
    private final String desc;

    PlatformEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The platform with this ShareSDK name, or null for any other name.
     */
    public static PlatformEnum getEnumByCode(String code) {
        for (PlatformEnum platform : values()) {
            // Exact, case-sensitive match, so "qq" or a null code matches nothing and the method
            // returns null.
            if (platform.code.equals(code)) {
                return platform;
            }
        }
        return null;
    }
}
