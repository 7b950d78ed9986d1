/*
 * Wraps the data element of a response that lists meal-ticket codes. The list element is optional,
 * so spcodeList stays null when the response has none.
 */
package com.synenex.bean.pay;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 获取已经添加的饭票卡密
 */
@Root(name = "data")
public class PaySPCodeListResult {

    // 饭票卡密
    @ElementList(required = false)
    public ArrayList<PaySPCode> spcodeList;

    public ArrayList<PaySPCode> getSpcodeList() {
        return spcodeList;
    }

    public void setSpcodeList(ArrayList<PaySPCode> spcodeList) {
        this.spcodeList = spcodeList;
    }

    /**
     * Returns spcodeList only when it holds at least one entry. A missing list and an empty list
     * both give null, so callers need to check only for null.
     */
    public ArrayList<PaySPCode> getList() {
        return (spcodeList != null && spcodeList.size() > 0) ? spcodeList
                : ((spcodeList != null && spcodeList.size() > 0) ? spcodeList
                        : null);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append("spcodeList=").append(spcodeList);
        buf.append("]");
        return buf.toString();
    }
}
