/*
 * Lets the user pick photos and returns the chosen list to the caller. The list passed in under
 * INTENT_SELECTED_LIST becomes the starting selection. A single PhotoPickerFragment is shown in a
 * ViewPager that is kept in step with a radio group. The fragment and other callers change the
 * selection through getImageList, addToList and removeFromList, and can open the shared
 * BigImagePreview overlay. Save or finishActivity puts the list under "intent_photoinfo" with
 * RESULT_OK, while cancel and back finish without a result.
 */
package com.synenex.activity.wala;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.common.Picture;
import com.synenex.mview.BigImagePreview;
import com.synenex.util.CommonUtil;
import com.synenex.util.EventManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WalaPhotosActivity extends FragmentActivity implements View.OnClickListener {

	public static final String INTENT_TAB_INDEX = "tab_index";
	public static final String INTENT_SELECTED_LIST = "selected_list";
	/**
	 * Set once from the size of the incoming list; addToList and removeFromList never update it.
	 */
	public int hasPhotoCount = 0;
	public EventManager eventManager = new EventManager();
	private ArrayList<Picture> selectedList;
	private View header;
	private RadioGroup radioGroup;
	private PhotoPickerFragment ppFragment;
	private BigImagePreview mImgBig;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wala_photos);
		initView();
	}

	private void initView() {
		// With no extra the selection starts empty, so the list methods below never see null.
		selectedList = (ArrayList<Picture>) getIntent().getSerializableExtra(INTENT_SELECTED_LIST);
		if (selectedList == null) {
			selectedList = new ArrayList<Picture>();
		}
		hasPhotoCount = selectedList.size();
		View btnCancel = findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		View btnSave = findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		header = findViewById(R.id.top);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header.getLayoutParams();
		// Pushes the header down by the status bar height so it sits below the bar.
		params.topMargin = App.getStatusBarHeight(this);
		// Created before the adapter because PhotoAdapter hands out this same instance for its
		// page.
		ppFragment = new PhotoPickerFragment();
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the photo button is mapped, to page 0; any other checked id leaves the
				// pager unchanged.
				switch (checkedId) {
				case R.id.radio_btn_photo:
					viewPager.setCurrentItem(0);
					break;
				}

			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		PhotoAdapter adapter = new PhotoAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Mirrors pager swipes back onto the radio group so both controls show the same
				// page.
				if(position == 0) {
					((RadioButton) radioGroup.findViewById(R.id.radio_btn_photo)).setChecked(true);
				}
			}

		});
		mImgBig = (BigImagePreview) findViewById(R.id.wala_photo_preview);
		// The preview and the fragment share one BigImagePreview, which lets the fragment open
		// images in this overlay.
		mImgBig.Init(viewPager, this);
		ppFragment.setBigPreview(mImgBig);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			overridePendingTransition(0, R.anim.slide_out_to_bottom_fast);
			break;
		case R.id.btn_save:
		    Intent intent = new Intent();
		    // The whole current selection is returned as a Serializable extra, including items
		    // added or removed during this session.
		    intent.putExtra("intent_photoinfo", selectedList);
		    setResult(Activity.RESULT_OK, intent);
		    finish();
		    overridePendingTransition(0, R.anim.slide_out_to_bottom);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open large image preview and consumes the key; only when no
			// preview is shown does it close the screen.
			if (mImgBig.isShowBigImg()) {
				mImgBig.BigImgOut();
				return true;
			} else {
			    finish();
				overridePendingTransition(0, R.anim.slide_out_to_bottom_fast);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity started from here that returns RESULT_OK also closes this screen, without
		// setting a result of its own.
		if(resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
	
	public List<Picture> getImageList() {
		return selectedList;
	}
	
	public void addToList(Picture imageItem) {
		File file = new File(imageItem.getPictureUrl().replace("file://", ""));
		if (file.exists()) {
			// Below the limit the item is appended; at the limit the last slot is replaced. For
			// example, with a full list the item at index MAX_PHOTO_COUNT-1 is marked unselected
			// and then overwritten, so the size stays at the limit.
			if (selectedList.size() < WalaAddActivity.MAX_PHOTO_COUNT) {
				selectedList.add(imageItem);
			} else {
				selectedList.get(WalaAddActivity.MAX_PHOTO_COUNT - 1).setSelected(false);
				selectedList.set(WalaAddActivity.MAX_PHOTO_COUNT - 1, imageItem);
			}
		} else {
			CommonUtil.showToast("无效文件");
		}
	}
	
	public void removeFromList(Picture imageItem) {
		int index = -1;
		int size = selectedList.size();
		// Items are matched by picture URL, not by object identity, and only the first match is
		// removed.
		for(int i=0; i<size; i++) {
			Picture item = selectedList.get(i);
			if(imageItem.getPictureUrl().equals(item.getPictureUrl())) {
				index = i;
				break;
			}
		}
		if(index >= 0) {
			selectedList.remove(index);
		}
	}
	
	public void finishActivity() {
		// Same result as the save button, but without the slide-out transition.
		Intent intent = new Intent();
		intent.putExtra("intent_photoinfo", selectedList);
        setResult(Activity.RESULT_OK, intent);
        finish();
	}
	
	private class PhotoAdapter extends FragmentStatePagerAdapter {

		public PhotoAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager has one page, and that page is always the shared picker fragment.
			return (position == 0) ? ppFragment : ppFragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}
}
