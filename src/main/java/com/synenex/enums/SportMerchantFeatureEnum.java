/*
 * Venue features, each a lowercase code with display text. No lookup by code is provided, so
 * callers compare getCode() themselves.
 */
package com.synenex.enums;

/**
 * 场馆特色服务，code出现在场馆的otherinfo中，也作为筛选条件
 */
public enum SportMerchantFeatureEnum {

    PARK("park", "停车"),

    SALE("sale", "卖品"),

    LEASE("lease", "器材租借"),

    BOOKING("booking", "预订");

    private final String code;

    private final String desc;

    SportMerchantFeatureEnum(String code, String desc) {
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
