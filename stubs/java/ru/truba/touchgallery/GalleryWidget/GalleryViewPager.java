// Stands in for GalleryViewPager of TouchGallery (ru.truba.touchgallery.GalleryWidget): a
// ViewPager of zoomable pictures. A zoomed picture that can still pan keeps the drag (see
// TouchImageView.canScrollHorizontally); setCanTouch(false) makes it ignore touches meanwhile.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {

    /** The picture of the current page, set by the adapter's setPrimaryItem. */
    public TouchImageView mCurrentView;
    private boolean mCanTouch = true;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    public TouchImageView getCurrentImageView() {
        return mCurrentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mCanTouch && super.dispatchTouchEvent(ev);
    }
}
