/*
 * Ticket kinds whose codes mix the single letters "D" and "A" with the word "spcode". No lookup by
 * code is provided.
 */
package com.synenex.enums;

/**
 * 票券类型，code作为cardtype发送
 */
public enum TicketTypeEnum {

    TICKET_TYPE_DIZHI("D", "抵值券"),

    TICKET_TYPE_DUIHUAN("A", "兑换券"),

    TICKET_TYPE_SPCODE("spcode", "活动码");

    private final String code;

    private final String desc;

    TicketTypeEnum(String code, String desc) {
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
