/*
 * Order states, each with a lowercase code and display text. getEnumByCode matches
 * case-sensitively, so "PAID" gives null while "paid" gives PAID.
 */
package com.synenex.enums;

/**
 * 订单状态
 */
public enum OrderStatusEnum {

    New("new", "待付款"),

    PAID("paid", "已付款"),

    Success("success", "交易成功"),

    CANCEL("cancel", "已取消");

    private final String code;

    private final String desc;

    OrderStatusEnum(String code, String desc) {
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
     * @return 对应的状态，没有时返回null
     */
    public static OrderStatusEnum getEnumByCode(String code) {
        // A null or unknown code falls through to null, because each constant's code is the
        // receiver of equals.
        for (OrderStatusEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
