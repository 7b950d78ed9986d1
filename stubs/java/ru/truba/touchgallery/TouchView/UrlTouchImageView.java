// Stands in for UrlTouchImageView of TouchGallery (ru.truba.touchgallery.TouchView): a page
// holding a TouchImageView whose picture is loaded from a URL (through Volley, on its own queue),
// with a spinner while it loads.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NoCache;

public class UrlTouchImageView extends RelativeLayout {

    private static RequestQueue sQueue;

    protected Context mContext;
    protected TouchImageView mImageView;
    private ProgressBar mProgress;
    private Request<Bitmap> mRequest;

    public UrlTouchImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    protected void init() {
        mImageView = new TouchImageView(mContext);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(mContext);
        mProgress.setIndeterminate(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        mProgress.setVisibility(View.GONE);
        addView(mProgress, lp);
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    public void setUrl(String imageUrl) {
        cancel();
        showProgress(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                showProgress(false);
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImageView.setImageBitmap(bitmap);
            }
        }, dm.widthPixels, dm.heightPixels, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed load only hides the spinner and leaves the page blank.
                        // TouchGallery's own view shows a placeholder picture instead.
                        showProgress(false);
                    }
                });
        queue().add(mRequest);
    }

    /** Drops the load in progress, if any; its picture will not be shown. */
    public void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    private void showProgress(boolean show) {
        if (mProgress != null) {
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private static synchronized RequestQueue queue() {
        if (sQueue == null) {
            sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2);
            sQueue.start();
        }
        return sQueue;
    }
}
