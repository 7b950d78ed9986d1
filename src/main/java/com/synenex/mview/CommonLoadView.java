/*
 * A full-size placeholder panel that switches between loading, failure and empty states over a
 * content area. init inflates common_load_layout, which holds two alternative loading indicators
 * (a GifMovieView and an older view picked by showOldLoading), a no-data icon and a tip text.
 * startLoad, loadFail and noData make the panel visible in the matching state, and loadSuccess
 * hides it. Tapping the panel while its text shows restarts loading and calls
 * CommonLoadListener.commonLoad, which gives retry after a failure or an empty result.
 */
package com.synenex.mview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.util.StringUtil;

public class CommonLoadView extends LinearLayout implements View.OnClickListener{
	private GifMovieView tipLoading;
	private ImageView tipNoIcon;
	private TextView tipTxt;
	private CommonLoadListener loadListener;
	private View oldLoading;
	private Context context;
	/**
	 * Decides whether the plain noData variants show the icon.
	 */
	private boolean logoVisible=true;
	private String ondataStr;
	private boolean showOldLoading=false;
	
	public CommonLoadView(Context context) {
		super(context);
		init(context);
	}
	
	
	
	public CommonLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,  
                R.styleable.CommonLoadView);  
		// Reads the first attribute of the CommonLoadView styleable; the array is recycled right
		// after.
		showOldLoading = a.getBoolean(0, false);
        a.recycle();
		// init runs after the attribute is read so it can swap the GIF indicator for the older
		// one.
		init(context);
	}
	
	public void setShowOldLoading(boolean isOlderLoading){
		// Carries the current loading state over to the newly chosen indicator. Example: the older
		// indicator is visible and false is passed, so loading is true, oldLoading becomes GONE
		// and tipLoading VISIBLE.
		boolean loading=(this.showOldLoading?this.oldLoading:this.tipLoading).getVisibility()==VISIBLE;
		this.showOldLoading=isOlderLoading;
		this.oldLoading.setVisibility(isOlderLoading&&loading?VISIBLE:GONE);
		this.tipLoading.setVisibility(!isOlderLoading&&loading?VISIBLE:GONE);
	}
	
	
	private void init(Context context){
		this.context=context;
		LayoutInflater inflaters = LayoutInflater.from(context);
		View loadView=inflaters.inflate(R.layout.common_load_layout, null);
		tipLoading = (GifMovieView)loadView.findViewById(R.id.tipLoading);
		oldLoading=loadView.findViewById(R.id.old_loading);
		tipNoIcon = (ImageView)loadView.findViewById(R.id.tipNoLogo);
		tipTxt = (TextView)loadView.findViewById(R.id.tip_text);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		addView(loadView, lp);
		// The listener covers the whole panel, so a tap anywhere on it counts as retry.
		this.setOnClickListener(this);
		logoVisible=true;
		if(this.showOldLoading){
			this.oldLoading.setVisibility(VISIBLE);
			this.tipLoading.setVisibility(GONE);
		}
	}
	
	public void setCommonLoadListener(CommonLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setNoDataStr(int strId){
		ondataStr=context.getResources().getString(strId);
	}	
	public void setNoDataStr(String str){
		ondataStr=str;
	}
	
	public void setLogoVisible(boolean lV){
		logoVisible=lV;
	}
	
	public void setTextColor(int color){
		tipTxt.setTextColor(color);
	}
	
	/**
	 * FACEICON only sets the image. The icon becomes visible on the next noData call.
	 */
	public void setNoDataIcon(NODATAICON ICON){
		if(ICON==NODATAICON.NOICON){
			logoVisible=false;
			tipNoIcon.setVisibility(View.GONE);
		}else if(ICON==NODATAICON.FACEICON){
			logoVisible=true;
			tipNoIcon.setBackgroundResource(R.drawable.icon_noshow);
		}		
	}
	
	public void noData(int drawable){
		tipNoIcon.setBackgroundResource(drawable);
		noData();
	}
	
	/**
	 * Shows the given icon and text whatever logoVisible says.
	 */
	public void loadFail(int drawable,String loadTip) {
		tipNoIcon.setBackgroundResource(drawable);
		if(this.showOldLoading){
			this.oldLoading.setVisibility(GONE);
		}else{
			tipLoading.setVisibility(View.GONE);
		}
		tipNoIcon.setVisibility(View.VISIBLE);
		tipTxt.setVisibility(View.VISIBLE);
		tipTxt.setText(loadTip);
		setVisibility(View.VISIBLE);
	}
	
	public void startLoad(){
		tipNoIcon.setVisibility(View.GONE);
		tipTxt.setVisibility(View.GONE);
		if(this.showOldLoading){
			this.oldLoading.setVisibility(VISIBLE);
		}else{
			tipLoading.setVisibility(View.VISIBLE);
		}
		setVisibility(View.VISIBLE);		
	}
	
	/**
	 * Hides the icon and picks the text from App.isNetworkAvailable(): the timeout message when a
	 * network exists, the network-error message otherwise.
	 */
	public void loadFail() {
		if(this.showOldLoading){
			this.oldLoading.setVisibility(GONE);
		}else{
			tipLoading.setVisibility(View.GONE);
		}
		tipNoIcon.setVisibility(View.GONE);
		tipTxt.setVisibility(View.VISIBLE);
		if(App.isNetworkAvailable()){
			tipTxt.setText(R.string.tip_network_overtime);
		}else{
			tipTxt.setText(R.string.tip_network_error);
		}

		if(logoVisible){

		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the custom string when setNoDataStr gave a non-blank one, else the default not_data
	 * resource.
	 */
	public void noData() {
		if(this.showOldLoading){
			this.oldLoading.setVisibility(GONE);
		}else{
			tipLoading.setVisibility(View.GONE);
		}		
		if(logoVisible){
			tipNoIcon.setVisibility(View.VISIBLE);
		}else{
			tipNoIcon.setVisibility(View.GONE);
		}
		tipTxt.setVisibility(View.VISIBLE);
		if(StringUtil.isNotBlank(ondataStr)){
			tipTxt.setText(ondataStr);
		}else{
			tipTxt.setText(R.string.not_data);
		}		
		setVisibility(View.VISIBLE);
	}

	/**
	 * Runs the normal empty state first, then overwrites its text with tip.
	 */
	public void noData(String tip) {
		noData();
		tipTxt.setText(tip);
	}

	/**
	 * Does nothing when the panel is already hidden.
	 */
	public void loadSuccess() {
		if(this.getVisibility()==View.VISIBLE){
			if(this.showOldLoading){
				this.oldLoading.setVisibility(GONE);
			}else{
				tipLoading.setVisibility(View.GONE);
			} 
			tipNoIcon.setVisibility(View.GONE);
			tipTxt.setVisibility(View.GONE);
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The text is visible only in failure or empty states, because startLoad hides it. Taps
		// while loading are therefore ignored. startLoad runs before the listener so the panel
		// already shows loading when the reload begins.
		if(this.getVisibility()==View.VISIBLE 
				&& tipTxt.getVisibility()==View.VISIBLE
				&& loadListener != null) {
			startLoad();
			loadListener.commonLoad();
		}
	}

	public interface CommonLoadListener {
		public void commonLoad();
	}
	
	public enum NODATAICON{
		NOICON,FACEICON
	}

}
