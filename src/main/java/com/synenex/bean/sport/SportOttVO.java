/*
 * Holds one dated ticket entry of a sport schedule: date text, ticket id, play date, a booking
 * flag and a weekday label. isBooking reads the flag against the YES code of YesOrNoEnum, and
 * getWeekShortName strips the 周 character for compact display. toString prints all five fields.
 */
package com.synenex.bean.sport;

import com.synenex.enums.YesOrNoEnum;
import com.synenex.util.StringUtil;

import java.io.Serializable;

public class SportOttVO implements Serializable {
    private String ottdate; // 日期

    /**
     * The accessors are named ottDate while the field is ottdate, so bean-style tools see the
     * property as ottDate.
     */
    public String getOttDate() {
        return ottdate;
    }

    public void setOttDate(String ottdate) {
        this.ottdate = ottdate;
    }

    private String ottid; // 运动票ID

    public String getOttid() {
        return ottid;
    }

    public void setOttid(String ottid) {
        this.ottid = ottid;
    }

    private String playdate; // 日期

    public String getPlaydate() {
        return playdate;
    }

    public void setPlaydate(String playdate) {
        this.playdate = playdate;
    }

    private String booking; // 是否可预定

    public String getBooking() {
        return booking;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    private String week; // 星期

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isBooking() {
        return StringUtil.isNotBlank(booking) && booking.equals(YesOrNoEnum.YES.getCode()) ? true : false;
    }

    /**
     * 短周显示名称
     */
    public String getWeekShortName() {

        // Removes every 周 character rather than only a leading one, so 周三 becomes 三. A blank week
        // gives an empty string instead of null.
        return StringUtil.isNotBlank(week) ? week.replace("周", "") : "";
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append("ottdate=").append(ottdate).append(",");
        buf.append("ottid=").append(ottid).append(",");
        buf.append("playdate=").append(playdate).append(",");
        buf.append("booking=").append(booking).append(",");
        buf.append("week=").append(week);
        buf.append("]");
        return buf.toString();
    }
}
