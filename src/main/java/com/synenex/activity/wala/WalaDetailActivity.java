/*
 * Shows one wala post with a paged list of its replies, and lets a logged-in user like or unlike
 * the post and send a reply. EInit gets the post in one of two ways: a serialized WalaDetail
 * passed in the intent, or an id from a push message that is first resolved through
 * WalaManager.loadWalaDetail. Every WalaManager call posts its result back to activityHandler,
 * tagged with one of the what codes. The handler hands it to a loaded* method, which updates the
 * shared state (walaDetail, replies, isLike, flowernum), the header counters and the result
 * intent. initListView must run before any reply or counter update, because it creates the header
 * views and the adapter those updates use.
 */
package com.synenex.activity.wala;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.GalleryUrlActivity;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.adapter.WalaReplyListAdapter;
import com.synenex.bean.common.Picture;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalaDetailActivity extends AbsAcitvity{

	/**
	 * Message codes passed to WalaManager and matched in activityHandler; queryWalaReply picks
	 * WALA_INIT_REPLY or WALA_LOAD_REPLY from the paging offset.
	 */
	public final int WALA_SEND_LIKE = 0;
	public final int WALA_SEND_REPLY = 1;
	public final int WALA_INIT_REPLY = 2;
	public final int WALA_LOAD_REPLY = 3;
	private final int LOAD_WALA_DETAIL = 4;
	
	
	/**
	 * 瓦拉id
	 */
	private String walaid;
	
	//加载动画
	private CircularProgress mProgress;
	//主布局
	private MRelativeLayout mainLayout;
	//点赞按钮
	private ImageView sendLike;
	//标题线
	private View headlineView;
	//评论layout
	private LinearLayout headReplyLy;
	private ImageView like_iv;
	private TextView like_tv;
	private ImageView replycount_iv;
	private TextView replycount_tv;

	private View footerL;
	private EditText editText;
	//瓦拉回复list
	private ArrayList<WalaReply> replies;
	/**
	 * Key under which the WalaDetail both arrives in the starting intent and is returned in the
	 * result intent.
	 */
	public static final String PAR_KEY = "PAR_KEY";
	private WalaReplyListAdapter replyListAdapter;
	private WalaDetail walaDetail;
	private PullToRefreshListView refreshListView;
	private ListView mActualListView;

	/**
	 * Local like count, changed at once by sendWalaIsLike and copied into walaDetail only when the
	 * like request succeeds.
	 */
	private int flowernum;
	
	/**
	 * Page size for each reply request; the offset is the number of replies already held.
	 */
	private final int MAX = 10;
	//滑动的最大值
	private final float maxOfferY = 10.f;
	
	/**
	 * downY is the y of the last ACTION_DOWN; moveY adds up the distances over MOVE events and is
	 * reset on ACTION_UP.
	 */
	private float downY,moveY;
	//底部可见
	private boolean isShow = true;
	
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	//动画时长
	private final int TRANSLATE_DURATION_MILLIS = 200;
	
	/**
	 * Replaced by a new instance in queryWalaDetail before the detail is loaded.
	 */
	private WalaManager walaManager = new WalaManager();
	
	/**
	 * 是否点赞
	 */
	private boolean isLike = false;
	
	/**
	 * 是否评论
	 */
	private boolean isReply = false;
	
	
	
	/**
	 * Set when the gallery is launched and cleared in onResume, so repeated taps before the
	 * gallery opens start only one activity.
	 */
	private boolean isGo = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void EInit() {
		super.EInit();
		mainLayout = (MRelativeLayout) getMainLayout();
		findView();
		// The push path carries a ';'-separated string; only its first segment is used, and it
		// must be numeric for Long.valueOf.
		if(getIntent().getBooleanExtra("is_push_msg", false)){
			String s = getIntent().getStringExtra("wala_detail_key");
			if(s != null){
				String[] strings = s.split(";");
				walaid = strings[0];
				if(StringUtil.isNotBlank(walaid)){
					mProgress.setVisibility(View.VISIBLE);
					queryWalaDetail(Long.valueOf(walaid));
				}
			}
		}else{
			walaDetail = (WalaDetail) getIntent().getSerializableExtra(PAR_KEY);
			if(walaDetail != null){
				// The normal path builds the list view at once from the passed detail, then
				// fetches the first page of replies.
				if(replies == null){
					replies = new ArrayList<WalaReply>();
				}
				isLike = walaDetail.isAlreadyFlower();
				flowernum = walaDetail.getFlowernum();
				initListView();
				// Set false before the first query; activityHandler sets it back to true when the
				// WALA_INIT_REPLY result arrives.
				refreshListView.isLoadingData = false;
				mProgress.setVisibility(View.VISIBLE);
				queryWalaReply(walaDetail);
			}
		}
	}

	
	@Override
	public void EDestroy() {
		super.EDestroy();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case LOAD_WALA_DETAIL:
				loadedDetail((CommonResponse)msg.obj);
				break;
			case WALA_SEND_LIKE:
				loadedLike((CommonResponse)msg.obj);
				break;
			case WALA_SEND_REPLY:{
				loadedSendWalaReply((CommonResponse)msg.obj);
				break;
			}
			// Falls through into WALA_LOAD_REPLY on purpose; what is passed on so loadedWalaReply
			// can start a new list for the first page.
			case WALA_INIT_REPLY:{
				mProgress.setVisibility(View.GONE);
				refreshListView.isLoadingData = true;
			}
			//首次加载后同样处理回复数据
			case WALA_LOAD_REPLY:{
				loadedWalaReply((CommonResponse)msg.obj,what);
				break;
			}
			}
			
		}
		
	};
	
	
	/**
	 * On failure only a toast is shown; the icon and flowernum keep the values sendWalaIsLike
	 * already set.
	 */
	private void loadedLike(CommonResponse resposne){
		if(resposne.isSuccess()){
			walaDetail.setAlreadyFlower(isLike ? YesOrNoEnum.YES.getCode() : YesOrNoEnum.NO.getCode());
			walaDetail.setFlowernum(flowernum);
			setToResult(walaDetail);
		}else{
			if(!isFinished()){
				CommonUtil.showToast(this, resposne.getErrorTip());
			}
		}
	}
	
	/**
	 * Success clears replies, so queryWalaReply requests from offset 0 with WALA_INIT_REPLY and
	 * reloads the whole list. isReply tells loadedWalaReply to publish the new list as the result.
	 */
	private void loadedSendWalaReply(CommonResponse resposne){
		if(resposne.isSuccess()){
			editText.setText("");
			replies = null;
			mProgress.setVisibility(View.VISIBLE);
			isReply = true;
			queryWalaReply(walaDetail);
		}else{
			if(!isFinished()){
				CommonUtil.showToast(this, resposne.getErrorTip());
			}
		}
		// Runs whatever the outcome; it undoes the progress display and the setDisPatch(true) made
		// when the reply was sent.
		mProgress.setVisibility(View.GONE);
		mainLayout.setDisPatch(false);
	}
	
	/**
	 * The first page, or any page when replies is null, replaces the list; later pages are
	 * appended. Example: 10 held, a pull returns 10 more at offset 10, giving 20. An empty page
	 * changes nothing and leaves isReply set.
	 */
	private void loadedWalaReply(CommonResponse resposne,int type){
		if(resposne.isSuccess()){
			@SuppressWarnings("unchecked")
			ArrayList<WalaReply> list = (ArrayList<WalaReply>) resposne.getData();
			if(list != null && list.size() > 0){
				int size = list.size();
				if(type == WALA_INIT_REPLY || replies == null){
					replies = new ArrayList<WalaReply>(size); 
				}
				replies.addAll(list);
				setReplyData(replies,flowernum);
				replyListAdapter.refresh(replies);
				if(isReply){
					//发送评论成功
					isReply = false;
					walaDetail.setReplyList(replies);
					setToResult(walaDetail);
				}
			}
		}else{
			CommonUtil.showToast(this, resposne.getErrorTip());
		}
		// Called on every result so the pull-to-refresh indicator always stops.
		refreshListView.onRefreshComplete();
	}
	
	
	
	/**
	 * Offset is the current reply count. Example: null or empty gives 0 and WALA_INIT_REPLY; 10
	 * held gives 10 and WALA_LOAD_REPLY.
	 */
	private void queryWalaReply(WalaDetail _walaDetail){
		int startIndex = 0;
		if(replies == null){
			startIndex = 0;
		}else{
			startIndex = replies.size();
		}
		walaManager.loadWalaReplyList(this,_walaDetail.getCommentid(), startIndex, MAX, activityHandler,startIndex == 0 ? WALA_INIT_REPLY : WALA_LOAD_REPLY);
	}
	
	
	
	/**
	 * 瓦拉点赞
	 */
	private void sendWalaLike(WalaDetail _walaDetail){
		// isLike has already been flipped by sendWalaIsLike, so true sends a like and false
		// cancels it.
		if(isLike)
			walaManager.walaLike(this,_walaDetail.getCommentid(), activityHandler,WALA_SEND_LIKE);
		else
			walaManager.walaCnalceLike(this,_walaDetail.getCommentid(), _walaDetail.getRelatedid(), _walaDetail.getTag(), activityHandler,WALA_SEND_LIKE);
		MobclickAgent.onEvent(this, "GWSport_Venue_Detail","详情点赞");
	}
	
	
	/**
	 * 瓦拉评论
	 */
	private void sendWalaReply(WalaDetail _walaDetail,String body){
		hidsoftIme();
		mProgress.setVisibility(View.VISIBLE);
		walaManager.walaReply(this,_walaDetail.getCommentid(), body, activityHandler,WALA_SEND_REPLY);
		MobclickAgent.onEvent(this, "GWSport_Venue_Detail","详情回复哇啦");
	}
	
	
	private void queryWalaDetail(long _walaid){
		walaManager = new WalaManager();
		// Uses the application context rather than the activity.
		walaManager.loadWalaDetail(App.getInstance(), _walaid, activityHandler, LOAD_WALA_DETAIL);
	}
	
	/**
	 * On the push path replies is still null here, so setReplyData can show only the like count
	 * until the first page arrives.
	 */
	private void loadedDetail(CommonResponse resposne){
		if(resposne.isSuccess()){
			WalaDetail detail = (WalaDetail) resposne.getData();
			walaDetail = detail;
			if(walaDetail != null){
				isLike = walaDetail.isAlreadyFlower();
				flowernum = walaDetail.getFlowernum();
				initListView();
				setReplyData(replies, flowernum);
				refreshListView.isLoadingData = false;
				queryWalaReply(walaDetail);
			}else{
				mProgress.setVisibility(View.GONE);
			}
		}else{
			CommonUtil.showToast(resposne.getErrorTip());
			mProgress.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Both footer buttons go through LoginActivity.isLoginActivity. The action runs when the user
	 * is already logged in or after a successful login; a failed login does nothing.
	 */
	private void findView(){
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mProgress = (CircularProgress) findViewById(R.id.progress);
		footerL = findViewById(R.id.fabview);
		editText = (EditText) footerL.findViewById(R.id.send_et);
		sendLike = (ImageView) footerL.findViewById(R.id.send_like);
		// Runs before any detail is loaded, so the icon starts from isLike's initial false.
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
					public void onFailure() {
						
					}
					@Override
					public void onIsLogin() {
						sendWalaIsLike();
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
	 * Applies the change locally first. Example: not liked with 5 → liked with 6; tapping again →
	 * 5 and not liked. The header counter is refreshed with the new count before the server
	 * answers.
	 */
	private void sendWalaIsLike(){
		if(walaDetail == null){
			return;
		}
		if(!isLike){
			isLike = true;
			flowernum = flowernum + 1;
		}else{
			flowernum = flowernum - 1;
			isLike = false;
		}
		resetLike();
		sendWalaLike(walaDetail);
		setReplyData(replies, flowernum);
	}
	
	private void resetLike(){
		if(!isLike){
			sendLike.setImageResource(R.drawable.btn_good);
		}else{
			sendLike.setImageResource(R.drawable.btn_good_green);
		}
	}
	
	
	/**
	 * Blank text only shows a toast. Otherwise touch dispatch is blocked with setDisPatch(true)
	 * until loadedSendWalaReply releases it.
	 */
	private void sendWalaReply(){
		if(walaDetail == null){
			return;
		}
		String sendStr = editText.getText().toString();
		if(StringUtil.isBlank(sendStr)){
			CommonUtil.showToast(this, R.string.send_error);
		}else{
			sendWalaReply(walaDetail,sendStr);
			mainLayout.setDisPatch(true);
    	}
	}
	
	
	/**
	 * Needs a non-null walaDetail, because it reads the post fields directly. A pull to refresh
	 * loads the next page from the current reply count.
	 */
	private void initListView(){
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryWalaReply(walaDetail);
			}
		});
		mActualListView = refreshListView.getRefreshableView();
		
		//瓦拉
		View headerView = mInflater.inflate(R.layout.waladetail_header, null);
		//圆形头像
		CircleNetworkImageView head = (CircleNetworkImageView) headerView.findViewById(R.id.wala_icon);
		head.setDefaultImageResId(R.drawable.default_head);
		head.setErrorImageResId(R.drawable.default_head);
		head.setImageUrl(walaDetail.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
		TextView name_tv = (TextView) headerView.findViewById(R.id.wala_name);
		name_tv.setText(walaDetail.getNickname());
		//时间
		TextView time_tv = (TextView) headerView.findViewById(R.id.wala_time);
		time_tv.setText(walaDetail.getTimedesc());
		//图片
		WalaPictureView smoothImageView = (WalaPictureView) headerView.findViewById(R.id.wala_value_iv);
		//添加图片到list
		final ArrayList<Picture> pictuerList = new ArrayList<Picture>();
		// The small picture is used only when there is no picture list; the view hidden at the
		// next step is shown again below if that one picture was added.
		if(!StringUtil.isBlank(walaDetail.getSmallpicture())&&StringUtil.isBlank(walaDetail.getPictureList())){
			Picture picture = new Picture();
			picture.setPictureUrl(walaDetail.getSmallpicture());
			pictuerList.add(picture);
		}
		if(StringUtil.isBlank(walaDetail.getPictureList())){
			smoothImageView.setVisibility(View.GONE);
		}else{
			String json = walaDetail.getPictureList();
			// A JSONException stops the loop and keeps whatever pictures were parsed before it.
			try {
				JSONArray jsonArray = new JSONArray(json);
				JSONObject jsonObjectSon;  
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObjectSon = (JSONObject) jsonArray.opt(i);  
					Picture picture = new Picture();
					picture.setPictureUrl(jsonObjectSon.getString("picture"));
					pictuerList.add(picture);
				}
			} catch (JSONException e) {
				e.printStackTrace();  
			}  
		}
		if(pictuerList != null && pictuerList.size() > 0){
			smoothImageView.setVisibility(View.VISIBLE);
			smoothImageView.setPictureList(pictuerList);
			smoothImageView.setTag(pictuerList);
			smoothImageView.setChildOnClickListener(new WalaPictureView.PictureOnClickListener() {
				@Override
				public void onClick(View view, int position) {
					// The list used is the one stored in the clicked child's tag under
					// transition_pic_id, not pictuerList.
					Object object = view.getTag(R.id.transition_pic_id);
					List<Picture> list = null;
					if((object != null) && (object instanceof List)){
						list = (List<Picture>)object;
					}
					preViewImageView(list.get(position).getPictureUrl(),list);
				}
			});
		}
		
		String lbody = walaDetail.getBody();
		TextView body_tv = (TextView) headerView.findViewById(R.id.wala_reply_tv);
		// Every '#' is removed from the body before it is shown.
		body_tv.setText(lbody.replaceAll("#", ""));
		headlineView = headerView.findViewById(R.id.line);
		headReplyLy = (LinearLayout) headerView.findViewById(R.id.wala_replycount_ly);
		replycount_iv = (ImageView) headerView.findViewById(R.id.wala_replycount_iv);
		replycount_tv = (TextView) headerView.findViewById(R.id.wala_replycount_tv);
		like_iv = (ImageView) headerView.findViewById(R.id.wala_like_iv);
		like_tv = (TextView) headerView.findViewById(R.id.wala_like_tv);
		
		// The header is added before setAdapter, which older ListView versions require.
		mActualListView.addHeaderView(headerView);
		
		//注册上下文菜单
		registerForContextMenu(mActualListView);
		
		//加载数据
		replyListAdapter = new WalaReplyListAdapter(this,replies);
		mActualListView.setAdapter(replyListAdapter);
		
	}
	
	/**
	 * The parameters shadow the fields of the same names. Example: 3 replies and 0 likes show the
	 * row with "3" and hide the like icon and text; no replies and 0 likes hide the row and the
	 * line.
	 */
	private void setReplyData(ArrayList<WalaReply> replies,int flowernum){
		if((replies != null && replies.size() > 0) || flowernum > 0){
			headReplyLy.setVisibility(View.VISIBLE);
			headlineView.setVisibility(View.VISIBLE);
			if(replies != null && replies.size() > 0){
				replycount_iv.setVisibility(View.VISIBLE);
				replycount_tv.setVisibility(View.VISIBLE);
				replycount_tv.setText(""+replies.size());
			}else{
				replycount_iv.setVisibility(View.GONE);
				replycount_tv.setVisibility(View.GONE);
			}
			if(flowernum <= 0){
				like_iv.setVisibility(View.GONE);
				like_tv.setVisibility(View.GONE);
			}else{
				like_iv.setVisibility(View.VISIBLE);
				like_tv.setVisibility(View.VISIBLE);
				like_tv.setText(""+flowernum);
			}
		}else{
			headlineView.setVisibility(View.GONE);
			headReplyLy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Volley ImageRequest with max width and height 0, so the bitmap is decoded unscaled, in
	 * RGB_565.
	 */
	public void startImageRequest(String url,Response.ErrorListener errorListener,Response.Listener<Bitmap> listener){
    	Request<Bitmap> request = new ImageRequest(url, listener, 0, 0, Bitmap.Config.RGB_565, errorListener);
    	CommonDataLoader.getInstance(App.getInstance()).getmRequestQueue().add(request);
    }
	
	
	
	/**
	 * Passes every picture URL plus the tapped one, under the keys GalleryUrlActivity reads.
	 */
	private void preViewImageView(String curUrl,List<Picture> pictures){
		if(!isGo){
			isGo = true;
			ArrayList<String> picturesurl = new ArrayList<String>();
			for(Picture picture:pictures){
				picturesurl.add(picture.getPictureUrl());
			}
			Intent mIntent = new Intent(this, GalleryUrlActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putStringArrayList("PAR_KEY", picturesurl);
			mBundle.putString("CUR_URL", curUrl);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_translate_in, 0);
		}
	}
	
	/**
	 * Sees every touch before any child view does, so scrolling the list also drives the footer.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		//滑动显示发送消息栏
		setFooterViewState(action,event.getY());
		return super.dispatchTouchEvent(event);
	}

	
	//设置底部栏是否可见
	private void setFooterViewState(int action,float y){
		if(action == MotionEvent.ACTION_DOWN){
			downY = y;
		}else if(action == MotionEvent.ACTION_MOVE){
			moveY += offerEffective(downY,y);
			if(moveY >= maxOfferY){
				//隐藏
				hide();
			}
		}else if(action == MotionEvent.ACTION_UP){
			moveY = 0;
			//显示
			show();
		}
	}
	
	
	/**
	 * Absolute distance, so scrolling up or down counts the same.
	 */
	private float offerEffective(float offer,float dOffer){
		return Math.abs(dOffer-offer);
	}
	
	/**
	 * 显示底部栏
	 */
	public void show() {
		show(true);
	}
	
	/**
	 * 隐藏底部栏
	 */
	public void hide() {
		hide(true);
	}
	
	/**
	 * @param animate 是否需要动画
	 */
	public void show(boolean animate) {
		// isShow makes repeated calls do nothing; only a change of state starts a toggle.
		if (!isShow) {
			isShow = true;
			toggle(true, animate, false);
		}
	}
	
	/**
	 * @param animate 是否需要动画
	 */
	public void hide(boolean animate) {
		if (isShow) {
			isShow = false;
			toggle(false, animate, false);
		}
	}
	
	/**
	 * Before the footer has been measured its height is 0, so the move waits for the next
	 * pre-draw. It then runs again with force true, so it cannot wait a second time. Hiding moves
	 * the footer down by its own height; showing moves it back to 0.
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
		int translationY = visible ? 0 : height ;
		if (animate) {
			ViewPropertyAnimator.animate(footerL).setInterpolator(mInterpolator).setDuration(TRANSLATE_DURATION_MILLIS).translationY(translationY);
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
	 * Uses result code 1. It is called after each successful like and after each reload that
	 * follows a reply, so the caller gets the last detail set.
	 */
	public void setToResult(WalaDetail walaDetail){
		Intent mIntent = new Intent(this,SportMerchantActivity.class);
		mIntent.putExtra(PAR_KEY, walaDetail);
		setResult(1, mIntent);
	}
	
	/**
	 * toggleSoftInput toggles the keyboard, and does so only while the input method manager
	 * reports itself active.
	 */
	private void hidsoftIme(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
		    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Clears the gallery guard once the user is back on this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isGo = false;
	}
	
}
