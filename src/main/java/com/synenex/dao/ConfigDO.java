/*
 * Key/value pair stored by ConfigDao; the key is the primary key and the value may be null.
 */
package com.synenex.dao;

/**
 * One row of the config table: a ConfigKeyEnum name and its value as text.
 */
public class ConfigDO {

    private String key;
    private String value;

    public ConfigDO() {
    }

    /**
     * Lets ConfigDao.readEntity build a row in one step.
     */
    public ConfigDO(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
