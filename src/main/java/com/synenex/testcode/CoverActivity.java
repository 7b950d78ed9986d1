/*
 * Splash screen: shows full screen, plays the cover animation on the cover image view, and after
 * AUTO_LOADING_NEXT_TIME milliseconds (3000) opens testMainActivity and finishes itself.
 */
package com.synenex.testcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.synenex.R;

public class CoverActivity extends testBaseActivity{
	   private static int  AUTO_LOADING_NEXT_TIME=3000;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Window flags are set before setContentView, so the layout is inflated into a
			// full-screen window.
			super.fullScreen();
			setContentView(R.layout.activity_cover);
			showCoverImage();
			loadingNext();
		}
		
		
		/**
		 * loading next page after seconds
		 */
		private void loadingNext(){
			Handler handler=new Handler();
			Runnable run=new Runnable(){

				@Override
				public void run() {
					Intent intent=new Intent(getBaseContext(),testMainActivity.class);
					startActivity(intent);
					// Finishing removes the cover from the back stack, so Back from the main
					// screen does not return here.
					CoverActivity.this.finish();
				}
			};
			// The Handler was created on the UI thread, so the runnable runs there after 3000 ms.
			// It is not removed if the user leaves the screen earlier.
			handler.postDelayed(run, AUTO_LOADING_NEXT_TIME);
 		}
		
 
		/**
		 * show the cover animation
		 */
		private void showCoverImage(){
			Animation anim=AnimationUtils.loadAnimation(this, R.anim.loading_cover);
			findViewById(R.id.cover_loading_imageview).startAnimation(anim);			
		}
}
