/*
 * Adds a console print gated by Volley's inherited DEBUG flag, so it prints nothing unless Volley
 * logging is on.
 */
package com.synenex.volley;

/**
 * Volley日志，另加调试时的控制台输出
 */
public class VolleyLog extends com.android.volley.VolleyLog {

    /**
     * 调试时输出到控制台
     */
    public static void SysPrintOut(String msg) {
        if (DEBUG) {
            System.out.println(msg);
        }
    }
}
