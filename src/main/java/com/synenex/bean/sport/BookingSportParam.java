/*
 * Holds the parameters for setting or cancelling a reminder on a sport venue booking, and serves
 * the OpenApi request flow through validate and fill2Map. The tag value decides which extra fields
 * validate demands, so tag must be set before validate is called. fill2Map writes six of the
 * fields. tag, addtime, ukye and memberid stay on the object and are not written to the map.
 */
package com.synenex.bean.sport;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;

public class BookingSportParam extends OpenApiBaseRequest implements OpenApiRequestInterface, Serializable {

    private String memberEncode;
    private String itemid;
    private String sportid;
    private String remindid; // 提醒项目内容ID
    private int tag; // 2--设定提醒，3--取消提醒
    private String addtime; // 提醒时间
    private String ukye;
    private String ottdate;
    private String pushmsg;
    private String memberid;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUkye() {
        return ukye;
    }

    public void setUkye(String ukye) {
        this.ukye = ukye;
    }

    public String getMemberEncode() {
        return memberEncode;
    }

    public void setMemberEncode(String memberEncode) {
        this.memberEncode = memberEncode;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getOttdate() {
        return ottdate;
    }

    public void setOttdate(String ottdate) {
        this.ottdate = ottdate;
    }

    public String getpushmsg() {
        return pushmsg;
    }

    public void setpushmsg(String pushmsg) {
        this.pushmsg = pushmsg;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getSportid() {
        return sportid;
    }

    public void setSportid(String sportid) {
        this.sportid = sportid;
    }

    public String getRemindid() {
        return remindid;
    }

    public void setRemindid(String remindid) {
        this.remindid = remindid;
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
        // Each block puts one key. When includeEmptyAttr is false a blank value is skipped; when
        // it is true the key is put even with a null value.
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
            param.put("memberEncode", memberEncode);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(itemid))) {
            param.put("itemid", itemid);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(sportid))) {
            param.put("sportid", sportid);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(remindid))) {
            param.put("remindid", remindid);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(ottdate))) {
            param.put("ottdate", ottdate);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(pushmsg))) {
            param.put("pushmsg", pushmsg);
        }
    }

    @Override
    public boolean validate() {
        // The three identifiers are always required. Cancelling (tag 3) also needs remindid, and
        // setting (tag 2) also needs both ottdate and pushmsg. Any other tag, including the
        // default 0, needs nothing more. Example: tag=2 with ottdate set and pushmsg blank makes
        // the last clause's inner test true, so validate returns false.
        return !StringUtil.isBlank(memberEncode) && !StringUtil.isBlank(itemid) && !StringUtil.isBlank(sportid) &&
                !(tag == 3 && StringUtil.isBlank(remindid)) &&
                !(tag == 2 && (StringUtil.isBlank(ottdate) || StringUtil.isBlank(pushmsg)));
    }
}
