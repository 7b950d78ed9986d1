/*
 * Minimal simple-xml mapping of a gateway reply whose data root holds code, error and result; it
 * is also the shape used when reading an error reply.
 */
package com.synenex.core.openapi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 网关简单返回结果：<data><code/><error/><result/></data>，也用于解析错误信息
 *
 */
@Root(name = "data", strict = false)
public class OpenApiSimpleResult implements Serializable {

    /**
     * Fixed, so serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 错误码
     */
    @Element(required = false)
    private String code;

    /**
     * 错误信息
     */
    @Element(required = false)
    private String error;

    /**
     * 返回结果
     */
    @Element(required = false)
    private String result;

    /**
     * Every element is optional and the root is non-strict, so a reply without code leaves this
     * null and extra elements are ignored.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
