/*
 * Feeds a ListView with one row per WalaDetail plus one extra trailing row, using three row types.
 * Content rows are built in getView through a ViewHolder and filled by setDetail, which fills in
 * the avatar, body, picture grid, counters and up to three replies. The extra row is either a
 * shared fixed-height spacer or, when the list is empty and isNull is set, a half-screen "no data"
 * layout. Picture taps are passed to an optional ImageViewOnClickListener. startImageRequest is a
 * separate helper that queues a bitmap download on the shared Volley queue.
 */
package com.synenex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.wala.WalaPictureView;
import com.synenex.bean.common.Picture;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.bean.wala.WalaReply;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.mview.ImageWithTextView;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers swap the data with refresh, which redraws, or with setListData, which only replaces the
 * reference until the next notify.
 */
public class WalaListAdapter extends BaseAdapter {
	private ArrayList<WalaDetail> walaDetails;
	private Context context;
	private int currentType;
	private int icon_margin;
	
	private LayoutInflater mInflater;
	/**
	 * When true and there are no details, the single row shows the no-data layout instead of the
	 * end spacer.
	 */
	private boolean isNull = false;
	private final int TYPE_CONTENT = 0;
	private final int TYPE_NULL = 1;
	private final int TYPE_ENDNULL = 2;
	private final int TYPE_COUNT = 3;
	/**
	 * One View instance that is returned for every end row; its height is the content_gap50
	 * dimension.
	 */
	private View nullLayout;
	private ImageViewOnClickListener onClickListener;
	private boolean isShowNull = true;

	public WalaListAdapter(Context _context, ArrayList<WalaDetail> _walaDetails) {
		walaDetails = _walaDetails;
		context = _context;
		icon_margin = (int)_context.getResources().getDimension(R.dimen.partner_height70);
		mInflater = LayoutInflater.from(_context);
		initNullLayout();
	}
	public boolean isNull() {
		return isNull;
	}
	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}
	public boolean isShowNull() {
		return isShowNull;
	}
	public void setShowNull(boolean isShowNull) {
		this.isShowNull = isShowNull;
	}
	
	private void initNullLayout(){
		int margin50 = (int) context.getResources().getDimension(R.dimen.content_gap50);
		nullLayout = new View(context);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, margin50);
		nullLayout.setLayoutParams(lp);
	}

	@Override
	public int getCount() {
		// The +1 reserves the trailing row, so a null or empty list still yields one row.
		return walaDetails == null ?  1 : walaDetails.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return walaDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0; 
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: 3 details give a count of 4, so positions 0-2 are content and 3 is the end
		// spacer. With no details, isNull true gives one TYPE_NULL row, and isNull false gives one
		// end spacer.
		int type = (getCount() > 1 || !isNull) ? (position == getCount() - 1 ? TYPE_ENDNULL
				: TYPE_CONTENT)
				: TYPE_NULL;
		return type;
	}
	
	public  void refresh(ArrayList<WalaDetail> _walaDetails){
		walaDetails = _walaDetails;
		notifyDataSetChanged();
	}
	
	public   void setListData(ArrayList<WalaDetail> _walaDetails){
		walaDetails = _walaDetails;
	}
	
	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Stored in a field and recomputed on every call, so it reflects only the row being built
		// now.
		currentType = getItemViewType(position);
		if (convertView == null) {
			if (currentType == TYPE_CONTENT) {
				convertView = mInflater.inflate(R.layout.sportmerchant_wala_item, null);
				holder = new ViewHolder();
				holder.headpic = (CircleNetworkImageView) convertView.findViewById(R.id.wala_icon);
				holder.valuepic = (WalaPictureView) convertView.findViewById(R.id.wala_value_iv);
				holder.replyLy0 = (TextView) convertView.findViewById(R.id.wala_reply_tv_0);
				holder.replyLy1 = (TextView) convertView.findViewById(R.id.wala_reply_tv_1);
				holder.replyLy2 = (TextView) convertView.findViewById(R.id.wala_reply_tv_2);
				holder.more = ((ImageView) convertView.findViewById(R.id.wala_more));
				holder.line = convertView.findViewById(R.id.wala_line);
				holder.nickname = (TextView) convertView.findViewById(R.id.wala_name);
				holder.body = (TextView) convertView.findViewById(R.id.wala_value_tv);
				holder.addtime = (TextView) convertView.findViewById(R.id.wala_time);
				holder.likeBtn = (ImageWithTextView)convertView.findViewById(R.id.wala_comment_item_like);
				holder.commentBtn = (ImageWithTextView)convertView.findViewById(R.id.wala_comment_item_comment);
				convertView.setTag(holder);
			} else if (currentType == TYPE_NULL) {
				LinearLayout layout = new LinearLayout(context);
				TextView noTv = new TextView(context);
				noTv.setTextColor(Color.BLACK);
				if (isShowNull) {
					noTv.setText("暂无");
				} else {
					noTv.setText("");
				}
				// The inflated no-data layout becomes the child of a new LinearLayout with half
				// the screen height, and that wrapper is returned as the row.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_wala_item_nodata, parent, false);
				noTv.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams noTvLp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, App.getScreenHeight()/2);
				noTvLp.gravity = Gravity.CENTER;
				layout.addView(convertView, noTvLp);
				convertView = layout;
			} else if (currentType == TYPE_ENDNULL) {
				convertView = nullLayout;
			}
		} else {
			// ListView recycles views only within the same view type, so a recycled content row
			// carries the ViewHolder set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// 根据position显示相应数据
		if (currentType == TYPE_CONTENT) {
			WalaDetail detail = walaDetails.get(position);
			setDetail(holder,detail);
		}
		return convertView;
	}
	
	private void setDetail(final ViewHolder holder,WalaDetail detail) {
		holder.nickname.setText(detail.getNickname());
		holder.addtime.setText(detail.getTimedesc());
		String lbody = detail.getBody();
		// Every '#' is stripped from the body before display.
		holder.body.setText(lbody.replaceAll("#",""));
		CircleNetworkImageView view = holder.headpic;
		view.setDefaultImageResId(R.drawable.default_head);
		view.setErrorImageResId(R.drawable.default_head);
		view.setImageUrl(detail.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
		ArrayList<Picture> pictuerList = new ArrayList<Picture>();
		if(!StringUtil.isBlank(detail.getSmallpicture()) && StringUtil.isBlank(detail.getPictureList())){
			Picture picture = new Picture();
			picture.setPictureUrl(detail.getSmallpicture());
			pictuerList.add(picture);
		}
		if(StringUtil.isBlank(detail.getPictureList())){
			holder.valuepic.setVisibility(View.GONE);
		}else{
			String json = detail.getPictureList();
			try {
				// Each array element's "picture" string becomes one Picture; a parse error stops
				// the loop, keeps the pictures added so far, and only prints the stack trace.
				JSONArray jsonArray = new JSONArray(json);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(i);
					Picture picture = new Picture();
					picture.setPictureUrl(jsonObjectSon.getString("picture"));
					pictuerList.add(picture);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if( pictuerList != null && pictuerList.size() > 0 ){
			holder.valuepic.setVisibility(View.VISIBLE);
			holder.valuepic.setPictureList(pictuerList);
			holder.valuepic.setTag(pictuerList);
			// The listener is recreated on every bind so it refers to this row's holder. The list
			// handed to the outer listener is read from the clicked child's transition_pic_id tag,
			// and it is null if that tag is absent or not a List.
			holder.valuepic.setChildOnClickListener(new WalaPictureView.PictureOnClickListener() {
				@Override
				public void onClick(View view, int position) {
					if (onClickListener != null){
						Object object = view.getTag(R.id.transition_pic_id);
						List<Picture> list = null;
						if(object != null && object instanceof List){
							list = (List<Picture>) object;
						}
						ImageView imageView = holder.valuepic.getImageViewFromIndex(position);
						onClickListener.onClick(imageView, list, position);
					}
				}
			});
		} else {
			holder.valuepic.setVisibility(View.GONE);
		}
		holder.commentBtn.setImgResource(R.drawable.wala_comment);
		// Zero and negative reply counts both display as "0".
		if (detail.getReplycount() > 0) {
			holder.commentBtn.setText("" + detail.getReplycount());
		} else{
			holder.commentBtn.setText("0");
		}
		int flower = detail.getFlowernum();
		holder.likeBtn.setImgResource(R.drawable.icon_good);
		holder.likeBtn.setText(flower + "");
		
		ArrayList<WalaReply> replys = detail.getReplyList();
		// Every reply row is set to shown or hidden on each bind, because a recycled view may
		// still carry another item's visibility. At most three replies appear, and the more icon
		// is shown only when there are three or more.
		if (replys != null && replys.size() > 0) {
			holder.line.setVisibility(View.VISIBLE);
			int size = replys.size();
			if (size > 0) {
				WalaReply reply = replys.get(0);
				setReplyLyView(reply, holder.replyLy0);
			}
			if (size > 1) {
				WalaReply reply = replys.get(1);
				setReplyLyView(reply, holder.replyLy1);
			} else {
				holder.replyLy1.setVisibility(View.GONE);
			}
			if(size > 2){
				WalaReply reply = replys.get(2);
				setReplyLyView(reply, holder.replyLy2);
				holder.more.setVisibility(View.VISIBLE);
			} else {
				holder.replyLy2.setVisibility(View.GONE);
				holder.more.setVisibility(View.GONE);
			}
		} else {
			holder.line.setVisibility(View.GONE);
			holder.replyLy0.setVisibility(View.GONE);
			holder.replyLy1.setVisibility(View.GONE);
			holder.replyLy2.setVisibility(View.GONE);
			holder.more.setVisibility(View.GONE);
		}
	}
	
	private void setReplyLyView(WalaReply reply,TextView view){
		StringBuffer reCommentBody = new StringBuffer();
		// Builds an HTML snippet with the nickname and body in two colours, which Html.fromHtml
		// turns into styled text.
		reCommentBody.append("<Font color=#3aad72>").append(reply.getNickname()).append(" : </Font>").append("<Font color=#747474>").append(reply.getBody()).append("</Font>");
		view.setVisibility(View.VISIBLE);
		view.setText(Html.fromHtml(reCommentBody.toString()));
	}
	
	public void startImageRequest(String url,Response.ErrorListener errListener,Response.Listener<Bitmap> listener) {
		// A maximum width and height of 0 make Volley keep the full decoded size, and RGB_565 uses
		// two bytes per pixel instead of four; the listeners are invoked by the request queue when
		// the request completes.
		Request<Bitmap> request = new ImageRequest(url, listener, 0, 0, Bitmap.Config.RGB_565,
				errListener);
		CommonDataLoader.getInstance(App.getInstance()).getmRequestQueue().add(request);
	}
	
	public void setImageViewOnClickListener(ImageViewOnClickListener onClick) {
		onClickListener = onClick;
	}

	public static interface ImageViewOnClickListener {
		/**
		 * Receives the tapped image view, the picture list taken from the tag (possibly null) and
		 * the tapped index within the grid.
		 */
		void onClick(ImageView imageView,List<Picture> pictuerList,int position);
	}
	//getView中用于加快存取findViewById的速度
	class ViewHolder {
		// wala
		CircleNetworkImageView headpic;
		/**
		 * Custom grid that shows a row's pictures and reports taps with their index.
		 */
		WalaPictureView valuepic;
		TextView replyLy0;
		TextView replyLy1;
		TextView replyLy2;
		TextView nickname;
		TextView body;
		TextView addtime;
		/**
		 * Shows the flower count, always with the icon_good image.
		 */
		ImageWithTextView likeBtn;
		ImageWithTextView commentBtn;
		/**
		 * Shown only when a detail has three or more replies.
		 */
		ImageView more;
		/**
		 * Divider shown only when at least one reply is present.
		 */
		View line;
	}
}
