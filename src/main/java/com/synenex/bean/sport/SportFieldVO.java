/*
 * A sport field together with its list of time slots. It is Serializable, which works because the
 * list is an ArrayList and SportOtiVO is Serializable as well.
 */
package com.synenex.bean.sport;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 场地及其各时段
 */
public class SportFieldVO implements Serializable {

    private String name; // 场地名称
    private ArrayList<SportOtiVO> otiVoList; // 时段列表

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this object.
     */
    public ArrayList<SportOtiVO> getOtiVoList() {
        return otiVoList;
    }

    public void setOtiVoList(ArrayList<SportOtiVO> otiVoList) {
        this.otiVoList = otiVoList;
    }

    @Override
    public String toString() {
        return "[name=" + name + ",otiVoList=" + otiVoList + "]";
    }
}
