/*
 * Carries the ticket id and optional discount id for a sport ticket detail request and writes them
 * into the open API parameter map. validate requires only ottid. fill2Map writes each id as text
 * and skips any that fail the blank check unless includeEmptyAttr is true.
 */
package com.synenex.bean.sport;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class SportOttDetailParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
    /**
     * 运动类票ID
     */
    private Long ottid;
    /**
     * 折扣ID
     */
    private Long discountid;

    public Long getDiscountid() {
        return discountid;
    }

    public void setDiscountid(Long discountid) {
        this.discountid = discountid;
    }

    public Long getOttid() {
        return ottid;
    }

    public void setOttid(Long ottid) {
        this.ottid = ottid;
    }

    @Override
    public boolean validate() {
        if (StringUtil.isBlank(ottid)) {
            return false;
        }
        return true;
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {

        // Both ids are Longs and go through String.valueOf, so with includeEmptyAttr true a
        // missing discountid becomes the text "null".
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(ottid)) {
            param.put("ottid", String.valueOf(ottid));
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(discountid)) {
            param.put("discountid", String.valueOf(discountid));
        }
    }

}
