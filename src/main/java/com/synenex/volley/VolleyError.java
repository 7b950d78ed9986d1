/*
 * Gives listeners one error type; Request.deliverError wraps any other Volley error in it as the
 * cause.
 */
package com.synenex.volley;

/**
 * 交给Response.Listener的错误，包装Volley的错误
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
