/*
 * Shows the order result screen for an OrderDetail passed in the launching Intent, filling
 * labelled rows with HTML-coloured text and a slide-in animation. It then runs two network
 * requests in a fixed order: the add-group reply decides what the invite button does, and that
 * reply always triggers the red-envelope query, whose reply decides whether the send link shows.
 * Both replies return through activityHandler, keyed by PARTNER_ADD and HONG_BAO. The TYPE extra,
 * held in a static field, switches the toolbar and the back behaviour between a plain detail view
 * (1) and the post-payment flow (anything else).
 */
package com.synenex.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.bean.common.ShareModule;
import com.synenex.bean.member.Member;
import com.synenex.bean.order.HongBao;
import com.synenex.bean.order.HongBaoParam;
import com.synenex.bean.order.OrderDetail;
import com.synenex.bean.partner.PartnerAddGroupParam;
import com.synenex.bean.partner.PartnerAddGroupResult;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.manager.OrderManager;
import com.synenex.manager.PartnerManager;
import com.synenex.mview.BottomView;
import com.synenex.pay.helper.PayHelper;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.ShareUtil;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.Date;

/**
 * 支付之后的交易成功页面
 * 
 */
public class OrderSuccessActivity extends AbsAcitvity {

	private Bitmap bitmap;
	private BottomView bottomView;
	private BottomView mBottomView;
	private OrderDetail orderDetail;
	private boolean isShowHongBao;
	private boolean isBadminton;
	/**
	 * Message codes passed to the managers and matched in activityHandler to tell the add-group
	 * reply from the red-envelope reply.
	 */
	private static final int PARTNER_ADD = 0;
	private static final int HONG_BAO = 1;
	private TextView mTradeNo;
	private TextView mTotalPrice;
	private TextView bt_invite;
	private TextView mMerchantName;
	private TextView mItemName;
	private TextView mItemTime;
	private TextView mItemAddress;
	private TextView mItemCount;
	// 提交订单
	private LinearLayout mSubmitBt;
	private StringBuffer shareBuffer;
	/**
	 * Static, so it is shared by every instance and keeps the last launch's value; 1 means opened
	 * as an order detail, and any other value, including the default 0, means the payment-success
	 * flow.
	 */
	private static int type;
	public static final String PAR_KEY = "PAR_KEY";
	public static final String TYPE = "TYPE";
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case PARTNER_ADD:
				loadedPartnerAdd((CommonResponse) msg.obj);
				break;
			case HONG_BAO:
				loadHongBao((CommonResponse) msg.obj);
			}

		};
	};
	private PartnerAddGroupResult detail;
	private PartnerManager mPartnerManager = new PartnerManager();
	private TextView sendHongBao;
	private HongBao mHongBao;
	private LinearLayout mOrderSuccessInfo;

	protected void onCreate(Bundle savedInstanceState) {
		// Both extras are read before super.onCreate, because getContentView, initActionBar and
		// EInit all read orderDetail or type.
		orderDetail = (OrderDetail) getIntent().getSerializableExtra("ORDER");
		type = getIntent().getIntExtra(TYPE, 0);
		super.onCreate(savedInstanceState);
	}

	/**
	 * On success the invite button shares when the result holds data and otherwise re-runs query;
	 * on failure it shows the error and re-runs query when tapped. Either way the red-envelope
	 * query follows, so it runs again after every add-group reply, including retries.
	 */
	private void loadedPartnerAdd(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			detail = (PartnerAddGroupResult) resposne.getData();
			bt_invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (detail != null) {
						addShare();
					} else {
						query();
					}
				}
			});
		} else {
			CommonUtil.showToast(this, resposne.getErrorTip());
			bt_invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					query();
				}
			});
		}
		queryHongBao();
	}

	private void loadHongBao(CommonResponse response) {
		// Closes the loading dialog opened by query, which stays up across both requests until
		// this second reply arrives.
		dialogDismiss();
		if (response.isSuccess()) {
			mHongBao = (HongBao) response.getData();
			// An envelope whose title, content, url and image url are all null counts as no
			// envelope, the same as a null result.
			if (mHongBao == null
					|| (mHongBao.getTitle() == null
							&& mHongBao.getContent() == null
							&& mHongBao.getUrl() == null && mHongBao
								.getImageurl() == null)) {
				isShowHongBao = false;
			}else{
				isShowHongBao = true;
			}
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
			isShowHongBao = false;
		}
		// The invite button becomes visible only at the end of the chain, after both replies have
		// arrived.
		bt_invite.setVisibility(View.VISIBLE);
		if (isShowHongBao) {
			sendHongBao.setVisibility(View.VISIBLE);
		}else{
			sendHongBao.setVisibility(View.GONE);
		}
	}

	/**
	 * Views must be looked up before initData and initAnimation use them, and query runs last to
	 * start the request chain.
	 */
	public void EInit() {
		super.EInit();
		setSwipeBackEnable(false);
		initView();
		initData();
		initAnimation();
		query();
	}

	public void EDestroy() {
		super.EDestroy();
		// Cancels and drops the dialog so that no loading window outlives the activity.
		if (dialogBuilder != null) {
			dialogBuilder.cancel();
			dialogBuilder = null;
		}
	}

	/**
	 * Needs orderDetail to be non-null; the loading dialog shown here stays open until loadHongBao
	 * dismisses it.
	 */
	private void query() {
		dialogShow();
		PartnerAddGroupParam param = new PartnerAddGroupParam();
		param.setTradeno(orderDetail.getTradeno());
		mPartnerManager.addGroup(this, param, activityHandler, PARTNER_ADD);
	}
	private void queryHongBao(){
		OrderManager orderManager = new OrderManager();
		HongBaoParam param = new HongBaoParam();
		// Sends an empty parameter object; the reply comes back as HONG_BAO.
		orderManager.getRedEnvelope(this, param, activityHandler, HONG_BAO);
	}

	private void initView() {
		mTradeNo = (TextView) findViewById(R.id.order_id);
		mTotalPrice = (TextView) findViewById(R.id.trade_price);
		bt_invite = (TextView) findViewById(R.id.bt_invite);
		sendHongBao = (TextView) findViewById(R.id.send_link_);
		sendHongBao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendHongBao();
			}
		});
		mMerchantName = (TextView) findViewById(R.id.merchant_name);
		mItemName = (TextView) findViewById(R.id.item_name);
		mItemTime = (TextView) findViewById(R.id.item_time);
		mScreeningsContent = (TextView) findViewById(R.id.screenings_content);
		mItemAddress = (TextView) findViewById(R.id.item_address);
		mItemCount = (TextView) findViewById(R.id.item_count);
		mSubmitBt = (LinearLayout) findViewById(R.id.submit_bt);
		mOrderSuccessInfo = (LinearLayout) findViewById(R.id.order_success_info);
	}
	/**场次内容*/
	private TextView mScreeningsContent;

	private void initData() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("订单号 ：").append(orderDetail.getTradeno());
		mTradeNo.setText(buffer.toString());

		StringBuffer merchantBuffer = new StringBuffer();
		merchantBuffer.append("<Font color=#86898e>").append("场馆 ：")
				.append("</Font>").append("<Font color=#535355>")
				.append(orderDetail.getSportname()).append("</Font>");
		mMerchantName.setText(Html.fromHtml(merchantBuffer.toString()));

		StringBuffer itemBuffer = new StringBuffer();
		itemBuffer.append("<Font color=#86898e>").append("项目 ：")
				.append("</Font>").append("<Font color=#535355>")
				.append(orderDetail.getItemname()).append("</Font>");
		mItemName.setText(Html.fromHtml(itemBuffer.toString()));

		StringBuffer timeBuffer = new StringBuffer();
		// Keeps the date part before the first space, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd";
		// if playtime has no space, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		String time = orderDetail.getPlaytime();
		time = time.substring(0, time.indexOf(" "));
		Date date = null;
		try {
			// A parse failure is only printed and leaves date null.
			date = DateUtil.ConverToDate(time, "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String timeStr = time + " " + DateUtil.getCnWeek(date);
		timeBuffer.append("<Font color=#86898e>").append("时间 ：")
				.append("</Font>").append("<Font color=#535355>")
				.append(timeStr).append("</Font>");
		mItemTime.setText(Html.fromHtml(timeBuffer.toString()));

		String desc = orderDetail.getDescription();
		StringBuffer screeningsBuffer = new StringBuffer();
		// Each ';'-separated segment is split into grey text up to its last space, a green price
		// from that space up to the first "元", and the "元" itself. For "A 20元", start=1 and end=4
		// give "A", " 20" and "元". Segments are separated by a line break. If "元" is missing or
		// comes before the last space, substring throws.
		if (StringUtil.isNotBlank(desc) && desc.indexOf(";") != -1) {
			String strings[] = desc.split(";");
			for (int i = 0; i < strings.length; i++) {
				int end = strings[i].indexOf("元");
				int start = strings[i].lastIndexOf(" ");
				screeningsBuffer.append("<Font color=#535355>")
						.append(strings[i].substring(0, start)).append("</Font>")
						.append("<Font color=#3aad72>")
						.append(strings[i].substring(start, end))
						.append("</Font>").append("<Font color=#535355>")
						.append(strings[i].substring(end, end + 1)).append("<br />")
						.append("</Font>");
			}
		} else if (StringUtil.isNotBlank(desc)) {
			// A single segment gets the same three-way split, without the trailing line break.
			int end = desc.indexOf("元");
			int start = desc.lastIndexOf(" ");
			screeningsBuffer.append("<Font color=#535355>")
					.append(desc.substring(0, start)).append("</Font>")
					.append("<Font color=#3aad72>")
					.append(desc.substring(start, end))
					.append("</Font>").append("<Font color=#535355>")
					.append(desc.substring(end, end + 1)).append("</Font>");
		}
		mScreeningsContent.setText(Html.fromHtml(screeningsBuffer.toString()));

		String address = orderDetail.getAddress();
		StringBuffer addressBuffer = new StringBuffer();
		addressBuffer
				.append("<Font color=#86898e>")
				.append(" 地址 ：")
				.append("</Font>")
				.append("<Font color=#535355>")
				.append(StringUtil.isBlank(address) ? PayHelper.PayExtInfo
						: address).append("</Font>");
		mItemAddress.setText(Html.fromHtml(addressBuffer.toString()));

		StringBuffer countBuffer = new StringBuffer();
		countBuffer.append("数量 ：").append(orderDetail.getQuantity());
		mItemCount.setText(countBuffer.toString());
		
		StringBuffer priceBuffer = new StringBuffer();
		priceBuffer.append("<Font color=#86898e>").append("总计：").append("</Font>")
		.append("<Font color=#3aad72>").append(""+orderDetail.getTotalAmount()).append("</Font>")
		.append("<Font color=#86898e>").append("元").append("</Font>");
        mTotalPrice.setText(Html.fromHtml(priceBuffer.toString()));
        
        // Share text made of the date and weekday, "@", venue and item, the raw description, the
        // quantity sentence and the address, joined with no separator except the space before the
        // description.
        shareBuffer = new StringBuffer();
        shareBuffer.append(timeStr);
        shareBuffer.append("@");
        shareBuffer.append(orderDetail.getSportname());
        shareBuffer.append(orderDetail.getItemname());
        shareBuffer.append(" "+desc);
        String endStr = "等"+orderDetail.getQuantity()+"个场次已预订，让我们一起去享受运动的乐趣吧！";
        shareBuffer.append(endStr);
        shareBuffer.append(StringUtil.isBlank(address) ? PayHelper.PayExtInfo
						: address);
        
	}

	/**
	 * Does nothing when no envelope was loaded. Otherwise it starts with the bundled icon as the
	 * share image; if the envelope has an image url, it downloads the image first and opens the
	 * share dialog from whichever callback fires, using the downloaded bitmap only when it is
	 * non-null.
	 */
	private void addSend(){
		final ShareModule module = new ShareModule();
		if(mHongBao != null){
		    module.title = mHongBao.getTitle();
		    module.content = mHongBao.getContent();
		    module.shareUrl = mHongBao.getUrl();
		    module.imgBm = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.icon);
		    if(mHongBao.getImageurl() != null){
			    startImageRequest(mHongBao.getImageurl(), new Response.ErrorListener() {
				    @Override
				    public void onErrorResponse(VolleyError error) {
					    ShareUtil.showShareDialog(OrderSuccessActivity.this, module,null,-1);
				    }
			    }, new Response.Listener<Bitmap>() {
				    @Override
				    public void onResponse(Bitmap response) {
					    if (response != null) {
						    bitmap = response;
						    module.imgBm = bitmap;
						    ShareUtil.showShareDialog(OrderSuccessActivity.this, module,null,-1);
					    } else {
						    ShareUtil.showShareDialog(OrderSuccessActivity.this, module,null,-1);
					    }
				    }
			    });
		    }else{
			    ShareUtil.showShareDialog(OrderSuccessActivity.this, module,null,-1);
		    }
		}
	}
	private void sendHongBao() {
		addSend();
	}

	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		titleTV.setText("订单详情");
		titleTV.setTextSize(18);
		TextView text_finished = (TextView) viewTitleBar
				.findViewById(R.id.text_finished);
		text_finished.setVisibility(View.GONE);
		text_finished.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		ImageView menuLeft = (ImageView) viewTitleBar
				.findViewById(R.id.left_btn);
		menuLeft.setVisibility(View.VISIBLE);
		menuLeft.setImageResource(R.drawable.icon_back_black);
		menuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageView menuRight = (ImageView) viewTitleBar
				.findViewById(R.id.right_btn);
		menuRight.setVisibility(View.GONE);
		menuRight.setImageResource(R.drawable.bottom_icon_share);
		menuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Type 1 keeps the back arrow and hides the finish text; the success flow hides the arrow
		// and leaves only the finish text, which also calls onBackPressed.
		if (type == 1) {
			titleTV.setText("订单详情");
			text_finished.setVisibility(View.GONE);
			menuLeft.setVisibility(View.VISIBLE);
		}else{
			titleTV.setText("订单成功");
			text_finished.setVisibility(View.VISIBLE);
			menuLeft.setVisibility(View.GONE);
		}
	}

	@Override
	public int getContentView() {
		int id = R.layout.pay_order_success_;
		// Also reads orderDetail, which onCreate must load before the base class asks for the
		// layout.
		isBadminton = orderDetail.getItemid() == 288732;
		return id;
	}

	@Override
	public void dialogShow() {
		// Closes any dialog already showing, so repeated calls reuse one builder instead of
		// stacking windows; nothing is shown once the activity is finishing.
		dialogDismiss();
		if (!isFinishing()) {
			View view = mInflater.inflate(R.layout.custom_view, null);
			if (dialogBuilder == null) {
				dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
			}
			dialogBuilder.withDuration(700).isCancelableOnTouchOutside(false)
					.withEffect(Effectstype.Fadein).setCustomView(view, this)
					.show();
			// The text is set after show() on the inflated custom view, which the builder now
			// holds.
			TextView loading_txt = (TextView) view.findViewById(R.id.content);
			loading_txt.setText("加载中...");
		}
	}

	@Override
	public void dialogDismiss() {
		if (dialogBuilder != null && dialogBuilder.isShowing()) {
			dialogBuilder.dismiss();
		}
	}

	private void addShare() {
		ShareModule module = setShareData();
		ShareUtil.showShareDialog(this, module,null,2);
	}

	/**
	 * Reached only from the invite button when detail is non-null, so detail is dereferenced
	 * without a check. The title uses the logged-in nickname, or a fixed name when no member is
	 * logged in.
	 */
	private ShareModule setShareData() {
		ShareModule module = new ShareModule();
		Member member = MemberManager.getLoginMember();
		String nickname;
		if (member == null) {
			nickname = "格瓦拉";
		} else {
			nickname = member.getNickname();
		}
		module.title = nickname + "，邀请你一起去" + detail.getItemname() + "啦！\n小伙伴快快加入吧：)";
		module.shareUrl = detail.getInviteurl();
		String address = detail.getAddress();
		StringBuffer sb = new StringBuffer();
		sb.append(DateUtil.formatToString(detail.getPlaydate(), "MM/dd"));
		Date date = null;
		try {
			date = DateUtil.ConverToDate(detail.getPlaydate(), "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String week = DateUtil.getCnWeek(date);
		// append returns the same buffer, so detailBuffer and sb are one object and the address
		// appended below appears in sb.toString(). The result is "MM/dd weekday item活动
		// start--end", a newline, then the address.
		StringBuffer detailBuffer = sb.append(" ").append(week).append(" ")
				.append(detail.getItemname()).append("活动 ")
				.append(detail.getStarttime()).append("--")
				.append(detail.getEndtime()).append("\n");
		if(StringUtil.isBlank(address)){
			address = PayHelper.PayExtInfo;
		}
		detailBuffer.append(address);
		module.content = sb.toString();
		module.imgBm = BitmapFactory.decodeResource(App.getInstance()
				.getResources(), R.drawable.img_details_page1);
		return module;
	}

	public void startImageRequest(String url,
			Response.ErrorListener errorListener,
			Response.Listener<Bitmap> listener) {
		// With maxWidth and maxHeight 0, Volley decodes at full size, and RGB_565 uses two bytes
		// per pixel without alpha; callbacks go to the given listeners through the shared request
		// queue.
		ImageRequest imageRequest = new ImageRequest(url, listener, 0, 0,
				Bitmap.Config.RGB_565, errorListener);
		CommonDataLoader.getInstance(App.getInstance()).getmRequestQueue()
				.add(imageRequest);
	}

	private void sendSMS(String content) {
		// The "smsto:" URI has no recipient, so the messaging app opens with only the body filled
		// in.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", content);
		startActivity(sendIntent);
	}

	public void backToMainActivity() {
		Intent it = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes any activities stacked above an existing MainActivity; this one is
		// finished, and overridePendingTransition after finish sets the exit slide.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
		overridePendingTransition(0, R.anim.push_translate_out_left);
	}
	
	private void initAnimation(){
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.slide_up_down);
		// The 500 ms duration, overshoot interpolator and fill-before setting replace whatever the
		// animation resource sets; fill-before applies the first frame's transformation before the
		// animation starts.
		anim.setDuration(500);          
        anim.setFillBefore(true);  
        anim.setInterpolator(new OvershootInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
        mOrderSuccessInfo.startAnimation(anim);
	}
	
	@Override
	public void onBackPressed() {
		// Only the detail view (type 1) returns to the previous screen; the success flow always
		// goes back to MainActivity, so the user cannot step back into payment.
		if(type == 1){
			super.onBackPressed();
		}else{
			backToMainActivity();
		}
	}
}
