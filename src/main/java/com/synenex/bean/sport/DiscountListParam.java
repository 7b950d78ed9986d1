/*
 * Carries the venue and item ids for a discount query and turns them into request parameters for
 * the OpenApi layer.
 */
package com.synenex.bean.sport;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 优惠活动查询接口
 */
public class DiscountListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

    // 馆ID必须
    private Long sportid;
    // 场地编号必须
    private Long itemid;

    public Long getSportid() {
        return sportid;
    }

    public void setSportid(Long sportid) {
        this.sportid = sportid;
    }

    public Long getItemid() {
        return itemid;
    }

    public void setItemid(Long itemid) {
        this.itemid = itemid;
    }

    @Override
    public boolean validate() {
        // Both ids must pass the StringUtil test, so either one missing fails the request.
        return !StringUtil.isBlank(sportid) && !StringUtil.isBlank(itemid);
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {

        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(sportid))) {
            // String.valueOf turns a null Long into the text "null". With includeEmptyAttr true,
            // an unset id is therefore sent as that text rather than left out.
            param.put("sportid", String.valueOf(sportid));
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(itemid))) {
            param.put("itemid", String.valueOf(itemid));
        }
    }
}
