/*
 * Shows one activity-center entry and its wala comments. onCreate keeps only the activity id from
 * the intent, EInit builds the views and asks ActivityCenterManager for the details, and every
 * server reply returns as a Message to activityHandler, which routes it by its what code to a load
 * method. After the details arrive, setShowDetail fills the list header and queryWala pages
 * comments into the pull-to-refresh list, MAX items at a time. The footer's join/quit and wala
 * buttons first pass a login check. Touch movement slides the footer away and lifting the finger
 * brings it back, while the share icon fetches the logo in the background before sharing.
 */
package com.synenex.activitycenter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.activity.wala.WalaDetailActivity;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.SportActivityListParam;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.adapter.WalaListAdapter;
import com.synenex.bean.common.ShareModule;
import com.synenex.bean.member.Member;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.helper.FileDataHelper;
import com.synenex.manager.MemberManager;
import com.synenex.manager.WalaManager;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.mview.MRelativeLayout;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.ShareUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class DetailsActivity extends AbsAcitvity {
	/**
	 * Intent extra keys: KEY_DETAILS carries the activity id string, and KEY_BUILDER carries a
	 * flag that greys out the sign button from the start.
	 */
	public static final String KEY_BUILDER = "builder";
	public static final String KEY_DETAILS = "detail";
	private PullToRefreshListView refreshListView;
	private ListView mActualListView;
	private ActivityDetail mDetail;
	private WalaListAdapter walaListAdapter;
	private View footerL;
	private WebView mDetailWebView;
	private LinearLayout mDetailLayout, mEntityView;
	private TextView mNoDataTxt, mEnddaysTv, mTitleTv, mMembernameTv,mWalaTitleTv;
	private CircularProgress mProgress;
	private Button mBtnWala, mBtnSign;
	private MRelativeLayout mainLayout;
	/**
	 * Page size for wala requests. A page shorter than this means there is nothing more to fetch,
	 * so pull-to-load is switched off.
	 */
	private static final int MAX = 10;
	/**
	 * what codes handed to the managers with activityHandler. The handler's switch routes each
	 * reply by these values, so they must stay distinct.
	 */
	private final int ACTIVITY_DTEAILL = 1;
	private final int INIT_WALA_DATA = 2;// 初始化哇啦数据
	private final int LOAD_WALA_LIST = 3;
	private final int JION_ACTIVITY = 4;
	private final int QUIT_ACTIVITY = 5;
	private final int ADD_ACTIVITY = 6;
	/**
	 * Total vertical finger travel, in event Y units, at which the footer hides.
	 */
	private static final float maxOfferY = 10F;
	/**
	 * downY and moveY are static, so every instance of this screen shares them.
	 */
	private static float downY;
	private static float moveY;
	/**
	 * Records the footer's target state, so show and hide only start a slide when the state really
	 * changes.
	 */
	private boolean isShow = true;
	/**
	 * Wala items in the list, appended page by page. Its size is the start index of the next
	 * request.
	 */
	private ArrayList<WalaDetail> walaDetails;
	private CircleNetworkImageView mHeaderPicView;
	private RelativeLayout mHeaderViewRelLayout;
	private static final int TRANSLATE_DURATION_MILLIS = 200;
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private WalaManager walaManager = new WalaManager();
	private ActivityCenterManager mActivityManager = new ActivityCenterManager();
	/**
	 * Sex chosen in the join dialog: 1 from the men button, 0 from the women button. It is sent
	 * only when the join form contains "sex".
	 */
	private int sex = 1;
	/**
	 * Blocks a second wala screen from opening after repeated taps. onResume clears it.
	 */
	private boolean isToWala = false;
	private boolean isBuilder = false;
	/**
	 * Receives manager replies on the main thread. Each msg.obj is cast to CommonResponse.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case ACTIVITY_DTEAILL:
				// EInit clears isLoadingData before the first request, and it is set again here
				// once a detail reply arrives.
				refreshListView.isLoadingData = true;
				loadedDetail((CommonResponse) msg.obj);
				break;
			case LOAD_WALA_LIST:
			case INIT_WALA_DATA:
				loadedWalaList((CommonResponse) msg.obj, what);
				break;
			case JION_ACTIVITY:
				loadJionActivity((CommonResponse) msg.obj);
				break;
			case QUIT_ACTIVITY:
				loadQuitActivity((CommonResponse) msg.obj);
				break;
			case ADD_ACTIVITY:
				loadAddActivity((CommonResponse) msg.obj);
				break;

			}
		}
	};

	/**
	 * Only reports the ADD_ACTIVITY outcome as a toast. No state changes.
	 */
	private void loadAddActivity(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			CommonUtil.showToast(resposne.getMsg());
		} else {
			CommonUtil.showToast(this, resposne.getErrorTip());
		}
	}

	/**
	 * Merges one wala page into walaDetails: INIT_WALA_DATA starts a new list and LOAD_WALA_LIST
	 * appends to it. Example: a first page of 10 items gives a list of 10 and pull-load stays on.
	 * A next page of 4 makes the list 14, and since 4 < 10 pull-load is disabled.
	 */
	private void loadedWalaList(CommonResponse resposne, int type) {
		mHeaderViewRelLayout.setVisibility(View.VISIBLE);
		if (resposne.isSuccess()) {
			int size = 0;
			ArrayList<WalaDetail> list = (ArrayList<WalaDetail>) resposne
					.getData();
			// A first page, or a list that doesn't exist yet, starts from an empty list, so items
			// from an earlier load are not kept.
			if (type == INIT_WALA_DATA || walaDetails == null) {
				walaDetails = new ArrayList<WalaDetail>(list != null ? list.size() : 0);
			}
			if (list != null && list.size() > 0) {
				size = list.size();
				walaDetails.addAll(list);
			}
			if (size > 0) {
				walaListAdapter.setNull(false);
				walaListAdapter.refresh(walaDetails);
			}
			if (size < MAX) {
				refreshListView.disablePullLoad();
			}
		} else {
			CommonUtil.showToast(this, resposne.getErrorTip());
		}
		// Runs after failures too. With nothing to show, the adapter gets an empty list flagged as
		// null and the wala title is hidden.
		if (walaDetails != null && walaDetails.size() > 0) {
			mWalaTitleTv.setVisibility(View.VISIBLE);
		} else {
			walaDetails = new ArrayList<WalaDetail>();
			walaListAdapter.setNull(true);
			walaListAdapter.setShowNull(false);
			walaListAdapter.refresh(walaDetails);
			mWalaTitleTv.setVisibility(View.GONE);
		}
		// Ends the refresh spinner whatever the outcome.
		refreshListView.onRefreshComplete();
	}

	/**
	 * On success the local join flag becomes "Y", so the next tap on the sign button takes the
	 * quit path in sendJionOrQuit.
	 */
	private void loadJionActivity(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			CommonUtil.showToast(R.string.jionactivityOK);
			mDetail.setIsjoin("Y");
			mBtnSign.setText(R.string.quitactivity);
		} else {
			CommonUtil.showToast(resposne.getMsg());
		}
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * Mirror of loadJionActivity. "N" sends the next tap to the join path again.
	 */
	private void loadQuitActivity(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			mDetail.setIsjoin("N");
			mBtnSign.setText(R.string.jionactivity);
			CommonUtil.showToast(R.string.quitactivityOk);
		} else {
			CommonUtil.showToast(resposne.getMsg());
		}
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * On success the placeholder mDetail, which holds only the id, is replaced by the server's
	 * detail and the footer is shown. On failure the empty view appears and retries the detail
	 * query when tapped. Either way the wala list is then reloaded from its first page.
	 */
	private void loadedDetail(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			mDetail = null;
			mDetail = (ActivityDetail) resposne.getData();
			setShowDetail();
			footerL.setVisibility(View.VISIBLE);
		} else {
			mEntityView.setVisibility(View.VISIBLE);
			mEntityView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					queryActivityDetail();
				}
			});
			CommonUtil.showToast(resposne.getMsg());
		}
		mProgress.setVisibility(View.GONE);
		// Clearing first makes queryWala start at index 0, so it requests with INIT_WALA_DATA.
		clearWala();
		queryWala();
	}

	/**
	 * Requests the next wala page for this activity, starting at the current list size. For
	 * example, 0 requests the first page with INIT_WALA_DATA, and 10 after one full page requests
	 * with LOAD_WALA_LIST. The id goes through Long.parseLong, so a non-numeric id throws
	 * NumberFormatException.
	 */
	private void queryWala() {
		// While the adapter shows its empty state, paging restarts from index 0.
		if (walaListAdapter.isNull())
			walaDetails = new ArrayList<WalaDetail>();
		int startIndex = walaDetails == null ? 0 : walaDetails.size();
		walaManager
				.loadWalaList(
						this,
						"activity",
						Long.parseLong(mDetail.getActivityid()),
						startIndex,
						MAX,
						activityHandler,
						startIndex == 0 ? INIT_WALA_DATA : LOAD_WALA_LIST);
	}

	/**
	 * Fills the list header from mDetail. It is called only after a successful detail reply, so
	 * mDetail holds server data.
	 */
	private void setShowDetail() {
		Member member = MemberManager.getLoginMember();
		if (mDetail != null && member != null
				&& !StringUtil.isBlank(member.getMemberid())) {
			// The member who posted the activity can't sign up for it, so the button is made inert
			// and grey.
			if (mDetail.getMemberid().equals(member.getMemberid())) {
				mBtnSign.setClickable(false);
				mBtnSign.setBackgroundResource(R.drawable.bg_rounded_stroke_grey_3);
				mBtnSign.setFocusable(false);
				mBtnSign.setFocusableInTouchMode(false);
			}
		}
		if (isJion()) {
			mBtnSign.setText(R.string.quitactivity);
		}
		// Removes the info rows added by an earlier call but keeps the last child, so a reload
		// does not duplicate rows.
		if (mDetailLayout.getChildCount() > 0)
			mDetailLayout.removeViews(0, mDetailLayout.getChildCount() - 1);
		mMembernameTv.setText(mDetail.getMembername());
		String enddays = null;
		// The end date is read as three dash-separated numbers, year, month and day, in the order
		// isBeforeDate takes them.
		String[] dateSplit = mDetail.getEnddate().split("-");
		// 先判断结束日期是否在现在时间的前面，如果在，证明任务结束；如果是同一天，则需要比较结束时间，如果当前时间大于结束时间，这就是任务结束；
		if (DateUtil.isBeforeDate(Integer.valueOf(dateSplit[0]),
				Integer.valueOf(dateSplit[1]), Integer.valueOf(dateSplit[2]))) {
			enddays = getString(R.string.isend);
		} else if (DateUtil.ConverToString(new Date()).equals(
				mDetail.getEnddate())) {
			// On the end day itself, getHourTimes' result is split on ':' into remaining hours and
			// minutes.
			String times = DateUtil.getHourTimes(mDetail.getEnddate() + " "
					+ mDetail.getEndtime());
			String[] split = times.split(":");
			int hour = Integer.parseInt(split[0]);
			int mine = Integer.parseInt(split[1]);
			// Both parts at or below zero means the activity has ended.
			if (hour <= 0 && mine <= 0) {
				enddays = getString(R.string.isend);
			} else {
				// Under one hour is rounded up: "0:25" shows 1 hour, while "2:40" shows 2.
				if (hour == 0 && mine > 0)
					hour = 1;
				enddays = StringUtil.stringFormat(this, R.string.endhours,
						hour + "");
			}
		} else {
			// For a later end day, the server-supplied day count is shown.
			enddays = StringUtil.stringFormat(this, R.string.enddays,
					mDetail.getEnddays());
		}
		mEnddaysTv.setText(enddays);
		mTitleTv.setText(mDetail.getTitle());

		// Each non-empty field appends one icon row through setDetileInfo, in this order: address,
		// time, contact, price, reply count.
		if (!StringUtil.isEmpty(mDetail.getAddress())) {
			setDetileInfo(mDetail.getAddress(),
					R.drawable.activity_icon_location);
		}
		String datetime = null;
		// A single-day activity gives "date weekday start -- end". A multi-day one adds the end
		// date and its weekday. A parse failure is caught and leaves datetime null, so no time row
		// is added.
		try {
			Date date = DateUtil.parseStringToDate(mDetail.getStartdate());
			if (mDetail.getStartdate().equals(mDetail.getEnddate()))
				datetime = mDetail.getStartdate()
						+ "\t"
						+ DateUtil.getCnWeek(date)
						+ "\t"
						+ mDetail.getStarttime()
						+ " -- "
						+ mDetail.getEndtime();
			else {
				datetime = mDetail.getStartdate()
						+ "\t"
						+ DateUtil.getCnWeek(DateUtil.parseStringToDate(mDetail
								.getStartdate()))
						+ "\t"
						+ mDetail.getStarttime()
						+ " -- "
						+ mDetail.getEnddate()
						+ "\t"
						+ DateUtil.getCnWeek(DateUtil.parseStringToDate(mDetail
								.getEnddate())) + "\t" + mDetail.getEndtime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!StringUtil.isEmpty(datetime))
			setDetileInfo(datetime, R.drawable.activity_icon_clock);
		// 获取用户手机号码
		if (!StringUtil.isEmpty(mDetail.getContactway())) {
			setDetileInfo(mDetail.getContactway(),
					R.drawable.activity_icon_phone_white2x);
		}
		// An empty price is replaced by a fixed label, so the price row is always present.
		String price = mDetail.getPriceinfo();
		if (StringUtil.isEmpty(price)) {
			price = "免费";
		}
		setDetileInfo(price, R.drawable.activity_icon_cash_white3x);
		if (!StringUtil.isEmpty(mDetail.getReplycount())) {
			setDetileInfo(mDetail.getReplycount(),
					R.drawable.activity_icon_attention);
		}
		// The content is rendered as HTML with no base URL. initListView enables JavaScript for
		// this WebView.
		mDetailWebView.loadDataWithBaseURL(null, mDetail.getContent(),
				"text/html", "utf-8", null);
		// The default head image is used while the picture loads and when loading fails.
		mHeaderPicView.setDefaultImageResId(R.drawable.default_head);
		mHeaderPicView.setErrorImageResId(R.drawable.default_head);
		mHeaderPicView.setImageUrl(mDetail.getHeadpic(), CommonDataLoader
				.getInstance(App.getInstance()).getmImageLoader());

	}

	/**
	 * Inflates one icon-and-text row into a new LinearLayout and appends it to mDetailLayout below
	 * earlier rows.
	 */
	private void setDetileInfo(String content, int res) {
		LinearLayout serveLayout = new LinearLayout(this);
		mInflater.inflate(R.layout.activity_detail_header_item, serveLayout);
		TextView titileTv = (TextView) serveLayout
				.findViewById(R.id.detaile_text_content);
		ImageView iconImage = (ImageView) serveLayout
				.findViewById(R.id.detaile_image_icon);
		titileTv.setText(content);
		iconImage.setImageResource(res);
		mDetailLayout.addView(serveLayout);
	}

	/**
	 * Only the exact value "Y" counts as joined. Null, empty or any other value gives false.
	 */
	private boolean isJion() {
		String isJion = mDetail.getIsjoin();
		if (!StringUtil.isEmpty(isJion) && isJion.equals("Y")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the activity id seeded in onCreate, so it works before any detail has loaded and also
	 * serves the retry tap.
	 */
	private void queryActivityDetail() {
		mActivityManager.queryActvityDetail(this, mDetail.getActivityid(),
				activityHandler, ACTIVITY_DTEAILL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id and builder flag are read before super.onCreate, so they are already in place for
		// any setup the base class performs.
		Bundle bundle = getIntent().getExtras();
		String data = bundle.getString(KEY_DETAILS);
		isBuilder = bundle.getBoolean(KEY_BUILDER, false);
		mDetail = new ActivityDetail();
		mDetail.setActivityid(data);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void EInit() {
		super.EInit();
		mainLayout = (MRelativeLayout) getMainLayout();
		findView();
		initListView();
		refreshListView.isLoadingData = false;
		mProgress.setVisibility(View.VISIBLE);
		queryActivityDetail();
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}

	/**
	 * Looks up the list, progress, empty view and footer buttons, and wires both buttons to
	 * mOnClickListener.
	 */
	private void findView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mProgress = (CircularProgress) findViewById(R.id.progress);
		mEntityView = (LinearLayout) findViewById(R.id.empty);
		mNoDataTxt = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTxt.setText("暂无");
		footerL = findViewById(R.id.fabview);
		mBtnWala = (Button) footerL.findViewById(R.id.btn_wala);
		mBtnWala.setOnClickListener(mOnClickListener);
		mBtnSign = (Button) footerL.findViewById(R.id.btn_sign);
		mBtnSign.setOnClickListener(mOnClickListener);
		footerL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Consumes every touch on the footer, so touches there never reach the views
				// underneath.
				return true;
			}
		});
		// In builder mode the sign button is greyed and made unclickable from the start.
		if (isBuilder) {
			mBtnSign.setClickable(false);
			mBtnSign.setBackgroundResource(R.drawable.bg_rounded_stroke_grey_3);
		}
	}

	/**
	 * Joins when not yet joined. Otherwise it sends a quit request with the id and the stored join
	 * count under QUIT_ACTIVITY.
	 */
	private void sendJionOrQuit() {
		if (!isJion()) {
			sendJionActivity();
		} else {
			mProgress.setVisibility(View.VISIBLE);
			mActivityManager.queryQuitDetail(this, mDetail.getActivityid(),
					mDetail.getJoinnum(), activityHandler, QUIT_ACTIVITY);
		}
	}

	/**
	 * Builds a bottom-anchored dialog with one input row for each comma-separated joinform entry,
	 * in order. Rows for "sex" and "joindate" are added but hidden, so a row's child index matches
	 * its index in jionforms; "sex" or "joindate" also reveals the gender picker.
	 */
	public void showJionActivityDialog() {
		View root = LayoutInflater.from(DetailsActivity.this).inflate(
				R.layout.diaoge_sign_up, null);
		final Dialog dialog = new Dialog(DetailsActivity.this,R.style.shareDialog);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final LinearLayout relGender = (LinearLayout) root
				.findViewById(R.id.ll_slelct_gender);
		final LinearLayout llJionform = (LinearLayout) root.findViewById(R.id.ll_jionforme);
		int j=0;
		final String[] jionforms = mDetail.getJoinform().split(",");
		for (String jionform : jionforms) {
			LinearLayout serveLayout = new LinearLayout(this);
			mInflater.inflate(R.layout.dialoge_jionform_item, serveLayout);
			EditText jionFormEdit = (EditText) serveLayout
					.findViewById(R.id.editText_jionform);
			jionFormEdit.clearFocus();
			TextView titileTv = (TextView) serveLayout
					.findViewById(R.id.jionform_text);
			if (jionform.equals("realname")) {
				titileTv.setText(getResources().getString(R.string.realname));
				jionFormEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			} else if (jionform.equals("joinnum")) {
				jionFormEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				titileTv.setText(getResources().getString(R.string.jionnum));
			} else if (jionform.equals("contactway")) {
				jionFormEdit.setInputType(InputType.TYPE_CLASS_PHONE);
				jionFormEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
				titileTv.setText(getResources().getString(R.string.moblie));
			} else if (jionform.equals("address")) {
				titileTv.setText(getResources().getString(R.string.address));
			} else if (jionform.equals("desp")) {
				titileTv.setText(getResources().getString(R.string.otherinfo));
			}
			// j counts every added row, hidden or not, so row i of llJionform always belongs to
			// jionforms[i].
			if (!jionform.equals("sex") && !jionform.equals("joindate")){
				llJionform.addView(serveLayout,j);
				j++;
			}
			else {
				relGender.setVisibility(View.VISIBLE);
				llJionform.addView(serveLayout,j);
				serveLayout.setVisibility(View.GONE);
				j++;
			}

		}

		ImageView imageCanlce = (ImageView) root
				.findViewById(R.id.imageCanlce);
		imageCanlce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		Button btnSignUp = (Button) root.findViewById(R.id.btn_sign_up);
		// Walks the rows by index, and each row's label text decides which param field receives
		// its input. The first empty or invalid required field shows a toast and stops without
		// sending. Otherwise the join request is sent and the dialog closes.
		btnSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isSubmit = true;
				SportActivityListParam param=new SportActivityListParam();
				param.setActivityid(mDetail.getActivityid());
				for (int i = 0; llJionform!=null && i < jionforms.length; i++) {
					LinearLayout layout= (LinearLayout) llJionform.getChildAt(i);
					EditText et = (EditText) layout.findViewById(R.id.editText_jionform);
					et.requestFocus();
					TextView tv = (TextView) layout.findViewById(R.id.jionform_text);
					String jionform =et.getText().toString();
					String jiontitle=tv.getText().toString();
					if (jiontitle.equals(getResources().getString(R.string.realname))) {
						if (StringUtil.isEmpty(jionform)) {
							CommonUtil.showToast("姓名不能为空");
							isSubmit = false;
							break;
						} else {
							param.setRealname(jionform);
						}
					} else if (jiontitle.equals(getResources().getString(R.string.jionnum))) {
						if (StringUtil.isEmpty(jionform)) {
							CommonUtil.showToast("人数不能为空");
							isSubmit = false;
							break;
						} else {
							param.setJoinnum(jionform);
						}
					} else if (jiontitle.equals(getResources().getString(R.string.moblie))) {
						if (StringUtil.isBlank(jionform)) {
							CommonUtil.showToast("手机号码不能为空");
							isSubmit = false;
							break;
						} else {
							if (!StringUtil.checkMobile(jionform)) {
								CommonUtil
										.showToast(R.string.check_invalid_mobile);
								isSubmit = false;
								break;
							}
						}
						param.setMobile(jionform);
					} else if (jiontitle.equals(getResources().getString(R.string.address))) {
						if (StringUtil.isEmpty(jionform)) {
							CommonUtil.showToast("地址不能为空");
							isSubmit = false;
							break;
						} else {
							param.setAddress(jionform);
						}
					} else if (jiontitle.equals(getResources().getString(R.string.otherinfo))) {
						param.setOtherinfo(jionform);
					} else if (jionforms[i].equals("sex")) {
						param.setSex(sex + "");
					}
				}
				if (isSubmit) {
					mProgress.setVisibility(View.VISIBLE);
					mActivityManager.queryJionActvity(DetailsActivity.this,
							param, activityHandler, JION_ACTIVITY);
					dialog.cancel();
				}
			}

		});
		// The gender buttons highlight the chosen one, grey the other and store the choice in sex
		// for submit.
		final Button btnMan = (Button) root.findViewById(R.id.btn_men);
		final Button btnWomen = (Button) root.findViewById(R.id.btn_women);
		btnMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnMan.setBackgroundResource(R.drawable.bg_rounded_stroke_green_1);
				btnWomen.setBackgroundResource(R.drawable.bg_rounded_stroke_grey_1);
				sex = 1;
			}
		});
		btnWomen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnWomen.setBackgroundResource(R.drawable.bg_rounded_stroke_green_1);
				btnMan.setBackgroundResource(R.drawable.bg_rounded_stroke_grey_1);
				sex = 0;
			}
		});
	}

	/**
	 * With no joinform, the join is sent at once with only the activity id. Otherwise the dialog
	 * collects the fields first.
	 */
	private void sendJionActivity() {
		if (StringUtil.isEmpty(mDetail.getJoinform())) {
			mProgress.setVisibility(View.VISIBLE);
			SportActivityListParam param=new SportActivityListParam();
			param.setActivityid(mDetail.getActivityid());
			mActivityManager.queryJionActvity(this, param,
					activityHandler, JION_ACTIVITY);
		} else {
			showJionActivityDialog();
		}
	}

	/**
	 * A pull-up fetches the next wala page. The detail header is inflated and added as a list
	 * header before the adapter is set.
	 */
	private void initListView() {
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryWala();
			}
		});

		mActualListView = refreshListView.getRefreshableView();
		View headerView = mInflater.inflate(R.layout.activity_detail_header,
				null);
		mDetailWebView = (WebView) headerView.findViewById(R.id.webView);
		mDetailWebView.getSettings().setJavaScriptEnabled(true);
		mEnddaysTv = (TextView) headerView.findViewById(R.id.endDays_tv);
		mTitleTv = (TextView) headerView.findViewById(R.id.activitytitle_tv);
		mMembernameTv = (TextView) headerView.findViewById(R.id.memberName_tv);
		mDetailLayout = (LinearLayout) headerView
				.findViewById(R.id.detail_pull_layout);
		mWalaTitleTv = (TextView) headerView.findViewById(R.id.walaTile_tv);
		mHeaderPicView=(CircleNetworkImageView)headerView.findViewById(R.id.headpic);
		mActualListView.addHeaderView(headerView);
		mHeaderViewRelLayout = (RelativeLayout) headerView
				.findViewById(R.id.rel_detial_headerview);
		registerForContextMenu(mActualListView);
		// walaDetails may still be null here. The list is filled later through refresh.
		walaListAdapter = new WalaListAdapter(this, walaDetails);
		mActualListView.setAdapter(walaListAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Wala items start at position 2, so position 2 opens walaDetails.get(0).
					// Smaller positions are ignored.
					if (position - 2 >= 0) {
						if (!walaListAdapter.isNull() && walaDetails != null
								&& walaDetails.size() > 0) {
							toWalaDetailActivity(walaDetails.get(position - 2));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Both footer buttons require login. The action runs after a successful login or immediately
	 * when already logged in. A failed login does nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_wala:
				LoginActivity.isLoginActivity(DetailsActivity.this,
						new LoginActivity.OnCallBack() {
							@Override
							public void onSuccess() {
								toWalaAddActivity();
							}

							@Override
							public void onFailure() {
							}

							@Override
							public void onIsLogin() {
								toWalaAddActivity();
							}
						});
				break;
			case R.id.btn_sign:
				LoginActivity.isLoginActivity(DetailsActivity.this,
						new LoginActivity.OnCallBack() {
							@Override
							public void onSuccess() {
								sendJionOrQuit();
							}

							@Override
							public void onFailure() {
							}

							@Override
							public void onIsLogin() {
								sendJionOrQuit();
							}
						});
				break;
			}
		}
	};

	/**
	 * Every touch on the screen passes here first to drive the footer's visibility, then is
	 * dispatched as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		setFooterViewState(action, event.getY());
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Each move adds its distance from downY, not from the previous move. Example: down at y=300,
	 * then moves at 303 and 308 add 3 and 8, giving 11 ≥ 10, and the footer hides. Lifting the
	 * finger resets the total and shows the footer.
	 */
	private void setFooterViewState(int action, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downY = y;
		} else if (action == MotionEvent.ACTION_MOVE) {
			moveY += offerEffective(downY, y);
			if (moveY >= maxOfferY) {
				hide();
			}
		} else if (action == MotionEvent.ACTION_UP) {
			moveY = 0;
			show();
		}
	}

	/**
	 * Absolute difference, so upward and downward movement count the same.
	 */
	private float offerEffective(float offer, float dOffer) {
		return Math.abs(dOffer - offer);
	}

	public void show() {
		show(true);
	}

	public void hide() {
		hide(true);
	}

	public void show(boolean animate) {
		if (!isShow) {
			isShow = true;
			toggle(true, animate, false);
		}
	}

	public void hide(boolean animate) {
		if (isShow) {
			isShow = false;
			toggle(false, animate, false);
		}

	}

	/**
	 * Slides the footer down by its own height to hide it, and back to 0 to show it. If the footer
	 * is not measured yet, a pre-draw listener removes itself and calls again with force=true, so
	 * the retry uses whatever height exists then. If the observer is not alive, it proceeds with
	 * height 0.
	 */
	private void toggle(final boolean visible, final boolean animate,
			boolean force) {
		int height = footerL.getHeight();
		// Footer not measured yet: retry once it is about to be drawn
		if (height == 0 && !force) {
			ViewTreeObserver vto = footerL.getViewTreeObserver();
			if (vto.isAlive()) {
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ViewTreeObserver currentVto = footerL
								.getViewTreeObserver();
						if (currentVto.isAlive())
							currentVto.removeOnPreDrawListener(this);
						toggle(visible, animate, true);
						return true;
					}
				});
				return;
			}
		}
		// 0 keeps the footer in place. height pushes it fully below its resting position.
		int translationY = visible ? 0 : height;
		if (animate) {
			ViewPropertyAnimator
					.animate(footerL)
					.setInterpolator(mInterpolator)
					.setDuration(TRANSLATE_DURATION_MILLIS)
					.translationY(translationY);
		} else {
			ViewHelper.setTranslationY(footerL, translationY);
		}
	}

	/**
	 * Sets the toolbar title and shows the share icon. A tap starts DownImage with the activity
	 * logo URL.
	 */
	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();
		TextView titileTV = (TextView) viewTitleBar.findViewById(R.id.title);
		titileTV.setText(R.string.detailactivity_title);

		ImageView shareImage = (ImageView) viewTitleBar
				.findViewById(R.id.right_btn);
		shareImage.setVisibility(View.VISIBLE);
		shareImage.setImageResource(R.drawable.icon_venues_share);
		shareImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new DownImage(mDetail, DetailsActivity.this)
						.execute(new String[] { mDetail.getLogo() });
			}
		});
		titileTV.setTextSize(18);
	}

	/**
	 * Downloads the image at the given URL in the background and saves it through FileDataHelper
	 * under the URL's last path segment. Back on the main thread it opens the share dialog with
	 * the title, address, a detail link built from the activity id, the bitmap and the saved path.
	 */
	static class DownImage extends AsyncTask<String, Void, Bitmap> {
		private Context mContext;
		private ActivityDetail mDetail;
		private String path = null;

		public DownImage(ActivityDetail detail, Context context) {
			super();
			this.mDetail = detail;
			this.mContext = context;

		}

		@Override
		protected Bitmap doInBackground(String... utls) {
			String url = utls[0];
			Bitmap bitmap = null;
			try {
				InputStream is = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(is);
				String[] split = url.split("/");

				path = FileDataHelper.saveBitmap(bitmap,
						split[split.length - 1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			ShareModule module = new ShareModule();
			module.title = mDetail.getTitle();
			module.content = "地址:" + mDetail.getAddress();
			module.shareUrl = "http://m.sport.example/touch/sport/sportDetail.xhtml?sportid="
					+ mDetail.getActivityid();
			module.imgUrl = mDetail.getLogo();
			module.imgPath = path;
			module.imgBm = result;
			ShareUtil.showShareDialog(mContext, module, null, 0);
			// Records an analytics event for the share.
			MobclickAgent.onEvent(mContext,
					"GWSport_Activity_Detail_Share", "活动详情分享");
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_details;
	}

	/**
	 * Opens the wala composer with the activity id as a long under PAR_KEY, using request code 0.
	 */
	private void toWalaAddActivity() {
		if (!isToWala) {
			isToWala = true;
			MobclickAgent.onEvent(this, "GWSport_Activity_Detail_Wala",
					"活动详情—>发哇啦");
			Intent mIntent = new Intent(this, WalaAddActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putLong("PAR_KEY",
					Long.parseLong(mDetail.getActivityid()));
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, 0);
			overridePendingTransition(R.anim.push_translate_in, 0);
		}
	}

	/**
	 * Opens the tapped wala item's detail screen with the item under PAR_KEY, using request code
	 * 1.
	 */
	private void toWalaDetailActivity(WalaDetail detail) {
		if (!isToWala) {
			isToWala = true;
			Intent mIntent = new Intent(this, WalaDetailActivity.class);
			mIntent.putExtra("PAR_KEY", detail);
			startActivityForResult(mIntent, 1);
			overridePendingTransition(R.anim.push_translate_in_right, 0);
		}
	}

	/**
	 * Returning to this screen allows wala navigation again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isToWala = false;
	}

	/**
	 * Result code 0, which is also Activity.RESULT_CANCELED, reloads the wala list from its first
	 * page. Result code 1 carries an edited WalaDetail, which replaces the list item with the same
	 * comment id in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0) {
			clearWala();
			queryWala();
		} else if (resultCode == 1) {
			WalaDetail detail = (WalaDetail) data
					.getSerializableExtra("PAR_KEY");
			int index = detailIndex(detail.getCommentid());
			if (index != -1) {
				walaDetails.set(index, detail);
				walaListAdapter.setListData(walaDetails);
				walaListAdapter.refresh(walaDetails);
			}
		}
	}

	/**
	 * Linear search by comment id. Returns the first matching index, or -1 when none matches.
	 */
	private int detailIndex(long commentid) {
		int i = 0;
		for (WalaDetail detail : walaDetails) {
			long id = detail.getCommentid();
			if (commentid == id) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * Empties the list in place. A null list stays null.
	 */
	private void clearWala() {
		if (walaDetails != null)
			walaDetails.clear();
	}
}
