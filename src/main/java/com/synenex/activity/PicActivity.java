/*
 * Shows a list of image URLs from the launching intent as a grid of square thumbnails, three to a
 * row. Each thumbnail is fetched with a Volley ImageRequest on the shared request queue. Tapping
 * one opens GalleryUrlActivity with the whole list and the tapped URL. Both back and finish play
 * the same exit animation.
 */
package com.synenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.core.CommonDataLoader;
import com.synenex.util.StringUtil;

import java.util.ArrayList;

public class PicActivity  extends AbsAcitvity {
	public static final String PAR_KEY = "PAR_KEY";
	private TextView title;
	private LinearLayout picsLy;
	private ArrayList<String> urls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, while findView runs after it, because the grid needs the
		// content view to exist.
		urls = getIntent().getStringArrayListExtra(PAR_KEY);
		super.onCreate(savedInstanceState);
		findView();
	}
	
	public void EInit() {
		super.EInit();
	}
	
	public void initActionBar() {
		super.initActionBar();
		getToolbar();
		title = (TextView) findViewById(R.id.title);
		title.setText("相册");
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_pics;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.push_translate_out);
	}
	
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.push_translate_out);
	}
	
	private void findView() {
		picsLy = (LinearLayout) findViewById(R.id.pics_layout);
		initView();
	}
	
	private void initView() {
		if (urls != null && urls.size() >= 1) {
			LinearLayout layout = null;
			// Each cell is a square one third of the screen wide, so a 1080-pixel-wide screen
			// gives 360 by 360 cells.
			int itemW = App.getScreenWidth() / 3;
			int itemH = itemW;
			for (int i = 0;i < urls.size();i++) {
				final ImageView imgView = new ImageView(this);
				imgView.setBackgroundColor(Color.parseColor("#d5d5d5"));
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, itemH);
				int margin = getResources().getDimensionPixelOffset(R.dimen.pic_padding);
				params.topMargin = margin;
				params.leftMargin = margin;
				imgView.setLayoutParams(params);
				imgView.setTag(urls.get(i));
				// A new row starts at indexes 0, 3, 6 and so on, so seven URLs give three rows,
				// the last holding a single image.
				if (i % 3 == 0) {
					layout = new LinearLayout(this);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, itemH);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setLayoutParams(param);
					picsLy.addView(layout);
				}
				layout.addView(imgView);
				
				// A blank URL still gets a grey cell but no request, and tapping it passes its
				// blank tag as CUR_URL.
				if (StringUtil.isNotBlank(urls.get(i))) {
					imgView.setTag(urls.get(i));
					imgView.setVisibility(View.VISIBLE);
					startImageRequest(urls.get(i), new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							if (response != null)
							imgView.setImageBitmap(response);
						}
					});
				}
				
				imgView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Passes the activity's own list, so the gallery receives every URL, blank
						// ones included.
						ArrayList<String> pictures = urls;
						Intent mIntent = new Intent(PicActivity.this, GalleryUrlActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putStringArrayList("PAR_KEY", pictures);
						mBundle.putString("CUR_URL", imgView.getTag().toString());
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
						overridePendingTransition(R.anim.push_translate_in, 0);
					}
					
				});
			}
		}
	}
	
	
	public void startImageRequest(String url, Response.ErrorListener errorListener, Response.Listener<Bitmap> listener) {
		// Max width and height of 0 tell Volley not to scale the image, and RGB_565 stores two
		// bytes per pixel with no alpha channel.
		Request<Bitmap> request = new ImageRequest(url, listener, 0, 0, Bitmap.Config.RGB_565, errorListener);
		CommonDataLoader.getInstance(App.getInstance()).getmRequestQueue().add(request);
	}
	
}
