/*
 * Two-valued flag whose codes are the strings "1" and "0", not booleans or ints, so comparisons
 * must use String.equals with getCode().
 */
package com.synenex.enums;

/**
 * 是否标志（如booking、collection、alreadyFlower），与booking直接比较的"1"一致
 */
public enum YesOrNoEnum {

    YES("1", "是"),

    NO("0", "否");

    private final String code;

    private final String desc;

    YesOrNoEnum(String code, String desc) {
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
