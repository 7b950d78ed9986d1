/*
 * Keeps one lazily created Volley request queue and uses it to fetch images whose results are
 * discarded. getInstance builds the instance on the first call from that call's context and
 * returns the same one afterwards, whatever context is passed. startImageRequest reads the target
 * width and height out of the url text and queues an ImageRequest with empty listeners; start and
 * stop just forward to the queue.
 */
package com.synenex.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.synenex.Constant;
import com.synenex.util.StringUtil;
import com.synenex.volley.Request;
import com.synenex.volley.RequestQueue;
import com.synenex.volley.Response;
import com.synenex.volley.VolleyError;
import com.synenex.volley.toolbox.ImageRequest;
import com.synenex.volley.toolbox.Volley;

public class IdleImageLoader {
    private static IdleImageLoader mInstance = null;
    private RequestQueue mImgRequestQueue;

    private IdleImageLoader(Context context) {
        mImgRequestQueue = Volley.newRequestQueue(context, 2, 2);
    }

    public static IdleImageLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IdleImageLoader(context);
        }
        return mInstance;
    }

    /**
     * Queues a request for the image, using the size given by the url's w and h parameters.
     *
     * @param requestUrl image url
     */
    public void startImageRequest(String requestUrl) {
        if (!StringUtil.isBlank(requestUrl)) {
            // For "x.jpg?w=200&h=150&r=c", w is the text from "?w=" plus 3 up to "&h=", giving
            // 200, and h runs from "&h=" plus 3 up to "&r=c", giving 150; without "&r=c", h runs
            // to the end of the url.
            int startW = requestUrl.indexOf("?w=");
            int startH = requestUrl.indexOf("&h=");
            int endH;
            if (requestUrl.indexOf("&r=c") == -1) {
                endH = requestUrl.length();
            } else {
                endH = requestUrl.indexOf("&r=c");
            }

            int w = 0, h = 0;
            if (startW != -1 && startH != -1) {
                // Any other parameter after h, such as "&q=80", makes the h text non-numeric, so
                // the catch resets both sizes to 0.
                try {
                    w = Integer.valueOf(requestUrl.substring(startW + 3, startH));
                    h = Integer.valueOf(requestUrl.substring(startH + 3, endH));
                } catch (Exception e) {
                    w = 0;
                    h = 0;
                    e.printStackTrace();
                }
            }

            // All callbacks are empty, so nothing is done with the loaded bitmap or an error
            // through this listener.
            Request<Bitmap> imgRequest = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onStart() {
                }
            }, w, h, Constant.BITMAP_CONFIG);
            mImgRequestQueue.add(imgRequest);
        }
    }

    //start the image request queue
    public void start() {
        if (mImgRequestQueue != null)
            mImgRequestQueue.start();
    }

    //stop the image request queue
    public void stop() {
        if (mImgRequestQueue != null)
            mImgRequestQueue.stop();
    }
}
