/*
 * Describes one meal-ticket card code read with Simple XML. Five fields, pass, sdid, remark,
 * timefrom and timeto, are mapped as elements, and each is required by the default @Element
 * setting. The other four fields carry no annotation. The fields are public, so callers may read
 * them directly or through the accessors.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 饭票卡密的基本信息
 */
@Root
public class PaySPCode {

    // 饭票卡密的密码
    @Element
    public String pass;
    // 编号
    @Element
    public String sdid;
    // 备注
    @Element
    public String remark;
    // 开始使用时间
    @Element
    public String timefrom;
    // 结束时间
    @Element
    public String timeto;

    /**
     * These four fields have no XML annotation, so the Simple XML mapping does not fill them. They
     * stay null until a setter or a direct assignment sets them.
     */
    public String usedcount;
    public String bankname;
    public String description;

    public String enableRemark;

    public String getSdid() {
        return sdid;
    }

    public void setSdid(String sdid) {
        this.sdid = sdid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTimefrom() {
        return timefrom;
    }

    public void setTimefrom(String timefrom) {
        this.timefrom = timefrom;
    }

    public String getTimeto() {
        return timeto;
    }

    public void setTimeto(String timeto) {
        this.timeto = timeto;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setUsedcount(String usedcount) {
        this.usedcount = usedcount;
    }

    public String getUsedcount() {
        return usedcount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankname() {
        return bankname;
    }

    public void setEnableRemark(String enableRemark) {
        this.enableRemark = enableRemark;
    }

    public String getEnableRemark() {
        return enableRemark;
    }

    /**
     * Prints sdid, remark, timefrom, timeto and pass in that order. usedcount, bankname,
     * description and enableRemark are left out.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append("sdid=").append(sdid).append(",");
        buf.append("remark=").append(remark).append(",");
        buf.append("timefrom=").append(timefrom).append(",");
        buf.append("timeto=").append(timeto).append(",");
        buf.append("pass=").append(pass);
        buf.append("]");
        return buf.toString();
    }

}
