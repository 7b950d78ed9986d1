/*
 * Holds one sport ticket schedule entry: its ids, item, date and week, remaining and booking
 * flags, price ranges as text, a discount, and two nested lists of SportOttVO and SportFieldVO.
 * All state is plain per-instance fields set through setters. isBooking turns the booking text
 * into a boolean by comparing it with the YES code of YesOrNoEnum. toString prints most fields in
 * a fixed bracketed form and includes the nested lists through their own toString.
 */
package com.synenex.bean.sport;

import com.synenex.enums.YesOrNoEnum;
import com.synenex.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class SportOtt implements Serializable {
    private Integer buynum; // 已售数量

    public Integer getBuynum() {
        return buynum;
    }

    public void setBuynum(Integer buynum) {
        this.buynum = buynum;
    }

    /**
     * Kept as an Integer while the four min/max prices below are text, so comparing it with them
     * needs a conversion first.
     */
    private Integer discountprice; // 优惠价格

    public Integer getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(Integer discountprice) {
        this.discountprice = discountprice;
    }

    private Long discountid; // 优惠id

    public Long getDiscountid() {
        return discountid;
    }

    public void setDiscountid(Long discountid) {
        this.discountid = discountid;
    }

    /**
     * Text here, while SportOttDetailParam takes ottid as a Long, so the value must be parsed, for
     * example with Long.valueOf, before it is used to build a detail request.
     */
    private String ottid; // 运动项目票信息ID

    public String getOttid() {
        return ottid;
    }

    public void setOttid(String ottid) {
        this.ottid = ottid;
    }


    /**
     * Static text "field" declared beside openType as one of its values. Because it is static, it
     * is shared by every instance and is not written out when an instance is serialized.
     */
    public static String OPEN_TYPE_FIELD = "field";
    private String openType; // 开放类型

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    private String itemid; // 运动品类项目id

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    private String itemname; // 运动品类名称

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    private String playdate; // 日期

    public String getPlaydate() {
        return playdate;
    }

    public void setPlaydate(String playdate) {
        this.playdate = playdate;
    }

    private String week; // 星期

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    private String remain; // 当天是否有剩余票

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    private String booking; // 是否可预定

    public String getBooking() {
        return booking;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    private String gewaMinprice; // 格瓦拉最小价格

    public String getGewaMinprice() {
        return gewaMinprice;
    }

    public void setGewaMinprice(String gewaMinprice) {
        this.gewaMinprice = gewaMinprice;
    }

    private String gewaMaxprice; // 格瓦拉最大价格

    public String getGewaMaxprice() {
        return gewaMaxprice;
    }

    public void setGewaMaxprice(String gewaMaxprice) {
        this.gewaMaxprice = gewaMaxprice;
    }

    private String sportMinprice; // 场馆最小价格

    public String getSportMinprice() {
        return sportMinprice;
    }

    public void setSportMinprice(String sportMinprice) {
        this.sportMinprice = sportMinprice;
    }

    private String sportMaxprice; // 场馆最大价格

    public String getSportMaxprice() {
        return sportMaxprice;
    }

    public void setSportMaxprice(String sportMaxprice) {
        this.sportMaxprice = sportMaxprice;
    }

    private String hour;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    /**
     * Per-date ticket entries, each a SportOttVO with its own booking flag. The field stays null
     * until set, and toString then prints the word null for it.
     */
    private ArrayList<SportOttVO> ottVoList;

    public ArrayList<SportOttVO> getOttVoList() {
        return ottVoList;
    }

    public void setOttVoList(ArrayList<SportOttVO> ottVoList) {
        this.ottVoList = ottVoList;
    }

    private ArrayList<SportFieldVO> fieldVoList;

    public ArrayList<SportFieldVO> getFieldVoList() {
        return fieldVoList;
    }

    public void setFieldVoList(ArrayList<SportFieldVO> fieldVoList) {
        this.fieldVoList = fieldVoList;
    }

    /**
     * True only when booking passes the blank check and equals the YES code of YesOrNoEnum. The
     * blank check runs first, so equals is only reached once StringUtil accepts the value. Any
     * other text, such as a NO code, gives false.
     */
    public boolean isBooking() {
        return StringUtil.isNotBlank(booking) && booking.equals(YesOrNoEnum.YES.getCode()) ? true : false;
    }

    @Override
    public String toString() {
        // buynum is not printed. Each field is followed by a comma except the last, and a null
        // field prints as null, for example [ottid=null,openType=field,...].
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append("ottid=").append(ottid).append(",");
        buf.append("openType=").append(openType).append(",");
        buf.append("itemid=").append(itemid).append(",");
        buf.append("itemname=").append(itemname).append(",");
        buf.append("playdate=").append(playdate).append(",");
        buf.append("week=").append(week).append(",");
        buf.append("remain=").append(remain).append(",");
        buf.append("booking=").append(booking).append(",");
        buf.append("gewaMinprice=").append(gewaMinprice).append(",");
        buf.append("gewaMaxprice=").append(gewaMaxprice).append(",");
        buf.append("sportMinprice=").append(sportMinprice).append(",");
        buf.append("sportMaxprice=").append(sportMaxprice).append(",");
        buf.append("discountprice=").append(discountprice).append(",");
        buf.append("discountid=").append(discountid).append(",");
        buf.append("hour=").append(hour).append(",");
        // The lists print through ArrayList.toString, which puts each element's toString inside
        // square brackets separated by ", ". SportOttVO entries therefore appear as
        // [[ottdate=...,...], [...]].
        buf.append("ottVoList=").append(ottVoList).append(",");
        buf.append("fieldVoList=").append(fieldVoList);
        buf.append("]");
        return buf.toString();
    }


}
