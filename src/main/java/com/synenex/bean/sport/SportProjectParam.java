/*
 * Parameters for the sport project list request. Validation always passes, and fill2Map adds
 * memberEncode only when it is non-blank, unless includeEmptyAttr asks for every key.
 */
package com.synenex.bean.sport;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 运动项目列表参数类
 */
public class SportProjectParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

    /**
     * 会员标识串(登录时)
     */
    private String memberEncode;

    public void setMemberEncode(String memberEncode) {
        this.memberEncode = memberEncode;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
        // With includeEmptyAttr true, the key is put even when memberEncode is null, so the map
        // may then hold a null value.
        if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.memberEncode))) {
            param.put("memberEncode", this.memberEncode);
        }
    }
}
