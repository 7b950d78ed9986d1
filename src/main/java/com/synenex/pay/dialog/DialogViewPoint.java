/*
 * Shows how many loyalty points this order may spend and passes that amount to
 * PayOrderActivity.doPointPay when the confirm button is tapped. init stores the inputs, inflates
 * the layout and lets initContent compute pointUsed. setUsed and reset only switch the button
 * between its used and usable states. The texts shown count 100 points as 1 yuan.
 */
package com.synenex.pay.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.bean.pay.PayOrderBatch;
import com.synenex.pay.PayOrderActivity;

public class DialogViewPoint extends LinearLayout implements View.OnClickListener {
	private PayOrderActivity	payActivity;
	private LayoutInflater		inflater;
	private int					pointValue;
	/**
	 * Highest number of points one payment can use, applied in initContent.
	 */
	public static int			MAX_INPUT		= 10000;
	public static int			MIN_INPUT		= 500;
	private int 				leftPrice;
	private int 				pointUsed; 
	private TextView 			tvPointUsedInfo;
	private TextView 			tvPointTotalInfo;
	private TextView 			tvPointTotal;
	private TextView 			tvTitle;
	private Button 				submit;
	private int					usedPoint	= 0;
	private PayOrderBatch	orderBatch;

	public DialogViewPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(PayOrderActivity activity, int point, int leftPrice, int used, PayOrderBatch  batch) {
		payActivity = activity;
		pointValue = point;
		this.leftPrice = leftPrice;
		usedPoint = used;
		removeAllViews();
		inflater = activity.getLayoutInflater();
		orderBatch = batch;
		inflater.inflate(R.layout.pay_view_order_point, this);
		initContent();
	}

	private void initContent() {
		tvPointUsedInfo = (TextView) findViewById(R.id.pay_order_point_useinfo);
		tvPointTotalInfo = (TextView) findViewById(R.id.pay_order_point_totalinfo);
		tvPointTotal = (TextView) findViewById(R.id.pay_order_point_total);
		tvTitle = (TextView) findViewById(R.id.pay_order_point_title);
		submit = (Button) findViewById(R.id.pay_order_point_confirm);
		submit.setOnClickListener(this);
		// When points cannot be used, the point discount's title is shown and the confirm button
		// is hidden.
		if (!orderBatch.canUsePointPay) {
			tvTitle.setText(orderBatch.getPointdiscount().getTitle());
			tvTitle.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
		} else {
			if (usedPoint==0) {
				// Below 5 yuan nothing is computed, and pointUsed stays 0.
				pointUsed = 0;
				if (leftPrice>=5) {
					// Points are spent in whole hundreds, capped at 10000 and at leftPrice*100.
					// For example, 15000 points with 40 left give 4000; 2350 points with 30 left
					// give 2300, or 23 yuan; 2350 points with 12 left give 1200.
					if (pointValue >= MAX_INPUT) {
						pointUsed = leftPrice >= 100 ? 10000 : leftPrice * 100;
					} else {
						pointUsed = leftPrice >= 100 ? pointValue - pointValue % 100 : (leftPrice * 100 > pointValue ? (pointValue - pointValue % 100)
								: leftPrice * 100);
					}
				} 
			} else {
				// An earlier use is given in yuan, so it is converted back to points and the
				// button is locked.
				pointUsed = usedPoint * 100;
				setUsed();
			}
			tvPointTotalInfo.setText("可用积分" + pointValue + "点，本场次可使用：");
			tvPointUsedInfo.setText("本场次将自动为您扣除" + pointUsed + "点积分，可抵用现金" + pointUsed / 100 + "元");
			tvPointTotal.setText(pointUsed + "");
		}
	}
	
	/**
	 * Sends the points computed in initContent; reset does not compute them again.
	 */
	private void doUsePoint(){
		payActivity.doPointPay(pointUsed, leftPrice);
	}
	public void setUsed(){
		submit.setText("已使用");
		submit.setClickable(false);
	}
	public void reset(){
		submit.setClickable(true);
		submit.setText("使用");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_order_point_confirm:
			doUsePoint();
			break;
		default:
			break;
		}
	}
}
