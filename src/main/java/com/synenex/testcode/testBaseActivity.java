/*
 * Abstract base Activity for the test screens, adding a fullScreen helper that sets
 * FLAG_FULLSCREEN on the window; CoverActivity calls it before setContentView.
 */
package com.synenex.testcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

/**
 * 公共类
 *
 */
public abstract class testBaseActivity extends Activity{
	private final String TAG=testBaseActivity.class.getSimpleName();


	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
 

	 protected void fullScreen(){
			//全屏显示
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
	 }

}
