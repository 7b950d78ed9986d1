/*
 * Carries the search filters and paging values for a sport merchant list request and turns them
 * into string key/value pairs for the open API call. A caller sets fields through the setters,
 * calls validate to check that a city code and both paging values are present, and then calls
 * fill2Map to copy the fields into a HashMap. The map keys are the field names exactly, and
 * includeEmptyAttr decides whether unset fields are still written.
 */
package com.synenex.bean.sport;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class SportMerchantListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
    /**
     * 会员加密
     */
    private String memberEncode;
    /**
     * 城市代码
     */
    private String citycode;
    /**
     * 区县代码
     */
    private String countycode;
    /**
     * 商圈代码
     */
    private String indexareacode;
    /**
     * 品类一级ID
     */
    private Long lineid;
    /**
     * 品类二级ID
     */
    private Long itemid;
    /**
     * 名称
     */
    private String name;
    /**
     * 特色
     */
    private String feature;
    /**
     * 排序字段
     */
    private String orderField;
    /**
     * 开始
     */
    private Integer from = 0;
    /**
     * 分页大小
     */
    private Integer maxnum;

    public String getMemberEncode() {
        return memberEncode;
    }

    public void setMemberEncode(String memberEncode) {
        this.memberEncode = memberEncode;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCountycode() {
        return countycode;
    }

    public void setCountycode(String countycode) {
        this.countycode = countycode;
    }

    public String getIndexareacode() {
        return indexareacode;
    }

    public void setIndexareacode(String indexareacode) {
        this.indexareacode = indexareacode;
    }

    public Long getLineid() {
        return lineid;
    }

    public void setLineid(Long lineid) {
        this.lineid = lineid;
    }

    public Long getItemid() {
        return itemid;
    }

    public void setItemid(Long itemid) {
        this.itemid = itemid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public Integer getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(Integer maxnum) {
        this.maxnum = maxnum;
    }

    @Override
    public boolean validate() {

        // Only citycode, from and maxnum are required, and every other filter is optional. from is
        // given 0 at construction, so unlike maxnum it holds a value even when its setter is never
        // called.
        if (StringUtil.isBlank(citycode) || StringUtil.isBlank(from) || StringUtil.isBlank(maxnum)) {
            return false;
        }
        return true;
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {

        // Each condition reduces to includeEmptyAttr || isNotBlank(value). With the flag true
        // every key is written, even when its value is null, and with it false only fields that
        // pass StringUtil's blank check are written. The same pattern repeats for every field
        // below.
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(memberEncode)) {
            param.put("memberEncode", memberEncode);
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(citycode)) {
            param.put("citycode", citycode);
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(countycode)) {
            param.put("countycode", countycode);
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(indexareacode)) {
            param.put("indexareacode", indexareacode);
        }
        // Numeric fields go through String.valueOf, so a null Long written because
        // includeEmptyAttr is true becomes the text "null" rather than a null map value. String
        // fields such as citycode are put as they are.
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(lineid)) {
            param.put("lineid", String.valueOf(lineid));
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(itemid)) {
            param.put("itemid", String.valueOf(itemid));
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(name)) {
            param.put("name", name);
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(feature)) {
            param.put("feature", feature);
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(orderField)) {
            param.put("orderField", orderField);
        }
        // from is written as its decimal text, so 0 becomes "0" and 20 becomes "20". Its default
        // of 0 means a first-page request needs no setFrom call.
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(from)) {
            param.put("from", String.valueOf(from));
        }
        if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(maxnum)) {
            param.put("maxnum", String.valueOf(maxnum));
        }

    }

}
