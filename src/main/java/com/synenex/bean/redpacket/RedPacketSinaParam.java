/*
 * Holds the four string parameters of a red packet claim request. The OpenApi request code reads
 * them through two methods: validate decides whether the request may be sent, and fill2Map copies
 * the values into the outgoing parameter map. Both methods read only the fields, so the setters
 * must run first.
 */
package com.synenex.bean.redpacket;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 交易红包领取
 */
public class RedPacketSinaParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

    private String memberEncode;
    private String expires;             // 有效期
    private String token;               // 签名串
    private String userid;              // 用户绑定的新浪通行证ID

    public String getMemberEncode() {
        return memberEncode;
    }

    public void setMemberEncode(String memberEncode) {
        this.memberEncode = memberEncode;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public boolean validate() {
        // Returns true only when none of the four fields is blank by StringUtil's test. A single
        // blank value, for example an empty token, makes the whole request invalid.
        return !StringUtil.isBlank(memberEncode) &&
                !StringUtil.isBlank(expires) &&
                !StringUtil.isBlank(token) &&
                !StringUtil.isBlank(userid);
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
        // With includeEmptyAttr true every key is put, even one whose value is null. With it false
        // a blank field is left out, so a blank expires gives a map with no expires key.
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
            param.put("memberEncode", memberEncode);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(expires))) {
            param.put("expires", expires);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(token))) {
            param.put("token", token);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(userid))) {
            param.put("userid", userid);
        }
    }
}
