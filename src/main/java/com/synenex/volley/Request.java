/*
 * A Volley Request that sends both success and failure to one Response.Listener. RequestQueue also
 * calls that listener's onStart, so the listener sees start first, then either a response or an
 * error.
 */
package com.synenex.volley;

/**
 * 带合并回调的请求，结果和错误都交给同一个Response.Listener
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    private final Response.Listener<T> mListener;

    public Request(int method, String url, Response.Listener<T> listener) {
        // Volley's own error listener is null, because deliverError is overridden and sends errors
        // to mListener.
        super(method, url, null);
        mListener = listener;
    }

    public Response.Listener<T> getListener() {
        return mListener;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        // Errors that are not already this package's VolleyError are wrapped as its cause, so
        // listeners only ever get one type.
        mListener.onErrorResponse(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
    }
}
