/*
 * Lists payment methods as rows with radio icons and starts payment when the user picks one. init
 * inflates the layout once and builds the rows; updateList and showDetail replace the list or the
 * selection and rebuild. Rows are built in initAliContent, which, when isAliMember is set and some
 * alias contains "ali", puts the rows for which isAliPayMethod holds in one group and the rest in
 * another, and keeps the choice by matching the stored payMethodAlias. A row tap moves the radio
 * mark and calls PayOrderActivity.startPay with the chosen alias, its icon from getResByAlias, its
 * name and its index, unless lockSelector is set.
 */
package com.synenex.pay.dialog;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.bean.pay.PayMethod;
import com.synenex.pay.PayOrderActivity;
import com.synenex.pay.helper.PayHelper;

import java.util.ArrayList;
import java.util.List;

public class PayMethodView extends LinearLayout implements View.OnClickListener {
	private PayOrderActivity payActivity;
	/**
	 * Position in payMethodList and selectors of the marked row, -1 when none is marked.
	 */
	private int mCurrentIndex = -1;
	private String payMethodAlias;
	private String payName;
	private List<PayMethod> payMethodList;

	private LinearLayout payMethodLayout;
	private LinearLayout payMethodOtherLayout;
	private List<ImageView> selectors;
	private LayoutInflater inflater;
	private TextView tvPayTip;
	private TextView tvOtherPayTip;
	/**
	 * Set by updateList; while true, onClick leaves the selection as it is.
	 */
	private boolean lockSelector = false;
	
	private boolean isAliMember = false;
	
	public PayMethodView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates and builds only while the view has no children, so a second call just replaces the
	 * activity, list and flag without redrawing; updateList or showDetail redraw.
	 */
	public void init(PayOrderActivity payActivity,
			List<PayMethod> payMethodList, boolean isAliMember) {
		this.payActivity = payActivity;
		this.payMethodList = payMethodList;
		this.isAliMember = isAliMember;
		if (this.getChildCount() == 0) {
			inflater = payActivity.getLayoutInflater();
			inflater.inflate(R.layout.pay_method_select, this);
			payMethodLayout = (LinearLayout) findViewById(R.id.ll_pay_select);
			payMethodOtherLayout = (LinearLayout) findViewById(R.id.ll_pay_other_select);
			tvPayTip = (TextView)findViewById(R.id.tv_pay_select_tip);
			tvOtherPayTip = (TextView)findViewById(R.id.tv_pay_other_tip);
			initContent();
		}
	}

	/**
	 * With lockSelector true the selection is cleared and later taps only show a toast; otherwise
	 * index must be valid in the new list, and its alias is the one the rebuild keeps marked.
	 */
	public void updateList(List<PayMethod> payMethodList, int index,
			boolean lockSelector) {
		this.payMethodList = payMethodList;
		if(lockSelector){
			mCurrentIndex = -1;
			payMethodAlias = "";
		}else{
			mCurrentIndex = index;
			payMethodAlias = payMethodList.get(index).getPayalias();
		}
		this.lockSelector = lockSelector;
		initContent();
	}

	/**
	 * With fresh false nothing happens. With fresh true the stored alias is cleared, so unless
	 * some alias is empty the step after the build loop takes alias and name from newIndex; for
	 * example showDetail(2, true) ends with row 2 marked and no payment started.
	 */
	public void showDetail(int newIndex, boolean fresh) {
		if (fresh) {
			mCurrentIndex = newIndex;
			payMethodAlias = "";
			payName = "";
			this.initContent();
		}
	}
	
	/**
	 * Moves the radio mark to newIndex and records its alias and name without calling toPay;
	 * newIndex must be a valid position in both selectors and payMethodList.
	 */
	public void updateIndex(int newIndex){
		if(newIndex!=mCurrentIndex){
			if (mCurrentIndex >= 0) {
				selectors.get(mCurrentIndex).setImageResource(R.drawable.radio_off);
			}
			mCurrentIndex = newIndex;
			PayMethod paymethod = payMethodList.get(mCurrentIndex);
			payMethodAlias = paymethod.getPayalias();
			payName = paymethod.getPayname();

			selectors.get(mCurrentIndex).setImageResource(R.drawable.radio_on);
		}
	}
	
	/**
	 * Counts aliases containing "ali" (case-sensitive), or returns 0 when isAliMember is false,
	 * which makes initAliContent put every row in the lower group.
	 */
	public int getAliPayMethodSize(){
		int size = 0;
		if(!isAliMember){
			return 0;
		}
		for(int index = 0; index < payMethodList.size(); index++){
			PayMethod paymethod = payMethodList.get(index);
			if(paymethod.getPayalias().contains("ali")){
				size ++;
			}
		}
		return size;
	}

	/**
	 * Clears both containers and the selector list on each rebuild and hides the upper group and
	 * lower tip, then shows them only as the counts below require; it always returns true.
	 */
	private boolean initAliContent() {
		int otherPayIndex = 0;
		int aliPayIndex = 0;
		payMethodLayout.removeAllViews();
		payMethodOtherLayout.removeAllViews();
		payMethodLayout.setVisibility(View.GONE);
		tvOtherPayTip.setVisibility(View.GONE);
		selectors = new ArrayList<ImageView>();
		// Example: five methods, two with "ali" in the alias and isAliMember set, give aliPaySize
		// 2 and otherPaySize 3, so both groups and the lower tip are shown; with isAliMember unset
		// aliPaySize is 0 and only payMethodOtherLayout is filled.
		final int size = payMethodList.size();
		final int aliPaySize = getAliPayMethodSize();
		final int otherPaySize = size - aliPaySize;
		if(aliPaySize>0){
			if(otherPaySize>0){
				tvOtherPayTip.setVisibility(View.VISIBLE);
			}
			payMethodLayout.setVisibility(View.VISIBLE);
			tvPayTip.setText("选择支付宝支付");
		}
		for (int index = 0; index < size; index++) {
			PayMethod paymethod = payMethodList.get(index);
			/**
			 * 去除掉使用蛙币的情况
			 */
			if ("gewaPay".equalsIgnoreCase(paymethod.getPayalias())) {
				// No row, but a selector off screen, so selectors keeps the list's indices (the tags)
				selectors.add(new ImageView(getContext()));
				continue;
			}
			View subView = inflater.inflate(R.layout.pay_order_method_item,
					null);
			/*布局条目*/
			RelativeLayout layout = (RelativeLayout) subView.findViewById(R.id.pay_method_item_layout);
			layout.setTag(index);
			layout.setOnClickListener(this);
			/*选择标识*/
			ImageView imageView = (ImageView) subView.findViewById(R.id.selector);
			//lockSelector 为true 表示当前选中状态不被改变
			selectors.add(imageView);
			// A rebuild keeps the choice: the row whose alias equals the stored payMethodAlias
			// becomes mCurrentIndex and is drawn on.
			if (paymethod.getPayalias().equals(payMethodAlias)) {
				mCurrentIndex = index;
				imageView.setImageResource(R.drawable.radio_on);
			} 
			/*支付标识*/
			ImageView iv = (ImageView) subView.findViewById(R.id.payicon);
			String resKey = paymethod.getPayalias();
			iv.setBackgroundResource(getResByAlias(resKey));
			/*推荐标识*/
			ImageView imgRecommand = (ImageView) subView.findViewById(R.id.imgRecommand);
			/*支付标题*/
			String payName = paymethod.getPayname();
			TextView tv = (TextView) subView.findViewById(R.id.paymethod_text);
			tv.setText(Html.fromHtml(payName));
			/*支付描述*/
			TextView desTv = (TextView)subView.findViewById(R.id.paymethod_desc_text);
			if(PayHelper.isNotBlank(paymethod.getPaydesc())){
				desTv.setText(Html.fromHtml(paymethod.getPaydesc()));
			}else{
				desTv.setVisibility(View.GONE);
				// With no description, a name such as "A:B" becomes title A and description B; a
				// name with no colon or more than one part keeps the whole name as title and the
				// description hidden.
				String[] temp = payName.split(":");
				if(temp!=null&&temp.length==2){
					tv.setText(Html.fromHtml(temp[0]));
					desTv.setText(temp[1]);
					desTv.setVisibility(View.VISIBLE);
				}
			}
			// A list of one method gets the single-item background; otherwise each row gets top,
			// middle or bottom by its position.
			if (payMethodList.size() == 1) {
				layout.setBackgroundResource(R.drawable.table_item_xml);
			} else {
				// Positions are counted within each group: three Alipay rows get top, middle and
				// bottom in that order, and a group of one gets the top background.
				if(aliPaySize>0){
					if(paymethod.isAliPayMethod()){
						if(aliPaySize == 1){
							layout.setBackgroundResource(R.drawable.table_top_xml);
						}else{
							if (aliPayIndex == 0) {
								layout.setBackgroundResource(R.drawable.table_top_xml);
							} else if (aliPayIndex == aliPaySize - 1) {
								layout.setBackgroundResource(R.drawable.table_bottom_xml);
							} else {
								layout.setBackgroundResource(R.drawable.table_middle_xml);
							}	
							aliPayIndex ++;
						}
					}else{
						if(otherPaySize == 1){
							layout.setBackgroundResource(R.drawable.table_top_xml);
						}else{
							if (otherPayIndex == 0) {
								layout.setBackgroundResource(R.drawable.table_top_xml);
							} else if (otherPayIndex == otherPaySize - 1) {
								layout.setBackgroundResource(R.drawable.table_bottom_xml);
							} else {
								layout.setBackgroundResource(R.drawable.table_middle_xml);
							}	
							otherPayIndex ++;
						}
					}
				}else{
					// Without grouping the position is the index in the full list, so four methods
					// give top, middle, middle, bottom.
					if (index == 0) {
						layout.setBackgroundResource(R.drawable.table_top_xml);
					} else if (index == payMethodList.size() - 1) {
						layout.setBackgroundResource(R.drawable.table_bottom_xml);
					} else {
						layout.setBackgroundResource(R.drawable.table_middle_xml);
					}		
				}
						
			}
			// The row goes to the upper group only when grouping is active and isAliPayMethod
			// holds.
			if(aliPaySize>0){
				if(paymethod.isAliPayMethod()){
					payMethodLayout.addView(subView);
				}else{
					payMethodOtherLayout.addView(subView);
				}
			}else{
				payMethodOtherLayout.addView(subView);
			}
		}
		// mCurrentIndex may come from the caller or from an alias match above; either way alias,
		// name and radio mark are refreshed from that entry, which must exist in the current list.
		if (mCurrentIndex != -1) {
			PayMethod paymethod = payMethodList.get(mCurrentIndex);
			payMethodAlias = paymethod.getPayalias();
			payName = paymethod.getPayname();
			selectors.get(mCurrentIndex).setImageResource(R.drawable.radio_on);
		}
		return true;
	}

	private void initContent() {
		if(initAliContent()){
			return;
		}
		payMethodLayout.removeAllViews();
		selectors = new ArrayList<ImageView>();
		final int size = payMethodList.size();
		for (int index = 0; index < size; index++) {
			PayMethod paymethod = payMethodList.get(index);
			View subView = inflater.inflate(R.layout.pay_order_method_item,
					null);
			/*布局条目*/
			RelativeLayout layout = (RelativeLayout) subView.findViewById(R.id.pay_method_item_layout);
			layout.setTag(index);
			layout.setOnClickListener(this);
			/*选择标识*/
			ImageView imageView = (ImageView) subView.findViewById(R.id.selector);
			//lockSelector 为true 表示当前选中状态不被改变
			selectors.add(imageView);
			if (paymethod.getPayalias().equals(payMethodAlias)) {
				mCurrentIndex = index;
				imageView.setImageResource(R.drawable.radio_on);
			} 
			/*支付标识*/
			ImageView iv = (ImageView) subView.findViewById(R.id.payicon);
			String resKey = paymethod.getPayalias();
			iv.setBackgroundResource(getResByAlias(resKey));
			/*推荐标识*/
			ImageView imgRecommand = (ImageView) subView.findViewById(R.id.imgRecommand);
			/*支付标题*/
			String payName = paymethod.getPayname();
			TextView tv = (TextView) subView.findViewById(R.id.paymethod_text);
			tv.setText(Html.fromHtml(payName));
			/*支付描述*/
			TextView desTv = (TextView)subView.findViewById(R.id.paymethod_desc_text);
			if(PayHelper.isNotBlank(paymethod.getPaydesc())){
				desTv.setText(Html.fromHtml(paymethod.getPaydesc()));
			}else{
				desTv.setVisibility(View.GONE);
				String[] temp = payName.split(":");
				if(temp!=null&&temp.length==2){
					tv.setText(Html.fromHtml(temp[0]));
					desTv.setText(temp[1]);
					desTv.setVisibility(View.VISIBLE);
				}
			}
			if (payMethodList.size() == 1) {
				layout.setBackgroundResource(R.drawable.table_item_xml);
			} else {
				if (index == 0) {
					layout.setBackgroundResource(R.drawable.table_top_xml);
				} else if (index == payMethodList.size() - 1) {
					layout.setBackgroundResource(R.drawable.table_bottom_xml);
				} else {
					layout.setBackgroundResource(R.drawable.table_middle_xml);
				}
			}

			payMethodLayout.addView(subView);
		}
		if (mCurrentIndex != -1) {
			PayMethod paymethod = payMethodList.get(mCurrentIndex);
			payMethodAlias = paymethod.getPayalias();
			payName = paymethod.getPayname();
			selectors.get(mCurrentIndex).setImageResource(R.drawable.radio_on);
		}
	}
	
	@Override
	public void onClick(View v) {
		// While locked, a tap only shows a toast and the selection stays as it is.
		if(lockSelector){
			PayHelper.showToast("当前瓦币已足够支付");
		}else{
			if(v.getId()==R.id.pay_method_item_layout){
				Integer index = (Integer)v.getTag();
				if(index!=null){			
					// The tag is the list index, which also indexes selectors because skipped
					// methods still add a placeholder selector.
					PayMethod paymethod = payMethodList.get(index);
					payMethodAlias = paymethod.getPayalias();
					payName = paymethod.getPayname();

					if (mCurrentIndex >= 0) {
						selectors.get(mCurrentIndex).setImageResource(R.drawable.radio_off);
					}

					selectors.get(index).setImageResource(R.drawable.radio_on);
					mCurrentIndex = index;
					toPay(mCurrentIndex);
				}
			}

		}
	}

	/**
	 * Uses the alias and name that onClick stores just before calling it, so they always match the
	 * tapped row.
	 */
	private void toPay(int newSelector) {
		payActivity.startPay(payMethodAlias, getResByAlias(payMethodAlias),
				payName, newSelector);
	}
	/**
	 * Maps an alias to an icon by exact, case-sensitive match; null or an alias not listed here
	 * returns pay_default.
	 */
	public static int getResByAlias(String alias){
		int resId = R.drawable.pay_default;
		if("chinaSmartMobilePay".equals(alias)){
			resId = R.drawable.pay_yinlian;
		}else if("aliSmartMobilePay".equals(alias)){
			resId = R.drawable.pay_kuaijie;
		}else if("aliwapPay".equals(alias)){
			resId = R.drawable.pay_zhifubao;
		}else if("wxAppTenPay".equals(alias)){
			resId = R.drawable.pay_weixin;
		}else if("wxWCPay".equals(alias)){
			resId = R.drawable.pay_weixindingyue;
		}else if("ccbWapPay".equals(alias)){
			resId = R.drawable.pay_jianhang;
		}else if("spdWapPay".equals(alias)){
			resId = R.drawable.pay_pufa;
		}else if("cmbwapPay".equals(alias)){
			resId = R.drawable.pay_zhaoshang;
		}else if("bocWapPay".equals(alias)){
			resId = R.drawable.pay_zhonghang;
		}else if("cmSmartPay".equals(alias)){
			resId = R.drawable.pay_mobile;
		}else if("bfbWapPay".equals(alias)){
			resId = R.drawable.pay_baidu;
		}
		return resId;
	}
}
