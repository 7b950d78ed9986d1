/*
 * Return codes are four-digit strings, each paired with a user-facing message. getEnumByCode turns
 * a code received as text back into its constant.
 */
package com.synenex.enums;

/**
 * 返回码，均为数字串
 */
public enum CodeEnum {

    SUCCESS("0000", "成功"),

    EXCEPTION("9001", "系统异常"),

    DATA_PARSE_ERROR("9002", "数据解析错误"),

    NETWORK_ERROR("9003", "网络不给力，请稍后再试"),

    NETWORK_TIMEOUT("9004", "网络连接超时，请稍后再试"),

    DB_ERROR("9005", "数据库操作失败"),

    CONTENT_REQUIRED("9006", "请输入内容"),

    CONTENT_TOO_LONG("9007", "内容最多140个字"),

    PARAM_ERROR("9008", "请求参数不完整"),

    UNKNOWN("9998", "未知错误"),

    /**
     * 需要登录
     */
    LOGIN_REQUIRED("9999", "请先登录");

    private final String code;

    private final String desc;

    CodeEnum(String code, String desc) {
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
     * @return 对应的枚举，没有时返回null
     */
    public static CodeEnum getEnumByCode(String code) {
        // Linear scan over the constants: an unknown code gives null. A null argument also gives
        // null, since equals is called on each constant's own code.
        for (CodeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
