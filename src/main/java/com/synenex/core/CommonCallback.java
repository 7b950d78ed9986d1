/*
 * Declares hooks for a request's start, its CommonResponse, and its end.
 */
package com.synenex.core;

public interface CommonCallback {
    public void resp(CommonResponse response);

    public void begin();

    public void end();
}
