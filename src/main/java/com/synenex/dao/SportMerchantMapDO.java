/*
 * The entity held in SPORT_MERCHANT_MAP; every field is a nullable reference, so any column may be
 * missing and is then stored as NULL.
 */
package com.synenex.dao;

/**
 * A cached map venue: the SportMerchant fields the map and its pins show, and the save time as a
 * yyyyMMddHHmmss number.
 */
public class SportMerchantMapDO {

    /**
     * The row key; null until the DAO inserts the entity and stores the assigned rowid here.
     */
    private Long id;
    /**
     * A text column of its own, distinct from id, which is the table's row key.
     */
    private String sportid;
    private String name;
    private String logo;
    private String generalmark;
    private String address;
    /**
     * pointx and pointy are kept as strings; this class does no parsing or checking of them.
     */
    private String pointx;
    private String pointy;
    private String otherinfo;
    private String booking;
    private String status;
    /**
     * Long rather than long, so it can be null, unlike the primitive time in
     * SportMerchantDetailDO; a null time is saved as NULL.
     */
    private Long createTime;

    /**
     * The DAO creates entities through this constructor and then sets every field.
     */
    public SportMerchantMapDO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSportid() {
        return sportid;
    }

    public void setSportid(String sportid) {
        this.sportid = sportid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGeneralmark() {
        return generalmark;
    }

    public void setGeneralmark(String generalmark) {
        this.generalmark = generalmark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPointx() {
        return pointx;
    }

    public void setPointx(String pointx) {
        this.pointx = pointx;
    }

    public String getPointy() {
        return pointy;
    }

    public void setPointy(String pointy) {
        this.pointy = pointy;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    public void setOtherinfo(String otherinfo) {
        this.otherinfo = otherinfo;
    }

    public String getBooking() {
        return booking;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
