/*
 * A gateway request supplies its method, its parameter map and the type token its result is parsed
 * into.
 */
package com.synenex.core.openapi;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

/**
 * 通过openapi网关正常需要处理的接口
 *
 */
public interface OpenApiRequestInterface {

    boolean validate();

    OpenApiMethodEnum getMethod();
    TypeReference<?> getParseTypeToken();
    HashMap<String, String> getParamMap();
}
