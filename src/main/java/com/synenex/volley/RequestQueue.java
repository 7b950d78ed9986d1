/*
 * A Volley queue whose add, for this package's Request, calls the listener's onStart on the adding
 * thread before queueing.
 */
package com.synenex.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

/**
 * Volley请求队列，加入请求时通知Listener.onStart
 */
public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }

    /**
     * This is an overload, not an override: a request held as Volley's base Request goes to
     * super.add, and onStart is not called.
     */
    public <T> Request<T> add(Request<T> request) {
        request.getListener().onStart();
        super.add(request);
        return request;
    }
}
