/*
 * Base for gateway request objects: callers set the gateway method and the fastjson TypeReference
 * for the reply, and each subclass writes its business fields into a String map through fill2Map.
 * getParamMap is the usual entry point and yields a fresh map without empty values.
 */
package com.synenex.core.openapi;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

/**
 * 网关请求参数基类：保存接口方法与解析类型，子类通过fill2Map填充业务参数
 *
 */
public abstract class OpenApiBaseRequest {

    /**
     * 接口方法
     */
    private transient OpenApiMethodEnum method;

    /**
     * 返回数据的解析类型
     */
    private transient TypeReference<?> parseTypeToken;

    public OpenApiMethodEnum getMethod() {
        return method;
    }

    public void setMethod(OpenApiMethodEnum method) {
        this.method = method;
    }

    public TypeReference<?> getParseTypeToken() {
        return parseTypeToken;
    }

    /**
     * Stores into parseTypeToken, the field getParseTypeToken returns.
     */
    public void setParseTokenType(TypeReference<?> parseTokenType) {
        this.parseTypeToken = parseTokenType;
    }

    /**
     * 业务参数map，每次新建，不含空值
     */
    public HashMap<String, String> getParamMap() {
        // A new map on every call, so a caller may add signing fields to it without affecting
        // later calls.
        HashMap<String, String> param = new HashMap<String, String>();
        fill2Map(param, false);
        return param;
    }

    /**
     * 填充业务参数
     *
     * @param param            参数map
     * @param includeEmptyAttr 是否包含空值
     */
    public abstract void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr);
}
