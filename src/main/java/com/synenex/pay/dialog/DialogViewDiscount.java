/*
 * Renders the order's discounts as radio-style rows, keeps one row as the current selection and
 * reports choices to PayOrderActivity through doUseDiscount. init or updateList hands a list to
 * initContent, which inflates one row per entry, gives each row's clickable layout its position as
 * view id and restores an earlier selection. onClick maps that id back to a position for Click.
 * Rows that need a code show a PayCodeView, whose onUsed callback commits that row.
 * mDiscountIndex, discountId and discountName hold the selection state that these methods share,
 * and reset clears it.
 */
package com.synenex.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.bean.member.Member;
import com.synenex.bean.pay.PayDiscount;
import com.synenex.manager.MemberManager;
import com.synenex.pay.PayOrderActivity;
import com.synenex.pay.helper.PayHelper;
import com.synenex.user.UserBindPhoneActivity;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class DialogViewDiscount extends LinearLayout implements View.OnClickListener, PayCodeView.IUseCodeListener {
	private PayOrderActivity	payActivity;
	private LayoutInflater		inflater;
	private LinearLayout		discountLL;
	private List<ImageView>		selectors;
	private List<PayDiscount>	discountList;
	private List<View>			disItemList;
	/**
	 * Id of the chosen discount as a string, or empty when nothing is applied; initContent empties
	 * it on every rebuild.
	 */
	private String				discountId	= "";
	/**
	 * Position in discountList, selectors and disItemList of the selected row; -1 means no row is
	 * selected.
	 */
	private int					mDiscountIndex	= -1;
	/**
	 * Title of the last chosen discount. Unlike discountId it survives initContent, which uses it
	 * to mark a row again; only reset empties it.
	 */
	private String discountName = "";
	private String tradeNo = "";
	private NiftyDialogBuilder dialogBuilder;
	
	public DialogViewDiscount(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	
	/**
	 * Must run before updateList, Click or PromptShow, because it supplies the inflater and the
	 * discountLL container they use. removeAllViews lets it be called again without stacking a
	 * second layout.
	 */
	public void init(PayOrderActivity activity, List<PayDiscount> list, String tradeNo) {
		payActivity = activity;
		discountList = list;
		this.tradeNo = tradeNo;
		inflater = activity.getLayoutInflater();
		removeAllViews();
		inflater.inflate(R.layout.pay_view_order_discount, this);
		discountLL = (LinearLayout) findViewById(R.id.pay_order_discount_ll);
		initContent();
	}

	/**
	 * Rebuilds the rows with the inflater and container from init, so init must already have run.
	 */
	public void updateList(List<PayDiscount> list) {
		discountList = list;
		initContent();
	}

	/**
	 * Title views of the current rows, rebuilt with every list and emptied only in onDestroy.
	 */
	private List<TextView> disTxtList;
	
	/**
	 * 活动
	 */
	private void initContent() {
		// A null list leaves the container empty but returns before the selection fields and row
		// lists are reset.
		discountLL.removeAllViews();
		if (null == discountList)
			return;
		discountId = "";
		mDiscountIndex = -1;
		// Becomes each row layout's view id; onClick depends on these ids running 0..n-1 in list
		// order.
		int layoutId = 0;
		disItemList = new ArrayList<View>();
		selectors = new ArrayList<ImageView>();
		disTxtList = new ArrayList<TextView>();
		// Set when at least one row accepts clicks; only then are preset discounts clicked
		// automatically.
		boolean select = false;
		for (int i = 0; i < discountList.size(); i++) {
			final PayDiscount discount = discountList.get(i);
			final View temp = inflater.inflate(R.layout.pay_order_discount_item, null);
			disItemList.add(temp);
			ImageView selector = (ImageView) temp.findViewById(R.id.select_discount_selector);
			// Marks again the first row whose title contains the remembered discountName. Only the
			// index and the radio change; discountId stays empty.
			if (mDiscountIndex == -1 
					&& StringUtil.isNotBlank(discountName) 
					&& discountList.get(i).getTitle().contains(discountName)) {
				mDiscountIndex = i;
				selector.setImageResource(R.drawable.radio_on);
			}
			selectors.add(selector);
			RelativeLayout rl = (RelativeLayout) temp.findViewById(R.id.discount_item_layout);
			TextView disTxt = (TextView) temp.findViewById(R.id.discount_text);
			TextView desTxt = (TextView) temp.findViewById(R.id.discount_des);
			disTxt.setText(discount.getTitle());
			desTxt.setText(discount.getDescription());
			TextView disRemind = (TextView) temp.findViewById(R.id.discount_remind);
			if (discount.isReminder()) {
				disRemind.setText(discount.getRemind());
				disRemind.setVisibility(View.VISIBLE);
			}
			disTxtList.add(disTxt);
			discountLL.addView(temp);
			rl.setId(layoutId);
			
			// Code views are wired only for discounts with an id; setIndex lets onUsed learn which
			// row a code was applied to.
			if(discount.getId() != null){
				PayCodeView codeView = (PayCodeView)temp.findViewById(R.id.discount_codeview);
				codeView.setIndex(i);
				if(discount.hasSpCode()){
					codeView.setupDetail(discount.getId()+"", tradeNo);
					codeView.setUserCodeListener(this);
				}
			}
			// A discount the order already uses becomes the selection, replacing any index set by
			// the title match above.
			if (PayHelper.isNotBlank(discount.getUsedDiscountId())) {
				mDiscountIndex = i;
				discountId = discount.getUsedDiscountId();
				selector.setImageResource(R.drawable.radio_on);
			}
			// A disabled row stays clickable only while it is the current selection, so its code
			// view can still be toggled. Other disabled rows are greyed out, and their description
			// is shown as a toast.
			if (discount.isEnable()) {
				rl.setOnClickListener(this);
				select = true;
			} else {
				if (mDiscountIndex != -1 && mDiscountIndex == i) {
					select = true;
					rl.setOnClickListener(this);
				} else {
					temp.setClickable(false);
					disTxt.setTextColor(getResources().getColor(R.color.text_gray));
					desTxt.setTextColor(getResources().getColor(R.color.text_gray));
					selector.setImageResource(R.drawable.radio_grey);
					PayHelper.showToast(discount.getDescription());
				}
			}
			layoutId++;
		}
		// The venue's discounts are selected once, after every row is built.
		if (select) {
			selectedDiscount();
		}
	}

	
	
	/** 选中活动优惠券 */
	private void selectedDiscount(){
		//优惠券id被选中的话就执行Click(i)方法
		if (null != SportMerchantActivity.discountId && SportMerchantActivity.discountId.size() > 0) {
			// Clicks every row whose id appears in SportMerchantActivity.discountId and skips rows
			// with a null id. Click runs once per match, so a later match can move the selection.
			for (int i = 0; i < discountList.size(); i++) {
				for (int j = 0; j < SportMerchantActivity.discountId.size(); j++) {
					if(discountList.get(i).getId() != null){
						Long id = discountList.get(i).getId();
						Long Id = SportMerchantActivity.discountId.get(j);
						if (id.equals(Id)) {
							Click(i);
						}
					}
				}
			}
		}
	}

	/** 显示绑定手机号的提示语 */
	private void showBindMobileDialog() {
		PromptShow();
	}

	/**
	 * 绑定手机号提示弹出框
	 */
	public void PromptShow() {
		// One builder is created and reused; a dialog that is still showing is dismissed before
		// the new content is set.
		if (dialogBuilder == null) {
			dialogBuilder = new NiftyDialogBuilder(payActivity, R.style.dialog_untran);
		}
		if (dialogBuilder.isShowing()) {
			dialogBuilder.dismiss();
		}
		LinearLayout linearLayout = new LinearLayout(payActivity);
		inflater.inflate(R.layout.prompt_view, linearLayout);
		TextView contentTv = (TextView) linearLayout.findViewById(R.id.content);
		TextView closeTv = (TextView) linearLayout.findViewById(R.id.closeLeft);
		contentTv.setText("使用该特价活动需要绑定手机号");
		
		// The close text acts as the action: it opens the phone-binding screen and then dismisses
		// the dialog.
		closeTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toUserBindPhoneActivity(payActivity);
				dialogBuilder.dismiss();
			}
		});
		dialogBuilder.withDuration(700)
				.isCancelableOnTouchOutside(true)
				.withEffect(Effectstype.Fadein).setCustomView(linearLayout, payActivity).show();
	
	}
	
	/**
	 * Opens the binding screen with a slide-in-from-right enter animation and no exit animation.
	 */
	private void toUserBindPhoneActivity(Activity activity) {
		Intent mIntent = new Intent(activity, UserBindPhoneActivity.class);
		activity.startActivity(mIntent);
		activity.overridePendingTransition(R.anim.push_translate_in_right, 0);
	}
	
	/**
	 * 选中方法
	 * 
	 * @param i
	 */
	public void Click(int i) {
		// Mobile binding is checked first. An unbound member sees the prompt, and the selection
		// does not change. A logged-in member is required here.
		Member member = MemberManager.getLoginMember();
		
		if (discountList.get(i).needBindMobile() && !member.isBindMobile()) {
			showBindMobileDialog();
			return ;
		}
		
		//mDiscountIndex是被选中的索引值
		//未选中时：有验证码则将其显示，否则选中该项，没有验证链接时直接使用该优惠
		
		if (mDiscountIndex < 0) {
			// A row that needs a code is not selected yet. Only its code view opens, and selection
			// waits for onUsed.
			if (discountList.get(i).hasSpCode()) {
				//需要输入验证码
				disItemList.get(i).findViewById(R.id.discount_codeview).setVisibility(View.VISIBLE);
			} else {
				// Example: with no selection, a click on row 2 with no code and a blank validUrl
				// sets mDiscountIndex to 2, sets discountId to that row's id and calls
				// doUseDiscount. With a validUrl the row is marked but not applied here.
				mDiscountIndex = i;
				discountId = discountList.get(mDiscountIndex).getId() + "";
				discountName = discountList.get(mDiscountIndex).getTitle(); 
				selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_on);
				String validUrl = discountList.get(mDiscountIndex).getValidUrl();
				if (!PayHelper.isNotBlank(validUrl)) {
					useDiscount(discountId);
				}		
			}
			//当选中索引值>=0并且点击的是不同的索引值时，取消之前的选中并选中当前项
		} else if (i != mDiscountIndex) {	
			// Switching rows always closes the previous row's code view. If the new row also needs
			// a code, the old radio and index stay until onUsed.
			if(discountList.get(mDiscountIndex).hasSpCode()){
				disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview).setVisibility(View.GONE);
			}
			if (discountList.get(i).hasSpCode()) {
				disItemList.get(i).findViewById(R.id.discount_codeview).setVisibility(View.VISIBLE);
			} else {
				selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_off);
				mDiscountIndex = i;
				selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_on);
				discountId = discountList.get(mDiscountIndex).getId() + "";
				discountName = discountList.get(mDiscountIndex).getTitle();
				String validUrl = discountList.get(mDiscountIndex).getValidUrl();
				if (!PayHelper.isNotBlank(validUrl)) {
					useDiscount(discountId);
				}	
			}
			//点击已选中项时切换验证码输入框的显示
		} else {
			// Tapping the selected row again never deselects it; it only toggles the row's code
			// view when there is one.
			if(discountList.get(mDiscountIndex).hasSpCode()){
				int visibility = disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview).getVisibility();
				visibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
				disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview).setVisibility(visibility);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Row layouts carry their position as id, so at most one i matches.
		for (int i = 0; i < discountList.size(); i++) {
			//每项布局的id即其索引值
			if (v.getId() == i) {
				Click(i);
			}
		}
	}

	/**
	 * The current discountName is sent together with the given id.
	 */
	private void useDiscount(String discountId) {
		payActivity.doUseDiscount(discountId, discountName);
	}

	public void reset(){
		// Does nothing when no row is selected or the index lies outside the current rows.
		if (mDiscountIndex != -1 && mDiscountIndex<selectors.size()) {
			selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_off);
			// A row with a code has its PayCodeView refreshed with -1 and hidden.
			if(discountList.get(mDiscountIndex).hasSpCode()){	
				((PayCodeView)disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview)).freshLayout(-1);
				((PayCodeView)disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview)).setVisibility(View.GONE);
			}
			// Emptying discountName as well means the next initContent will not mark a row by its
			// title.
			mDiscountIndex = -1;
			discountId = "";
			discountName = "";
		}
	}

	@Override
	public void onUsed(int parentIndex) {
		// Called by a row's PayCodeView after its code is used; parentIndex is the value given to
		// setIndex in initContent. Leaving another row refreshes that row's code view with -1.
		if(mDiscountIndex<0){
			mDiscountIndex = parentIndex;
			selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_on);
		} else if(parentIndex!=mDiscountIndex){
			selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_off);
			if(discountList.get(mDiscountIndex).hasSpCode()){	
				((PayCodeView)disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview)).freshLayout(-1);
			}
			mDiscountIndex = parentIndex;
			selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_on);
		}
		// The selection fields end on parentIndex in every branch. The activity then gets "-1" in
		// place of the id, together with the name.
		discountId = discountList.get(mDiscountIndex).getId() + "";
		discountName = discountList.get(mDiscountIndex).getTitle();
		useDiscount("-1");
	}
	
	/**
	 * Rebinds each code view with the stored tradeNo. disItemList must have been built from this
	 * same discountList, since both are read at the same position.
	 */
	public void reloadSpCode(){
		for (int i = 0; i < discountList.size(); i++) {
			PayDiscount discount = discountList.get(i);
			View temp = disItemList.get(i);
			
			if(discount.getId() != null){
				PayCodeView codeView = (PayCodeView)temp.findViewById(R.id.discount_codeview);
				if(discount.hasSpCode()){
					codeView.setupDetail(discount.getId()+"", tradeNo);
					codeView.setUserCodeListener(this);
				}
			}
		}
	}
	
	/**
	 * PayCodeView's loading callbacks have no effect in this view.
	 */
	@Override
	public void showLoading() {
		
	}

	@Override
	public void dismissLoading() {
		
	}
	
	/**
	 * 释放资源，用于对应activity的onDestroy
	 */
	public void onDestroy() {
		// Cancels the dialog and drops the list references. discountList is the same object the
		// caller passed in, so clearing it empties that list too.
		if (dialogBuilder != null) {
			dialogBuilder.cancel();
			dialogBuilder = null;
		}
		
		if (disTxtList != null) {
			disTxtList.clear();
			disTxtList = null;
		}
		if (disItemList != null) {
			disItemList.clear();
			disItemList = null;
		}
		if (discountList != null) {
			discountList.clear();
			discountList = null;
		}
		if (payActivity != null) {
			payActivity = null;
		}
	}
	
}
