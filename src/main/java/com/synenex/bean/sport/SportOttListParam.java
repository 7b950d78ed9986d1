/*
 * Carries the venue id, item id and paging values for a sport ticket list request and writes them
 * into the open API parameter map. The caller sets the fields, calls validate, which needs
 * sportid, itemid and maxnum, and then calls fill2Map. fill2Map writes each value as decimal text
 * under its field name.
 */
package com.synenex.bean.sport;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class SportOttListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
    /**
     * 运动场馆ID
     */
    private Long sportid;
    /**
     * 运动品类Id
     */
    private Long itemid;
    /**
     * 开始
     */
    private Integer from = 0;
    /**
     * 分页大小
     */
    private Integer maxnum;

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

    public Integer getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(Integer maxnum) {
        this.maxnum = maxnum;
    }

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    @Override
    public boolean validate() {

        // from is not checked here. It starts at 0, so a request works without setFrom: from 0
        // with maxnum 10 is sent as "0" and "10".
        if (StringUtil.isBlank(sportid) || StringUtil.isBlank(itemid) || StringUtil.isBlank(maxnum)) {
            return false;
        }
        return true;
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {

        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(sportid)) {
            param.put("sportid", String.valueOf(sportid));
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(itemid)) {
            param.put("itemid", String.valueOf(itemid));
        }
        // Keys are put in the order sportid, itemid, maxnum, from, but a HashMap keeps no order,
        // so the order of these steps does not affect the map.
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(maxnum)) {
            param.put("maxnum", String.valueOf(maxnum));
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(from)) {
            param.put("from", String.valueOf(from));
        }
    }

}
