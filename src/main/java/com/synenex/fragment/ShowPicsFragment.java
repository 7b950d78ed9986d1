/*
 * Shows a sports merchant's pictures in a grid and opens a full gallery when one is tapped.
 * onCreateView reads the merchant from the "PAR_KEY" argument, attaches an empty PhotoAdapter to
 * the grid and calls queryPhotol. That asks SportManager to load the picture list, and the reply
 * arrives on activityHandler as an INIT_PHOTO_DATA message. loadedPhotol then fills mPictures and
 * refreshes the adapter, or shows the empty placeholder. A tap launches GalleryUrlActivity with
 * every URL plus the tapped one, and the shared onClicked flag blocks further launches until
 * onResume clears it.
 */
package com.synenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.synenex.AbsFragment;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.GalleryUrlActivity;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.adapter.PhotoAdapter;
import com.synenex.bean.common.Picture;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.manager.SportManager;
import com.synenex.mview.CustomGridView;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowPicsFragment extends AbsFragment{
	
	/**
	 * Host activity saved in onAttach; the progress helpers cast it to SportMerchantActivity, so
	 * this fragment only works inside that activity.
	 */
	private Activity mActivity;
	private SportManager sportManager = new SportManager();
	private PhotoAdapter mPhotoAdapter;
	private CustomGridView mPhotoPic;
	private ArrayList<String> mPictures; 
	private View mContent; 
	private LinearLayout picLy;
	private SportMerchant merchant;
	private View pics_null;
	/**
	 * Set by the first tap that launches the gallery so quick repeat taps start no second
	 * activity; onResume resets it.
	 */
	private boolean onClicked = false;
	private static final int INIT_PHOTO_DATA = 1;
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case INIT_PHOTO_DATA:
				loadedPhotol((CommonResponse)msg.obj);
				break;
			}
		};
	};
	/**
	 * Hides the spinner, then copies each Picture's URL, in order, into a new mPictures list. With
	 * 2 pictures, mPictures holds 2 URLs and the adapter is refreshed with them. A failed reply, a
	 * null list or an empty list shows pics_null and hides picLy.
	 */
	private void loadedPhotol(CommonResponse resposne){
		hideProgress();
		if(resposne.isSuccess()){
			@SuppressWarnings("unchecked")
			ArrayList<Picture> pictureUrl = (ArrayList<Picture>) resposne.getData();
			// The grid click handler reads mPictures by position, so it must be the same list the
			// adapter was refreshed with.
			mPictures = new ArrayList<String>();
			if(pictureUrl != null && pictureUrl.size() > 0){
				for(Picture picture : pictureUrl){
					mPictures.add(picture.getPictureUrl());
				}		
				if(mPhotoAdapter != null){
					mPhotoAdapter.refresh(mPictures);
					mPhotoAdapter.notifyDataSetChanged();
				}
			}else{
				pics_null.setVisibility(View.VISIBLE);
				if(picLy != null){
					picLy.setVisibility(View.GONE);
				}
			}
		}else{
			pics_null.setVisibility(View.VISIBLE);
			if(picLy != null){
				picLy.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Toggles the spinner owned by the host activity; does nothing while the fragment is detached.
	 */
	private void showProgress(){
		if(mActivity != null){
			SportMerchantActivity activity = (SportMerchantActivity) mActivity;
			activity.mProgress.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideProgress(){
		if(mActivity != null){
			SportMerchantActivity activity = (SportMerchantActivity) mActivity;
			activity.mProgress.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	
	/**
	 * Gives the host the inflated root, a ScrollView, so it can coordinate scrolling with this
	 * tab.
	 */
	public View getScrollableView() {
		return mContent;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout's root to be a ScrollView; anything else throws
        // ClassCastException.
        mContent = (ScrollView)inflater.inflate(R.layout.merchant_detail_pager_tab2, container,false);
        picLy = (LinearLayout)mContent.findViewById(R.id.pic_ly);
        pics_null = mContent.findViewById(R.id.pics_null);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Makes the empty-state view a full screen tall, so it fills the tab when there are no
        // pictures.
        param.height = App.getScreenHeight();
        pics_null.setLayoutParams(param);
        // Arguments must have been set with a SportMerchant under "PAR_KEY", or this line fails.
        merchant = (SportMerchant) getArguments().get("PAR_KEY");
        mPhotoPic = (CustomGridView)mContent.findViewById(R.id.photo_gridview);
    	mPictures = new ArrayList<String>();
		mPhotoAdapter = new PhotoAdapter(getActivity(), mPictures);
		mPhotoPic.setAdapter(mPhotoAdapter);
		mPhotoPic.setOnItemClickListener(mOnItemClickListener);
		// Starts the load only after the adapter is attached, so the reply always finds a grid to
		// refresh.
		queryPhotol(merchant);
        return mContent;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables taps after returning from the gallery.
		onClicked = false;
	}
	
	@Override
	public void scrollToTop() {
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Shows the spinner, then requests the merchant's picture list. The request is sent only while
	 * attached, and the sport id must parse as a long, or parseLong throws NumberFormatException.
	 */
	private void queryPhotol(SportMerchant _merchant){
		this.merchant = _merchant;
		showProgress();
		if (mActivity != null) {
			sportManager.loadSportMerchantPicList(mActivity,
					Long.parseLong(merchant.getSportid()), activityHandler, INIT_PHOTO_DATA);
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private void showPics(List<String> urls) {
		if(urls != null && urls.size() >= 1 && getActivity() != null){
			pics_null.setVisibility(View.GONE);
			if(picLy != null){
				picLy.setVisibility(View.VISIBLE);
			}
			LinearLayout layout = null;
			int itemW = App.getScreenWidth() / 3;
			int itemH = itemW ;
			for (int i = 0; i < urls.size(); i++) {	
				final ImageView imgView = new ImageView(mActivity);
				imgView.setBackgroundColor(Color.parseColor("#d5d5d5"));
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, itemH);
				int margin = getResources().getDimensionPixelOffset(R.dimen.pic_padding);
				params.topMargin = margin;
				params.leftMargin = margin;
				imgView.setLayoutParams(params);
				imgView.setTag(urls.get(i));
				// three images per row
				if(i % 3 == 0){
					layout = new LinearLayout(mActivity);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemH);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setLayoutParams(param);
					picLy.addView(layout);
				}
				layout.addView(imgView);
				if (StringUtil.isNotBlank(urls.get(i))) {
					imgView.setTag(urls.get(i));
					imgView.setVisibility(View.VISIBLE);
					startImageRequest(urls.get(i), new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}, new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							if (response != null) {
								imgView.setImageBitmap(response);
							}
						}
					});
				}
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(!onClicked){
							onClicked = true;
							ArrayList<String> pictures = mPictures;
							Intent mIntent = new Intent(mActivity, GalleryUrlActivity.class );
							Bundle mBundle = new Bundle();
							mBundle.putStringArrayList("PAR_KEY", pictures);
							mBundle.putString("CUR_URL",imgView.getTag().toString());
							mIntent.putExtras(mBundle);
							startActivity(mIntent);
							mActivity.overridePendingTransition(R.anim.push_translate_in, 0);
						}
					}
				});
			}
		}else{
			pics_null.setVisibility(View.VISIBLE);
			if(picLy != null){
				picLy.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Builds a Volley ImageRequest with max width and height 0, which Volley treats as no
	 * downscaling, decoded as RGB_565 to use 2 bytes per pixel, and adds it to the shared request
	 * queue. Nothing is queued while the fragment is detached.
	 */
	public void startImageRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<Bitmap> listener) {
		if (mActivity != null) {
			Request<Bitmap> request = new ImageRequest(url, listener, 0, 0,
					Bitmap.Config.RGB_565, errorListener);
			CommonDataLoader.getInstance(mActivity).getmRequestQueue()
					.add(request);
		}

	}

	
	/**
	 * Opens the gallery at the tapped cell: the whole URL list goes under "PAR_KEY" and the tapped
	 * URL, found by position in mPictures, goes under "CUR_URL".
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			if(!onClicked){
				onClicked = true;
				ArrayList<String> pictures = mPictures;
				Intent mIntent = new Intent(mActivity, GalleryUrlActivity.class );
				Bundle mBundle = new Bundle();
				mBundle.putStringArrayList("PAR_KEY", pictures);
				mBundle.putString("CUR_URL",mPictures.get(position));
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				// Slides the gallery in with the push_translate_in animation, and 0 means no exit
				// animation for this screen.
				mActivity.overridePendingTransition(R.anim.push_translate_in, 0);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(picLy != null){
			picLy = null;
		}
		if(mPictures != null){
			mPictures.clear();
			mPictures = null;
		}
		if(mPhotoPic != null){
			mPhotoPic = null;
		}
	}
	
}
