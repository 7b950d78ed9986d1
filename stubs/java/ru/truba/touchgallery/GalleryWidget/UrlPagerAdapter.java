// Stands in for UrlPagerAdapter of TouchGallery (ru.truba.touchgallery.GalleryWidget): one
// UrlTouchImageView page per URL. onDestroy drops the loads still in progress.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.TouchView.UrlTouchImageView;

public class UrlPagerAdapter extends PagerAdapter {

    protected final Context mContext;
    protected List<String> mResources;
    private final List<UrlTouchImageView> mPages = new ArrayList<UrlTouchImageView>();

    public UrlPagerAdapter(Context context, List<String> resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        return mResources == null ? 0 : mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        UrlTouchImageView page = new UrlTouchImageView(mContext);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.setUrl(mResources.get(position));
        collection.addView(page, 0);
        mPages.add(page);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
        if (view instanceof UrlTouchImageView) {
            ((UrlTouchImageView) view).cancel();
            mPages.remove(view);
        }
    }

    public void onDestroy() {
        for (UrlTouchImageView page : mPages) {
            page.cancel();
        }
        mPages.clear();
    }
}
