/*
 * Carries the venue id and an optional member code for a venue detail query and writes them into
 * the OpenApi parameter map.
 */
package com.synenex.bean.sport;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 体育场馆详情
 */
public class SportMerchantDetailParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

    // memberEncode可选
    private String memberEncode;
    // 馆ID
    private Long sportid;

    public String getMemberEncode() {
        return memberEncode;
    }

    public void setMemberEncode(String memberEncode) {
        this.memberEncode = memberEncode;
    }

    public Long getSportid() {
        return sportid;
    }

    public void setSportid(Long sportid) {
        this.sportid = sportid;
    }

    @Override
    public boolean validate() {
        // Only sportid is required; memberEncode may be blank without failing validation.
        return !StringUtil.isBlank(sportid);
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
        // memberEncode is left out when blank and includeEmptyAttr is false, so such a query sends
        // only sportid.
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
            param.put("memberEncode", memberEncode);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(sportid))) {
            // A null sportid sent with includeEmptyAttr true becomes the text "null" through
            // String.valueOf.
            param.put("sportid", String.valueOf(sportid));
        }

    }

}
