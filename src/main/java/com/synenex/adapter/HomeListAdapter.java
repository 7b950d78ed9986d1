/*
 * Shows sport merchants as list rows, skipping the first offer entries of the merchant list, so
 * row position maps to index offer + position. getView fills a recycled row through its ViewHolder
 * with a like marker, a booking badge, discount badges parsed from a comma-separated type string,
 * the name, score and address, and the distance from the current location. The number of visible
 * badges narrows the title's maximum width so that the badges and the score stay on screen. A
 * location callback redraws the list once a position fix arrives.
 */
package com.synenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.helper.LocationHelper;
import com.synenex.mview.ScoreView;
import com.synenex.util.Log;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SportMerchant> merchants;
	private Context mContext;
	/**
	 * Count of leading merchants hidden from this list; getCount subtracts it and getView adds it
	 * back.
	 */
	private int offer = 0; // 偏移量

	public HomeListAdapter(Context context, List<SportMerchant> _merchants, int _offer) {

		 merchants = _merchants;
		 offer = _offer;
		 mInflater = LayoutInflater.from(context);
		 mContext = context;
	}

	@Override
	public int getCount() {// 减去偏移量
		// Example: 10 merchants with offer 3 give 7 rows, and row 0 shows merchants.get(3).
		return merchants == null ? 0 : merchants.size()-offer;
	}

	public void clean() {
		// Clears the list object that was handed in, so the caller holding that same list sees it
		// empty as well, then redraws.
		if (merchants != null && merchants.size() > 0)
			merchants.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void refresh(List<SportMerchant> _merchants) {
		merchants = _merchants;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.home_list_item, null);
			holder = new ViewHolder();
			
			holder.isLike = (ImageView) convertView.findViewById(R.id.islike);
			holder.icon1 = (TextView) convertView.findViewById(R.id.icon1);
			holder.icon2 = (TextView) convertView.findViewById(R.id.icon2);
			holder.icon3 = (TextView) convertView.findViewById(R.id.icon3);
			holder.icon4 = (TextView) convertView.findViewById(R.id.icon4);
			holder.icon5 = (TextView) convertView.findViewById(R.id.icon5);
			holder.icon6 = (TextView) convertView.findViewById(R.id.icon6);
			holder.icon7 = (TextView) convertView.findViewById(R.id.icon7);
			holder.icons = (LinearLayout) convertView.findViewById(R.id.icon);
			
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.score = (ScoreView) convertView.findViewById(R.id.score);
			// Score size and weight are set once at inflation; recycled rows keep these settings.
			holder.score.setSize(21, 15);
			holder.score.setBoldText(false);		
			holder.path = (TextView) convertView.findViewById(R.id.path);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SportMerchant bean = merchants.get(offer+position);
		
		ImageView isLike = holder.isLike;
		TextView icon_1 = holder.icon1;
		TextView icon_2 = holder.icon2;	
		TextView icon_3 = holder.icon3;
		TextView icon_4 = holder.icon4;
		TextView icon_5 = holder.icon5;
		TextView icon_6 = holder.icon6;
		TextView icon_7 = holder.icon7;
	 
		// Counts the badges made visible for this row; the title width below depends on it.
		int flag = 0;
		 
		
		if(bean.isLike()){
			isLike.setVisibility(View.VISIBLE);
		}else{
			isLike.setVisibility(View.GONE);  
		}
		
		if(bean.isOpen()){
			icon_1.setVisibility(View.VISIBLE); 
			icon_1.setText("订");
			flag++;
		}else{
			icon_1.setVisibility(View.GONE);
		} 
		
		if(bean.hasParkService()){
		}
		
		if(bean.hasSaleService()){
		}
		
		// Discount badges are hidden first because a recycled row may still show badges from an
		// earlier merchant; only the tokens parsed below turn them back on.
		icon_2.setVisibility(View.GONE);
		icon_3.setVisibility(View.GONE);
		icon_4.setVisibility(View.GONE);
		icon_5.setVisibility(View.GONE);
		icon_6.setVisibility(View.GONE);
		icon_7.setVisibility(View.GONE); 		
		
		if(bean.getDiscounttype()!=null){
		    // Each comma-separated token shows its own badge; tokens other than the six known
		    // characters are ignored.
		    String types [] =	bean.getDiscounttype().split(",");			 
		    for (int i = 0; i < types.length; i++) {
		    	
		    	  if(types[i].equals("返")){
		    		  icon_4.setVisibility(View.VISIBLE);
		    		  icon_4.setText("返"); 
		    		  flag++; 
		    	  }else if(types[i].equals("减")){
		    		  icon_5.setVisibility(View.VISIBLE);
		    		  icon_5.setText("减");
		    		  flag++;
		    	  }else if(types[i].equals("送")){
		    		  icon_6.setVisibility(View.VISIBLE); 
		    		  icon_6.setText("送");
		    		  flag++;
		    	  }else if(types[i].equals("退")){
		    		  icon_7.setVisibility(View.VISIBLE);
		    		  icon_7.setText("退");
		    		  flag++;
		    	  }else if(types[i].equals("惠")){
		    		  icon_2.setVisibility(View.VISIBLE); 
		    		  icon_2.setText("惠");
		    		  flag++;
		    	  }else if(types[i].equals("折")){
		    		  icon_3.setVisibility(View.VISIBLE);
		    		  icon_3.setText("折");
		    		  flag++;
		    	  }
			}
			 
		}		 
		
		holder.title.setText(bean.getName());
		holder.score.setText(bean.getGeneralmark());
		holder.path.setText(bean.getAddress());
		
		Double x = Double.valueOf(bean.getPointx());
		Double y = Double.valueOf(bean.getPointy());
		
		holder.distance.setText(LocationHelper.getDistanceDesc(y,x));
		
		int Icon_width = mContext.getResources().getDimensionPixelOffset(R.dimen.Icon_width);
		int Icon_score_width = mContext.getResources().getDimensionPixelOffset(R.dimen.Icon_score_width);
		int Icon_margin_width = mContext.getResources().getDimensionPixelOffset(R.dimen.Icon_margin_width);
		// Example: a 1080 px screen, two visible badges, Icon_width 40, Icon_score_width 150 and
		// Icon_margin_width 60 give a title of at most 1080 - (80 + 150 + 60) = 790 px.
		holder.title.setMaxWidth(App.getScreenWidth() - ( (flag * Icon_width) + Icon_score_width + Icon_margin_width ));
		
		//定位回调
		LocationHelper.setLocatedCallBack(new LocationHelper.LocatedCallBack() { 
			
			@Override
			public void onLocated() {
				HomeListAdapter.this.notifyDataSetChanged();
				Log.d("Home", "home");
			}
		});
		
		return convertView;
	}


	private class ViewHolder {
		
		private ImageView isLike; //心
		private TextView icon1;  //订
		private TextView icon2;  //惠
		private TextView icon3;  //折
		private TextView icon4;  //返
		private TextView icon5;  //减
		private TextView icon6;  //送
		private TextView icon7;  //退
		private TextView title; //场馆名称需要权重
		private ScoreView score; //评分
		private TextView path; //地址
		private TextView distance; //距离
		private LinearLayout icons; //容器
	}
}
