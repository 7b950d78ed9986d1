/*
 * Shows the activity codes available for a discount and lets the user apply one of them to a
 * trade. setupDetail must come first: it stores the trade and discount, rebuilds the layout
 * through init and starts getSpCode, whose callback hands the loaded list to setupContent, which
 * creates one tappable row per code. Tapping a row that is not already highlighted runs useCode,
 * which sends that code's pass with the trade number through PayManager and reports progress to
 * the IUseCodeListener. Only a successful response moves the highlight through freshLayout and
 * reports the index set by setIndex through onUsed.
 */
package com.synenex.pay.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.bean.pay.PaySPCode;
import com.synenex.core.CommonCallback;
import com.synenex.core.CommonResponse;
import com.synenex.pay.helper.PayManager;
import com.synenex.pay.model.feed.SpCodeUseFeed;
import com.synenex.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayCodeView extends ScrollView implements View.OnClickListener {

	private LayoutInflater inflater;
	private PayManager manager = new PayManager();
	private LinearLayout container;
	/**
	 * Both maps are keyed by a code's position in codes, the same value stored as its row's tag,
	 * and each setupContent call that gets a list builds them anew.
	 */
	private HashMap<Integer, View> itemMap;
	private HashMap<Integer, ImageView> iconMap;
	/**
	 * Position of the highlighted code row, -1 for none; init resets it and only freshLayout
	 * changes it afterwards.
	 */
	private int mCurrentIndex = -1;
	private String tradeNo;
	private TextView mTips;
	private Context context;
	private List<PaySPCode> codes;
	private String discountId;
	private IUseCodeListener mListener;
	public interface IUseCodeListener{
		void showLoading();
		void dismissLoading();
		void onUsed(int parent);
	}
	public PayCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Handed back unchanged through onUsed after a successful use.
	 */
	private int parentIndex = 0;
	public void setIndex(int parent){
		parentIndex = parent;
	}
	
	/**
	 * Removes earlier content and inflates the layout again, so a repeated setupDetail starts from
	 * an empty view; container and mTips must exist before the getSpCode callback writes into
	 * them.
	 */
	private void init() {
		this.removeAllViews();
		mCurrentIndex = -1;
		inflater.inflate(R.layout.pay_code_layout, this);
		container = (LinearLayout) findViewById(R.id.code_container);
		mTips = (TextView) findViewById(R.id.code_tip);
	}

	/**
	 * discountId must be a decimal long, because getSpCode passes it to Long.parseLong, which
	 * throws NumberFormatException for null or non-numeric text.
	 */
	public void setupDetail(String discountId, String tradeNo) {
		this.tradeNo = tradeNo;
		this.discountId = discountId;
		init();
		getSpCode(discountId);
	}
	/**
	 * The click and colour spans cover only the appended link text, from message.length() to the
	 * end of the combined string.
	 */
	private SpannableString getContent(){
		String message = "您暂无参加该活动资格，请先前往【个人中心|我的活动码】绑定活动码。";
		String linkText = "立即前往绑定";
		SpannableString ss = new SpannableString(message+linkText);
		ss.setSpan(getClickSpan(), message.length(),message.length()+linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_gray)), message.length(),message.length()+linkText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}

	private ClickableSpan getClickSpan() {
		return new ClickableSpan() {

			@Override
			public void onClick(View widget) {
			}
		};
	}

	/**
	 * A null list changes nothing; an empty list only puts the tip with the bind link into mTips;
	 * otherwise the old rows are removed and one row is added per code, in list order.
	 */
	private void setupContent(List<PaySPCode> result) {
		codes = result;
		if(codes!=null){
			int index = 0;
			itemMap = new HashMap<Integer,View>();
			iconMap = new HashMap<Integer,ImageView>();
			if(codes.size()==0){
				mTips.setText(getContent());
				return;
			}
			container.removeAllViews();
			for(PaySPCode code : codes){
				View view = inflater.inflate(R.layout.pay_code_item, null);
				TextView des = (TextView)view.findViewById(R.id.code_des);
				TextView valid = (TextView)view.findViewById(R.id.code_valid);
				ImageView selector = (ImageView)view.findViewById(R.id.code_selector);
				itemMap.put(index, view);
				iconMap.put(index, selector);
				
				des.setText(code.remark);
				valid.setText("过期："+code.timeto);
				// The tag is the code's list position, which onClick and useCode use to find the
				// code and its views.
				view.setTag(index);
				
				view.setOnClickListener(this);
				container.addView(view);
				index++;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only a tap on a row other than the highlighted one starts a use request.
		int tag = (Integer)v.getTag();
		if(tag!=mCurrentIndex){
			useCode(tag);
		}
	}
	private void getSpCode(String discountId){
		CommonCallback callback = new CommonCallback() {
			@Override
			public void begin() {
			}

			@Override
			public void end() {
			}

			@Override
			public void resp(CommonResponse response) {
				if (response.isSuccess()) {
					ArrayList<PaySPCode> lists = (ArrayList<PaySPCode>) response
							.getData();
					setupContent(lists);
				}else{
					mTips.setText("活动码加载失败");
				}
			}


		};
		// The arguments 0 and 100 are fixed; on success the response data is cast to
		// ArrayList<PaySPCode>, so the loader must return that type.
		manager.loadSPCodeList(context,
				0,100, Long.parseLong(discountId), callback);
	}
	
	private void useCode(final int index){
		// Rejects positions outside codes with a toast before any request is sent.
		if(index<0 || index>=codes.size()){
			CommonUtil.showToast(context, "系统错误");
			return;
		}
		String cardPass = codes.get(index).pass;
		CommonCallback callback = new CommonCallback() {
			@Override
			public void begin() {
				if(mListener!=null){
					mListener.showLoading();
				}
			}
			@Override
			public void end() {
				if(mListener!=null){
					mListener.dismissLoading();
				}
			}

			@Override
			public void resp(CommonResponse response) {
				if(mListener!=null){
					mListener.dismissLoading();
				}
				if (response.isSuccess()) {
					SpCodeUseFeed data = (SpCodeUseFeed)response.getData();
					// The highlight moves only here, after success; a failed use leaves the
					// previous row marked and shows the server's error tip.
					freshLayout(index);
					if(mListener!=null){
						mListener.onUsed(parentIndex);
					}
				}else{
					mTips.setText("活动码加载失败");
					CommonUtil.showToast(response.getErrorTip());
				}
			}
		};
		manager.useSPCode(context, tradeNo, cardPass, callback);
	}

	public void freshLayout(int newSelector) {
		// Example: with rows 0 to 3 and row 1 marked, freshLayout(3) gives row 3 the selected
		// drawables, resets row 1 to unselected and stores 3. A negative argument only clears the
		// current mark and stores that value.
		if (itemMap!=null&& iconMap!=null&&itemMap.size()>=newSelector) {
			if (newSelector >= 0) {
				itemMap.get(newSelector).setBackgroundResource(R.drawable.bkprint_select);
				iconMap.get(newSelector).setImageResource(R.drawable.print_select);
			}
			if(mCurrentIndex!=-1){
				itemMap.get(mCurrentIndex).setBackgroundResource(R.drawable.bkprint_unselect);
				iconMap.get(mCurrentIndex).setImageResource(R.drawable.print_unselect);
			}
			mCurrentIndex = newSelector;
		}
	}
	public void setUserCodeListener(IUseCodeListener listener) {
		mListener = listener;
	}

}
