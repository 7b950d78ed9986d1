/*
 * Plain holder for the account that a third-party authorization yields. MobApi.getAuthInfo fills
 * platform, token, userId and nickName; source and code are left for other callers to set.
 */
package com.synenex.core.mobapi;

/**
 * 第三方平台授权得到的账号信息
 */
public class UserAccount {

    private PlatformEnum platform;
    private String token;
    private String userId;
    private String nickName;
    /** 登录来源，如 tencent、sina */
    private String source;
    /** 微信授权 code */
    private String code;

    public PlatformEnum getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformEnum platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * nickName has a setter but no getter, so a value stored here cannot be read back through this
     * class.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
