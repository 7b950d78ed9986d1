/*
 * Shows the pictures chosen for sending as square thumbnails, with cell 0 always an add button.
 * Tapping the add button opens WalaPhotosActivity for result, passing along the current list.
 * Adapter position minus one is the index in imageList. Tapping a thumbnail opens BigImagePreview
 * over the list, with a callback giving the rectangle to animate back into.
 */
package com.synenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.wala.WalaPhotosActivity;
import com.synenex.bean.common.Picture;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.BigImagePreview;
import com.synenex.util.CommonUtil;
import com.synenex.util.ImageParamUtils;
import com.synenex.util.Scheme;
import com.synenex.util.SysUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WalaSendPhotosAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Picture> imageList;
	private Activity mContext;
	private GridView gridView;

	/**
	 * Overwritten by each getView call, so it only refers to the cell currently being bound.
	 */
	private ViewHolder holder;
	private int screenWidth;
	// 第一格为添加按钮
	private int positonOffset;

	private Uri uri;
	private int itemSize;
	private View cameraView;
	private BigImagePreview mImgBig;

	public WalaSendPhotosAdapter(Activity context, ArrayList<Picture> imageList, GridView gridView, BigImagePreview bigImg) {
		this.mContext = context;
		inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = App.getScreenWidth();
		this.imageList = imageList;
		this.gridView = gridView;
		this.mImgBig = bigImg;
		// Cells are a sixth of the width less 6dp; for example (1080 - 18) / 6 = 177px at density
		// 3.
		itemSize = (screenWidth - CommonUtil.dip2px(mContext, 6)) / 6;
		positonOffset = 1;
	}

	@Override
	public int getCount() {
		// With 4 pictures this reports 5 cells, and a null list still shows the add button.
		return imageList == null ? positonOffset : imageList.size() + positonOffset;
	}

	@Override
	public Object getItem(int position) {
		// Position 1 maps to imageList.get(0), since the add button takes cell 0.
		return imageList != null && imageList.size() > 0 ? imageList.get(position - positonOffset) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.wala_send_photo_item, parent, false);
			holder.photoItem = (ImageView) convertView.findViewById(R.id.wala_photo_album_view);
			holder.btn_add = (ImageView) convertView.findViewById(R.id.btn_add);
			convertView.setTag(holder);
		}

		// The add cell hides the photo view, because a recycled picture cell may be bound here.
		if (position == 0 && positonOffset == 1) {
			holder.photoItem.setVisibility(View.GONE);
			holder.btn_add.setVisibility(View.VISIBLE);
			// The button's current params object is resized in place to one cell.
			ViewGroup.LayoutParams params = holder.btn_add.getLayoutParams();
			params.width = itemSize;
			params.height = itemSize;
			holder.btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startWalaPhotosActivity(0);
				}
			});
		} else {
			// Restores the photo view for a cell that may have been the add button before.
			holder.btn_add.setVisibility(View.GONE);
			holder.photoItem.setVisibility(View.VISIBLE);

			Picture imageItem = imageList.get(position - positonOffset);

			ViewGroup.LayoutParams params = holder.photoItem.getLayoutParams();
			params.width = itemSize;
			params.height = itemSize;
			holder.photoItem.setLayoutParams(params);

			// Remote pictures load a thumbnail URL from ImageParamUtils, while local files go
			// through the thumbnail fallback below.
			if (Scheme.ofUri(imageItem.getPictureUrl()) == Scheme.HTTP) {
				CommonDataLoader.getInstance(mContext).startImageLoader(holder.photoItem, ImageParamUtils.getMovieThumb(imageItem.getPictureUrl()));
				holder.photoItem.setTag(R.id.transition_pic_id, (position - positonOffset));
				holder.photoItem.setOnClickListener(photoPreviewListener);
			} else {
				// position - 1 equals position - positonOffset here, because the offset is fixed
				// at 1.
				holder.photoItem.setTag(R.id.transition_pic_id, (position - 1));
				holder.photoItem.setOnClickListener(photoPreviewListener);

				// Uses the thumbnail only when its file exists; otherwise it loads the full
				// picture.
				String thumbUri = imageItem.getThumbnailPath();
				if (thumbUri != null) {
					File file = new File(Scheme.FILE.crop(thumbUri));
					if (!file.exists()) {
						thumbUri = imageItem.getPictureUrl();
					}
				} else {
					thumbUri = imageItem.getPictureUrl();
				}

				// When the stored size is exactly 200 by 200, the real dimensions are read.
				// inJustDecodeBounds reads only the image header, and the results are written onto
				// the Picture.
				if (imageItem.getHeight() == 200 && imageItem.getWidth() == 200) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(Scheme.FILE.crop(imageItem.getPictureUrl()), options);
					imageItem.setHeight(options.outHeight);
					imageItem.setWidth(options.outWidth);
				}

				CommonDataLoader.getInstance(mContext).startImageLoaderWithDefaultImg(holder.photoItem, thumbUri);
			}

		}

		return convertView;
	}

	public Uri getPhotoUri() {
		return uri;
	}

	/**
	 * The preview is given the tapped view and activity first, then the send list, then the tapped
	 * bitmap and index.
	 */
	private void smallToBig(View small, Bitmap response, final List<Picture> picList, final int picIndex) {
		mImgBig.Init(small, mContext);
		mImgBig.InitWalaSendPicList(imageList);
		mImgBig.BigWalaImgIn(small, response, picList, picIndex);
		mImgBig.setOutListener(new BigImagePreview.OnPrepareOut() {
			@Override
			public BigImagePreview.AnimToViewRect onPrepareSmallView(int pagerIndex) {
				int mActionBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
				int statusHeight = SysUtil.getStatusHeight(mContext);
				BigImagePreview.AnimToViewRect toRect = new BigImagePreview.AnimToViewRect();
				// Traces for pagerIndex 1: row (1+1)/3 = 0, and column 1%3+1 = 2, so x = 2 *
				// itemSize. For pagerIndex 2, 2%3+1 = 3 wraps to column 0 of row 1.
				int h = (pagerIndex + 1) / 3;
				int offset = pagerIndex % 3 + 1 >= 3 ? 0 : pagerIndex % 3 + 1;
				int w = offset * itemSize;
				toRect.x = w;
				// Adds the action bar and status bar heights, then subtracts the grid's scroll
				// offset, to turn the row into a screen y.
				toRect.y = h * itemSize + mActionBarHeight + statusHeight - getGridScrollY();
				toRect.width = itemSize;
				toRect.height = itemSize;
				return toRect;
			}

			@Override
			public void onEndOut() {
			}

			@Override
			public void onUpdateMainView() {
			}
		});
	}

	/** 得到滑动偏移 */
	public int getGridScrollY() {
		// Estimated top of the first visible position minus that child's current top, which is
		// non-positive once it scrolls under the grid's top edge.
		int i = gridView.getFirstVisiblePosition();
		View c = gridView.getChildAt(0);
		int top = 0;
		if (c != null) {
			top = c.getTop();
		}
		return YFromPos(i) - top;
	}

	/**
	 * Rounds the row up: i = 5 gives 5/3 = 1 plus 1 for the remainder, which is 2 * itemSize.
	 */
	private int YFromPos(int i) {
		int offset = 0;
		int h = i / 3;
		int offY = i - h * 3;
		if (offY > 0) {
			offset = 1;
		}
		h += offset;
		return h * itemSize;
	}

	private View.OnClickListener photoPreviewListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Reads the list index stored under transition_pic_id in getView.
			int position = (Integer) view.getTag(R.id.transition_pic_id);
			List<Picture> items = new ArrayList<Picture>();
			items.clear();
			for (Picture img : imageList) {
				Picture picture = new Picture();
				picture.setPictureUrl(img.getPictureUrl());
				picture.setWidth(img.getWidth());
				picture.setHeight(img.getHeight());
				items.add(picture);
			}
			if (view instanceof ImageView) {
				// The cast requires the thumbnail's current drawable to be a BitmapDrawable;
				// imageList itself is what gets passed to the preview.
				smallToBig(view, ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap(), imageList, position);
			}
		}
	};

	private class ViewHolder {
		ImageView btn_add;
		ImageView photoItem;
	}

	/**
	 * Clears the global PHOTO_SELECT_FROM_USERCARD flag before launching. It sends the current
	 * list as "selected_list" with the given tab under request code 1, and the new screen slides
	 * in from the bottom with no exit animation.
	 */
	public void startWalaPhotosActivity(int tabIndex) {
		App.PHOTO_SELECT_FROM_USERCARD = false;
		Intent intent = new Intent(mContext, WalaPhotosActivity.class);
		intent.putExtra("selected_list", imageList == null ? null : imageList);
		intent.putExtra("tab_index", tabIndex);
		mContext.startActivityForResult(intent, 1);
		mContext.overridePendingTransition(R.anim.slide_in_from_bottom, 0);

	}
}
