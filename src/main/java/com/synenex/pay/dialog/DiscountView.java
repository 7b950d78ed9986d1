/*
 * Hosts the payment discount panel: a TitleIndicator tab strip over a ViewPager of three pre-built
 * pages for activity discounts, member card and points. The constructor inflates everything, but
 * setActivity and the initDiscount, initCard and initPoint calls must follow before the pages can
 * work. PayOrderActivity drives the pages through the forwarding methods here. When a code
 * changes, the card page's OnBindListener can rebuild the discount page. Tab numbers start at 1
 * and pager positions at 0.
 */
package com.synenex.pay.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.bean.pay.PayDiscount;
import com.synenex.bean.pay.PayOrderBatch;
import com.synenex.core.CommonCallback;
import com.synenex.core.CommonResponse;
import com.synenex.pay.PayOrderActivity;
import com.synenex.pay.helper.PayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠窗口视图，其子视图应独立监听用户交互
 * 
 */
public class DiscountView extends LinearLayout implements TitleIndicator.OnSectionSelectListener, View.OnClickListener {
	/**
	 * Public page numbers start at 1; open and onTabChanged subtract 1 to get the pager position.
	 */
	public final static int	INDEX_DISCOUNT	= 1;
	public final static int	INDEX_CARD		= 2;
	public final static int	INDEX_POINT		= 3;
	
	private LayoutInflater	inflater;
	private PayOrderActivity	payActivity;
	
	private TitleIndicator mTitle;
	private TextView mTitleDes;
	/**
	 * Used here only by getPayOrderSet to reload the order batch.
	 */
	public PayManager payManager = new PayManager();
	
	/** The Close button. */
	private View mClose;
	
	private List<View> vpViews;
	private ViewPager mPagers;
	
	/** The View card. */
	private DialogViewCard viewCard;
	
	/** The View discount. */
	private DialogViewDiscount viewDiscount;
	
	/** The View point. */
	private DialogViewPoint viewPoint;

	public DiscountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initViews();
	}
	
	/**
	 * 设置上下文PayOrderActivity
	 * @param activity 参数
	 */
	public void setActivity(PayOrderActivity activity){
		payActivity = activity;
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		inflater.inflate(R.layout.pay_view_discount, this);
		mTitle = (TitleIndicator)findViewById(R.id.discount_view_indicator);
		mTitleDes = (TextView)findViewById(R.id.discount_view_indicator_des);
		mClose = findViewById(R.id.discount_view_close);
		mPagers = (ViewPager)findViewById(R.id.discount_view_vps);
		mTitle.setOnSectionSelect(this);
		mClose.setOnClickListener(this);
		initPages();
	}
	
	/**
	 * 初始化子视图
	 */
	private void initPages() {
		// The order of the adds fixes the page positions: 0 discount, 1 card, 2 point. This
		// matches the switch below and INDEX_* minus one.
		vpViews = new ArrayList<View>();
		
		//活动
		viewDiscount = (DialogViewDiscount) inflater.inflate(R.layout.simple_layout_discount, null);
		vpViews.add(viewDiscount);
		
		//会员卡
		viewCard = (DialogViewCard) inflater.inflate(R.layout.simple_layout_card, null);
		vpViews.add(viewCard);
		viewCard.setOnBindListener(mOnBindListener);
		
		//积分
		viewPoint = (DialogViewPoint) inflater.inflate(R.layout.simple_layout_point, null);
		vpViews.add(viewPoint);
		
		mPagers.setAdapter(new SimplePagerAdapter());
		// Keeps the tab strip and the description text in step with swipes, and makes the card
		// page visible each time it is reached.
		mPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				
				mTitle.toTag(arg0);
				switch (arg0) {
				case 0:
					mTitleDes.setText(R.string.pay_other_limited);
					break;
				case 1:
					mTitleDes.setText(R.string.discount_card);
					viewCard.setVisibility(View.VISIBLE);
					break;
				case 2:
					mTitleDes.setText(R.string.discount_point);
					break;
				default:
					break;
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
	 * Serves the three fixed views rather than creating new pages. Each view is its own key, so
	 * isViewFromObject compares identity, and instantiateItem and destroyItem only attach and
	 * detach the view.
	 */
	private class SimplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return vpViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view==(View)obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager)container).removeView(vpViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(vpViews.get(position));
			return vpViews.get(position);
		}
	}
	
	/**
	 * 初始化积分相关内容.
	 *
	 * @param activity 
	 * @param point 可用积分
	 * @param leftPrice 最多使用积分可抵用现金
	 * @param used 已经使用的现金金额, 单位元
	 * @param payOrder the pay order
	 */
	public void initPoint(PayOrderActivity activity, int point, int leftPrice, int used, PayOrderBatch payOrder) {
		viewPoint.init(activity, point, leftPrice, used, payOrder);
	}
	
	/**
	 * 初始化会员卡相关内容.
	 *
	 * @param activity 
	 * @param total 总需支付现金
	 * @param discount 已选优惠
	 * @param due 待支付
	 * @param tradeNo 交易号
	 * @param payOrder the pay order
	 */
	public void initCard(PayOrderActivity activity, int total, int discount, int due, String tradeNo,
			PayOrderBatch payOrder) {
		viewCard.init(activity, total, discount, due, tradeNo, payOrder);
	}
	
	/**
	 * 初始化活动/优惠券/折扣券相关内容.
	 *
	 * @param activity PayOrderActivity
	 * @param list the list
	 * @param tradeNo 交易号
	 */
	public void initDiscount(PayOrderActivity activity, List<PayDiscount> list, String tradeNo) {
		viewDiscount.init(activity,list, tradeNo);
	}
	
	/**
	 * Used point.
	 */
	public void usedPoint(){
		// Using points also marks the card step confirmed, so closing the panel will not cancel
		// discounts.
		viewCard.confirmed = true;
		viewPoint.setUsed();
	}
	
	/**
	 * Sets the card confirmed.
	 */
	public void setCardConfirmed(){
		viewCard.confirmed = true;
	}
	
	/**
	 * 重置积分相关内容
	 */
	public void resetPoint(){
		viewPoint.reset();
	}
	
	/**
	 * 重置会员卡相关内容.
	 */
	public void resetCard(){
		viewCard.reset(true);
	}
	
	/**
	 * 重置活动/优惠券/折扣券相关内容.
	 */
	public void resetDiscount(){
		viewDiscount.reset();
	}
	
	/**
	 * 是否应取消所有优惠
	 * @return true if card 未确认使用
	 */
	public boolean shouldCancelCards(){
		// An unconfirmed card means that closing the panel cancels every discount.
		return !viewCard.confirmed;
	}
	
	/** 取消所有优惠. */
	public void cancelCards(){
		viewCard.cancelAllDiscount();
	}
	
	/** 打开指定的优惠页. */
	public void open(int index) {
		// Example: INDEX_CARD (2) makes the card page visible and then shows pager item 1; values
		// other than 1, 2 or 3 are ignored.
		switch (index) {
		case INDEX_DISCOUNT:
			mPagers.setCurrentItem(index - 1);
			break;
		case INDEX_CARD:
			viewCard.setVisibility(View.VISIBLE);
			mPagers.setCurrentItem(index - 1);
			break;
		case INDEX_POINT:
			mPagers.setCurrentItem(index - 1);
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onTabChanged(int index) {
		// Tabs report indexes starting at 1, so tab 1 shows pager item 0.
		mPagers.setCurrentItem(index - 1);
	}

	@Override
	public void onClick(View arg0) {
		// Closing without a confirmed card cancels all discounts first and then hides the panel.
		if(shouldCancelCards())
			payActivity.cancelAllDiscount();
		if (null != payActivity)
			payActivity.hideDiscount();
	}
	
	/**
	 * 刷新优惠码
	 */
	public void refreshDiscount(){
		viewDiscount.reloadSpCode();
	}

	/**
	 * 隐藏会员卡密码视图
	 */
	public void hideKeyboard(){
		viewCard.hideKeyboard();
	}
	
	/**
	 * 通过支付订单号获取支付订单信息
	 */
	private void getPayOrderSet(){
		// Fetches the order batch by the current trade number. Only a successful response rebuilds
		// the discount page and returns the pager to it; other responses change nothing.
		payManager.loadOrderBatchInfo(payActivity, payActivity.getOrder().getTradeno(), new CommonCallback() {
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()){
					PayOrderBatch result = (PayOrderBatch)response.getData();
					List<PayDiscount> discounts = result.getDiscountList();
					
					initDiscount(payActivity, discounts, payActivity.getOrder().getTradeno());
					viewDiscount.reloadSpCode();
					mPagers.setCurrentItem(0);
				}
			}

			@Override
			public void end() {
			}

			@Override
			public void begin() {
			}
		});
	}
	
	/**
	 * 会员卡页回调
	 */
	private DialogViewCard.OnBindListener mOnBindListener = new DialogViewCard.OnBindListener() {
		@Override
		public void onPagerCHange(String result) {
			//优惠码变化时刷新活动列表并切回活动页
			if(result.equals("spcode")){
				// Acts only on the "spcode" result. The activity's cached discount list is reused
				// when it is not empty; otherwise the list is loaded from the server.
				List<PayDiscount> discounts = payActivity.getPayOrder().getDiscountList();
				
				if(discounts != null && discounts.size() > 0){
					// init already wires the code views, and reloadSpCode does it again with the
					// same trade number before the pager returns to the discount page.
					initDiscount(payActivity, discounts, payActivity.getOrder().getTradeno());
					viewDiscount.reloadSpCode();
					mPagers.setCurrentItem(0);
				} else{
					getPayOrderSet();
				}
				
			}
		}
	};
	
}
