/*
 * Shows the user's activities on two swipeable pages, one for activities the user created and one
 * for activities the user joined. EInit calls finview, which builds both fragments, serves them to
 * a ViewPager through a FragmentPagerAdapter, and binds the pager to a TabUnderlinePageIndicator
 * with two titles. Page index drives three things that must stay aligned: the order of mFragments,
 * the order of tabTitles, and the analytics event chosen in onPageSelected. EDestroy then drops
 * the fragment list, adapter and pager.
 */
package com.synenex.activitycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.activitycenter.fragment.JionActivityFragment;
import com.synenex.activitycenter.fragment.MBuildActivityFragment;
import com.synenex.mview.TabUnderlinePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 * 
 */
public class ActiveRecordActivtiy extends AbsAcitvity {
	/*** 两个Tab */
	private TabUnderlinePageIndicator indicator;
	/*** 放两个tab */
	private ViewPager mActivityViewPager;
	/**
	 * Pages in tab order, filled by finview and cleared and set to null in EDestroy.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_jion;
	}

	@Override
	public void EInit() {
		super.EInit();
		// Each call of finview appends two more fragments to mFragments and creates a new adapter.
		finview();
	}

	private void finview() {
		JionActivityFragment mImpartJionFragment = new JionActivityFragment();
		MBuildActivityFragment mImpartBuildFragment = new MBuildActivityFragment();

		// The created-activities page goes first and the joined page second, so index 0 and 1 here
		// must match tabTitles[0] and tabTitles[1] and the events logged in onPageSelected.
		mFragments.add(mImpartBuildFragment);
		mFragments.add(mImpartJionFragment);

		// The adapter serves pages straight from mFragments by position, so its page count is the
		// list size, two after finview.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};

		mActivityViewPager = (ViewPager) findViewById(R.id.activity_viewpager);
		mActivityViewPager.setAdapter(mAdapter);
		indicator = (TabUnderlinePageIndicator) findViewById(R.id.hotact_detail_flow_indicator);
		String[] tabTitles = new String[2];
		tabTitles[0] = getString(R.string.create_activity);
		tabTitles[1] = getString(R.string.jion_acitivty);

		indicator.setTabTitles(tabTitles);
		indicator.setViewPager(mActivityViewPager);
		// Page changes are watched through the indicator that was just bound to the pager.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/**
			 * 滑动到某个页面
			 */
			@Override
			public void onPageSelected(int arg0) {
				// Each selected page logs its own analytics event: index 0 logs the
				// created-activities list and index 1 logs the joined list. Any other index logs
				// nothing.
				if (arg0 == 0) {
					MobclickAgent.onEvent(ActiveRecordActivtiy.this, "GWSport_Activity_User_Mebmer",
							"用户发起活动列表");
				} else if (arg0 == 1) {
					MobclickAgent.onEvent(ActiveRecordActivtiy.this, "GWSport_Activity_User_Join",
							"用户参加活动列表");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 设置titlebar
	 */
	@Override
	public void initActionBar() {
		final Toolbar viewTitleBar = getToolbar();
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		titleTV.setText(R.string.myactivity);
		titleTV.setTextSize(18);
		viewTitleBar.findViewById(R.id.title_div).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
		// Each release is null-checked, so a second EDestroy call does nothing once the fields are
		// null.
		if (mFragments != null) {
			mFragments.clear();
			mFragments = null;
		}
		if (mActivityViewPager != null) {
			mActivityViewPager.removeAllViews();
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
		if (mActivityViewPager != null) {
			mActivityViewPager.removeAllViews();
			mActivityViewPager = null;
		}
	}
}
