/*
 * A red packet query request with no business fields of its own.
 */
package com.synenex.bean.order;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;

import java.util.HashMap;

/**
 * 红包查询参数类: only the common gateway params (city, location) are sent.
 */
public class HongBaoParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	@Override
	public boolean validate() {
		// There is nothing to check, so the request is always valid.
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// no business params
	}
}
