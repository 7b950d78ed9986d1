/*
 * Confirms a sports booking before payment. The chosen slots arrive as a ChooseBean in the intent.
 * init finds the views, fills in the logged-in member's phone, then builds one row per selected
 * slot while summing the order total into countPrice, with discounts capped by the bean's buy
 * number. Submitting checks the phone number, then posts either an id-list order (field bookings)
 * or a quantity order through OrderManager. The reply arrives on activityHandler with code RESULT
 * and, on success, opens PayOrderActivity with the trade number. countPrice and discountCount are
 * fields that keep adding up across rows, so the total is right only if addTicketLyChild runs
 * once.
 */
package com.synenex.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.bean.member.Member;
import com.synenex.bean.order.ChooseBean;
import com.synenex.bean.order.OrderDetail;
import com.synenex.bean.sport.SportOtiVO;
import com.synenex.bean.sport.SportOtt;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.manager.OrderManager;
import com.synenex.mview.EditTextWithDelete;
import com.synenex.pay.helper.PayHelper;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;

public class ConfirmOrderActivity extends AbsAcitvity {

	/**
	 * Message code given to OrderManager and matched in activityHandler.
	 */
	private static final int RESULT = 0;
	
	private ChooseBean chooseBean;

	public static final String PAR_KEY = "PAR_KEY";

	private View mAnimLayout;

	private TextView mItemGewaprice;
	private EditTextWithDelete mPhontNum;
	private Button mSubmit;
	private LinearLayout mItemDescriptionLy;
	private TextView mOrderTv;
	private ScrollView mScrollView;

	private OrderManager orderManager = new OrderManager();

	private int countPrice;//所有单品最终价格
	private int discountCount;//实际已经使用总的优惠份数
	
	private int colorBlack;
	
	
	/**
	 * Created while the activity is built on the main thread, so order responses are handled on
	 * the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESULT:
				loadedData((CommonResponse) msg.obj);// updateUI
				break;
			}
		}
	};

	/**
	 * On success it moves on to payment, and on failure it shows the server message; in both cases
	 * the progress dialog opened by submitOrder is closed.
	 */
	private void loadedData(CommonResponse resposne) {// 数据加载成功执行UI更新及用户体验处理
		if (resposne.isSuccess()) {
			OrderDetail detail = (OrderDetail) (resposne.getData());
			toDiscount(detail);
		} else {
			PayHelper.showToast(resposne.getMsg());

		}
		dialogDismiss();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// The bean is read before super.onCreate, so it is set before any setup the base class
		// starts, including the init code that reads it.
		chooseBean = (ChooseBean) getIntent().getSerializableExtra(PAR_KEY);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void EInit() {
		super.EInit();
		init();
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}

	private void init() {
		// The colour is loaded before initViews because addTicketLyChild applies it to the row
		// text.
		colorBlack = getResources().getColor(R.color.text_black);
		findViews();
		initData();
		initViews();
	}

	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();
		viewTitleBar.setBackgroundColor(getResources().getColor(R.color.theme_title));
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		TextView rightTV = (TextView) viewTitleBar.findViewById(R.id.right_tv);
		titleTV.setText("确认订单");
		titleTV.setTextSize(18);
		// The right action is hidden; its listener opens the return-to-home prompt.
		rightTV.setVisibility(View.GONE);
		rightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showcloseDialog();
			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.pay_confirm_order_;
	}

	private void findViews() {

		mScrollView = (ScrollView) findViewById(R.id.scrollview);

		mAnimLayout = findViewById(R.id.confirm_order_anim_layout);
		mItemGewaprice = (TextView) findViewById(R.id.confirm_order_gewaprice);
		mPhontNum = (EditTextWithDelete) findViewById(R.id.confirm_order_phone);
		mSubmit = (Button) findViewById(R.id.confirm_order_submit);
		mOrderTv = (TextView) findViewById(R.id.confirm_order_tv);
		mItemDescriptionLy = (LinearLayout) findViewById(R.id.confirm_order_item_description_ly);
	}

	private void initData() {
		Member member = MemberManager.getLoginMember();
		String mobile = member.getMobile();
		// Pre-fills the phone only when the member has one, and puts the cursor at the end.
		if (PayHelper.isNotBlank(member.getMobile())) {
			mPhontNum.setText(mobile);
			mPhontNum.setSelection(mobile.length());
		}
		mPhontNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done hides the keyboard; returning true consumes every editor action, not only
				// Done.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
				}
				return true;
			}
		});
	}

	private void initViews() {

		/**
		 * 当键盘弹出的时候，滑动ScrollView到底部
		 */
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
	            Rect r = new Rect();
	            mScrollView.getWindowVisibleDisplayFrame(r);
	            int screenHeight = mScrollView.getRootView().getHeight();
	            // Root height minus the visible bottom is positive when the keyboard covers part
	            // of the window; for example 1920 − 1100 = 820, and scrolling to y = screenHeight
	            // is clamped by ScrollView to its bottom.
	            int heightDifference = screenHeight - (r.bottom);  
	            if (heightDifference > 0){
	            	mScrollView.smoothScrollTo(0, screenHeight);
                }  
			}
        });
        
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
		

		((TextView) findViewById(R.id.confirm_order_merchant_name)).setText(chooseBean.getName());
		((TextView) findViewById(R.id.confirm_order_merchant_loaction)).setText(chooseBean.getAddress());//场馆地址
		((TextView) findViewById(R.id.confirm_order_item_name)).setText(chooseBean.getItemName());//项目名称

		ImageView view = (ImageView) findViewById(R.id.confirm_order_item_icon);//图标
		// The icon is looked up by the name "item" plus the item id; getIdentifier returns 0 when
		// no such drawable exists, and the generic icon is used instead.
		int id = getResources().getIdentifier("item" + chooseBean.getItemid(), "drawable", getPackageName());
		Drawable drawable = id <= 0 ? null : getResources().getDrawable(id);
		if (null == drawable) {
			drawable = getResources().getDrawable(R.drawable.icon_others_green);
		}

		((TextView) findViewById(R.id.confirm_order_item_date)).setText(chooseBean.getDate());
		((TextView) findViewById(R.id.confirm_order_item_week)).setText(chooseBean.getWeek());
		
		String openType = chooseBean.getOpenType();
		boolean isField = false;
		// Only OPEN_TYPE_FIELD counts as a field booking; a blank or any other open type is
		// treated as a ticket quantity.
		if(PayHelper.isNotBlank(openType) && openType.equals(SportOtt.OPEN_TYPE_FIELD)){
			isField = true;
		}
		addTicketLyChild(isField,chooseBean.getOtiVOs());
		
		// countPrice is filled only inside addTicketLyChild, so it must be shown after that call.
		mItemGewaprice.setText("￥"+countPrice);
	}

	/**
	 * Plays the slide animation on mAnimLayout and reveals the phone field, submit button and
	 * order text once it ends; setFillBefore applies the first frame before it starts.
	 */
	private void initAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_up_down);
		anim.setFillBefore(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mPhontNum.setVisibility(View.VISIBLE);
				mSubmit.setVisibility(View.VISIBLE);
				mOrderTv.setVisibility(View.VISIBLE);
			}
		});

		// 开启动画
		mAnimLayout.startAnimation(anim);
	}

	
	//提交订单
	private void submitOrder(){
		// Checks the phone in order: blank first, then format; the order is sent only when both
		// pass.
		String mobile = mPhontNum.getText().toString().trim();
		if (PayHelper.isBlank(mobile)){
			PayHelper.showToast(R.string.check_null_mobile);
	   	}else if(!PayHelper.checkMobile(mobile)) {
	   		PayHelper.showToast(R.string.tip_phone_error);
		}else{
			String openType = chooseBean.getOpenType();
			dialogShow();
			boolean isField = false;
			if(PayHelper.isNotBlank(openType) && openType.equals(SportOtt.OPEN_TYPE_FIELD)){
				isField = true;
			}
			
			// Builds a comma list of each slot's otiid followed by the id after "@" in each
			// incidental: otiid 7 with incidentals "h1@8,h2@9" gives "7,8,9,". An incidental
			// without "@" would throw when index 1 is read.
			if(isField){
				ArrayList<SportOtiVO> otiVOs = chooseBean.getOtiVOs();
				StringBuffer buffer = new StringBuffer();
				for(SportOtiVO otiVO : otiVOs){
					 buffer.append(otiVO.getOtiid()).append(",");
					 String incidental = otiVO.getIncidentals();
					 if(StringUtil.isNotBlank(incidental)){
						 String[] iids = StringUtil.split(incidental,",");
						 for(String iid : iids){
							 buffer.append(StringUtil.split(iid,"@")[1]).append(",");
						 }
					 }
				}
				
				String otiIdList = buffer.toString();
				// Long.parseLong throws NumberFormatException if ottid is not numeric.
				long ottid = Long.parseLong(chooseBean.getOttid());
				orderManager.addOrderByIdList(this, ottid, mobile, otiIdList, activityHandler, RESULT);
			}else{
				long ottid = Long.parseLong(chooseBean.getOttid());
				// Quantity orders send only the first slot's otiid together with the bean's
				// quantity.
				long otiid = chooseBean.getOtiVOid(0).getOtiid();
				orderManager.addOrderByQuantity(this, ottid, mobile,otiid,chooseBean.getQuantity(), activityHandler, RESULT);
			}
			
		}
		
	}
	
	/**
	 * Rebuilds the description rows, one per slot, and adds each slot's cost to countPrice while
	 * counting used discounts in discountCount.
	 */
	private void addTicketLyChild(boolean isField,ArrayList<SportOtiVO> otiVOsStr) {
		mItemDescriptionLy.removeAllViews();
		int index = 0;
		for (SportOtiVO otiVO : otiVOsStr) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);

			TextView name = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.order_item_padding_size);
			name.setLayoutParams(params);
			name.setTextSize(15);
			name.setTextColor(colorBlack);
			name.setEllipsize(TextUtils.TruncateAt.END);
			name.setGravity(Gravity.LEFT);
			name.setSingleLine(true);
			// Names are taken by position, so getFieldVoName(index) must line up with the order of
			// otiVOsStr.
			name.setText(chooseBean.getFieldVoName(index));
			layout.addView(name);

			TextView hour = new TextView(this);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.rightMargin = getResources().getDimensionPixelOffset(R.dimen.order_item_padding_size);
			hour.setLayoutParams(params1);
			hour.setTextSize(15);
			hour.setEllipsize(TextUtils.TruncateAt.END);
			hour.setGravity(Gravity.LEFT);
			hour.setTextColor(colorBlack);
			hour.setSingleLine(true);
			
			String endhour = otiVO.getEndhour();
			String incidentals = otiVO.getIncidentals();
			
			// When incidentals exist, the shown end hour comes from the last one, before "@":
			// "h1@8,h2@9" gives "h2".
			if(!StringUtil.isBlank(incidentals)){
				String[] times = StringUtil.split(incidentals, ",");
				String timeStr = times[times.length-1];
				endhour = StringUtil.split(timeStr, "@")[0];
			}
			
			if(isField){
				hour.setText(otiVO.getHour()+"-"+endhour);
				layout.addView(hour);
			}

			int price = 0;
			
			if(isField){
				// A field slot costs the unit price times the whole hours in its unit, using
				// integer division: price 50 with 120 minutes gives 2 × 50 = 100, and 90 minutes
				// gives 1 × 50 = 50.
				int widthCount = Integer.parseInt(otiVO.getUnitMinute())/60;
				price = Integer.parseInt(otiVO.getPirce()) * widthCount;
			}else{
				price = Integer.parseInt(otiVO.getPirce()) ;
			}
			
			// sportPrice multiplies by quantity and is used only for field slots that get no
			// discount.
			int sportPrice = price * chooseBean.getQuantity();
			int buyNum = chooseBean.getQuantity();
			
			// Field bookings use at most one discount per slot, while discountCount < buynum, and
			// the discount price replaces the whole sportPrice: with buynum 1 and two slots of 100
			// discounted to 30, the total is 30 + 100 = 130.
			if(isField){
				if (otiVO.getDiscountprice() != null && chooseBean.getBuynum() != null
						&& discountCount < chooseBean.getBuynum()) {
					discountCount++;
					countPrice += otiVO.getDiscountprice();
				}else{
					countPrice += sportPrice;
				}
			}else{
				// Quantity orders test the discount once per ticket: quantity 3, price 40,
				// discount 25 and buynum 2 give 25 + 25 + 40 = 90.
				while (buyNum > 0) {
					if (otiVO.getDiscountprice() != null && chooseBean.getBuynum() != null
							&& discountCount < chooseBean.getBuynum()) {
						discountCount++;
						countPrice += otiVO.getDiscountprice();
					}else{
						countPrice += price;
					}
					buyNum--;
				}
			}
			
			if (!isField) {
				TextView description = new TextView(this);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params2.rightMargin = getResources().getDimensionPixelOffset(R.dimen.order_item_padding_size);
				description.setLayoutParams(params2);
				description.setTextSize(15);
				description.setEllipsize(TextUtils.TruncateAt.END);
				description.setGravity(Gravity.LEFT);
				description.setTextColor(colorBlack);
				description.setSingleLine(true);

				StringBuffer des = new StringBuffer();

				des.append(price).append("元");
				String type = otiVO.getUnitType();
				// Whole-session units show an unlimited-time suffix and timed units show their
				// minutes; any other type adds no suffix, and a null type throws.
				if (type.equals(SportOtiVO.UNITTYPE_WHOLE)) {
					des.append("/").append("不限时");
				} else if (type.equals(SportOtiVO.UNITTYPE_TIME)) {
					des.append("/").append(otiVO.getUnitMinute()).append("分钟");
				}

				description.setText(des.toString());

				layout.addView(description);

				TextView count = new TextView(this);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.rightMargin = getResources().getDimensionPixelOffset(R.dimen.order_item_padding_size);
				count.setLayoutParams(params3);
				count.setTextSize(15);
				count.setTextColor(colorBlack);
				count.setEllipsize(TextUtils.TruncateAt.END);
				count.setGravity(Gravity.LEFT);
				count.setSingleLine(true);
				count.setText(chooseBean.getQuantity() + "张");
				layout.addView(count);
			}
			
			if(isField){
				TextView price_ = new TextView(this);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params2.rightMargin = getResources().getDimensionPixelOffset(R.dimen.order_item_padding_size);
				price_.setLayoutParams(params2);
				price_.setTextSize(15);
				price_.setEllipsize(TextUtils.TruncateAt.END);
				price_.setGravity(Gravity.LEFT);
				price_.setSingleLine(true);
				
				StringBuffer buffer = new StringBuffer();
				// Shows the per-slot price in green through Html markup; this is the price before
				// quantity and discount.
				buffer.append("<Font color=#3aad72>").append(price).append("</Font>").append("元");
				price_.setText(Html.fromHtml(buffer.toString()));
				layout.addView(price_);
			}

			mItemDescriptionLy.addView(layout);
			
			index++;
		}
	}

	private void toDiscount(OrderDetail detail) {
		Intent mIntent = new Intent(this, PayOrderActivity.class);
		// The address is kept in the static PayHelper.PayExtInfo and the trade number is passed as
		// the "ORDER" extra; this activity stays open under the payment screen.
		PayHelper.PayExtInfo = detail.getAddress();
		mIntent.putExtra("ORDER", detail.getTradeno());
		startActivity(mIntent);
		overridePendingTransition(R.anim.push_translate_in_right, 0);
	}
	
	/**
	 * Builds the "return to home?" prompt, where "no" closes it and "yes" goes home. dialogBuilder
	 * is created only once and reused on later calls.
	 */
	private void showcloseDialog(){
		dialogDismiss();
		LinearLayout linearLayout = new LinearLayout(this);
		getLayoutInflater().inflate(R.layout.prompt_view, linearLayout);
		TextView title = (TextView) linearLayout.findViewById(R.id.title);
		title.setText("需要返回客户端首页吗?");
		linearLayout.findViewById(R.id.content).setVisibility(View.GONE);
		TextView closeLeft = (TextView) linearLayout.findViewById(R.id.closeLeft);
		closeLeft.setText("否");
		closeLeft.setTextSize(15);
		TextView closeRigth = (TextView) linearLayout.findViewById(R.id.closeRigth);
		closeRigth.setVisibility(View.VISIBLE);
		closeRigth.setText("是");
		closeRigth.setTextSize(15);
		linearLayout.findViewById(R.id.point).setVisibility(View.VISIBLE);
		closeLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
			}
		});

		closeRigth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToMainActivity();
			}
		});

		if (dialogBuilder == null) {
			dialogBuilder = new NiftyDialogBuilder(this,R.style.dialog_untran);
		}
		dialogBuilder.withDuration(700).isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Fadein).setCustomView(linearLayout,this)
				.show();
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the activities
	 * above it; this screen is also finished.
	 */
	public void backToMainActivity() {
	    Intent it = new Intent(this, MainActivity.class);
	    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(it);
	    finish();
	    overridePendingTransition(0, R.anim.push_translate_out_left);
	}
	
	/**
	 * Back closes the prompt first when it is showing, and only otherwise leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (dialogBuilder != null && dialogBuilder.isShowing()) {
			dialogBuilder.dismiss();
		}else{
			super.onBackPressed();
		}
	}

}
