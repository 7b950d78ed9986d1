/*
 * Plain holder for a venue discount: a numeric id, a type label, the discount amount as text, a
 * description and a link. It carries no XML annotations and no parsing logic, so whatever fills it
 * must go through the setters. Every field starts null, and discountid is a Long that may stay
 * null.
 */
package com.synenex.bean.sport;

/**
 * 场馆优惠活动
 */
public class DiscountItem {

    private Long discountid; // 优惠id
    private String type; // 优惠类型，如"惠"
    private String discount; // 优惠金额(元)
    private String description; // 优惠说明
    private String url; // 活动链接

    public Long getDiscountid() {
        return discountid;
    }

    public void setDiscountid(Long discountid) {
        this.discountid = discountid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
