/*
 * Shows a single block of text passed in the intent, with the toolbar hidden, and closes on a tap
 * or on back with a fade-out animation.
 */
package com.synenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;

public class ShowTextActivity extends AbsAcitvity {
	public static final String TEXT_CONTENT = "text_content";
	
	private TextView textView;

	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String textContent = getIntent().getStringExtra(TEXT_CONTENT);
		// A launch without the text extra closes the screen at once.
		if (textContent == null) {
			finish();
		} else {
			textView = (TextView)findViewById(R.id.serve_description);
			textView.setText(textContent);
			// ignore taps right after the text is shown
			startTime = System.currentTimeMillis();
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// With the 600 ms threshold, a tap 400 ms after opening is ignored and a tap
					// 700 ms after opening closes the screen.
					if (System.currentTimeMillis() - startTime > 600L) finish();
				}
			});
		}
		
	}
	
	@Override
	public void initActionBar() {
		super.initActionBar();
		getToolbar().setVisibility(View.GONE);
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_show_text;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.view_out);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.view_out);
	}
}
