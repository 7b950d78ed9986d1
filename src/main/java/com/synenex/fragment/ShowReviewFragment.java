/*
 * Shows a sports merchant's review page in a WebView. onCreateView reads the merchant from the
 * "PAR_KEY" argument and calls queryMerchant, which asks SportManager for the full merchant
 * detail. The reply arrives on activityHandler as an INIT_MERCHANT_DATA message. loadedMerchant
 * then loads the detail's getCepingUrl into the WebView, or shows the error tip as a toast. The
 * host's mProgress spinner is shown during the request, so the host must be a
 * SportMerchantActivity.
 */
package com.synenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.synenex.AbsFragment;
import com.synenex.R;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.core.CommonResponse;
import com.synenex.manager.SportManager;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

public class ShowReviewFragment extends AbsFragment {

	private WebView mWebView;
	private SportManager sportManager = new SportManager();
	private SportMerchant merchant;
	private final int INIT_MERCHANT_DATA = 1;
	private Activity mActivity;
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_MERCHANT_DATA:
				loadedMerchant((CommonResponse) msg.obj);
				break;
			}
		};
	};

	public View getScrollableView() {
		return mWebView;
	}

	/**
	 * Replaces the argument merchant with the freshly loaded detail, and loads a page only when
	 * that detail exists and has a non-blank URL.
	 */
	private void loadedMerchant(CommonResponse resposne) {
		hideProgress();
		if (resposne.isSuccess()) {
			merchant = (SportMerchant) resposne.getData();
			if (merchant != null) {
				setReviewsContent(merchant.getCepingUrl());
			}
		} else {
			if (getActivity() != null) {
				CommonUtil.showToast(getActivity(),resposne.getErrorTip());
			}
		}
	}

	private void showProgress() {
		if (mActivity != null) {
			SportMerchantActivity activity = (SportMerchantActivity) mActivity;
			activity.mProgress.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress() {
		if (mActivity != null) {
			SportMerchantActivity activity = (SportMerchantActivity) mActivity;
			activity.mProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		LinearLayout mView = (LinearLayout) inflater.inflate(R.layout.merchant_detail_pager_tab3, container, false);
		mWebView = (WebView) mView.findViewById(R.id.web_view);
		merchant = (SportMerchant) getArguments().get("PAR_KEY");
		queryMerchant(merchant);
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void scrollToTop() {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Shows the spinner, then sends the request only when the merchant is set, the fragment is
	 * attached and the sport id is not blank. The id must parse as a long.
	 */
	private void queryMerchant(SportMerchant _merchant) {
		this.merchant = _merchant;
		showProgress();
		if (merchant != null) {
			if (getActivity() != null && StringUtil.isNotBlank(merchant.getSportid())) {
				sportManager.loadSportMerchantDetail(getActivity(),Long.parseLong(merchant.getSportid()), activityHandler, INIT_MERCHANT_DATA);
			}
		}
	}

	private void setReviewsContent(String url) {
		if (mWebView != null && StringUtil.isNotBlank(url)) {
			mWebView.loadUrl(url);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mWebView != null){
			// Passing true also deletes the WebView's on-disk cache, not only the in-memory one.
			mWebView.clearCache(true);
			mWebView = null;
		}
	}

}
