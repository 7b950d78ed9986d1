/*
 * Shows one WalaDetail taken from the launching Intent, as a list header with author, time, text
 * and an optional picture, above a pull-to-refresh list of replies fetched in pages of MAX through
 * WalaManager. The footer's like and reply buttons first pass LoginActivity's login check and then
 * call WalaManager, which reports back through activityHandler with one of the WALA_* codes. The
 * handler updates the shared replies, flowernum and isLike state, redraws the header counts and
 * hands the changed WalaDetail back to the caller through setToResult. Every touch the activity
 * dispatches also slides the footer away while a finger moves and brings it back when the finger
 * lifts.
 */
package com.synenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.adapter.WalaReplyListAdapter;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.bean.wala.WalaReply;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.enums.YesOrNoEnum;
import com.synenex.manager.WalaManager;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.mview.MRelativeLayout;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WalaDetailActivity extends AbsAcitvity {

	/**
	 * Intent extra key used both for the incoming WalaDetail and for the updated one returned in
	 * setToResult.
	 */
	public static final String PAR_KEY = "PAR_KEY";

	private PullToRefreshListView refreshListView;
	private ListView mActualListView;
	private WalaReplyListAdapter replyListAdapter;
	private WalaDetail walaDetail;
	private CircularProgress mProgress;

	/**
	 * True while the footer sits at translation 0; show and hide check it so repeated touch events
	 * start only one animation.
	 */
	private boolean isShow = true;
	private static final int TRANSLATE_DURATION_MILLIS = 200;
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private View footerL;
	/**
	 * Touch tracking is kept in static fields, so its values outlive a single instance of the
	 * activity.
	 */
	private static float downY;
	private static float moveY;
	/**
	 * Accumulated movement, in pixels, after which the footer hides.
	 */
	private static final float maxOfferY = 10;

	// footerL 上的
	private ImageView sendLike;
	private EditText editText;

	// head上的
	private ImageView like_iv;
	private TextView like_tv;
	private ImageView replycount_iv;
	private TextView replycount_tv;
	private LinearLayout headReplyLy;
	private View headlineView;

	private WalaManager walaManager = new WalaManager();

	/**
	 * Null until a page of replies has arrived; its size is the start index of the next page
	 * request.
	 */
	private ArrayList<WalaReply> replies;
	private int flowernum;
	private boolean isLike = false;
	/**
	 * Set after a reply is sent successfully, so the reload that follows also returns the new
	 * reply list to the caller.
	 */
	private boolean isReply = false;
	
	private MRelativeLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are filled before super.onCreate, so the like state and count come from the
		// passed WalaDetail.
		walaDetail = (WalaDetail) getIntent().getSerializableExtra(PAR_KEY);
		isLike = walaDetail.isAlreadyFlower();
		flowernum = walaDetail.getFlowernum();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void EInit() {
		super.EInit();
		mainLayout = (MRelativeLayout) getMainLayout();
		findView();
		initListView();
		// replies is still null here, so only flowernum decides whether the header's count row
		// shows.
		setReplyData(replies, flowernum);
		// Stays false until the first page arrives; the handler's WALA_INIT_REPLY case sets it to
		// true.
		refreshListView.isLoadingData = false;
		mProgress.setVisibility(View.VISIBLE);
		queryWalaReply(walaDetail);
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}

	private void findView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mProgress = (CircularProgress) findViewById(R.id.progress);

		footerL = findViewById(R.id.fabview);
		editText = (EditText) footerL.findViewById(R.id.send_et);
		sendLike = (ImageView) footerL.findViewById(R.id.send_like);
		resetLike();
		sendLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LoginActivity.isLoginActivity(WalaDetailActivity.this, new LoginActivity.OnCallBack() {
					
					@Override
					public void onSuccess() {
						sendWalaIsLike();
						
					}
					
					@Override
					public void onIsLogin() {
						sendWalaIsLike();
						
					}
					
					@Override
					public void onFailure() {

						
					}
				});
			}
		});
		footerL.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LoginActivity.isLoginActivity(WalaDetailActivity.this, new LoginActivity.OnCallBack() {
					
					@Override
					public void onSuccess() {
						sendWalaReply();
						
					}
					 
					@Override
					public void onFailure() {
						
					}
					
					@Override
					public void onIsLogin() {
						sendWalaReply();
						
					}
				});
			}
		});
	}

	/**
	 * Changes the like state and count locally before the server answers. For example, not liked
	 * with 4 flowers becomes liked with 5. loadedLike then copies the new values into walaDetail
	 * only if the request succeeds.
	 */
	private void sendWalaIsLike() {
		if (isLike == false) {
			isLike = true;
			flowernum++;
		} else {
			flowernum--;
			isLike = false;
		}
		resetLike();
		sendWalaLike(walaDetail);
		setReplyData(replies, flowernum);
	}

	private void resetLike() {
		if (isLike == false) {
			sendLike.setImageResource(R.drawable.btn_good);
		} else {
			sendLike.setImageResource(R.drawable.btn_good_green);
		}

	}

	/**
	 * A blank text only shows a toast. Otherwise the reply is sent and the main layout's dispatch
	 * flag stays true until loadedSendWalaReply resets it.
	 */
	private void sendWalaReply() {
		String sendStr = editText.getText().toString();
		if (StringUtil.isBlank(sendStr)) {
			CommonUtil.showToast(this, R.string.send_error);
		} else {
			sendWalaReply(walaDetail, sendStr);
			mainLayout.setDisPatch(true);
		}
	}

	private void initListView() {
		// A pull calls queryWalaReply, which starts at replies.size(). With 10 replies loaded, a
		// pull asks for items from index 10 onward and adds them to the list.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryWalaReply(walaDetail);

			}
		});
		mActualListView = refreshListView.getRefreshableView();

		// The header is the first row of the list, so it scrolls together with the replies.
		View headerView = mInflater.inflate(R.layout.waladetail_header, null);
		CircleNetworkImageView view = (CircleNetworkImageView) headerView.findViewById(R.id.wala_icon);
		view.setDefaultImageResId(R.drawable.default_head);
		view.setErrorImageResId(R.drawable.default_head);
		view.setImageUrl(walaDetail.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
		((TextView) headerView.findViewById(R.id.wala_name)).setText(walaDetail.getNickname());
		((TextView) headerView.findViewById(R.id.wala_time)).setText(walaDetail.getTimedesc());
		// The picture view shows only when a small picture URL exists. Tapping it opens the
		// full-size viewer with the same URL.
		final ImageView smoothImageView = (ImageView) headerView.findViewById(R.id.wala_value_iv);
		final String url = walaDetail.getSmallpicture();
		if (StringUtil.isNotBlank(url)) {
			smoothImageView.setVisibility(View.VISIBLE);
			startImageRequest(url, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// ignore

				}
			}, new Response.Listener<Bitmap>() {

				@Override
				public void onResponse(Bitmap response) {
					if (response != null) {
						smoothImageView.setImageBitmap(response);
					}
				}
			});
			smoothImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ShowSmoothImageView(view, url);
				}
			});
		} else {
			smoothImageView.setVisibility(View.GONE);
		}

		// The body is shown with every '#' character removed.
		String lbody = walaDetail.getBody();
		((TextView) headerView.findViewById(R.id.wala_reply_tv)).setText(lbody.replaceAll("#", ""));

		headlineView = headerView.findViewById(R.id.line);
		headReplyLy = (LinearLayout) headerView.findViewById(R.id.wala_replycount_ly);
		replycount_iv = (ImageView) headerView.findViewById(R.id.wala_replycount_iv);
		replycount_tv = (TextView) headerView.findViewById(R.id.wala_replycount_tv);
		like_iv = (ImageView) headerView.findViewById(R.id.wala_like_iv);
		like_tv = (TextView) headerView.findViewById(R.id.wala_like_tv);

		mActualListView.addHeaderView(headerView);
		registerForContextMenu(mActualListView);
		// The adapter starts with the current replies, which are null on first build. Later pages
		// reach it through refresh.
		replyListAdapter = new WalaReplyListAdapter(this, replies);
		mActualListView.setAdapter(replyListAdapter);

	}

	/**
	 * Shows the count row when there is at least one reply or one flower, and shows each count
	 * only if it is positive. For example, with no replies and 3 flowers, the row and line are
	 * visible, the reply count is hidden and the like count reads "3".
	 */
	private void setReplyData(ArrayList<WalaReply> replies, int flowernum) {
		if ((replies != null && replies.size() > 0) || flowernum > 0) {
			headReplyLy.setVisibility(View.VISIBLE);
			headlineView.setVisibility(View.VISIBLE);
			if (replies != null && replies.size() > 0) {
				replycount_iv.setVisibility(View.VISIBLE);
				replycount_tv.setVisibility(View.VISIBLE);
				replycount_tv.setText("" + replies.size());
			} else {
				replycount_iv.setVisibility(View.GONE);
				replycount_tv.setVisibility(View.GONE);
			}

			if (flowernum <= 0) {
				like_iv.setVisibility(View.GONE);
				like_tv.setVisibility(View.GONE);
			} else {
				like_iv.setVisibility(View.VISIBLE);
				like_tv.setVisibility(View.VISIBLE);
				like_tv.setText("" + flowernum);
			}
		} else {
			headlineView.setVisibility(View.GONE);
			headReplyLy.setVisibility(View.GONE);
		}
	}

	/**
	 * In Volley, a maximum width and height of 0 decode the image at full size. RGB_565 uses two
	 * bytes per pixel and has no alpha channel.
	 */
	public void startImageRequest(String url, Response.ErrorListener errorListener, Response.Listener<Bitmap> listener) {
		Request<Bitmap> request = new ImageRequest(url, listener, 0, 0, Bitmap.Config.RGB_565, errorListener);
		CommonDataLoader.getInstance(App.getInstance()).getmRequestQueue().add(request);
	}

	/**
	 * Gives SpaceImageDetailActivity the thumbnail's position on screen, its size and its URL. The
	 * default window transition is turned off.
	 */
	private void ShowSmoothImageView(View view, String url) {
		Intent intent = new Intent(this, SpaceImageDetailActivity.class);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);

		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());

		intent.putExtra("url", url);

		startActivity(intent);

		overridePendingTransition(0, 0);
	}

	public static final int WALA_SEND_LIKE = 0;
	public static final int WALA_SEND_REPLY = 1;
	public static final int WALA_INIT_REPLY = 2;
	public static final int WALA_LOAD_REPLY = 3;

	/**
	 * Page size for reply requests.
	 */
	private static final int MAX = 10;

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case WALA_SEND_LIKE:
				loadedLike((CommonResponse) msg.obj);
				break;
			// There is no break here on purpose. The first page hides the spinner and marks
			// loading done, then falls through to the same handling as later pages.
			case WALA_INIT_REPLY:
				mProgress.setVisibility(View.GONE);
				refreshListView.isLoadingData = true;
			case WALA_LOAD_REPLY:
				loadedWalaReply((CommonResponse) msg.obj, what);
				break;
			case WALA_SEND_REPLY:
				loadedSendWalaReply((CommonResponse) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On success the confirmed like state and count are written into walaDetail and returned as
	 * the result. On failure only a toast is shown, and only while the activity is still open.
	 */
	private void loadedLike(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			walaDetail.setAlreadyFlower(isLike ? YesOrNoEnum.YES.getCode() : YesOrNoEnum.NO.getCode());
			walaDetail.setFlowernum(flowernum);
			setToResult(walaDetail);
		} else {
			if (!isFinished()) {
				CommonUtil.showToast(this, resposne.getErrorTip());
			}
		}
	}

	/**
	 * On success the input is cleared and replies is set to null. queryWalaReply then starts again
	 * at index 0 with WALA_INIT_REPLY, so the whole list is reloaded with the new reply.
	 */
	private void loadedSendWalaReply(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			editText.setText("");
			replies = null;
			mProgress.setVisibility(View.VISIBLE);
			isReply = true;
			queryWalaReply(walaDetail);
		} else {
			if (!isFinished()) {
				CommonUtil.showToast(this, resposne.getErrorTip());
			}
		}
		mProgress.setVisibility(View.GONE);
		mainLayout.setDisPatch(false);
	}

	/**
	 * WALA_INIT_REPLY, or a null list, starts a fresh list; any other page is appended. An empty
	 * or null page leaves the list unchanged. Either way the pull-to-refresh indicator is stopped.
	 */
	private void loadedWalaReply(CommonResponse resposne, int type) {
		if (resposne.isSuccess()) {
			ArrayList<WalaReply> list = (ArrayList<WalaReply>) resposne.getData();
			if (list != null && list.size() > 0) {
				if (type == WALA_INIT_REPLY || replies == null) {
					replies = new ArrayList<WalaReply>(list.size());
				}
				replies.addAll(list);
				setReplyData(replies, flowernum);
				replyListAdapter.refresh(replies);
				// Only the reload that follows a sent reply passes the reply list back to the
				// caller.
				if (isReply) {
					isReply = false;
					walaDetail.setReplyList(replies);
					setToResult(walaDetail);
				}
			}
		} else {
			CommonUtil.showToast(this, resposne.getErrorTip());
		}

		refreshListView.onRefreshComplete();
	}

	/**
	 * Chooses WALA_INIT_REPLY when no replies are held yet and WALA_LOAD_REPLY otherwise, so the
	 * handler knows whether to replace the list or extend it.
	 */
	private void queryWalaReply(WalaDetail _walaDetail) {
		int startIndex;
		if (replies == null) {
			startIndex = 0;
		} else {
			startIndex = replies.size();
		}
		walaManager.loadWalaReplyList(this, _walaDetail.getCommentid(), startIndex, MAX, activityHandler,
				startIndex == 0 ? WALA_INIT_REPLY : WALA_LOAD_REPLY);
	}

	private void sendWalaLike(WalaDetail _walaDetail) {
		walaManager.walaLike(this, _walaDetail.getCommentid(), activityHandler, WALA_SEND_LIKE);
		// Records an analytics event for the like action.
		MobclickAgent.onEvent(this, "GWSport_Venue_Detail", "详情点赞");
	}

	private void sendWalaReply(WalaDetail _walaDetail, String body) {
		mProgress.setVisibility(View.VISIBLE);
		walaManager.walaReply(this, _walaDetail.getCommentid(), body, activityHandler, WALA_SEND_REPLY);
		MobclickAgent.onEvent(this, "GWSport_Venue_Detail", "详情回复哇啦");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		setFooterViewState(action, event.getY());
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Each move adds its distance from the down position, not from the previous move. For example,
	 * with a down at 100, moves to 104 and then 107 add 4 and 7, giving 11, which is at least 10,
	 * so the footer hides. Lifting the finger resets the total and shows the footer again.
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
	 * When the footer has not been laid out yet, its height is 0. The toggle waits for the next
	 * pre-draw and then runs again with force set, so it does not keep waiting. Hiding moves the
	 * footer down by its own height; a 120-pixel footer moves by 120.
	 */
	private void toggle(final boolean visible, final boolean animate, boolean force) {
		int height = footerL.getHeight();
		if (height == 0 && !force) {
			ViewTreeObserver vto = footerL.getViewTreeObserver();
			if (vto.isAlive()) {
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ViewTreeObserver currentVto = footerL.getViewTreeObserver();
						if (currentVto.isAlive()) {
							currentVto.removeOnPreDrawListener(this);
						}
						toggle(visible, animate, true);
						return true;
					}
				});
				return;
			}
		}
		int translationY = visible ? 0 : height;
		if (animate) {
			ViewPropertyAnimator.animate(footerL).setInterpolator(mInterpolator)
					.setDuration(TRANSLATE_DURATION_MILLIS).translationY(translationY);
		} else {
			ViewHelper.setTranslationY(footerL, translationY);
		}
	}

	@Override
	public void initActionBar() {
		TextView titleTV = (TextView) getToolbar().findViewById(R.id.title);
		titleTV.setText(R.string.walaactivity_title);
		titleTV.setTextSize(18);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_waladetail;
	}

	/**
	 * Returns result code 1 with the updated WalaDetail under PAR_KEY. Android delivers it only
	 * once this activity finishes.
	 */
	public void setToResult(WalaDetail walaDetail) {
		Intent mIntent = new Intent(this, SportMerchantActivity.class);
		mIntent.putExtra(PAR_KEY, walaDetail);
		setResult(1, mIntent);
	}
}
