/*
 * The entity held in SPORT_PROJECT; the DAO builds it with the no-argument constructor and fills
 * it by setter.
 */
package com.synenex.dao;

/**
 * A cached sport project. where is the member encode the list was loaded for (null for a guest),
 * createTime the save time as a yyyyMMddHHmmss number.
 */
public class SportProjectDO {

    /**
     * Null until inserted; the DAO then sets it to the assigned rowid.
     */
    private Long id;
    private String itemid;
    private String status;
    private String name;
    /**
     * Stored in the MEMBER_WHERE column rather than a column named after the field.
     */
    private String where;
    /**
     * Nullable, so an entity saved without a time stores NULL in CREATE_TIME.
     */
    private Long createTime;

    public SportProjectDO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
