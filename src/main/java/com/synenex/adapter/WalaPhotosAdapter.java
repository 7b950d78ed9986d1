/*
 * Shows the pictures in imageList as square cells in a three-column grid, with a camera tile in
 * cell 0 when the owning fragment is a PhotoPickerFragment. Every picture cell's adapter position
 * is its list index plus positonOffset. Tapping a cell's select icon updates the activity's shared
 * hasPhotoCount and its selected list through addToList and removeFromList, capped at
 * WalaAddActivity.MAX_PHOTO_COUNT, then redraws only that cell's icon. Tapping a thumbnail opens
 * BigImagePreview, which calls back for the grid rectangle to animate back into. The camera tile
 * starts an image capture whose output Uri callers read back through getPhotoUri.
 */
package com.synenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.wala.PhotoPickerFragment;
import com.synenex.activity.wala.WalaAddActivity;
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

public class WalaPhotosAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Picture> imageList;
	private WalaPhotosActivity activity;
	private GridView gridView;

	/**
	 * Overwritten by each getView call, so it only describes the cell being bound in that call.
	 */
	private ViewHolder holder;
	private int screenWidth;
	// 相机入口占用第一格时为 1
	private int positonOffset;
	private Fragment fragment;

	/**
	 * Written by either camera click listener just before capture starts, so it holds the target
	 * file of the most recent tap.
	 */
	private Uri uri;
	private int itemSize;
	private View cameraView;
	private BigImagePreview mImgBig;

	public WalaPhotosAdapter(Fragment fragment, ArrayList<Picture> imageList, GridView gridView, BigImagePreview bigImg) {
		this.fragment = fragment;
		this.activity = (WalaPhotosActivity) fragment.getActivity();
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = App.getScreenWidth();
		this.imageList = imageList;
		this.gridView = gridView;
		this.mImgBig = bigImg;
		// Three cells share the screen width less 6dp of spacing; for example 1080px at density 3
		// gives (1080 - 18) / 3 = 354px.
		itemSize = (screenWidth - CommonUtil.dip2px(activity, 6)) / 3;
		positonOffset = fragment instanceof PhotoPickerFragment ? 1 : 0;
	}

	@Override
	public int getCount() {
		// With 10 pictures and the camera tile this reports 11 cells; with a null list only the
		// camera cell (or none) remains.
		return imageList == null ? positonOffset : imageList.size() + positonOffset;
	}

	@Override
	public Object getItem(int position) {
		// Maps an adapter position to a list index, so with the camera tile position 1 returns
		// imageList.get(0).
		return imageList != null && imageList.size() > 0 ? imageList.get(position - positonOffset) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it carries a holder tag; otherwise a fresh cell is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.wala_photo_album_item, parent, false);
			holder.photoItem = (ImageView) convertView.findViewById(R.id.wala_photo_album_view);
			holder.photoSelect = (ImageView) convertView.findViewById(R.id.wala_photo_album_select_image);
			holder.btn_camera = (ImageButton) convertView.findViewById(R.id.btn_camera);
			convertView.setTag(holder);
		}

		// Camera cell: both picture views are hidden, because a recycled picture cell can land
		// here.
		if (position == 0 && positonOffset == 1) {
			holder.photoItem.setVisibility(View.GONE);
			holder.photoSelect.setVisibility(View.GONE);
			holder.btn_camera.setVisibility(View.VISIBLE);
			// The button's existing params object is resized in place to one grid cell.
			ViewGroup.LayoutParams params = holder.btn_camera.getLayoutParams();
			params.width = itemSize;
			params.height = itemSize;
			holder.btn_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The output file is named after the current time in milliseconds under a
					// cache folder on external storage. The action is then replaced with image
					// capture, and the intent starts from the fragment with request code 1, so the
					// result goes to that fragment.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					File outFile = new File(Environment.getExternalStorageDirectory().toString() + "/gewara_sport/cache/"
							+ System.currentTimeMillis() + ".jpg");
					uri = Uri.fromFile(outFile);
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
					intent.setAction("android.media.action.IMAGE_CAPTURE");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					fragment.startActivityForResult(intent, 1);
				}
			});
		} else {
			// Restores picture visibility, since the recycled view may previously have been the
			// camera cell.
			holder.btn_camera.setVisibility(View.GONE);
			holder.photoItem.setVisibility(View.VISIBLE);
			holder.photoSelect.setVisibility(View.VISIBLE);

			final Picture imageItem = imageList.get(position - positonOffset);

			ViewGroup.LayoutParams params = holder.photoItem.getLayoutParams();
			params.width = itemSize;
			params.height = itemSize;
			holder.photoItem.setLayoutParams(params);

			// The check icon is redrawn from the picture's selected flag on every bind, so
			// recycled cells never keep a stale mark.
			if (imageItem.isSelected()) {
				holder.photoSelect.setImageResource(R.drawable.icon_walaselected);
			} else {
				holder.photoSelect.setImageResource(R.drawable.icon_walaselect);
			}

			// Remote pictures load a thumbnail URL built by ImageParamUtils; local ones go through
			// the file branch below.
			if (Scheme.ofUri(imageItem.getPictureUrl()) == Scheme.HTTP) {
				CommonDataLoader.getInstance(activity).startImageLoader(holder.photoItem, ImageParamUtils.getMovieThumb(imageItem.getPictureUrl()));
				// For every picture the tag is position - positonOffset, which equals the list
				// index.
				holder.photoItem.setTag(R.id.transition_pic_id, position - positonOffset);
				holder.photoItem.setOnClickListener(photoPreviewListener);
			} else {
				holder.photoItem.setTag(R.id.transition_pic_id, (position - positonOffset));
				holder.photoItem.setOnClickListener(photoPreviewListener);

				// Prefers the stored thumbnail path, but falls back to the full picture when the
				// path is null or names no existing file.
				String thumbUri = imageItem.getThumbnailPath();
				if (thumbUri != null) {
					File file = new File(Scheme.FILE.crop(thumbUri));
					if (!file.exists()) {
						thumbUri = imageItem.getPictureUrl();
					}
				} else {
					thumbUri = imageItem.getPictureUrl();
				}

				// When the recorded size is exactly 200 by 200, real dimensions are read from the
				// file. inJustDecodeBounds decodes only the header and allocates no pixels, and
				// the results are stored on the Picture.
				if (imageItem.getHeight() == 200 && imageItem.getWidth() == 200) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(Scheme.FILE.crop(imageItem.getPictureUrl()), options);
					imageItem.setHeight(options.outHeight);
					imageItem.setWidth(options.outWidth);
				}

				CommonDataLoader.getInstance(activity).startImageLoaderWithDefaultImg(holder.photoItem, thumbUri);
			}

			// The select icon's plain tag is the adapter position, unlike the list index stored on
			// photoItem, so photoSelectListener subtracts positonOffset itself.
			holder.photoSelect.setTag(position);
			holder.photoSelect.setOnClickListener(photoSelectListener);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageButton btn_camera;
		ImageView photoItem;
		ImageView photoSelect;
	}

	/**
	 * Builds a separate camera cell sized to one grid item and kept in cameraView. Its button
	 * starts the same capture with request code 1 and overwrites uri.
	 */
	public void initCameraPreview(ViewGroup parent) {
		cameraView = inflater.inflate(R.layout.wala_photo_camera_item, parent, false);
		ViewGroup.LayoutParams params = cameraView.getLayoutParams();
		params.width = itemSize;
		params.height = itemSize;
		cameraView.setLayoutParams(params);
		cameraView.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				File outFile = new File(Environment.getExternalStorageDirectory().toString() + "/gewara_sport/cache/"
						+ System.currentTimeMillis() + ".jpg");
				uri = Uri.fromFile(outFile);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				fragment.startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Null until a camera button has been tapped.
	 */
	public Uri getPhotoUri() {
		return uri;
	}

	private View.OnClickListener photoSelectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Picture imageItem = imageList.get(position - positonOffset);
			File file = new File(imageItem.getPictureUrl().replace("file://", ""));
			boolean isExist = file.exists();
			if (!isExist) {
				CommonUtil.showToast("无效文件");
			} else {
				if (imageItem.isSelected()) {
					if (activity.hasPhotoCount > 0) {
						activity.hasPhotoCount--;
						imageItem.setSelected(false);
						activity.removeFromList(imageItem);
					}
				} else {
					if (activity.hasPhotoCount >= WalaAddActivity.MAX_PHOTO_COUNT) {
						Toast.makeText(activity, "最多" + WalaAddActivity.MAX_PHOTO_COUNT + "张", 0).show();
						return;
					} else if (activity.hasPhotoCount == WalaAddActivity.MAX_PHOTO_COUNT - 1) {
					}
					// Adds to the activity's list before incrementing the count, then marks the
					// picture so later binds show it as selected.
					activity.addToList(imageItem);
					activity.hasPhotoCount++;
					imageItem.setSelected(true);
				}
				refreshView(position);// 刷新选中图标
			}

		}
	};

	/**
	 * Takes an adapter position. The child index is that position minus the first visible
	 * position, so with first visible 3 and position 7 it reads child 4. An off-screen cell has no
	 * child, and getView draws its icon from the flag when it scrolls back in.
	 */
	public void refreshView(int position) {
		int visiblePos = gridView.getFirstVisiblePosition();
		View view = gridView.getChildAt(position - visiblePos);
		if (view == null) {
			return;
		}

		ViewHolder halper = (ViewHolder) view.getTag();
		if (imageList.get(position - positonOffset).isSelected()) {
			halper.photoSelect.setImageResource(R.drawable.icon_walaselected);
		} else {
			halper.photoSelect.setImageResource(R.drawable.icon_walaselect);
		}
	}

	/**
	 * Takes a list index rather than an adapter position, then adds positonOffset when redrawing.
	 * It does not check for a missing file or a zero count.
	 */
	public void removeItem(int position) {
		Picture imageItem = imageList.get(position);
		imageItem.setSelected(false);
		activity.removeFromList(imageItem);
		activity.hasPhotoCount--;
		refreshView(position + positonOffset);
	}

	/**
	 * Takes a list index. It does nothing once the count reaches MAX_PHOTO_COUNT and shows a toast
	 * when the file is missing.
	 */
	public void addItem(int position) {
		if (activity.hasPhotoCount < WalaAddActivity.MAX_PHOTO_COUNT) {
			Picture imageItem = imageList.get(position);
			File file = new File(imageItem.getPictureUrl().replace("file://", ""));
			boolean isExist = file.exists();
			if (!isExist) {
				CommonUtil.showToast("无效文件");
			} else {
				imageItem.setSelected(true);
				activity.addToList(imageItem);
				activity.hasPhotoCount++;
				refreshView(position + positonOffset);
			}

		}
	}

	/**
	 * Hands the tapped view, its bitmap, the full list and the tapped index to the preview.
	 */
	private void smallToBig(View small, Bitmap response, final List<Picture> picList, final int picIndex) {
		mImgBig.InitPhotoList(imageList, 1001);
		mImgBig.BigWalaImgIn(small, response, picList, picIndex);
		mImgBig.setOutListener(new BigImagePreview.OnPrepareOut() {

			@Override
			public BigImagePreview.AnimToViewRect onPrepareSmallView(int pagerIndex) {
				int mActionBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
				int statusHeight = SysUtil.getStatusHeight(activity);
				BigImagePreview.AnimToViewRect toRect = new BigImagePreview.AnimToViewRect();
				// Cell numbers are shifted by one because the camera tile takes cell 0. pagerIndex
				// 4 is cell 5, which gives row 5/3 = 1 and column 2. pagerIndex 2 becomes cell 3,
				// where 2%3+1 = 3 wraps to column 0 and row 1.
				int h = (pagerIndex + 1) / 3;
				int offset = pagerIndex % 3 + 1 >= 3 ? 0 : pagerIndex % 3 + 1;
				int w = offset * itemSize;
				toRect.x = w;
				// Converts the grid row into screen coordinates by adding the action bar and
				// status bar heights and subtracting how far the grid has scrolled.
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
		// Scroll is the estimated top of the first visible position minus that child's current
		// top; for example first position 3 with top -40 gives itemSize + 40.
		int i = gridView.getFirstVisiblePosition();
		View c = gridView.getChildAt(0);
		int top = 0;
		if (c != null) {
			top = c.getTop();
		}
		return YFromPos(i) - top;
	}

	/**
	 * Rounds the row up. i = 3 gives row 1, while i = 4 gives 1 plus 1 = 2, so 2 * itemSize.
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
			// The tag holds the list index set in getView, which the preview uses as its starting
			// page.
			int position = (Integer) view.getTag(R.id.transition_pic_id);
			List<Picture> items = new ArrayList<Picture>();
			items.clear();
			if (view instanceof ImageView) {
				// Only ImageViews open the preview, and the cast requires the current drawable to
				// be a BitmapDrawable.
				smallToBig(view, ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap(), imageList, position);
			}
		}
	};
}
