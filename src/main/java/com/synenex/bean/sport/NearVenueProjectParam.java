/*
 * Carries the item and venue ids for a query of the projects a nearby venue supports. It also
 * keeps a fastjson TypeReference that the request layer can set to say how the reply should be
 * parsed.
 */
package com.synenex.bean.sport;

import com.alibaba.fastjson.TypeReference;
import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

import org.simpleframework.xml.Element;

/**
 * 代理查询附近体育场馆所支持的项目
 */
public class NearVenueProjectParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
    private String itemid; // 体育项目ID
    private String sportid; // 馆ID
    @Element
    private String memberEncode;
    public OpenApiMethodEnum method;
    public TypeReference<?> parseTokenType;

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setSportid(String sportid) {
        this.sportid = sportid;
    }

    public String getSportid() {
        return sportid;
    }

    @Override
    public String toString() {
        return "[itemid=" + itemid + ",sportid=" + sportid + "]";
    }

    @Override
    public void setParseTokenType(TypeReference<?> parseTokenType) {
        this.parseTokenType = parseTokenType;
    }

    public TypeReference<?> getParseTokenType() {
        return this.parseTokenType;
    }

    @Override
    public boolean validate() {
        // Accepts every state, so a request with no ids at all still passes.
        return true;
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
        // Only itemid and sportid reach the parameter map. Blank ones are left out unless
        // includeEmptyAttr is true.
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.itemid))) {
            param.put("itemid", this.itemid);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.sportid))) {
            param.put("sportid", this.sportid);
        }
    }
}
