/*
 * An image request for the merged-callback Request that borrows its decoding from Volley's
 * ImageRequest. A private Decoder is built with the same url and size limits. Parsing, priority
 * and retry policy are taken from the Decoder, while delivery stays with the base class's single
 * listener.
 */
package com.synenex.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.synenex.volley.Request;
import com.synenex.volley.Response;

/**
 * 图片请求，解码交给Volley的ImageRequest（按最大宽高缩放）
 */
public class ImageRequest extends Request<Bitmap> {

    private final Decoder mDecoder;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig) {
        super(Method.GET, url, listener);
        // The Decoder is built after super so that its retry policy can replace the default one
        // set by the base constructor.
        mDecoder = new Decoder(url, maxWidth, maxHeight, decodeConfig);
        setRetryPolicy(mDecoder.getRetryPolicy());
    }

    @Override
    public Priority getPriority() {
        return mDecoder.getPriority();
    }

    @Override
    protected com.android.volley.Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        return mDecoder.decode(response);
    }

    private static class Decoder extends com.android.volley.toolbox.ImageRequest {

        Decoder(String url, int maxWidth, int maxHeight, Bitmap.Config decodeConfig) {
            // Null listeners are allowed here because this decoder is never queued or delivered;
            // it only decodes.
            super(url, null, maxWidth, maxHeight, decodeConfig, null);
        }

        com.android.volley.Response<Bitmap> decode(NetworkResponse response) {
            // parseNetworkResponse is protected, so this wrapper exposes it to the outer class.
            // Volley's version scales the image to fit maxWidth and maxHeight and turns a decode
            // failure into an error Response.
            return parseNetworkResponse(response);
        }
    }
}
