/*
 * About-us screen built on the AbsAcitvity hooks: getContentView supplies the layout,
 * initActionBar sets the title and EInit wires the views. It shows the app version and handles
 * three buttons. Two open AdActivity with link, title and share=false extras, and the third opens
 * the phone dialer.
 */
package com.synenex.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.AdActivity;

/**
 *  关于我们
 *
 */
public class UserAboutUsActivity extends AbsAcitvity  implements View.OnClickListener {
	
	 
	@Override
	public void EInit() {
		super.EInit();
		init();
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}
	
	private void init() { 
		findViews();
	}
 
	@Override
	public void initActionBar() { 
		//TitleBar
		TextView titleTV=(TextView) getToolbar().findViewById(R.id.title);
		// The title reuses the user_setting string and is shown at 18.
		titleTV.setText(R.string.user_setting);
		titleTV.setTextSize(18);
	}
	@Override
	public int getContentView() {		 
		return R.layout.user_setting_aboutus;
	}
	
	private void findViews(){
		TextView version=(TextView)findViewById(R.id.version);
		// Prefixes the version name, e.g. App.getAppVersionName() returning "1.2.0" shows
		// "版本:V1.2.0".
		version.setText("版本:V"+App.getAppVersionName());	
		findViewById(R.id.serverbtn).setOnClickListener(this);
		findViewById(R.id.weibobtn).setOnClickListener(this);
		findViewById(R.id.callcenterbtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serverbtn:
			Intent it1=new Intent(this,AdActivity.class);
			it1.putExtra("link","http://m.sportsapp.example/service.xhtml");
			it1.putExtra("title","服务条款");
			it1.putExtra("share", false);
			startActivity(it1);
			// The new page slides in from the right. The 0 means this screen gets no exit
			// animation.
			overridePendingTransition(R.anim.push_translate_in_right, 0);
			break;
		case R.id.weibobtn:
			Intent it=new Intent(this,AdActivity.class);
			it.putExtra("link","http://m.weibo.cn/users/1000000000/weixin");
			it.putExtra("title","官方微博");
			it.putExtra("share", false);
			startActivity(it);
			overridePendingTransition(R.anim.push_translate_in_right, 0);
			break;
		case R.id.callcenterbtn:
			// ACTION_DIAL only fills the dialer with the number and does not place the call, so no
			// call permission is needed.
			Intent it3 = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:10100000"));  
			startActivity(it3); 
			break;
		default:
			break;
		}
	}
	

	
	
}
