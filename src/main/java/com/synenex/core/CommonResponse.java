/*
 * Carries the outcome of one request: a code and message, the parsed data object, the raw text it
 * was parsed from, and an ext marker. Success depends only on code matching CodeEnum.SUCCESS.
 * getErrorTip turns any result into text for display.
 */
package com.synenex.core;

import com.synenex.enums.CodeEnum;
import com.synenex.util.StringUtil;

/**
 * 请求统一返回对象
 */
public class CommonResponse {

    /**
     * 返回码
     */
    private String code;

    /**
     * 返回信息
     */
    private String msg;

    /**
     * 解析后的数据
     */
    private Object data;

    /**
     * 原始数据
     */
    private String rawData;

    /**
     * 扩展信息，如数据来自缓存时为"Cache"
     */
    private String ext;

    public CommonResponse() {
    }

    /**
     * Copies both the code and its description, so msg is filled and getErrorTip will return it
     * directly.
     */
    public CommonResponse(CodeEnum codeEnum) {
        setCodeEnum(codeEnum);
    }

    public boolean isSuccess() {
        // The constant is on the left, so a null code yields false rather than an exception.
        return CodeEnum.SUCCESS.getCode().equals(code);
    }

    public void setCodeEnum(CodeEnum codeEnum) {
        this.code = codeEnum.getCode();
        this.msg = codeEnum.getDesc();
    }

    /**
     * @return 提示信息，没有msg时按返回码给出
     */
    public String getErrorTip() {
        if (StringUtil.isNotBlank(msg)) {
            return msg;
        }
        // Reached only when msg fails the blank check; a code with no matching CodeEnum falls back
        // to UNKNOWN's description.
        CodeEnum codeEnum = CodeEnum.getEnumByCode(code);
        return codeEnum != null ? codeEnum.getDesc() : CodeEnum.UNKNOWN.getDesc();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
