/*
 * Venue status with a single constant, OPEN, whose code "open" is what callers compare against a
 * venue's status.
 */
package com.synenex.enums;

/**
 * 场馆状态
 */
public enum SportMerchantStatusEnum {

    /**
     * 开放预订
     */
    OPEN("open", "可预订");

    private final String code;

    private final String desc;

    SportMerchantStatusEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
