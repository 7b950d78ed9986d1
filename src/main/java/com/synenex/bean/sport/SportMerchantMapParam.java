/*
 * Request parameters for the map of all venues. validate always passes and fill2Map adds nothing,
 * so only what OpenApiBaseRequest contributes reaches the request.
 */
package com.synenex.bean.sport;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;

import java.util.HashMap;

/**
 * 地图全部场馆参数类: only the common gateway params (city, location) are sent.
 */
public class SportMerchantMapParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
        // no business params
    }
}
