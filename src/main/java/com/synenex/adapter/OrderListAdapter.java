/*
 * Binds order records to order rows in a list and turns taps in a row into actions. The cancel
 * button opens a confirm prompt, and confirming it asks OrderManager to cancel that order. The pay
 * button starts PayOrderActivity with the trade number, and tapping the row of a successful order
 * starts OrderSuccessActivity. The confirm step stores the trade number in cancelTradeNo, and
 * cancelOrder() later reads it to drop that row, close the dialog and clear the field. One
 * NiftyDialogBuilder is reused for both the confirm prompt and the custom_view dialog, and each
 * show replaces its content.
 */
package com.synenex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.order.OrderDetail;
import com.synenex.manager.OrderManager;
import com.synenex.pay.OrderSuccessActivity;
import com.synenex.pay.PayOrderActivity;
import com.synenex.pay.helper.PayHelper;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<OrderDetail> list;
	private LayoutInflater mInflater;
	/**
	 * Kept as an Activity rather than a plain Context because startActivity and
	 * overridePendingTransition are called on it.
	 */
	private Activity context;
	/**
	 * Created on the first confirmed cancel and reused for later ones.
	 */
	private OrderManager orderManager;
	/**
	 * Passed to OrderManager.cancelOrder with code 2; it stays null until setHandler is called.
	 */
	private Handler handler;
	/**
	 * Created by whichever of dialogShow or showDialog runs first, then shared by both.
	 */
	private NiftyDialogBuilder dialogBuilder;
	/**
	 * Set when a cancel is confirmed and reset to empty by cancelOrder; empty means no cancel is
	 * waiting.
	 */
	private String cancelTradeNo = "";
	public OrderListAdapter(Activity _context,ArrayList<OrderDetail> _list) {
		list = _list;
		context = _context;
		mInflater = LayoutInflater.from(_context);
	}
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Copies the given rows into a new ArrayList, so later removals in cancelOrder change only the
	 * adapter's copy. The constructor stores its list directly, so before the first refresh they
	 * change the caller's list.
	 */
	public void refresh(ArrayList<OrderDetail> _list){
		list =new ArrayList<OrderDetail> (_list);
		notifyDataSetChanged();
	}
	/**
	 * Removes the first row whose trade number equals cancelTradeNo, then redraws, closes the
	 * dialog, shows the success toast and clears the field. The toast and reset run even when no
	 * row matched or the list is null.
	 */
	public void cancelOrder(){
		if(StringUtil.isNotBlank(cancelTradeNo)&&list!=null){
			for(OrderDetail item:list){
				if(cancelTradeNo.equals(item.getTradeno())){
					list.remove(item);
					// Leaving the for-each right after the removal keeps the iterator from being
					// advanced again, which on an ArrayList would throw
					// ConcurrentModificationException.
					break;
				}
			}
			notifyDataSetChanged();
		}
		dialogDismiss();
		CommonUtil.showToast(context, "取消成功");
		cancelTradeNo = "";
	}
	/**
	 * Reuses the holder stored in a recycled view's tag, or inflates a new row and caches its
	 * children. For margins, with three rows position 0 shows the top margin and position 2 the
	 * bottom one; a single row shows both.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.user_order_item, null);
			holder = new ViewHolder();
			holder.main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
			holder.tradeno = (TextView) convertView.findViewById(R.id.user_order_item_tradeno);
			holder.merchantName = (TextView) convertView.findViewById(R.id.user_order_item_merchant_name);
			holder.address = (TextView) convertView.findViewById(R.id.user_order_item_merchant_loaction);
			holder.playTime = (TextView) convertView.findViewById(R.id.user_order_item_date);
			holder.projectName = (TextView) convertView.findViewById(R.id.user_order_item_project_name);
			holder.addTime = (TextView) convertView.findViewById(R.id.user_order_item_addtime);
			holder.projectIcon= (ImageView) convertView.findViewById(R.id.user_order_item_project_icon);
			holder.desc = (TextView) convertView.findViewById(R.id.user_order_item_desc);
			holder.payTip = convertView.findViewById(R.id.user_order_item_payTip);
			holder.statusTip = convertView.findViewById(R.id.user_order_item_statusTip);
			holder.price = (TextView) convertView.findViewById(R.id.user_order_item_price);
			holder.status = (TextView) convertView.findViewById(R.id.user_order_item_status);
			holder.btnLayout = convertView.findViewById(R.id.user_order_item_btnLayout);
			holder.cancelBtn = (Button) convertView.findViewById(R.id.user_order_item_cancelBtn);
			holder.goPayBtn = (Button) convertView.findViewById(R.id.user_order_item_goPayBtn);
			holder.marginBottom = convertView.findViewById(R.id.margin_Bottom);
			holder.marginTop = convertView.findViewById(R.id.margin_top);
			// Listeners are attached once per inflated view. Each click reads its row from the
			// view's tag, which every bind rewrites, so recycled views act on their current row.
			holder.cancelBtn.setOnClickListener(this);
			holder.goPayBtn.setOnClickListener(this);
			holder.main_layout.setOnClickListener(this);
			convertView.setTag(holder);
		}
		//设置行间距
		if (position == 0 && getCount() == 1) {
			holder.marginTop.setVisibility(View.VISIBLE);
			holder.marginBottom.setVisibility(View.VISIBLE);
		} else if (position == 0) {
			holder.marginTop.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1 && getCount() != 1) {
			holder.marginBottom.setVisibility(View.VISIBLE);
		}
		OrderDetail detail = list.get(position);
		holder.tradeno.setText("订单号: "+detail.getTradeno());
		holder.merchantName.setText(detail.getSportname());
		holder.address.setText(detail.getAddress());
		// Play time must be non-null or split throws. With five space-separated parts whose first
		// and fourth are equal, the fourth is dropped and tabs join the rest: "A B C A D" becomes
		// "A\t\tB\tC\tD".
		String playtime=detail.getPlaytime();
		String[] playTimes=playtime.split(" ");
		if(playTimes.length==5&&playTimes[0].equals(playTimes[3])){
			playtime=playTimes[0]+"\t\t"+playTimes[1]+"\t"+playTimes[2]+"\t"+playTimes[4];
		}
		holder.playTime.setText(playtime);
		holder.projectName.setText(detail.getItemname());
		holder.addTime.setText(detail.getAddtime());
		// Holds the trade number and order id; the confirm step parses index 1 with Long.valueOf,
		// so the id must be a numeric string.
		holder.cancelBtn.setTag(new String[]{detail.getTradeno(),detail.getOrderid()});
		holder.goPayBtn.setTag(detail.getTradeno());
		holder.addTime.setText(detail.getAddtime());
		// The position lets onClick fetch the OrderDetail for this row.
		holder.main_layout.setTag(position);
		Resources res = App.getInstance().getResources();
		// Looks up a drawable named "item" plus the item id, so id 3 gives "item3"; getIdentifier
		// returns 0 when none exists, and the green fallback icon is then used.
		int id = res.getIdentifier("item"+detail.getItemid(), "drawable", App.getInstance().getPackageName());
		Drawable drawable = id <= 0? null : res.getDrawable(id);
		if(drawable==null){
			drawable = res.getDrawable(R.drawable.icon_others_green);
		}
		holder.projectIcon.setImageDrawable(drawable);
		// Each ';' becomes a line break; the description must be non-null.
		String desc = detail.getDescription().replaceAll(";", "\n");
		holder.desc.setText(desc);
		// New orders show the pay tip, the buttons and the total in yuan; other orders hide the
		// buttons and show the status text.
		if(detail.isNewOrder()){
			holder.payTip.setVisibility(View.VISIBLE);
			holder.statusTip.setVisibility(View.GONE);
			holder.btnLayout.setVisibility(View.VISIBLE);
			holder.price.setText(detail.getTotalAmount()+"元");
		}else {
			holder.payTip.setVisibility(View.GONE);
			holder.statusTip.setVisibility(View.VISIBLE);
			holder.btnLayout.setVisibility(View.GONE);
			holder.status.setText(detail.getStatusDesc());
		}
		return convertView;
	}

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.user_order_item_cancelBtn:
			// Title only, no message; the left "确定" button runs reDo and the right "取消" button
			// runs cancelDo.
			showDialog(new DialogCallBack() {
				public void reDo() {
					if (orderManager == null) {
						orderManager = new OrderManager();
					}
					// The tag is read when the user confirms, from the button that opened the
					// prompt.
					String[] tag = (String[]) v.getTag();
					cancelTradeNo = tag[0];
					// Swaps the shared dialog to custom_view while the request runs; cancelOrder
					// dismisses it.
					dialogShow();
					orderManager.cancelOrder(context,cancelTradeNo, Long.valueOf(tag[1]), handler, 2);
				}
				public void cancelDo() {
					dialogDismiss();
				}
			}, context.getString(R.string.tip_order_cancel), null);
			break;
		case R.id.user_order_item_goPayBtn:
			toPayOrderActivity((String) v.getTag());
			break;
		case R.id.main_layout:
			// Only successful orders open a screen; tapping any other row does nothing.
			int p=(Integer)v.getTag();
			OrderDetail od=list.get(p);
			if(od.isSuccess()){
				toOrderSuccessActivity(od);
			}
			break;
		default:
			break;
		}
	}
	
	private void toPayOrderActivity(String tradeno) {
		Intent mIntent = new Intent(context, PayOrderActivity.class);
		// "ORDER" carries the trade number string here, while toOrderSuccessActivity puts the
		// whole OrderDetail under the same key.
		mIntent.putExtra("ORDER", tradeno);
		context.startActivity(mIntent);
		context.overridePendingTransition(R.anim.push_translate_in_right, 0);
	}
	private void toOrderSuccessActivity(OrderDetail detail){
		Intent mIntent=new Intent(context,OrderSuccessActivity.class);
		// Writes the address to a static PayHelper field, which every such navigation overwrites.
		PayHelper.PayExtInfo=detail.getAddress();
		// This putExtra overload needs OrderDetail to be Serializable or Parcelable.
		mIntent.putExtra("ORDER",  detail);
		mIntent.putExtra("TYPE", 1);
		context.startActivity(mIntent);
		context.overridePendingTransition(R.anim.push_translate_in_right, 0);
	}
	public void setHandler(Handler _handler) {
		handler = _handler;
	}

	/**
	 * Shows custom_view in the shared builder with a 700 ms fade-in; touching outside does not
	 * close it.
	 */
	public void dialogShow() {
		if (dialogBuilder == null) {
			dialogBuilder = new NiftyDialogBuilder(context, R.style.dialog_untran);
		}
		dialogBuilder.withDuration(700)
				 .isCancelableOnTouchOutside(false)
				 .withEffect(Effectstype.Fadein).setCustomView(R.layout.custom_view, context).show();
	}
	/**
	 * Does nothing if no dialog has been built yet.
	 */
	public void dialogDismiss() {
		if (dialogBuilder != null) {
			dialogBuilder.dismiss();
		}
	}
	private void showDialog(DialogCallBack callBack, String title, String msg) {
		showDialog(callBack, title, msg, "确定", "取消");
	}

	private void showDialog(final DialogCallBack callBack, String title, String msg, String left, String right) {
		// Dismissing first makes the prompt replace any dialog still showing.
		dialogDismiss();
		LinearLayout linearLayout = new LinearLayout(context);
		mInflater.inflate(R.layout.prompt_view, linearLayout); // 引入自定义对话框
		TextView titleTv = (TextView) linearLayout.findViewById(R.id.title);// 取得标题布局

		// A blank title or message hides its TextView instead of showing empty text.
		if (PayHelper.isBlank(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
		}
		TextView contentTv = (TextView) linearLayout.findViewById(R.id.content);// 取得内容布局
		if (PayHelper.isBlank(msg)) {
			contentTv.setVisibility(View.GONE);
		} else {
			contentTv.setText(msg);// 设置自定义的信息内容
		}

		TextView closeLeft = (TextView) linearLayout.findViewById(R.id.closeLeft);
		View point = linearLayout.findViewById(R.id.point);
		// The separator is hidden by default and shown only when a right button is set.
		point.setVisibility(View.GONE);
		if (PayHelper.isBlank(left)) {
			closeLeft.setVisibility(View.GONE);
		} else {
			closeLeft.setText(left);
			// The click does not close the dialog; reDo has to do that or replace the content.
			closeLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (callBack != null) {
						callBack.reDo();
					}
				}
			});
		}

		TextView closeRigth = (TextView) linearLayout.findViewById(R.id.closeRigth);
		if (PayHelper.isBlank(right)) {
			closeRigth.setVisibility(View.GONE);
		} else {
			linearLayout.findViewById(R.id.point).setVisibility(View.VISIBLE);
			closeRigth.setVisibility(View.VISIBLE);
			closeRigth.setText(right);
			closeRigth.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (callBack != null) {
						callBack.cancelDo();
					}
				}
			});
		}
		
		// Reusing the builder puts the new prompt layout in place of any earlier custom view.
		if (dialogBuilder == null) {
			dialogBuilder = new NiftyDialogBuilder(context, R.style.dialog_untran);
		}
		dialogBuilder.withDuration(700)
				 .isCancelableOnTouchOutside(false)
				 .withEffect(Effectstype.Fadein).setCustomView(linearLayout, context).show();
	}
	class ViewHolder {
		LinearLayout main_layout;
		TextView tradeno;
		TextView merchantName;
		TextView address;
		TextView playTime;
		TextView projectName;
		TextView addTime;
		ImageView projectIcon;
		TextView desc;
		View payTip;
		View statusTip;
		TextView price;
		TextView status;
		View btnLayout;
		Button cancelBtn;
		Button goPayBtn;
		View marginBottom,marginTop;
	}
	
	/**
	 * Callbacks for the prompt's left and right buttons.
	 */
	public interface DialogCallBack {
		public void reDo();
		public void cancelDo();
	}
}
