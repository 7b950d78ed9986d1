/*
 * One bookable time slot of a field: its id, start and end hours, price, discount, status and
 * billing mode, with constants for the open status and the two unit types. The price fields are
 * mixed: pirce is text, while discountprice is an Integer that may stay null. incidentals is
 * filled only on the client side. It starts empty and collects entries so that one slot can stand
 * for itself plus the later slots it covers.
 */
package com.synenex.bean.sport;

import java.io.Serializable;

/**
 * 场地时段(场次)
 */
public class SportOtiVO implements Serializable {

    /** 可预订 */
    public static final String STATUS_OPEN = "A";
    /** 按场计费，不限时 */
    public static final String UNITTYPE_WHOLE = "whole";
    /** 按时长计费 */
    public static final String UNITTYPE_TIME = "time";

    private Long otiid; // 时段id
    private String hour; // 开始时间
    private String endhour; // 结束时间
    private String pirce; // 单价(元)
    private Integer discountprice; // 优惠金额
    private String status; // 状态
    private String unitType; // 计费方式
    /**
     * Minutes, held as text. This value pairs with unitType: UNITTYPE_TIME bills by duration and
     * UNITTYPE_WHOLE bills per session without a time limit.
     */
    private String unitMinute; // 时长(分钟)
    /**
     * Client side only: "endhour@otiid," for each following slot this one covers.
     */
    private String incidentals = "";

    public Long getOtiid() {
        return otiid;
    }

    public void setOtiid(Long otiid) {
        this.otiid = otiid;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getEndhour() {
        return endhour;
    }

    public void setEndhour(String endhour) {
        this.endhour = endhour;
    }

    public String getPirce() {
        return pirce;
    }

    public void setPirce(String pirce) {
        this.pirce = pirce;
    }

    public Integer getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(Integer discountprice) {
        this.discountprice = discountprice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getUnitMinute() {
        return unitMinute;
    }

    public void setUnitMinute(String unitMinute) {
        this.unitMinute = unitMinute;
    }

    /**
     * Starts as the empty string rather than null, so callers can append entries directly unless
     * someone sets it to null.
     */
    public String getIncidentals() {
        return incidentals;
    }

    public void setIncidentals(String incidentals) {
        this.incidentals = incidentals;
    }

    /**
     * Leaves out incidentals, so two slots that differ only in the follow-on slots they cover
     * print the same.
     */
    @Override
    public String toString() {
        return "[otiid=" + otiid + ",hour=" + hour + ",endhour=" + endhour + ",pirce=" + pirce
                + ",discountprice=" + discountprice + ",status=" + status + ",unitType=" + unitType
                + ",unitMinute=" + unitMinute + "]";
    }
}
