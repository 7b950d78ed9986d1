/*
 * Request parameters for listing the meal-ticket codes a member has added: the member, a start
 * offset from, a maximum count maxnum and spid. validate must pass before the request is sent.
 * fill2Map turns each value into text with String.valueOf for the parameter map.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 用户已添加的饭票卡密查询
 */

public class PaySPCodeListParam extends OpenApiBaseRequest implements
        OpenApiRequestInterface {

    // 当前登录用户
    private String memberEncode;
    // 查询起始位置
    private int from;
    // 查询最大个数
    private int maxnum;
    /**
     * Boxed, unlike from and maxnum, so it is null until it is set.
     */
    private Long spid;

    public String getMemberEncode() {
        return memberEncode;
    }

    public void setMemberEncode(String memberEncode) {
        this.memberEncode = memberEncode;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }

    public Long getSpid() {
        return spid;
    }

    public void setSpid(Long spid) {
        this.spid = spid;
    }

    /**
     * All four fields are checked, spid included, in declaration order. The check stops at the
     * first one that StringUtil.isBlank reports blank.
     */
    @Override
    public boolean validate() {
        if (StringUtil.isBlank(memberEncode)) {
            return false;
        }
        if (StringUtil.isBlank(from)) {
            return false;
        }
        if (StringUtil.isBlank(maxnum)) {
            return false;
        }
        if (StringUtil.isBlank(spid)) {
            return false;
        }
        return true;
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
        if (includeEmptyAttr
                || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
            param.put("memberEncode", String.valueOf(memberEncode));
        }
        if (includeEmptyAttr
                || (!includeEmptyAttr && StringUtil.isNotBlank(from))) {
            param.put("from", String.valueOf(from));
        }

        if (includeEmptyAttr
                || (!includeEmptyAttr && StringUtil.isNotBlank(maxnum))) {
            param.put("maxnum", String.valueOf(maxnum));
        }

        if (includeEmptyAttr
                || (!includeEmptyAttr && StringUtil.isNotBlank(spid))) {
            param.put("spid", String.valueOf(spid));
        }
    }
}
