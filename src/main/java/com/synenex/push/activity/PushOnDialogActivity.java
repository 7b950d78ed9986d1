/*
 * Dialog that asks the user to turn on push notifications, drawn over a blurred snapshot of the
 * previous activity. Cancel simply closes it. The push button reports RESULT_OK in both branches
 * and saves "push_on" only when notifications are already enabled for the package, so callers
 * learn the outcome from that preference rather than from the result code.
 */
package com.synenex.push.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.push.util.Utils;
import com.synenex.util.ActivityUtils;

public class PushOnDialogActivity extends AbsAcitvity {
	private View mContent = null;
	private AlertDialog alertDialog;
	@Override
	public int getContentView() {
		return R.layout.dialog_push_on;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.push_alpha_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void EInit() {
		super.EInit();
		mContent = this.findViewById(R.id.mContent);
		// The blurred image of the previous screen becomes this dialog's background so the dialog
		// looks like an overlay.
		Bitmap map = ActivityUtils.getBluredLastActivityImage(this);
		BitmapDrawable db = new BitmapDrawable(map);
		mContent.setBackgroundDrawable(db);
		TextView mCancel = (TextView)findViewById(R.id.cancel);
		TextView Push = (TextView)findViewById(R.id.push_on);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(0, R.anim.push_alpha_out);
			}
		});
		Push.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Notifications are off at the system level, so the flag is not stored.
				if(!Utils.areNotificationsEnabledForPackage(PushOnDialogActivity.this)){//没打开
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(0, R.anim.push_alpha_out);
				}else{
					// Records that the user accepted while system notifications are allowed.
					SharedPreferencesHelper.setBoolean(PushOnDialogActivity.this, "push_on", true);
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(0, R.anim.push_alpha_out);
				}
			  
			}
		});
		

	}
}
