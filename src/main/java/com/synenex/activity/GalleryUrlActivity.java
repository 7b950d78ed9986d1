/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent, opened
 * at the page whose URL equals CUR_URL. urls and curUrl are read before super.onCreate, and
 * findView, called from EInit, depends on both. Closing by button or Back plays a slide-out
 * animation, and onDestroy asks the pager adapter to release its resources.
 */
package com.synenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.synenex.AbsAcitvity;
import com.synenex.R;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class GalleryUrlActivity extends AbsAcitvity {
	public final static String PAR_KEY = "PAR_KEY";
	public final static String CUR_URL = "CUR_URL";
	private ArrayList<String> urls;
	private UrlPagerAdapter pagerAdapter;
	private GalleryViewPager mViewPager;
	private ImageView mClose;
	private String curUrl;
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		urls = getIntent().getStringArrayListExtra(PAR_KEY);
		curUrl = getIntent().getStringExtra(CUR_URL);
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void EInit() {
		super.EInit();
		mSwipeBackLayout.setEdgeTrackingEnabled(8);
		findView();
	}
	
	@Override
	public void EDestroy() {
		super.EDestroy();
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_gallery;
	}
	private void findView(){
		pagerAdapter = new UrlPagerAdapter(this, urls);
        mViewPager = (GalleryViewPager) findViewById(R.id.galler_view);
        // Keeps three pages on each side of the current one in memory.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        curIndex();
        mViewPager.setCurrentItem(index);
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// No enter animation; push_translate_out plays as the exit animation.
		overridePendingTransition(0, R.anim.push_translate_out);
	}
	/**
	 * Scans the whole list without stopping, so if CUR_URL appears more than once, the last match
	 * wins; with no match, index stays 0, the first page.
	 */
	private void curIndex(){
		for (int i = 0; i < urls.size(); i++) {
			if (urls.get(i).equals(curUrl)) {
				this.index = i;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mViewPager != null){
			mViewPager = null;
		}
		if(pagerAdapter != null){
			pagerAdapter.onDestroy();
		}
	}
}
