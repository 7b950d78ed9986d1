/*
 * Shows the members of one group in a swipeable list, with avatar, name and phone number, and lets
 * the user dial a member or delete one. Swiping a row reveals a delete button, and a confirmation
 * dialog asks before anything is removed. Confirming stores the row position in deleteArray and
 * posts message 1 to activityHandler after 300 ms. The handler then removes the queued rows from
 * the local list, sends a delete request through PartnerManager for each, and updates the
 * activity's member count. Replies come back to the same handler as message 0 and are reported
 * with a toast, and on success setToResult is called on the activity.
 */
package com.synenex.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.member.Member;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.manager.PartnerManager;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.partner.PartnerMemberMListViewActivity;
import com.synenex.util.CommonUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;

public class PartnerMemberListAdapter extends BaseSwipeAdapter {
	private PartnerMemberMListViewActivity mContext;
	private LayoutInflater mInflater;
	private ArrayList<Member> memberArrayList;
	/**
	 * Row positions confirmed for deletion. The confirm button fills it, and message 1 in
	 * activityHandler empties it.
	 */
	private ArrayList<Integer> deleteArray=new ArrayList<Integer>();
	 /**
	  * The group whose membership is being edited. It is sent with every delete request.
	  */
	 private Long mGroupid;
	 private PartnerManager  partnerManager=new PartnerManager();
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the adapter. Code 0
	 * carries the CommonResponse of a delete request, because deleteData passes 0 as the reply
	 * code. Code 1 is the delayed signal from the dialog's confirm button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					loadedPartnerDelete((CommonResponse) msg.obj);
					break;
				case 1:
					// Queued positions are removed in the order they were added. The queue is then
					// cleared, so the next confirmation starts empty. The new size goes to the
					// activity before the list redraws.
					for(int i:deleteArray){
						  deleteData(i);
					}
					deleteArray.clear();
					mContext.setMemberNum(memberArrayList.size());
					notifyDataSetChanged();
					break;
			}
		}
	};
	public PartnerMemberListAdapter(PartnerMemberMListViewActivity context, ArrayList<Member> list,Long groupid) {
		this.memberArrayList = list;
		this.mGroupid = groupid;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * On success, shows a toast and calls setToResult on the activity, but only while mContext is
	 * set. On failure, shows the error tip from the response.
	 */
	private void loadedPartnerDelete(CommonResponse resposne)
	{
		if(resposne.isSuccess()){
			if (mContext != null)
			{
				CommonUtil.showToast(mContext, "删除成功");
				mContext.setToResult();
			}
		}else{
			CommonUtil.showToast(mContext, resposne.getErrorTip());
		}
	}

	/**
	 * 删除本地与网络上的成员
	 * @param index
	 */
	private void deleteData(int index) {
		// An index outside 0..size-1 is ignored. The member leaves the local list before the
		// request is sent, so the row disappears whatever the server replies. Long.parseLong
		// throws NumberFormatException for a non-numeric member id.
		int size=memberArrayList.size();
		if(index<size&&index>=0){
			final Member member=memberArrayList.get(index);
			memberArrayList.remove(member);
			final Long mid = Long.parseLong(member.getMemberid());
			 partnerManager.deleteMember(mContext, mGroupid, mid, activityHandler, 0);
		}
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return memberArrayList == null ? 0 : memberArrayList.size();
	}

	/**
	 * Returns null; rows read memberArrayList directly by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The list is kept as given, not copied, so deletions in deleteData also change the caller's
	 * list.
	 */
	public void refresh(ArrayList<Member> _list) {
		memberArrayList = _list;
		notifyDataSetChanged();
	}
	/**
	 * BaseSwipeAdapter uses this id to find the SwipeLayout in each row. It must match the id in
	 * partner_member_list_item.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	
	/**
	 * Always inflates a new row and stores its child views in a ViewHolder tag. fillValues reads
	 * that tag, so the tag must be set here.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {
		ViewHolder viewHolder=new ViewHolder();
		final View convertView = mInflater.inflate(R.layout.partner_member_list_item, parent, false);
		viewHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
		viewHolder.head=(CircleNetworkImageView) convertView.findViewById(R.id.head);
		viewHolder.name=(TextView) convertView.findViewById(R.id.name);
		viewHolder.phone_num=(TextView) convertView.findViewById(R.id.phone_num);
		viewHolder.phone_icon=(ImageView) convertView.findViewById(R.id.phone_icon);
		viewHolder.delete=(ImageView) convertView.findViewById(R.id.delete);

		viewHolder.layout_delete = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	public void fillValues(int position, View convertView) {
		final ViewHolder viewHolder=(ViewHolder) convertView.getTag();
		Member member=memberArrayList.get(position);
		// Members for whom isLauncher returns true get no swipe and no phone icon.
		if(mContext.isLauncher(member.getMemberid())){
			viewHolder.swipeLayout.setSwipeEnabled(false);
			viewHolder.phone_icon.setVisibility(View.GONE);
		}else{
			viewHolder.phone_icon.setVisibility(View.VISIBLE);
			viewHolder.swipeLayout.setSwipeEnabled(true);
			// The phone icon is disabled while the row is swiped open and enabled again once it
			// closes.
			viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
				
				@Override
				public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
					
				}
				
				@Override
				public void onStartOpen(SwipeLayout layout) {}
				
				@Override
				public void onStartClose(SwipeLayout layout) {
					
				}
				
				@Override
				public void onOpen(SwipeLayout layout) {
					viewHolder.phone_icon.setEnabled(false);
				}
				
				@Override
				public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
				}
				
				@Override
				public void onClose(SwipeLayout layout) {
					viewHolder.phone_icon.setEnabled(true);
				}
			});
			// Tapping the revealed delete area only closes the open rows.
			viewHolder.layout_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeAllItems();
				}
			});
		}
		 // The row position and member id ride on the delete button's tag. The dialog's confirm
		 // button reads the position back from that view.
		 bean b = new bean();
		 b.index = position;
		 b.memberid = member.getMemberid()+"";
		viewHolder.delete.setTag(b);
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeAllItems();
				showcloseDialog(v);
			}
		});
		CircleNetworkImageView head=viewHolder.head;
		// default_head is set as the fallback image before the URL is handed to the shared image
		// loader.
		head.setDefaultImageResId(R.drawable.default_head);
		head.setImageUrl(member.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
		viewHolder.name.setText(member.getMembername());
		String phoneNum=member.getMobile();
		viewHolder.phone_num.setText(phoneNum);
		// The number is stored on the icon's tag, so the click listener dials the number of the
		// row the icon is currently bound to.
		viewHolder.phone_icon.setTag(phoneNum);
		viewHolder.phone_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum=(String) v.getTag();
				callPhone(phoneNum);
			}
		});
	}
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call itself.
	 */
	private void callPhone(String phoneNum){
		Intent it = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+phoneNum)); 
		mContext.startActivity(it);
	}

	private class ViewHolder {
		CircleNetworkImageView head;
		TextView name;
		TextView phone_num;
		ImageView phone_icon;
		ImageView delete;
		SwipeLayout swipeLayout;
		RelativeLayout layout_delete;
	}
	/**
	 * One dialog is reused for every confirmation. It is created on first use in showcloseDialog.
	 */
	public NiftyDialogBuilder dialogBuilder;
	 /**
	  * Dismisses only when a dialog exists and is showing, so it can be called before any dialog
	  * was built.
	  */
	 public void dialogDismiss() {
	        if (dialogBuilder != null && dialogBuilder.isShowing()) {
	            dialogBuilder.dismiss();
	        }

	    }
	 /**
	  * view is the clicked delete button, whose tag holds the row's bean. Any open dialog is
	  * dismissed first. A new prompt_view is then built with its content hidden and its right
	  * button shown.
	  */
	 private void showcloseDialog(final View view) {
	        dialogDismiss();
	        LinearLayout linearLayout = new LinearLayout(mContext);
	        mInflater.inflate(R.layout.prompt_view, linearLayout);
	        TextView alert_title = (TextView) linearLayout.findViewById(R.id.title);
	        alert_title.setText("是否确认删除，删除后有关此人的个人数据将会全部删除?");
	        View v = linearLayout.findViewById(R.id.content);
	        v.setVisibility(View.GONE);
	        TextView left = (TextView) linearLayout.findViewById(R.id.closeLeft);
	        left.setText("否");
	        linearLayout.findViewById(R.id.point).setVisibility(View.VISIBLE);
	        TextView closeRigth = (TextView) linearLayout.findViewById(R.id.closeRigth);
	        closeRigth.setVisibility(View.VISIBLE);
	        closeRigth.setText("是");
	        left.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	                dialogDismiss();
	            }
	        });
	        
	        closeRigth.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	// Queues the row and lets the handler remove it 300 ms later; the dialog
	            	// closes at once.
	            	bean lb = (bean) view.getTag();
	            	int index = lb.index;
	            	deleteArray.add(index);
	            	activityHandler.sendEmptyMessageDelayed(1,300);
	                dialogDismiss();
	            }
	        });

	        // The builder is created once and gets a new custom view on each call. It fades in
	        // over 700 ms, and touching outside does not cancel it.
	        if (dialogBuilder == null) {
	            dialogBuilder = new NiftyDialogBuilder(mContext, R.style.dialog_untran);
	        }
	        dialogBuilder.withDuration(700).isCancelableOnTouchOutside(false).withEffect(Effectstype.Fadein).setCustomView(linearLayout, mContext).show();
	    }

	    private class bean {
	    	 int index;
	    	 String memberid;
		}
}
