/*
 * Runs the payment screen for one order, whose trade number comes from the launching intent.
 * Loading happens in two stages. First the order detail arrives as a message on myHander. Then a
 * PayManager callback delivers the payment batch: member balance, discounts and payment methods.
 * onClick refuses every tap until that second stage succeeds. Points, card and activity discounts
 * and balance use live in shared price fields, which updatePayInfo turns into the amount still due
 * and the bottom bar text. Paying either confirms a balance or ticket payment on the server, or
 * fetches channel parameters for a third-party method; results come back through the handler, a
 * broadcast or a reload on restart.
 */
package com.synenex.pay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.order.OrderDetail;
import com.synenex.bean.pay.PayBindCard;
import com.synenex.bean.pay.PayDiscount;
import com.synenex.bean.pay.PayFeed;
import com.synenex.bean.pay.PayMember;
import com.synenex.bean.pay.PayMethod;
import com.synenex.bean.pay.PayMethodResult;
import com.synenex.bean.pay.PayOrder;
import com.synenex.bean.pay.PayOrderBatch;
import com.synenex.bean.pay.PayParam;
import com.synenex.bean.pay.PayResult;
import com.synenex.core.CommonCallback;
import com.synenex.core.CommonResponse;
import com.synenex.manager.OrderManager;
import com.synenex.mview.EditTextWithDelete;
import com.synenex.pay.alipay.MobileSecurePayHelper;
import com.synenex.pay.alipay.MobileSecurePayer;
import com.synenex.pay.alipay.ResultChecker;
import com.synenex.pay.dialog.DiscountView;
import com.synenex.pay.dialog.PayMethodView;
import com.synenex.pay.helper.PayHelper;
import com.synenex.pay.helper.PayManager;
import com.synenex.util.StringUtil;
import com.synenex.util.TimeUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.hisun.b2c.api.core.IPOSUtils;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The handler is an anonymous inner subclass created per instance, which is why the leak lint
 * check is silenced here.
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class PayOrderActivity extends AbsAcitvity implements OnClickListener {

	private static String TAG = PayOrderActivity.class.getSimpleName();

	// Message codes for myHander. They share one switch with the order request codes, 0, 1,
	// SHOW_PAYMETHOD and 622890, so every value must stay distinct.
	private final int PAY_CODE = 10001;
	private final int SHOW_ERROR_DIALOG_CODE = 10002;
	private final int SHOW_PROGRESS_DIALOG_CODE = 10003;
	private final int DISMISS_PROGRESS_DIALOG_CODE = 10004;
	// Actions registered by initReceiver. They are public so other screens can broadcast them, and
	// matching is case-insensitive.
	public static final String ACTION_FRESH_ORDER = "ACTION_FRESH_ORDER";
	public static final String ACTION_FRESH_DISCOUNT = "ACTION_FRESH_DISCOUNT";
	public static final String RELOAD_CARDS = "RELOAD_CARDS";
	private String payMethodAlias;
	private String payMethodName;
	private OrderDetail mOrder;
	private boolean cancelReload = false;
	private boolean needFreshOrder = false;
	private PayFeed payFeed;
	private PayMethodResult payMethodResult;
	private PayOrderBatch payOrder;
	// Handler message code. It is sent one second after the discount sheet starts sliding in, but
	// only when fromPayMethod is set.
	private static final int SHOW_PAYMETHOD = -100;
	// Selectors passed to showPopDialog and initDiscountIcons and forwarded to DiscountView.open.
	// In initDiscountIcons, 0 or any other value clears every selection.
	private static final int DIALOG_DISCOUNT = 1;
	private static final int DIALOG_CARD = 2;
	private static final int DIALOG_POINT = 3;
	private static final int DIALOG_METHOD = 4;

	// Set when a sheet animation starts and cleared by the end listeners in initAnims. While it is
	// true, back, menu and cover taps are ignored, so a sheet cannot be toggled mid-animation.
	private boolean animationOn = false;
	private boolean fromPayMethod = false;
	private boolean freshPayMethod = false;

	// The enable flags say whether an option is offered and the select flags whether the user has
	// it on. updatePayInfo and getPayMethod honour an option only when both are true.
	private boolean enableDiscount = false;
	private boolean enableBalance = false;
	private boolean enablePay = true;

	// Discount amounts in whole currency units. updatePayInfo applies only the first non-zero one,
	// checking point, then card, then activity. The set-methods below zero the other two.
	private int discountPoint = 0;
	private int discountCard = 0;
	private int discountAct = 0;
	private boolean selectDiscount = false;
	private boolean selectBalance = false;
	private boolean selectPay = false;
	// priceBalance is the share paid from balance, capped at priceDue when chosen. priceTotal is
	// the order total. priceDue is what is left after discount and balance.
	private int priceBalance = 0;
	private int priceTotal = 0;
	private int priceDue = 0;

	private boolean hasCard = false;
	private boolean hasDiscount = false;

	public boolean isTipsShowed = false;
	public boolean isTimeTipsShowed = false;
	private boolean showTime = false;
	private boolean isUnionPay = false;
	// Stays false until onGetPayOrderSuccess, and a failed batch load sets it back to false. While
	// it is false, onClick answers every tap with a toast, including the toolbar back button.
	private boolean orderSetLoaded = false;

	// The member's balance from the payment batch. It caps priceBalance and switches balance
	// payment off when it is zero or less.
	private int balanceAccount = 0;

	public static final int REQUESTCODE_ZHUANTI = 4;

	// Becomes true when the server reports the batch confirmed or a third-party payment is
	// requested. From then on, the discount controls only show a toast.
	public boolean payMethodConfirmed = false;

	// Whether balance payment may be offered. It is recomputed after loading and after every
	// discount change, then applied through initBalanceLayout.
	private boolean enableBalancePay = true;

	public static final String ORDER_FEED = "ORDER_FEED";

	public static final String ORDER_FROM = "ORDER_FROM";
	public static final int ORDER_FROM_UNPAY = 1;

	private boolean isWBpay;

	private TextView rightTimeTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the trade number is already set for any setup the base
		// class runs from there.
		mTradeno = getIntent().getStringExtra("ORDER");
		super.onCreate(savedInstanceState);

	}

	@Override
	public void EInit() {
		// Views are bound before the receiver and the first load, because both reach mDiscountView
		// and the price views. Loading starts last.
		super.EInit();
		setSwipeBackEnable(false);
		initView();
		initReceiver();
		initAnims();
		initData();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void EDestroy() {
		// Stops the shared static timer, unregisters the receiver and cancels the shared dialog,
		// so nothing runs against a destroyed screen.
		super.EDestroy();
		endTimer();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (dialogBuilder != null) {
			dialogBuilder.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen or app re-queries the order with the event code.
		// loadedDetailDvent then jumps to the success screen if the order is now paid.
		if (mOrder != null) {
			queryOrderDetailResults(mOrder.getTradeno());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private TextView mTvDiscountDes;

	private ImageView mAvailDiscountAct;
	private ImageView mAvailTicket;
	private ImageView mAvailPoint;
	private TextView mTvPayStyle;

	private View mPayBalancePanel;
	private CheckBox mCbBalance;
	private TextView mTvPayBalance;

	private View mPayMethodPanel;
	private PayMethodView mPayMethodView;

	private View mPayBottomPanel;
	private ImageView mPayBottomIcon;
	private TextView mPayBottomDes;
	private TextView mPayBottomTip;
	private TextView mPayBottomLeft;
	private Button mBtnPay;
	private View mDiscountCover;

	private View mPayDiscountPanel;
	private DiscountView mDiscountView;

	private ImageView mIvDiscountAct;
	private ImageView mIvCard;
	private ImageView mIvPoint;

	private TextView mTvDiscountAct;
	private TextView mTvCard;
	private TextView mTvPoint;

	private ImageView mCbEnableDiscount;

	private void initView() {
		mPayDiscountPanel = findViewById(R.id.ll_order_discount);

		mIvDiscountAct = (ImageView) findViewById(R.id.pay_order_discount_youhui_icon);
		mIvCard = (ImageView) findViewById(R.id.pay_order_discount_card_icon);
		mIvPoint = (ImageView) findViewById(R.id.pay_order_discount_point_icon);

		mTvDiscountAct = (TextView) findViewById(R.id.tv_spcial_sale);
		mTvCard = (TextView) findViewById(R.id.tv_ticket);
		mTvPoint = (TextView) findViewById(R.id.tv_point);

		mCbEnableDiscount = (ImageView) findViewById(R.id.cb_use_discount);
		mTvDiscountDes = (TextView) findViewById(R.id.tv_discount_des);

		mAvailDiscountAct = (ImageView) findViewById(R.id.iv_special_sale_available);
		mAvailTicket = (ImageView) findViewById(R.id.iv_ticket_available);
		mAvailPoint = (ImageView) findViewById(R.id.iv_point_available);

		mTvPayStyle = (TextView) findViewById(R.id.tv_pay_style);

		mPayBalancePanel = findViewById(R.id.rl_wabi);
		mCbBalance = (CheckBox) findViewById(R.id.cb_wabi);
		mTvPayBalance = (TextView) findViewById(R.id.tv_wabi);
		mPayMethodPanel = findViewById(R.id.pay_order_other_ll);

		mDiscountView = (DiscountView) findViewById(R.id.pay_order_discount_view);
		mDiscountView.setActivity(this);

		mPayMethodView = (PayMethodView) findViewById(R.id.pay_order_method_view);

		mPayBottomPanel = findViewById(R.id.pay_bottom);
		mPayBottomIcon = (ImageView) findViewById(R.id.pay_bottom_icon);
		mPayBottomDes = (TextView) findViewById(R.id.pay_bottom_des);
		mPayBottomTip = (TextView) findViewById(R.id.pay_bottom_tip);
		mPayBottomLeft = (TextView) findViewById(R.id.pay_bottom_total);
		mBtnPay = (Button) findViewById(R.id.pay_bottom_btn);
		mDiscountCover = findViewById(R.id.pay_order_discount_cover);

		mPayDiscountPanel.setOnClickListener(this);
		mIvDiscountAct.setOnClickListener(this);
		mIvCard.setOnClickListener(this);
		mIvPoint.setOnClickListener(this);
		mCbEnableDiscount.setOnClickListener(this);
		mPayMethodPanel.setOnClickListener(this);
		mCbBalance.setOnClickListener(this);
		mDiscountCover.setOnClickListener(this);
		mBtnPay.setOnClickListener(this);
		findViewById(R.id.rl_wabi).setOnClickListener(this);

	}

	private BroadcastReceiver receiver;

	@SuppressLint("InlinedApi")
	private void initReceiver() {
		// Registered without a handler, so onReceive runs on the main thread and may touch fields
		// and views directly.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					if (PayHelper.isNotBlank(action)
							&& ACTION_FRESH_ORDER.equalsIgnoreCase(action)) {
						if (mOrder != null) {
							needFreshOrder = true;
						}
					} else if ("WX_PAY_BROADCAST".equalsIgnoreCase(action)) {
						cancelReload = true;
						// A missing extra defaults to -1 and is treated as a failure. Success (0)
						// is not trusted on its own: the order is re-queried, and only a paid
						// order opens the success screen.
						int type = intent.getIntExtra("WX_PAY_RESULT", -1);
						switch (type) {
						case 0:
							if (mOrder != null) {
								queryOrderDetailResults(mOrder.getTradeno());
							}
							break;
						case -1:
							PayHelper.showToast("微信支付失败，请尝试其他支付方式");
							break;
						case -2:
							PayHelper.showToast("微信支付失败或取消");
							break;
						default:
							break;
						}
					} else if (ACTION_FRESH_DISCOUNT
							.equalsIgnoreCase(action)) {
					} else if (RELOAD_CARDS.equalsIgnoreCase(action)) {
						// Refreshes the sheet's discount data when another screen asks for cards
						// to be reloaded.
						mDiscountView.refreshDiscount();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FRESH_ORDER);
		filter.addAction(ACTION_FRESH_DISCOUNT);
		filter.addAction("WX_PAY_BROADCAST");
		filter.addAction(RELOAD_CARDS);
		// Paired with unregisterReceiver in EDestroy.
		registerReceiver(receiver, filter);
	}

	private void initData() {
		hasCard = false;
		hasDiscount = false;
		queryOrderDetail(mTradeno);
	}

	// Both query methods load the same order detail. The request code picks the handler branch:
	// REQUEST_ORDERDETAIL builds the screen, while REQUEST_ORDERDETAIL_EVENT only checks whether
	// the order was paid.
	private void queryOrderDetail(String tradeNo) {
		showLoadingDialog("正在加载");
		orderManager.loadOrderDetail(this, tradeNo, myHander, REQUEST_ORDERDETAIL);
	}
	
	private void queryOrderDetailResults(String tradeNo) {
		showLoadingDialog("正在加载");
		orderManager.loadOrderDetail(this, tradeNo, myHander, REQUEST_ORDERDETAIL_EVENT);
	}

	// On success it fills prices and the countdown, then loads the payment batch if a trade number
	// exists. On failure it shows the server's tip and closes the screen, since nothing can be
	// shown without the order.
	private void loadedDetail(CommonResponse resposne) {
		dialogDismiss();
		if(resposne.isSuccess()) {
			mOrder = (OrderDetail)resposne.getData();
			initOrderDetail();
			if (mOrder != null && mOrder.getTradeno() != null) {
				getPayOrderSet();
			}
		}else {
			PayHelper.showToast(resposne.getErrorTip());
			finish();
		}
	}
	
	// Used after returning from a payment. Failures and unpaid orders are ignored without a
	// message, so the user stays on this screen.
	private void loadedDetailDvent(CommonResponse resposne) {
		dialogDismiss();
		if (resposne.isSuccess()) {
			mOrder = (OrderDetail) resposne.getData();
			if (mOrder != null && mOrder.isSuccess()) {
				toSuccess();
			}
		}
	}

	// Shows the plain total before the batch arrives. updatePayInfo(false) leaves the method list
	// alone. Any exception here, for example from a null mOrder, closes the screen.
	private void initOrderDetail() {
		try {
			priceTotal = mOrder.getAmount();
			updatePayInfo(false);
			showCountDown();
		} catch (Exception e) {
			PayHelper.showToast("订单有误");
			finish();
			e.printStackTrace();
		}
	}

	private Animation bottomIn;
	private Animation bottomOut;
	private Animation fadeIn;
	private Animation fadeOut;

	private void initAnims() {
		bottomIn = AnimationUtils.loadAnimation(this, R.anim.pay_bottom_in);
		bottomOut = AnimationUtils.loadAnimation(this, R.anim.pay_bottom_out);
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.bk_fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.bk_fade_out);
		bottomOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the flag re-enables back, menu and cover taps once the sheet has slid
				// away.
				animationOn = false;
			} 
		});
		bottomIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// fromPayMethod is consumed on every slide-in, so the delayed method detail is
				// shown at most once per request.
				if (fromPayMethod) {
					myHander.sendEmptyMessageDelayed(SHOW_PAYMETHOD, 1000);
				}
				fromPayMethod = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationOn = false;
			}
		});
	}

	// Forwards whatever mOrder holds now, so callers refresh it first. Stopping the static timer
	// keeps it from ticking after the screen is gone.
	private void toSuccess() {
		Intent intent = new Intent(this, OrderSuccessActivity.class);
		intent.putExtra("ORDER", mOrder);
		startActivity(intent);
		overridePendingTransition(R.anim.push_translate_in_right, 0);
		endTimer();
		finish();
	}

	// Does nothing while an animation runs. The sheet's keyboard is closed first so it does not
	// stay over the payment screen.
	public void hideDiscount() {
		if (!animationOn) {
			animationOn = true;
			mDiscountView.hideKeyboard();
			mDiscountView.setVisibility(View.GONE);
			mDiscountCover.setVisibility(View.GONE);
			mDiscountCover.startAnimation(fadeOut);
			mDiscountView.startAnimation(bottomOut);
		}
	}

	// Unlike hideDiscount, this does not check animationOn. The visible cover becomes the tap
	// target that closes the sheet through onClick.
	public void showDiscount() {
		animationOn = true;
		mDiscountCover.setVisibility(View.VISIBLE);
		mDiscountView.setVisibility(View.VISIBLE);
		mDiscountCover.startAnimation(fadeIn);
		mDiscountView.startAnimation(bottomIn);
	}

	// Asks the server to drop every discount on the order. begin shows a loading dialog and end
	// dismisses it. Needs mOrder, so it only runs after loading.
	public void cancelAllDiscount() {
		payManager.cancelAllDiscount(this, mOrder.getTradeno(), new CommonCallback() {
			
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()) {
					PayOrder order = (PayOrder) response.getData();
					PayOrderActivity.this.onCancelAllDiscountSuccess(order);
				}else {
					PayOrderActivity.this.onCancelAllDiscountFailed("取消全部优惠失败！");
				}
			}
			@Override
			public void end() {
				PayOrderActivity.this.dialogDismiss();
			}
			@Override
			public void begin() {
				PayOrderActivity.this.onCancelAllDiscountStart();
			}
		});
	}
	/**
	 * 取消全部优惠成功,刷新默认支付方式,余额状态
	 * @param order
	 */
	public void onCancelAllDiscountSuccess(PayOrder order) {
		// Resets the discount state locally before the batch reload replaces it with the server's
		// view.
		initDiscountIcons(0);
		selectDiscount = false;
		mCbEnableDiscount.setImageResource(R.drawable.checkbox_off);
		priceDue = priceTotal;
		resetDiscountIcon(true);
		// Balance payment is first re-enabled, then switched off if the batch disallows it or the
		// balance is zero or less. CancelCardPay repeats the same three steps.
		if (!enableBalancePay) {
			enableBalancePay = true;
		}
		if (!payOrder.isApplyGewaPayMethod()) {
			enableBalancePay = false;
		}
		if (balanceAccount <= 0) {
			enableBalancePay = false;
		}
		initBalanceLayout(false);
		// Reloads the batch so methods, availability and prices match the server after
		// cancellation.
		getPayOrderSet();
	}
	/**
	 * 取消全部优惠失败
	 * @param string
	 */
	public void onCancelAllDiscountFailed(String string) {
		dialogDismiss();
		showErrorDialog(string);
	}
	public void onCancelAllDiscountStart() {
		showLoadingDialog("取消全部优惠！");
	}

	public void showPasswordDialog() {
		// All dialogs here share one dialogBuilder, so opening this one replaces any loading or
		// message dialog.
		if (!isFinished()) {
			dialogDismiss();
			if (dialogBuilder == null) {
				dialogBuilder = new NiftyDialogBuilder(this,
						R.style.dialog_untran);
			}
			LinearLayout linearLayout = new LinearLayout(this);
			mInflater.inflate(R.layout.prompt_edt_view, linearLayout);
			final EditTextWithDelete contentEt = (EditTextWithDelete) linearLayout
					.findViewById(R.id.content_et);

			TextView closeLeft = (TextView) linearLayout
					.findViewById(R.id.closeLeft);
			TextView closeRight = (TextView) linearLayout
					.findViewById(R.id.closeRigth);
			closeRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					hideKeyboard(contentEt);
					dialogBuilder.dismiss();
				}
			});
			closeLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String pass = contentEt.getEditableText().toString();
					hideKeyboard(contentEt);
					// A blank password only shows a toast, and the dialog stays open for another
					// try.
					if (PayHelper.isBlank(pass)) {
						PayHelper.showToast("请填写格瓦拉支付密码");
					} else {
						doBalancePay(pass);
						dialogBuilder.dismiss();
					}
				}
			});
			dialogBuilder.withDuration(700).isCancelableOnTouchOutside(false)
					.withEffect(Effectstype.Fadein).setCustomView(linearLayout, this).show();
		}
	}
	/**
	 * 余额支付
	 * @param payPass
	 */
	private void doBalancePay(String payPass) {
		// The server either completes the payment or reports a charge fee still owed. In that case
		// onConfirmBalancePaySuccess continues with a third-party payment for the remainder.
		payManager.confirmPayByBalance(this, mOrder.getTradeno(), payPass, new CommonCallback() {
			
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()) {
					PayResult balanceResult = (PayResult) response.getData();
					PayOrderActivity.this.onConfirmBalancePaySuccess(balanceResult);
				}else {
					PayOrderActivity.this.onConfirmBalancePayFailed(response.getErrorTip());
				}
			}
			@Override
			public void end() {
				PayOrderActivity.this.dialogDismiss();
			}
			@Override
			public void begin() {
				PayOrderActivity.this.showLoadingDialog("余额支付...");
			}
		});
	}

	private void hideKeyboard(View view) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void initDiscountView() {
		// Gives the sheet the member's points, the batch's discount list and the current prices.
		// Points are offered against priceTotal, not the reduced due. Needs both payOrder and
		// mOrder, so it runs from onGetPayOrderSuccess.
		PayMember member = payOrder.getMember();
		int point = member.getPointvalue();
		int leftPrice = priceTotal;
		mDiscountView.initPoint(this, point, leftPrice, discountPoint,
				payOrder);

		List<PayDiscount> discounts = payOrder.getDiscountList();
	    mDiscountView.initDiscount(this, discounts, mOrder.getTradeno());
		mDiscountView.initCard(this, priceTotal, priceBalance, priceDue,
				mOrder.getTradeno(), payOrder);
	}

	// reDo runs on the left button and cancelDo on the right. Neither closes the dialog unless the
	// implementation calls dialogDismiss.
	public interface DialogCallBack {
		void reDo();

		void cancelDo();
	}

	private void showDialog(final DialogCallBack callBack, String title, String msg) {
		 showDialog(callBack, title, msg, "确定", "取消");
	}

	// A blank title or message hides that view, and a blank label hides its button. The separator
	// view named point appears only when a right button exists. A null callback leaves the buttons
	// inert.
	private void showDialog(final DialogCallBack callBack, String title,
			String msg, String left, String right) {
		dialogDismiss();
		LinearLayout linearLayout = new LinearLayout(this);
		mInflater.inflate(R.layout.prompt_view, linearLayout);
		TextView titleTv = (TextView) linearLayout.findViewById(R.id.title);
		if (PayHelper.isBlank(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
		}
		TextView contentTv = (TextView) linearLayout.findViewById(R.id.content);
		if (PayHelper.isBlank(msg)) {
			contentTv.setVisibility(View.GONE);
		} else {
			contentTv.setText(msg);
		}
		TextView closeLeft = (TextView) linearLayout
				.findViewById(R.id.closeLeft);
		View point = linearLayout.findViewById(R.id.point);
		point.setVisibility(View.GONE);
		if (PayHelper.isBlank(left)) {
			closeLeft.setVisibility(View.GONE);
		} else {
			closeLeft.setText(left);
			closeLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callBack != null)
						callBack.reDo();
				}
			});
		}
		TextView closeRigth = (TextView) linearLayout
				.findViewById(R.id.closeRigth);
		if (PayHelper.isBlank(right)) {
			closeRigth.setVisibility(View.GONE);
		} else {
			point.setVisibility(View.VISIBLE);
			linearLayout.findViewById(R.id.point).setVisibility(View.VISIBLE);
			closeRigth.setVisibility(View.VISIBLE);
			closeRigth.setText(right);
			closeRigth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callBack != null)
						callBack.cancelDo();
				}
			});
		}
		if (dialogBuilder == null) {
			dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
		}
		dialogBuilder.withDuration(700).isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Fadein).setCustomView(linearLayout, this).show();
	}

	// A single-button dialog: the null right label hides the second button, and the left one
	// dismisses.
	private void showErrorDialog(String msg) {
		showDialog(new DialogCallBack() {

			@Override
			public void reDo() {
				dialogDismiss();
			}

			@Override
			public void cancelDo() {
			}
		}, getResources().getString(R.string.network_error_title), msg, "我知道了",
				null);
	}

	// Has no buttons and is not cancelable by touching outside. It stays until
	// DISMISS_PROGRESS_DIALOG_CODE or another dialog replaces it.
	private void showWatingDialog(String msg) {
		showDialog(null, getResources().getString(R.string.network_error_title), msg, null, null);
	}

	private void dismissWaitingDialog() {
		 dialogDismiss();
	}

	// Static, so one timer serves every instance. startTimer does nothing while one exists, so
	// endTimer must run before a fresh countdown can start.
	private static Timer counter = null;

	private void startTimer() {
		if (counter == null) {
			counter = new Timer(true);
			// A daemon thread ticks every 1000 ms, starting at once. It only updates mOrderTimeer
			// and sends message 0; view changes happen in the handler on the main thread.
			counter.schedule(new TimerTask() {
				public void run() {
					clock();
					showTime();
				}
			}, 0, 1000);
		}
	}

	public void showTime() {
		myHander.sendEmptyMessage(0);
	}

	// Counts down in whole seconds and clamps at zero: 1500 becomes 500, then 0 on the next tick,
	// never negative.
	private void clock() {
		if (mOrderTimeer >= 1000) {
			mOrderTimeer -= 1000;
		} else {
			mOrderTimeer = 0;
		}
	}

	public static void endTimer() {
		if (counter != null) {
			counter.cancel();
			counter = null;
		}
	}

	private void showPopDialog(int type) {
		// Before the batch loads, only a toast appears. The three discount types open the sheet on
		// the matching tab; DIALOG_METHOD and unknown types open nothing.
		if (payOrder == null) {
			PayHelper.showToast("支付方式正在加载中...");
		} else {
			switch (type) {
			case DIALOG_DISCOUNT:
				showDiscount();
				mDiscountView.open(DIALOG_DISCOUNT);
				break;
			case DIALOG_CARD:
				showDiscount();
				mDiscountView.open(DIALOG_CARD);
				break;
			case DIALOG_POINT:
				showDiscount();
				mDiscountView.open(DIALOG_POINT);
				break;
			case DIALOG_METHOD:
				break;
			default:
				break;
			}
		}
	}

	private void autoShowDiscount() {
		// The sheet opens 500 ms later. The help dialog is dismissed right after this is posted,
		// so the sheet appears once that dialog is gone.
		myHander.postDelayed(new Runnable() {

			@Override
			public void run() {
				showPopDialog(DIALOG_DISCOUNT);
			}
		}, 500);
	}

	private void doHelp() {
		// Shown once per screen, guarded by isTipsShowed. Closing it opens the discount sheet when
		// the batch asks for a reminder.
		if (!isTipsShowed) {
			if (dialogBuilder == null) {
				dialogBuilder = new NiftyDialogBuilder(this,
						R.style.dialog_untran);
			}
			dialogDismiss();
			LinearLayout linearLayout = new LinearLayout(this);
			mInflater.inflate(R.layout.prompt_view, linearLayout);
			TextView contentTv = (TextView) linearLayout
					.findViewById(R.id.content);
			contentTv
					.setText("场次选好了，别忘记检查你的购票信息， 记得15分钟内完成付款，购买后不能退换哦~");
			final TextView closeTv = (TextView) linearLayout
					.findViewById(R.id.closeLeft);
			closeTv.setText("我知道了");
			closeTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (payOrder != null && payOrder.hasRemind) {
						autoShowDiscount();
					}
					dialogDismiss();
				}
			});
			dialogBuilder.withDuration(700).isCancelableOnTouchOutside(false)
					.withEffect(Effectstype.Fadein).setCustomView(linearLayout, this).show();
			// The discount panel is revealed only for orders that are not goods orders.
			if(!mOrder.isGoodsOrder()){
				mPayDiscountPanel.setVisibility(View.VISIBLE);
			}
			
			isTipsShowed = true;
		}
	}

	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		rightTimeTV = (TextView) viewTitleBar.findViewById(R.id.right_tv);
		rightTimeTV.setVisibility(View.VISIBLE);
		// A fixed starting text. Message 0 overwrites it once setUpTimeTip turns on both showTime
		// and countdown.
		rightTimeTV.setText("15:00");

		titleTV.setText("支付");
		titleTV.setTextSize(18);
		ImageView menuLeft = (ImageView) viewTitleBar
				.findViewById(R.id.left_btn);
		menuLeft.setImageResource(R.drawable.icon_back_green);
		menuLeft.setOnClickListener(this);
	}

	@Override
	public int getContentView() {
		return R.layout.pay_order;
	}

	@Override
	public void onClick(View v) {
		if (!orderSetLoaded) {
			PayHelper.showToast("加载中，请等待...");
		} else {
			switch (v.getId()) {
			case R.id.left_btn:
				showDialog(new DialogCallBack() {

					@Override
					public void reDo() {
						endTimer();
						finish();
					}

					@Override
					public void cancelDo() {
						dialogDismiss();
					}
				}, getString(R.string.tip_pay_cancel), null);
				break;

			case R.id.pay_bottom_btn:
				// Both branches send a selected balance to the password dialog. With nothing due
				// and no balance, the ticket confirmation completes the order; otherwise the
				// chosen third-party method pays the rest.
				if (priceDue == 0) {
					if (enableBalance && selectBalance) {
						showPasswordDialog();
					} else { // 代金券全额支付
						confirmPay();
					}
				} else {
					if (enableBalance && selectBalance) {
						showPasswordDialog();
					} else {
						//去第3方支付
						to3rdPay(false);
					}
				}
				break;

			case R.id.ll_order_discount:
				if (payMethodConfirmed) {
					PayHelper.showToast(R.string.pay_no_changer);
				} else {
					showPopDialog(DIALOG_DISCOUNT);
				}
				break;
			case R.id.cb_use_discount:
				if (payMethodConfirmed) {
					PayHelper.showToast(R.string.pay_no_changer);
				} else {
					if (!enableDiscount) {
						showPopDialog(DIALOG_POINT);
					} else {
						if (selectDiscount) {
							cancelAllDiscount();
						}
					}
				}
				break;
			case R.id.pay_order_discount_youhui_icon:
				if (payMethodConfirmed) {
					PayHelper.showToast("");
				} else {
					showPopDialog(DIALOG_DISCOUNT);
				}
				break;
			case R.id.pay_order_discount_card_icon:
				if (payMethodConfirmed) {
					PayHelper.showToast(R.string.pay_no_changer);
				} else {
					showPopDialog(DIALOG_CARD);
				}
				break;
			case R.id.pay_order_discount_point_icon:
				if (payMethodConfirmed) {
					PayHelper.showToast(R.string.pay_no_changer);
				} else {
					showPopDialog(DIALOG_POINT);
				}
				break;

			case R.id.rl_wabi:
			case R.id.cb_wabi:
				// Turning balance on takes min(priceDue, balanceAccount): 70 due with 50 balance
				// uses 50. updatePayInfo(true) then recomputes the due and reloads the method
				// list, because the list differs when balance is in use.
				if (enableBalance) {
					if (selectBalance) {
						selectBalance = false;
						mCbBalance.setChecked(false);
						priceBalance = 0;
						mTvPayBalance.setText("可用瓦币余额：" + balanceAccount + "元");
						mTvPayBalance.setTextColor(getResources().getColor(
								R.color.text_black));
					} else {
						selectBalance = true;
						mCbBalance.setChecked(true);
						priceBalance = priceDue > balanceAccount ? balanceAccount
								: priceDue;
						mTvPayBalance.setText("使用瓦币余额" + priceBalance + "元");
						mTvPayBalance.setTextColor(getResources().getColor(
								R.color.theme));
					}
					updatePayInfo(true);
				}
				break;

			case R.id.pay_order_other_ll:
				// When discount and balance already cover everything, selectPay is false and only
				// a toast appears.
				if (enablePay && selectPay) {
					showPopDialog(DIALOG_METHOD);
				} else {
					PayHelper.showToast("金额已补足");
				}
				break;

			case R.id.pay_order_discount_cover:
				// Tapping outside the sheet closes it. If the sheet reports cards that should be
				// cancelled, every discount is first cancelled on the server.
				if (!animationOn && mDiscountCover.getVisibility() == View.VISIBLE) {
					if (mDiscountView != null
							&& mDiscountView.shouldCancelCards()) {
						cancelAllDiscount();
					}
					hideDiscount();
					updatePayInfo(true);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open sheet instead of leaving; otherwise it asks before abandoning
		// payment. Back is always consumed, so during an animation it does nothing.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!animationOn) {
				if (mDiscountView.getVisibility() == View.VISIBLE) {
					if (mDiscountView.shouldCancelCards()) {
						cancelAllDiscount();
					}
					hideDiscount();
				} else {
					showDialog(new DialogCallBack() {

						@Override
						public void reDo() {
							endTimer();
							finish();
						}

						@Override
						public void cancelDo() {
							dialogDismiss();
						}
					}, getString(R.string.tip_pay_cancel), null);
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 代金券支付
	 */
	public void confirmPay() {
		// Used when discounts cover the whole price. onConfirmPaySuccess moves on only when the
		// server also reports nothing due and success.
		payManager.confirmPayByTicket(this, mOrder.getTradeno(), new CommonCallback() {
			
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()) {
					PayResult ticketResult = (PayResult) response.getData();
					PayOrderActivity.this.onConfirmPaySuccess(ticketResult);
				}else {
					PayOrderActivity.this.onConfirmPayFailed(response.getErrorTip());
				}
			}
			@Override
			public void end() {
				PayOrderActivity.this.dialogDismiss();
			}
			@Override
			public void begin() {
				PayOrderActivity.this.showLoadingDialog("正在加载");
			}
		});
	}

	private String mTradeno;
	// Remaining payment time in milliseconds. The timer thread writes it and the handler reads it.
	private long mOrderTimeer;

	private final int REQUEST_ORDERDETAIL = 8005;//请求订单
	private final int REQUEST_ORDERDETAIL_EVENT = 8006;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Treats every menu item like the back key in onKeyDown and reports all items as handled.
		if (!animationOn) {
			if (mDiscountView.getVisibility() == View.VISIBLE) {
				if (mDiscountView.shouldCancelCards()) {
					cancelAllDiscount();
				}
				hideDiscount();
			} else {
				showDialog(new DialogCallBack() {

					@Override
					public void reDo() {
						endTimer();
						finish();
					}

					@Override
					public void cancelDo() {
						dialogDismiss();
					}
				}, getString(R.string.tip_pay_cancel), null);
			}
		}
		return true;
	}

	// 加载订单的支付信息
	private void getPayOrderSet() {
		// Needs mOrder. A text-less loading dialog shows while the request runs, and end dismisses
		// it.
		payManager.loadOrderBatchInfo(this, mOrder.getTradeno(), new CommonCallback() {
			
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()) {
					PayOrderBatch result = (PayOrderBatch) response.getData();
					PayOrderActivity.this.onGetPayOrderSuccess(result);
				}else {
					PayOrderActivity.this.onGetPayOrderFailed(response.getErrorTip());
				}
			}
			@Override
			public void end() {
				PayOrderActivity.this.dialogDismiss();
			}
			@Override
			public void begin() {
				PayOrderActivity.this.showLoadingDialog(null);
			}
		});
	}

	@SuppressLint("ShowToast")
	private void initAvailState() {
		if (payOrder != null) {
			mPayDiscountPanel.setVisibility(View.VISIBLE);
			// Card availability uses GONE, while the discount and point badges use INVISIBLE and
			// keep their layout space.
			if (payOrder.canUseCardPay) {
				mAvailTicket.setVisibility(View.VISIBLE);
			} else {
				mAvailTicket.setVisibility(View.GONE);
			}
			if (payOrder.canUseDiscount) {
				mAvailDiscountAct.setVisibility(View.VISIBLE);
			} else {
				mAvailDiscountAct.setVisibility(View.INVISIBLE);
			}
			if (payOrder.canUsePointPay) {
				mAvailPoint.setVisibility(View.VISIBLE);
			} else {
				mAvailPoint.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initDiscountIcons(int type) {
		// Highlights exactly one discount option, both text and icon. Type 0 or any unknown type
		// clears all three.
		switch (type) {
		case DIALOG_POINT:
			mTvPoint.setSelected(true);
			mTvDiscountAct.setSelected(false);
			mTvCard.setSelected(false);

			mIvPoint.setSelected(true);
			mIvDiscountAct.setSelected(false);
			mIvCard.setSelected(false);
			break;
		case DIALOG_CARD:
			mTvPoint.setSelected(false);
			mTvDiscountAct.setSelected(false);
			mTvCard.setSelected(true);

			mIvPoint.setSelected(false);
			mIvDiscountAct.setSelected(false);
			mIvCard.setSelected(true);
			break;
		case DIALOG_DISCOUNT:
			mTvPoint.setSelected(false);
			mTvDiscountAct.setSelected(true);
			mTvCard.setSelected(false);

			mIvPoint.setSelected(false);
			mIvDiscountAct.setSelected(true);
			mIvCard.setSelected(false);
			break;
		default:
			mTvPoint.setSelected(false);
			mTvDiscountAct.setSelected(false);
			mTvCard.setSelected(false);

			mIvPoint.setSelected(false);
			mIvDiscountAct.setSelected(false);
			mIvCard.setSelected(false);
			break;
		}
	}

	private void initDiscountInfo() {
		// Restores a discount the server already applied. A bound card wins over a point discount
		// id; otherwise the amount is treated as an activity discount.
		PayOrder order = payOrder.getOrder();
		if (order != null && order.getDiscountAmount() > 0) {
			enableDiscount = true;
			selectDiscount = true;
			String str;
			ArrayList<PayBindCard> bindcardList = payOrder.getBindcardList();
			if (bindcardList.size() > 0) {
				discountCard = order.getDiscountAmount();
				str = "使用票券抵值" + discountCard + "元";
				initDiscountIcons(DIALOG_CARD);
			} else if (PayHelper.isNotBlank(payOrder.pointDiscountId)) {
				discountPoint = order.getDiscountAmount();
				str = "使用积分优惠" + discountPoint + "元";
				initDiscountIcons(DIALOG_POINT);
			} else {
				discountAct = order.getDiscountAmount();
				// With no used activity discount it returns early. enableDiscount and
				// selectDiscount stay set, but the description and method list are left as they
				// were.
				if(payOrder.usedDiscount() == null) return;
				str = payOrder.usedDiscount().getTitle();
				initDiscountIcons(DIALOG_DISCOUNT);
			}
			mCbEnableDiscount.setImageResource(R.drawable.checkbox_on);
			mTvDiscountDes.setText(str);
			mTvDiscountDes.setTextColor(getResources()
					.getColor(R.color.text_gray));
			// Keeps the list that fits the discounted price in payMethodResult, which getPayMethod
			// prefers while a discount is active. Then the batch's own list is reset.
			payMethodResult = new PayMethodResult(payOrder.getPayMethodList());
			payOrder.resetPayMethodList();
		}
	}

	private void initBalanceLayout(boolean force) {
		// When allowed, balance is selected by default and capped at priceDue: 70 due with 200
		// balance uses 70. force is passed on to updatePayInfo and decides whether the method list
		// is rebuilt.
		if (enableBalancePay) {
			enableBalance = true;
			selectBalance = true;
			mCbBalance.setChecked(true);
			mCbBalance.setOnClickListener(this);
			priceBalance = priceDue > balanceAccount ? balanceAccount
					: priceDue;
			mTvPayBalance.setText("使用瓦币余额" + priceBalance + "元");
			mTvPayBalance.setTextColor(getResources().getColor(R.color.theme));
			if (priceBalance == priceTotal) {
				selectPay = false;
			}
			mPayBalancePanel.setVisibility(View.VISIBLE);
			mTvPayStyle.setVisibility(View.VISIBLE);
		} else {
			enableBalance = false;
			selectBalance = false;
			mPayBalancePanel.setVisibility(View.GONE);
			mTvPayStyle.setVisibility(View.GONE);
		}
		updatePayInfo(force);
	}

	// Rebuilds priceDue from priceTotal on every call, so repeated calls never subtract twice.
	// Example: total 100 with card 30 and 50 balance selected gives "100元-30元…-50元…", a due of 20,
	// and selectPay true.
	private void updatePayInfo(boolean initPaymethod) {
		StringBuffer sb = new StringBuffer();
		sb.append(priceTotal).append("元");
		priceDue = priceTotal;
		if (enableDiscount && selectDiscount) {
			if (discountPoint > 0) {
				sb.append("-");
				sb.append(discountPoint).append("元（积分）");
				priceDue = priceTotal - discountPoint;
			} else if (discountCard > 0) {
				sb.append("-");
				sb.append(discountCard).append("元（兑换券/抵值券）");
				priceDue = priceTotal - discountCard;
			} else if (discountAct > 0) {
				sb.append("-");
				sb.append(discountAct).append("元（优惠活动）");
				priceDue = priceTotal - discountAct;
			}
			// If the discount alone covers everything, balance is switched off and the early
			// return skips the balance step.
			if (priceDue == 0) {
				enableBalance = false;
				selectBalance = false;
				selectPay = false;
				mCbBalance.setChecked(false);
				setPriceTxt(new String(sb));
				mPayBottomIcon.setVisibility(View.GONE);
				mPayBottomTip.setText("仍须支付");
				if (initPaymethod) {
					initPayMethodLayout();
				}
				return;
			}
		}

		if (enableBalance && selectBalance) {
			// priceBalance was capped at the due when chosen, so an exact cover lands on 0, which
			// hides the method icon.
			priceDue -= priceBalance;
			sb.append("-");
			sb.append(priceBalance).append("元（瓦币）");
			if (priceDue == 0) {
				selectPay = false;
				setPriceTxt(new String(sb));
				mPayBottomIcon.setVisibility(View.GONE);
				mPayBottomTip.setText("仍须支付");
				if (initPaymethod) {
					initPayMethodLayout();
				}
				return;
			}
		}
		// Any amount still owed turns on third-party payment and shows the default method.
		setPriceTxt(new String(sb));
		enablePay = true;
		selectPay = true;
		if (initPaymethod) {
			initPayMethodLayout();
		}
	}

	private void setPriceTxt(String s) {
		mPayBottomDes.setText(s);
		mPayBottomLeft.setText(priceDue + "元");
	}

	public List<PayMethod> getPayMethod() {
		// Picks one of four lists. After a discount it uses the last pay-method query, otherwise
		// the batch's own list. Within each, it takes the variant usable together with balance
		// whenever balance is selected.
		if (enableDiscount && selectDiscount && payMethodResult != null) {
			if (enableBalance && selectBalance) {
				return payMethodResult.getPaymethodSupportBalancePay();
			} else {
				return payMethodResult.getPayMethodList();
			}
		} else {
			if (enableBalance && selectBalance) {
				return payOrder.getPaymethodSupportBalancePay();
			} else {
				return payOrder.getPayMethodList();
			}
		}
	}

	private void getPayMethod(String str, CommonCallback callBack) {
		// Marks the card choice confirmed in the sheet, then queries methods. A blank id sends
		// null; a non-numeric one makes Long.parseLong throw NumberFormatException.
		if (mDiscountView != null) {
			mDiscountView.setCardConfirmed();
		}
		Long dis = null;
		if (PayHelper.isNotBlank(str)) {
			dis = Long.parseLong(str);
		}
		payManager.loadPayMethod(this, mOrder.getTradeno(), dis, callBack);
	}

	private int mCurrentPayIndex = 0;

	public void doPay(String paymethodAlias, int res, String paymethodName,
			int position) {
		// Only records the chosen method; nothing is paid until the pay button reaches to3rdPay.
		// The bottom icon changes only while a third-party payment is needed.
		mCurrentPayIndex = position;
		payMethodAlias = paymethodAlias;
		payMethodName = paymethodName;
		if (selectPay) {
			mPayBottomIcon.setImageResource(res);
			mPayBottomIcon.setVisibility(View.VISIBLE);
			mPayBottomTip.setText("使用" + payMethodName);
		}
	}

	private void initPayMethodLayout() {
		final List<PayMethod> payList = getPayMethod();
		if (payList != null && payList.size() > 0) {
			// The first method becomes the default. The list update is posted to run on a later
			// main-loop turn, and freshPayMethod tells the SHOW_PAYMETHOD branch that the list
			// changed.
			PayMethod payMethod = payList.get(0);
			doPay(
					payMethod.getPayalias(),
					PayMethodView.getResByAlias(payMethod.getPayalias()),
					payMethod.getPayname(), 0);
			if (selectPay) {
				mPayBottomIcon.setImageResource(PayMethodView
						.getResByAlias(payMethod.getPayalias()));
				mPayBottomIcon.setVisibility(View.VISIBLE);
				mPayBottomTip.setText("使用" + payMethod.getPayname());
			} else {
				mPayBottomIcon.setVisibility(View.GONE);
				mPayBottomTip.setText("仍须支付");
			}
			myHander.post(new Runnable() {

				@Override
				public void run() {
					freshPayMethod = true;
					mPayMethodView.updateList(payList, mCurrentPayIndex,
							!selectPay);
				}
			});

		} else {
			PayHelper.showToast("请求支付列表失败");
			mPayBottomIcon.setVisibility(View.GONE);
			mPayBottomTip.setText("仍须支付");
			
		}
	}

	// Posted once the batch loads. It shows the help dialog for non-goods orders and slides the
	// bottom bar in only if it is not yet visible.
	private Runnable btnInRunnable = new Runnable() {

		@Override
		public void run() {
			if(!mOrder.isGoodsOrder()){
				doHelp();				
			}
			if(mPayBottomPanel.getVisibility() != View.VISIBLE){
				mPayBottomPanel.setVisibility(View.VISIBLE);
				Animation bottomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pay_bottom_in);
				mPayBottomPanel.startAnimation(bottomIn);
			}
		} 
	};

	private void setUpTimeTip() {
		// Message 0 writes the time into the toolbar only while both showTime and countdown are
		// true.
		isTimeTipsShowed = true;
		countdown = true;
		showTime = true;
	}

	// hasGewaPay is true only when a balance payment left a charge fee. It is passed unchanged
	// into the server request.
	private void to3rdPay(boolean hasGewaPay) {
		if (PayHelper.isNotBlank(payMethodAlias)) {
			payTask(mOrder.getTradeno(), hasGewaPay);
		} else {
			PayHelper.showToast("请选择一种支付方式");
		}
	}
	//第三方支付
	private void payTask(String tradeNo, boolean hasGewaPay) {
		// Success returns channel parameters in a PayFeed, and onSelectPayMethodSuccess dispatches
		// on payMethodAlias. The alias must not change between request and response.
		payManager.payTask(this, tradeNo, payMethodAlias, hasGewaPay, new CommonCallback() {
			
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()) {
					PayFeed result = (PayFeed)response.getData();
					PayOrderActivity.this.onSelectPayMethodSuccess(result);
				}else {
					PayOrderActivity.this.onSelectPayMethodFailed(response.getErrorTip());
				}
			}
			@Override
			public void end() {
				PayOrderActivity.this.dialogDismiss();
			}
			@Override
			public void begin() {
				PayOrderActivity.this.showLoadingDialog("选择支付方式...");
			}
		});
	}

	private boolean countdown;
	private int status;
	private IPOSUtils ipos;
	public PayManager payManager;
	private OrderManager orderManager;
	
	// The managers exist before onCreate, so they are ready for the first load.
	public PayOrderActivity() {
		payManager = new PayManager();
		orderManager = new OrderManager();
	}

	// Created on the main thread with the activity, so every branch runs on the UI thread. Order
	// loads, the timer, channel results and internal requests all meet here.
	Handler myHander = new Handler() {

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_ORDERDETAIL:
				loadedDetail((CommonResponse) msg.obj);
				break;
			case REQUEST_ORDERDETAIL_EVENT:
				loadedDetailDvent((CommonResponse) msg.obj);
				break;
			case 0: // refresh UI

				// The cast to int holds just under 25 days of milliseconds.
				String stimer = TimeUtil.getLeftTime((int) mOrderTimeer);
				if (showTime) {
					if (countdown) {
						rightTimeTV.setText(stimer);
					}
				}
				// status 2: order is waiting for payment
				if (mOrderTimeer == 0 && status == 2) {
					// The timer stops before the dialog opens, so the timeout dialog is not
					// rebuilt on the next tick.
					endTimer();
					String message = "诶呀~订单已超时，赶快返回重新下单喲";
					showDialog(new DialogCallBack() {

						@Override
						public void reDo() {
							endTimer();
							finish();
						}

						@Override
						public void cancelDo() {
							dialogDismiss();
						}
					}, getResources().getString(R.string.network_error_title),
							message);
				}
				break;
			case PAY_CODE:
				if (PayHelper.isNotBlank((String) msg.obj)) {
				}
				// A selected, non-zero balance tells the server that balance covers part of the
				// payment.
				if (enableBalance && selectBalance && priceBalance > 0) {

					payTask(mOrder.getTradeno(), true);
				} else {
					payTask(mOrder.getTradeno(), false);
				}

				break;
			case SHOW_ERROR_DIALOG_CODE:
				String errMsg = (String) msg.obj;
				showErrorDialog(errMsg);
				break;
			case SHOW_PROGRESS_DIALOG_CODE:
				String hintMsg = (String) msg.obj;
				showWatingDialog(hintMsg);
				break;
			case DISMISS_PROGRESS_DIALOG_CODE:
				dismissWaitingDialog();
				break;
			case 1:
				// Result text from MobileSecurePayer, which doAliPay started with code 1. It is
				// split on semicolons and the braces are stripped from the memo part; splitting
				// that on '=' leaves the message in token[1].
				String ret = (String) msg.obj;
				String[] token = null;
				// 处理交易结果
				try {
					token = StringUtil.split(ret, ";");

					String memo = "";
					for (String s : token) {
						s.trim();

						if (-1 != s.indexOf("memo=")) {
							memo = s.replace("{", "");
							memo = memo.replace("}", "");
						}
					}
					token = StringUtil.split(memo, "=");

					ResultChecker resultChecker = new ResultChecker(ret);
					int retVal = resultChecker.checkSign();

					boolean res = resultChecker.isPayOk();
					// A failed signature check takes precedence over isPayOk.
					if (retVal == 1) {
						// 验签失败
						showErrorDialog(getResources().getString(
								R.string.check_sign_failed));
					} else {
						// 验签成功。验签成功不代表交易成功
						if (res) {

							toSuccess();
						} else {
							// 交易失败
							String tipInfo = token[1];
							if (tipInfo.contains("操作已经取消")) {
								tipInfo = "支付宝快捷支付已经取消";
							}
							showErrorDialog(tipInfo);
						}
					}
				} catch (Exception e) {
					// Any parse failure, for example a memo without '=' that leaves token with one
					// element, falls back to a cancellation message unless memo text was found.
					e.printStackTrace();

					String msg1 = "支付宝快捷支付已经取消";
					if (null != token && token.length > 1) {
						if (token[1].contains("操作已经取消")) {
							msg1 = "支付宝快捷支付已经取消";
						} else {
							msg1 = token[1];
						}
					}
					showErrorDialog(msg1);
				}

				break;
			case SHOW_PAYMETHOD:
				// Opens the method detail for the current index, then clears the changed-list flag
				// so the next open does not reload.
				mPayMethodView.showDetail(mCurrentPayIndex, freshPayMethod);
				freshPayMethod = false;
				break;
			case 622890:
				// Result from IPOSUtils.iPay, which doCmPay started with this code. The text
				// between the RESULT_MESSAGE tags is compared; a missing tag makes substring
				// throw, and the exception is only logged.
				try {
					String str = (String) msg.obj;
					int start = str.indexOf("<RESULT_MESSAGE>");
					int end = str.indexOf("</RESULT_MESSAGE>");
					start += "<RESULT_MESSAGE>".length();
					str = str.substring(start, end);
					if(PayHelper.isNotBlank(str)){
						if(str.equals("支付成功")){
							toSuccess();
						}else{
							showErrorDialog(str);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void showCountDown() {
		try {
			// Validity seconds become milliseconds: "900" gives 900000. A non-numeric value is
			// logged and no timer starts. Status 2 arms the timeout dialog in message 0.
			mOrderTimeer = Integer.valueOf(mOrder.getValidsecond()) * 1000;
			status = 2;
			startTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLoadingDialog(String string) {
		// Replaces whatever dialog is open, since all dialogs share dialogBuilder. Blank text
		// keeps the layout's own text.
		if (!isFinishing()) {
			dialogDismiss();
			LinearLayout linearLayout = new LinearLayout(this);
			mInflater.inflate(R.layout.custom_view, linearLayout);
			if (PayHelper.isNotBlank(string)) {
				TextView contentTv = (TextView) linearLayout
						.findViewById(R.id.content);
				contentTv.setText(string);
			}
			if (dialogBuilder == null) {
				dialogBuilder = new NiftyDialogBuilder(this,
						R.style.dialog_untran);
			}
			dialogBuilder.withDuration(700).isCancelableOnTouchOutside(false)
					.withEffect(Effectstype.Fadein).setCustomView(linearLayout, this).show();
		}
	}
	
	public void onConfirmPaySuccess(PayResult result) {
		// A result with money still due or without success leaves the screen unchanged and shows
		// no message.
		if (result.getDue() == 0 && result.isSuccess()) {
			toSuccess();
		}
	}
	
	public void onConfirmPayFailed(String reason) {
		showErrorDialog(reason);
	}
	
	public void onGetPayOrderSuccess(PayOrderBatch payOrder) {
		// Order matters: prices are read first, initDiscountInfo may set discounts that
		// initBalanceLayout and updatePayInfo then apply, and the method view uses getPayMethod
		// only after those flags are final.
		PayOrderActivity.this.payOrder = payOrder;
		orderSetLoaded = true;
		payMethodConfirmed = payOrder.isConfirmed();
		if (payMethodConfirmed) {
			mCbEnableDiscount.setEnabled(false);
		}
		PayMember member = payOrder.getMember();
		PayOrder order = payOrder.getOrder();
		// Balance payment is switched off when the member has none, the batch disallows it, or
		// nothing is due.
		balanceAccount = member.getBalance();
		if (balanceAccount <= 0) {
			enableBalancePay = false;
		}
		if (!payOrder.isApplyGewaPayMethod()) {
			enableBalancePay = false;
		}
		if (order.getDue() == 0) {
			enableBalancePay = false;
		}
		priceBalance = order.getDiscountAmount();
		priceDue = order.getDue();
		priceTotal = order.getTotalAmount();
		payOrder.initEnable();
		initAvailState();
		initDiscountInfo();
		initBalanceLayout(true);
		initDiscountView();
		mPayMethodView
				.init(this, getPayMethod(), member.isAliMember());
		if (!isTimeTipsShowed) {
			setUpTimeTip();
		}
		myHander.post(btnInRunnable);
	}
	
	public void onGetPayOrderFailed(String reason) {
		// The left button closes the screen. The right one keeps it open, but every tap is refused
		// while orderSetLoaded is false.
		showDialog(new DialogCallBack() {

			@Override
			public void reDo() {
				endTimer();
				finish();
			}

			@Override
			public void cancelDo() {
				dialogDismiss();
			}
		}, getResources().getString(R.string.network_error_title), reason);
		orderSetLoaded = false;
	}
	
	public void onConfirmBalancePaySuccess(PayResult balanceResult) {
		// A failed balance payment with a charge fee goes on to a third-party payment for the
		// remainder. Failing without one does nothing.
		if (balanceResult.isSuccess()) {
			toSuccess();
		} else if (balanceResult.getChargefee() != null) {
			to3rdPay(true);
		}
	}
	
	public void onConfirmBalancePayFailed(String reason) {
		showErrorDialog(reason);
	}
	
	public void onSelectPayMethodSuccess(PayFeed result) {
		payFeed = result;
		dialogDismiss();
		// From here on the discount controls are locked.
		payMethodConfirmed = true;
		mCbEnableDiscount.setEnabled(false);
		// The first three channels match the alias by substring and wxAppTenPay matches exactly.
		// Any other alias opens the web payment screen.
		if (payMethodAlias.contains("chinaSmartMobilePay")) {
			doUnionPay();
		} else if (payMethodAlias.contains("aliSmartMobilePay")) {
			doAliPay();
		} else if(payMethodAlias.contains("cmSmartPay")){
			doCmPay();
		}else if("wxAppTenPay".equalsIgnoreCase(payMethodAlias)){
			payManager.doWXAppPay(this, payFeed);
		}else {
			doWapPay();
		}
	}
	
	public void onSelectPayMethodFailed(String reason) {
		showErrorDialog(reason);
	}

	public void doUnionPay() {
		Utils.setPackageName("com.gewarashow");
		UPOMP.init();
		Intent intent = new Intent(
				"com.unionpay.upomp.bypay.paymain.gewara20130820");
		Bundle mBundle = new Bundle();
		// Builds an XML request from the feed parameters and starts the UPOMP payment screen by
		// intent action. Completion is picked up by the reload in onRestart.
		String data = PayHelper.createUnionpayXml(payFeed.getPayparamList());
		mBundle.putString("xml", data);
		intent.putExtras(mBundle);
		isUnionPay = true;
		startActivity(intent);
	}

	public void doAliPay() {
		boolean isAlipay = false;
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
				this);
		
		// The installed-app path is used only when App.FROM_ALIPAY is set and the version check
		// passes. Otherwise the secure pay component must exist, or the method returns without
		// paying. The result arrives on myHander as code 1.
		if (App.FROM_ALIPAY && mspHelper.getAlipayVersion() >= 37) {
			isAlipay = true;
		} else {
			/**
			 * 检测支付控件是否存在
			 */
			boolean isMobile_spExist = mspHelper.detectMobile_sp();
			if (!isMobile_spExist)
				return;

		}
		String strInfo = PayHelper.createAliKuaiPayParam(payFeed.getPayparamList());
		MobileSecurePayer msp = new MobileSecurePayer(isAlipay);
		msp.pay(strInfo, myHander, 1, this);
	}

	private void doCmPay() {

		ipos = new IPOSUtils(this);

		String requestXmlData = "";
		ArrayList<PayParam> payParams = payFeed.getPayparamList();
		// Takes the value of the first parameter named requestxml; if none exists, an empty
		// request is sent. Exceptions from iPay are only logged, and the result arrives as handler
		// message 622890.
		for (PayParam param : payParams) {
			if (param.getParamname().equals("requestxml")) {
				requestXmlData = param.getParamvalue();
				break;
			}
		}
		try {
			ipos.iPay(requestXmlData, 622890, myHander);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doWapPay() {
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("payFeed", payFeed);
		// hasDiscount is sent as the string "true", and only when it is set.
		if(hasDiscount){
			intent.putExtra("hasDiscount", "true");
		}
		intent.putExtra("ORDER", mOrder);
		startActivity(intent);
		overridePendingTransition(R.anim.push_translate_in_right, 0);
	}

	public void startPay(String paymethodAlias2, int iconRes,
			String paymethodName2, int index) {
		// Entry point for other views; it simply records the method through doPay.
		doPay(paymethodAlias2, iconRes, paymethodName2, index);
	}

	public void doPointPay(final int counts, final int leftPrice) {
		// counts is in points. The sheet closes and any card choice is dropped before the request,
		// so only one kind of discount is active.
		hideDiscount();
		if (mDiscountView != null) {
			mDiscountView.resetCard();
		}
		payManager.usePointTicket(this, mOrder.getTradeno(), counts, new CommonCallback() {
			
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()) {
					PayOrderActivity.this.onPayByPointSuccess(counts, leftPrice);
				}else {
					PayOrderActivity.this.onPayByPointFailed("积分支付失败！");
				}
			}
			
			@Override
			public void end() {
				PayOrderActivity.this.dialogDismiss();
			}
			
			@Override
			public void begin() {
				PayOrderActivity.this.onPayByPointStart();
			}
		});
	}

	public void doCardPay(final int due) {
		// due is what remains after the card. With 0 the card covers everything, so balance is
		// disabled and no method query runs. Otherwise cardPaySet runs only after the server
		// returns new methods.
		if (due == 0) {
			cardPaySet(due);
			enableBalancePay = false;
			initBalanceLayout(false);
		} else {
			getPayMethod("", new CommonCallback() {
				
				@Override
				public void resp(CommonResponse response) {
					if(response.isSuccess()) {
						PayMethodResult result = (PayMethodResult) response.getData();
						PayOrderActivity.this.cardPaySet(due);
						PayOrderActivity.this.onGetPayMethodSuccess(result, "", false, false, null);
					}else {
						PayOrderActivity.this.onGetPayMethodFailed("获取支付方式失败!");
					}
					
				}
				
				@Override
				public void end() {
					PayOrderActivity.this.dialogDismiss();
				}
				
				@Override
				public void begin() {
					PayOrderActivity.this.onGetPayMethodStart();
				}
			});
		}
	}

	public void CancelCardPay(final int due) {
		// Drops the local card discount and restores priceDue to the given due without a server
		// call, then rebuilds the balance section with the same checks as
		// onCancelAllDiscountSuccess.
		enableDiscount = false;
		selectDiscount = false;
		discountCard = 0;
		priceDue = due;
		mTvDiscountDes.setText(R.string.string_discount);
		mTvDiscountDes.setTextColor(getResources().getColor(R.color.text_black));
		mTvDiscountAct.setSelected(false);
		mIvDiscountAct.setSelected(false);
		initDiscountIcons(0);
		mCbEnableDiscount.setImageResource(R.drawable.checkbox_off);
		if (!enableBalancePay) {
			enableBalancePay = true;
		}
		if (!payOrder.isApplyGewaPayMethod()) {
			enableBalancePay = false;
		}
		if (balanceAccount <= 0) {
			enableBalancePay = false;
		}
		initBalanceLayout(false);
	}

	private void cardPaySet(int due) {
		hideDiscount();
		resetDiscountIcon(true);
		enableDiscount = true;
		selectDiscount = true;
		// The card value is derived: total 100 with 40 due gives 60. resetDiscountIcon has already
		// zeroed the other amounts, so updatePayInfo applies only the card.
		discountCard = priceTotal - due;
		discountPoint = 0;
		discountAct = 0;
		updatePayInfo(false);
		initDiscountIcons(DIALOG_CARD);
		mCbEnableDiscount.setImageResource(R.drawable.checkbox_on);
		mTvDiscountDes.setText("使用票券抵值" + discountCard + "元");
		mTvDiscountDes
				.setTextColor(getResources().getColor(R.color.text_orange));
	}
	/**
	 * 使用优惠券
	 * @param discountId
	 * @param actName
	 */
	public void doUseDiscount(final String discountId, final String actName) {
		// discountId is also the query parameter, so it must be numeric. On failure the icons are
		// reset and onGetPayMethodFailed cancels every discount.
		getPayMethod(discountId, new CommonCallback() {
			
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()) {
					PayMethodResult result = (PayMethodResult) response.getData();
					PayOrderActivity.this.discountSet(actName);
					PayOrderActivity.this.onGetPayMethodSuccess(result, discountId, false, false, actName);
				}else {
					PayOrderActivity.this.resetDiscountIcon(true);
					PayOrderActivity.this.onGetPayMethodFailed(response.getErrorTip());
				}
			}
			
			@Override
			public void end() {
				PayOrderActivity.this.dialogDismiss();
			}
			
			@Override
			public void begin() {
				PayOrderActivity.this.onGetPayMethodStart();
			}
		});
	}

	private void discountSet(String actName) {
		hideDiscount();
		// resetDiscountIcon clears discountAct; onGetPayMethodSuccess fills it back from the
		// server result after this runs.
		resetDiscountIcon(false);
		if (mDiscountView != null) {
			mDiscountView.resetCard();
		}
		enableDiscount = true;
		selectDiscount = true;
		discountCard = 0;
		discountPoint = 0;
		initDiscountIcons(DIALOG_DISCOUNT);
		mCbEnableDiscount.setImageResource(R.drawable.checkbox_on);
		mTvDiscountDes.setText(actName);
		mTvDiscountDes
				.setTextColor(getResources().getColor(R.color.text_orange));
	}

	public void onGetPayMethodSuccess(final PayMethodResult result, String discountId,
			boolean directUpdate, boolean copyMethodResult, String actName) {
		dialogDismiss();
		payMethodResult = result;
		// The server's due replaces priceDue. If the discount paid everything and the status is
		// success, the order is finished.
		priceDue = payMethodResult.getDue();
		if (priceDue == 0
				&& "success".equals(payMethodResult.getStatus())) {
			toSuccess();
		} else {
			if (PayHelper.isNotBlank(discountId)) {
				discountAct = payMethodResult.getDiscountAmount();
			}
			// Balance is switched off when the server lacks balance payment, or switched on when
			// the server offers it and the balance is positive. It is switched off whenever
			// nothing is due, and initBalanceLayout(true) then rebuilds the bottom bar and the
			// method list.
			if (enableBalancePay) {
				if (!payMethodResult.isHasBalancePay()) {
					enableBalancePay = false;
				}
			} else {
				if (payMethodResult.isHasBalancePay()) {
					enableBalancePay = true;
				}
				if (balanceAccount <= 0) {
					enableBalancePay = false;
				}
			}
			if (copyMethodResult) {
				payOrder.addMethodList(payMethodResult.getPayMethodList(),
						payMethodResult.isHasBalancePay());
			} else {
				payMethodResult = payMethodResult;
			}
			if (payMethodResult.getDue() == 0) {
				enableBalancePay = false;
			}
			initBalanceLayout(true);
		}

	}
	
	public void onGetPayMethodFailed(String reason) {
		dialogDismiss();
		PayHelper.showToast(reason);
		// A failed method query rolls back every discount on the server so the prices stay
		// consistent.
		cancelAllDiscount();
	}
	
	public void onGetPayMethodStart() {
		showLoadingDialog("获取支付方式");
	}

	public void onPayByPointSuccess(final int counts, final int leftPrice) {
		// counts/100 is the point value in whole units, using integer division. 2000 points
		// against 20 left covers the order, so no methods are queried; 1999 points count as 19.
		if (counts / 100 == leftPrice) {
			PayByPointSet(counts);
			enableBalancePay = false;
			initBalanceLayout(false);
		} else {
			getPayMethod("", new CommonCallback() {
				
				@Override
				public void resp(CommonResponse response) {
					if(response.isSuccess()) {
						PayMethodResult result = (PayMethodResult) response.getData();
						PayOrderActivity.this.PayByPointSet(counts);
						PayOrderActivity.this.onGetPayMethodSuccess(result, "", false, false, null);
					}else {
						PayOrderActivity.this.onGetPayMethodFailed("获取支付方式失败!");
					}
				}
				
				@Override
				public void end() {
					PayOrderActivity.this.dialogDismiss();
				}
				
				@Override
				public void begin() {
					PayOrderActivity.this.onGetPayMethodStart();
				}
			});
		}
	}

	private void PayByPointSet(int counts) {
		resetDiscountIcon(true);
		enableDiscount = true;
		selectDiscount = true;
		// Example: 500 points give a discount of 5. The other amounts were already zeroed by
		// resetDiscountIcon.
		discountPoint = counts / 100;
		discountCard = 0;
		discountAct = 0;
		mDiscountView.usedPoint();
		updatePayInfo(false);
		initDiscountIcons(DIALOG_POINT);
		mCbEnableDiscount.setImageResource(R.drawable.checkbox_on);
		mTvDiscountDes.setText("使用积分优惠" + (counts / 100) + "元");
		mTvDiscountDes
				.setTextColor(getResources().getColor(R.color.text_orange));
	}
	
	public void onPayByPointFailed(String reason) {
		showErrorDialog(reason);
	}
	
	public void onPayByPointStart() {
		showLoadingDialog("正在加载");
	}

	private void resetDiscountIcon(boolean all) {
		// all=false keeps the sheet's discount selection, which discountSet needs when a new
		// activity discount replaces the old one. discountAct is always cleared; card and point
		// are cleared only when set.
		mTvDiscountDes.setText(R.string.string_discount);
		mTvDiscountDes.setTextColor(getResources().getColor(R.color.text_black));

		mTvDiscountAct.setSelected(false);
		mIvDiscountAct.setSelected(false);
		discountAct = 0;
		if (all) {
			mDiscountView.resetDiscount();
		}

		if (discountCard != 0) {
			mTvCard.setSelected(false);
			mIvCard.setSelected(false);
			discountCard = 0;
		}

		if (mDiscountView != null) {
			mDiscountView.resetCard();
		}
		if (discountPoint != 0) {
			mTvPoint.setSelected(false);
			mIvPoint.setSelected(false);
			discountPoint = 0;
			mDiscountView.resetPoint();
		}
	}

	public static final int DISCOUNT_SUCCESS_CODE = 10;

	public static final int DISCOUNT_ZHUANTI_CODE = 11;

	// Accessors for the sheet and method views. Both return null until the matching load has
	// finished.
	public PayOrderBatch getPayOrder() {
		return payOrder;
	}

	public OrderDetail getOrder() {
		return mOrder;
	}

}
