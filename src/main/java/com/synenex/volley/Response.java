/*
 * Holds the listener contract for requests here: onStart when the request is added to the queue,
 * then onResponse or onErrorResponse once Volley delivers.
 */
package com.synenex.volley;

/**
 * 图片请求的回调：开始、成功、失败合在一个接口里
 */
public class Response {

    public interface Listener<T> {
        /**
         * 请求成功
         */
        void onResponse(T response);

        /**
         * 请求失败
         */
        void onErrorResponse(VolleyError error);

        /**
         * 请求加入队列，开始加载
         */
        void onStart();
    }
}
