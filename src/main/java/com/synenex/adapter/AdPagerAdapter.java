/*
 * Supplies ViewPager pages for a list of Advert items, one newly inflated page per position.
 * instantiateItem builds each page and loads the advert logo into a rounded image through the
 * shared Volley image loader. Only when a logo is present does it attach a click that hands the
 * advert to the registered listener. The page View itself is the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.synenex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activitycenter.bean.Advert;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.roundimageview.RoundedImageView;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * -1 marks "not set": instantiateItem applies a radius only after setCornerRadius has passed
	 * some other value.
	 */
	private float mCornerRadius = -1.0F; //用于控制圆角像素
	private int mType = -1;
	private OnADItemClickListener mOnADItemClickListener; //回调处理结果
	private List<Advert> ads = new ArrayList<Advert>();
	private boolean isNull = false;
	public boolean isHasTitle = true;

	public AdPagerAdapter(Context context) {
		this.context = context;
	}
	/**
	 * 设置广告图片
	 * @param ads
	 */
	public void setAdList(List<Advert> ads) {
		// Keeps the caller's list reference; the pager sees the new size only after the caller
		// calls notifyDataSetChanged.
		this.ads = ads;
	}
	public void setType(int type) {
		this.mType = type;
	}
	@Override
	public int getCount() {
		return ads.size();
	}
	public void setCornerRadius(float cornerRadius) {
		this.mCornerRadius = cornerRadius;
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setIsHasTitle(boolean isTitle) {
		this.isHasTitle = isTitle;
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.commend_item, container,false);
		RoundedImageView imageView = (RoundedImageView) convertView.findViewById(R.id.comm_logo);
		Advert advert = ads.get(position);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if(mCornerRadius != -1.0F) { //圆角像素值是否传递过来
			imageView.setCornerRadius(mCornerRadius);   //圆角控制
		}
		if(StringUtil.isNotBlank(advert.getLogo())){
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, R.drawable.default_activity, R.drawable.default_activity);
			// Requests the logo scaled to at most the screen width by 336 dp converted to pixels;
			// the default drawable shows while loading and on error.
			CommonDataLoader.getInstance(context).getmImageLoader().get(advert.getLogo(), imageListener,App.getScreenWidth(),CommonUtil.dip2px(context, 336.0F));
		    convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnADItemClickListener != null) {
						// position is captured per page, and the advert is looked up in the
						// current list when the click happens.
						mOnADItemClickListener.onItemClick(ads.get(position));
					}
				}
			});
		}
		container.addView(convertView);
		return convertView;
	}
	
	public interface OnADItemClickListener {
		void onItemClick(Advert ad);
	}
	
	public void setOnADItemClickListener(OnADItemClickListener onItemClickListener) {
		// A null argument is ignored, so a listener that has been set cannot be cleared through
		// this method.
		if(onItemClickListener != null) {
			this.mOnADItemClickListener = onItemClickListener;
		}
	}
	@Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes ViewPager destroy and recreate all pages on
        // notifyDataSetChanged, so a new ad list is fully redrawn.
        return POSITION_NONE;
    }
}
