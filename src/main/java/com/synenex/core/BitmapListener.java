package com.synenex.core;

import android.graphics.Bitmap;
import android.view.View;

import com.synenex.volley.Response;
import com.synenex.volley.VolleyError;

/**
 * Adapts image-loader style callbacks to the Volley listener. Loading started maps to onStart and
 * loading complete to onResponse; cancellation is ignored.
 */
public abstract class BitmapListener implements Response.Listener<Bitmap> {
    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError is dropped. Subclasses override the no-argument hook to react to a
        // failure.
        onErrorResponse();
    }

    public void onErrorResponse() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public abstract void onResponse(Bitmap response);

    /**
     * Is called when image loading task was started
     *
     * @param imageUri Image URI
     * @param view     View for image.
     */
    public void onLoadingStarted(String imageUri, View view) {
        onStart();
    }

    /**
     * Is called when an image is successfully loaded
     *
     * @param imageUri    Image URI
     * @param view        View for image.
     * @param loadedImage Loaded bitmap.
     */
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onResponse(loadedImage);
    }

    /**
     * Is called when image loading task was cancelled
     *
     * @param imageUri Image URI
     * @param view     View for image.
     */
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
