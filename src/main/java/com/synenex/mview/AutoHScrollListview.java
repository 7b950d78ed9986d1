/*
 * A RelativeLayout that stacks full-size comment rows on top of each other and shows one at a
 * time, rotating to the next every PERIOD milliseconds. Rows are added with addLinearChildview,
 * and only the first one added starts visible. startScroll posts a repeating runnable on mHandler.
 * Each tick sends a message whose handler slides the current row out to the right while fading it,
 * advances curChild with wraparound, slides the next row in from the left and makes it the only
 * visible child. An optional IScrollStateGetter can pause ticks or end the loop, endScroll cancels
 * pending ticks, and clearChildView resets the counters.
 */
package com.synenex.mview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.roundimageview.RoundedImageView;
import com.synenex.util.ImageParamUtils;

public class AutoHScrollListview extends RelativeLayout {
	
	private static final int PERIOD = 3500; //单位：毫秒
	private Runnable runnable;
	/**
	 * Index of the row now shown; handleMessage advances it and startScroll(true) resets it.
	 */
	private int curChild = 0;
	/**
	 * Counts only rows added through addLinearChildview and is reset by clearChildView, so it
	 * drives the wraparound instead of getChildCount().
	 */
	private int childCount = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so the
	 * animations run there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int count = curChild;
			View cView = getChildAt(count);
			if(cView!=null){
				AnimationSet set = new AnimationSet(true);
				Animation aa = new AlphaAnimation(1,0);
				aa.setDuration(300);	
				Animation le = new TranslateAnimation(0, App.getScreenWidth(), 0, 0);
				le.setDuration(300);
				set.addAnimation(le);				
				set.addAnimation(aa);
				cView.startAnimation(set);

				// Wraparound example: with 3 rows and curChild 2, count becomes 3, which is at
				// least childCount, so both reset to 0.
				count = ++curChild;
				if(count >= childCount){
					count = 0;
					curChild =0;
				}
				cView=getChildAt(count);
				if(cView!=null){
					TranslateAnimation left1 = new TranslateAnimation(-App.getScreenWidth(), 0, 0, 0);
					left1.setDuration(300);
					// The 50 ms offset starts the incoming slide just after the outgoing animation
					// begins.
					left1.setStartOffset(50);
					cView.startAnimation(left1);
					// This also sets the outgoing row INVISIBLE in the same pass that started its
					// exit animation.
					showChild(count);
				}
				
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Out-of-range indexes, including 0 on an empty layout, return without changing any
	 * visibility.
	 */
	public void showChild(int ichildIndex){
		if(ichildIndex >= getChildCount() || ichildIndex < 0){
			return;
		}
		for(int i=0;i<getChildCount();++i){
			getChildAt(i).setVisibility(View.INVISIBLE);
		}

		getChildAt(ichildIndex).setVisibility(View.VISIBLE);
	}
	
	private LayoutInflater mInflater;
	public AutoHScrollListview(Context context, AttributeSet attrs) {		
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null headPic shows a fixed drawable. Otherwise the URL goes through appendHeaderLogo and
	 * is loaded with default_head as both placeholder and fallback. Every row after the first is
	 * hidden, so only the first shows until rotation starts.
	 */
	public void addLinearChildview(String headPic,String content) {
		View recommentViews = mInflater.inflate(R.layout.comment_item_recomment, null);
		RoundedImageView headIV = (RoundedImageView)recommentViews.findViewById(R.id.comment_item_recomment_headpic);
		TextView recommentContent = (TextView)recommentViews.findViewById(R.id.comment_item_recomment_content);
		if(headPic == null){
			headIV.setImageResource(R.drawable.wala_more);
		}else{
			CommonDataLoader.getInstance(getContext()).startImageLoaderWithDefaultImg(headIV, ImageParamUtils.appendHeaderLogo(headPic), R.drawable.default_head, R.drawable.default_head);
		}	
		if(childCount>0){
			recommentViews.setVisibility(INVISIBLE);
		}
		recommentContent.setText(content);
		addView(recommentViews,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		++childCount;
	}

	/**
	 * Same as the String overload, but keeps the spans of the text.
	 */
	public void addLinearChildview(String headPic,SpannableString content) {
		View recommentViews = mInflater.inflate(R.layout.comment_item_recomment, null);
		RoundedImageView headIV = (RoundedImageView)recommentViews.findViewById(R.id.comment_item_recomment_headpic);
		TextView recommentContent = (TextView)recommentViews.findViewById(R.id.comment_item_recomment_content);
		if(headPic == null){
			headIV.setImageResource(R.drawable.wala_more);
		}else{
			CommonDataLoader.getInstance(getContext()).startImageLoaderWithDefaultImg(headIV, ImageParamUtils.appendHeaderLogo(headPic), R.drawable.default_head, R.drawable.default_head);
		}	
		if(childCount>0){
			recommentViews.setVisibility(INVISIBLE);
		}
		recommentContent.setText(content);
		addView(recommentViews,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		++childCount;
	}
	
	//重新展开所有布局，把第一个子节点展示在界面上
	public void startScroll(boolean bRefresh){
		// Cancelling first keeps repeated startScroll calls from leaving two self-reposting
		// runnables.
		endScroll();
		if(bRefresh){
			showChild(0);
			curChild = 0;
		}
		// With zero or one row no timer is posted, because there is nothing to rotate to.
		if(childCount > 1){
			runnable = new Runnable() {
				public void run() {
					// Without a getter, every tick advances. With one, finished() ends the loop
					// for good by not reposting. scrollOpen() returning false skips the advance
					// but keeps polling every PERIOD.
					if(mStateGetter == null){
						mHandler.sendMessage(new Message());
					}
					if(mStateGetter != null){
						if(mStateGetter.finished()){
							return;
						}else{
							if(mStateGetter.scrollOpen()){
								mHandler.sendMessage(new Message());
							}
						}						
					}
					mHandler.postDelayed(runnable, PERIOD);       
				}           
			};  
			mHandler.postDelayed(runnable, PERIOD);  
		}
	}
	
	//close scroll timer manual 
	public void endScroll(){
		// runnable stays null until startScroll has run with more than one row.
		if(runnable!=null){
			mHandler.removeCallbacks(runnable); 
		}
	}
	
	/**
	 * This does not cancel the timer; later ticks find no child at curChild and do nothing.
	 */
	public void clearChildView(){
		removeAllViews();
		curChild = 0;
		childCount = 0;
	}
	
	//设置获取是否滚动的接口
	private IScrollStateGetter mStateGetter;
	public void setIScrollStateGetter(IScrollStateGetter iGetter){
		this.mStateGetter = iGetter;
	}
	
	//获取当前是否要滚动
	public interface IScrollStateGetter{
		public boolean scrollOpen();
		public boolean finished();
	}

}
