/*
 * The entity held in SPORT_MERCHANT_DETAIL, with the no-argument constructor the DAO uses when
 * loading a row and a full constructor for building one to save.
 */
package com.synenex.dao;

/**
 * A cached venue detail: the venue id, the detail as JSON text and the save time as a yyyyMMddHHmmss
 * number.
 */
public class SportMerchantDetailDO {

    private Long id;
    private String jsonData;
    /**
     * A primitive long, so an entity whose time was never set is saved as 0 rather than NULL.
     */
    private long createTime;

    public SportMerchantDetailDO() {
    }

    public SportMerchantDetailDO(Long id, String jsonData, long createTime) {
        this.id = id;
        this.jsonData = jsonData;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
