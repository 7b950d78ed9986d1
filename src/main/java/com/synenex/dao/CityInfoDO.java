/*
 * Plain entity for one row of CITY_INFO, filled and read field by field by CityInfoDao.
 */
package com.synenex.dao;

/**
 * A city with its province, as in the city list.
 */
public class CityInfoDO {

    /**
     * Nullable key: null before the first insert, after which CityInfoDao writes the SQLite row id
     * back into it.
     */
    private Long id;
    /**
     * Each text field may be null; CityInfoDao then leaves that column NULL rather than storing an
     * empty string.
     */
    private String citycode;
    private String cityname;
    private String pinyin;
    private String shortPinyin;
    private String provincename;

    public CityInfoDO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }
}
