/*
 * A Volley request aimed at the gateway. The constructors fix the method, address, timeout and
 * retry count. CommonDataLoader.load sets the signed form parameters. parseNetworkResponse turns
 * the body into a CommonResponse on a worker thread, and deliverResponse routes it on the main
 * thread. Errors are converted into CommonResponse codes, so every caller sees a single response
 * type.
 */
package com.synenex.core;

import android.os.Handler;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.synenex.core.openapi.OpenApi;
import com.synenex.core.openapi.OpenApiParser;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.enums.CodeEnum;
import com.synenex.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一请求：默认POST到网关，返回在工作线程解析，在主线程分发。
 * 分发顺序：设置了listener只交给listener，否则交给CommonCallback，否则发给handler
 */
public class CommonRequest extends Request<CommonResponse> {

    /**
     * 超时时间，不重试（网关请求多为写操作）
     */
    private static final int TIMEOUT_MS = 20 * 1000;

    private final OpenApiRequestInterface param;

    private final Handler handler;

    private final int msgCode;

    private CommonCallback callback;

    private Response.Listener<CommonResponse> listener;

    /**
     * 是否记录原始数据
     */
    private boolean rawData;

    private ResponseHandler responseHandler;

    /**
     * 签名后的请求参数，由CommonDataLoader设置
     */
    public HashMap<String, String> mParam;

    public CommonRequest(OpenApiRequestInterface param, Handler handler, int msgCode) {
        // No callback or listener is set, so results reach handler as message msgCode.
        this(Method.POST, OpenApi.getGatewayUrl(), param, handler, msgCode);
    }

    public CommonRequest(OpenApiRequestInterface param, CommonCallback callback) {
        // handler stays null and msgCode 0, so delivery relies on callback being non-null.
        this(Method.POST, OpenApi.getGatewayUrl(), param, null, 0);
        this.callback = callback;
    }

    public CommonRequest(int method, String url, OpenApiRequestInterface param, Handler handler, int msgCode) {
        // The error listener is null because deliverError is overridden and sends errors through
        // deliverResponse instead.
        super(method, url, null);
        this.param = param;
        this.handler = handler;
        this.msgCode = msgCode;
        // Caching is off, so a repeated POST always goes to the gateway instead of being answered
        // from Volley's cache.
        setShouldCache(false);
        // Zero retries means one attempt with a 20 s timeout, then the error path.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<CommonResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        String body;
        try {
            // Decodes with the charset named in Content-Type, defaulting to UTF-8. An unsupported
            // charset name falls back to the platform default.
            body = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(networkResponse.data);
        }
        CommonResponse response = new CommonResponse();
        // The param decides what type the body is parsed into. When a responseHandler is set, it
        // replaces the XML parser entirely.
        TypeReference<?> typeToken = param.getParseTypeToken();
        if (responseHandler != null) {
            responseHandler.doParse(body, null, typeToken, response, rawData);
        } else {
            OpenApiParser.parseFromXml(body, typeToken, response, rawData);
        }
        // This always reports success with no cache entry, matching setShouldCache(false).
        // Whatever the parse produced travels inside the response object.
        return Response.success(response, null);
    }

    @Override
    protected void deliverResponse(CommonResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        } else if (callback != null) {
            CommonDataLoader.callback(callback, response);
        } else {
            CommonUtil.delivery2Handler(handler, msgCode, response);
        }
    }

    /**
     * 网络或HTTP错误：按超时或网络错误返回
     */
    @Override
    public void deliverError(VolleyError error) {
        // TimeoutError becomes NETWORK_TIMEOUT, and any other failure becomes NETWORK_ERROR. The
        // result then follows the same listener, callback or handler routing as a success.
        deliverResponse(new CommonResponse(error instanceof TimeoutError ? CodeEnum.NETWORK_TIMEOUT : CodeEnum.NETWORK_ERROR));
    }

    @Override
    protected Map<String, String> getParams() {
        // Null until load sets it, which happens only for POST; Volley sends no form body while
        // this is null.
        return mParam;
    }

    /**
     * Package-private; CommonDataLoader.load calls it just before queueing the request.
     */
    void setParams(HashMap<String, String> params) {
        this.mParam = params;
    }

    public OpenApiRequestInterface getParam() {
        return param;
    }

    /**
     * Once set, the listener takes priority over callback and handler, so it must be set before
     * the response arrives.
     */
    public void setListener(Response.Listener<CommonResponse> listener) {
        this.listener = listener;
    }

    public void setRawData(boolean rawData) {
        this.rawData = rawData;
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }
}
