package com.synenex.core;

import com.alibaba.fastjson.TypeReference;

/**
 * 响应数据处理
 */
public interface ResponseHandler {
    /**
     * 执行业务逻辑对象的装配
     *
     * @param url              请求地址
     * @param encryptData      加密数据
     * @param typeReference    解析的目标类型
     * @param commonResponse   响应统一对象
     * @param isSoftEncryption 是否软加密
     */
    public void doParse(String url, String encryptData, TypeReference<?> typeReference, CommonResponse commonResponse, boolean isSoftEncryption);
}
