/*
 * Reads the device's external image store through a ContentResolver and caches two views of it:
 * images grouped by bucket, and a flat list ordered newest first by modification date. Both
 * builders first load a map from image id to thumbnail path and use it to fill each ImageItem.
 * AlbumHelper is a lazily created single instance. init must run before either getter, because the
 * queries use the resolver it stores, and results are reused until a getter is called with refresh
 * set.
 */
package com.synenex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.SparseArray;

import com.synenex.bean.common.ImageBucket;
import com.synenex.bean.common.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类实现 获取相册中的图片和相关信息
 */
public class AlbumHelper {

	/**
	 * Holds the first context passed to init for as long as the single instance lives.
	 */
	private Context context;

	private ContentResolver cr;

	private static AlbumHelper instance;

	private List<ImageBucket> bucketList;

	private List<ImageItem> imageList;

	private AlbumHelper() {
	}

	/**
	 * Double-checked creation: the inner null test stops a thread that waited on the lock from
	 * making a second instance.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			synchronized (AlbumHelper.class) {
				if (instance == null)
					instance = new AlbumHelper();
			}
		}
		return instance;
	}

	/**
	 * Only the first call has an effect; later calls with another context keep the original
	 * resolver.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
			cr = this.context.getContentResolver();
		}
	}

	/**
	 * 得到缩略图
	 */
	private SparseArray<String> getThumbnail() {
		// Stays null when the query returns no cursor or no rows, which is why the builders test
		// for null before reading it. A repeated image id overwrites the earlier path.
		SparseArray<String> array = null;
		String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID,
				Thumbnails.DATA };

		Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection,
				null, null, null);

		if (cursor != null && cursor.moveToFirst()) {

			array = new SparseArray<String>();

			int image_idColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);

			do {
				int image_id = cursor.getInt(image_idColumn);
				String image_path = cursor.getString(dataColumn);
				array.put(image_id, image_path);
			} while (cursor.moveToNext());
		}

		if (cursor != null)
			cursor.close();

		return array;

	}

	/**
	 * 得到原图
	 */
	@SuppressWarnings("unused")
	String getOriginalImagePath(String image_id) {
		// Returns null when the query yields no cursor. The id is passed as a selection argument,
		// not pasted into the clause.
		String path = null;
		String[] projection = { Media._ID, Media.DATA };
		Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection,
				Media._ID + "=?", new String[] { image_id }, null);
		if (cursor != null) {
			cursor.moveToFirst();
			path = cursor.getString(cursor.getColumnIndex(Media.DATA));
		}
		return path;
	}

	/**
	 * 得到图片集
	 */
	private void buildImagesBucketList() {
		// A fresh list is made on each build, so a refresh never mixes old and new buckets; with
		// no images it stays empty rather than null.
		bucketList = new ArrayList<ImageBucket>();

		// Keyed by bucket id, so every image from the same bucket lands in one ImageBucket.
		SparseArray<ImageBucket> bucketArray = new SparseArray<ImageBucket>();

		// 拿到缩略图
		SparseArray<String> thumbArray = getThumbnail();

		// 要查询的列
		String columns[] = new String[] { Media._ID, Media.BUCKET_ID,
				Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE,
				Media.SIZE, Media.BUCKET_DISPLAY_NAME };

		// 得到一个游标
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null,
				null);

		if (cur != null && cur.moveToFirst()) {
			// 获取指定列的索引
			int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
			int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
			int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
			int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
			int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
			int bucketDisplayNameIndex = cur
					.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
			int picasaIdIndex = cur.getColumnIndexOrThrow(Media.PICASA_ID);

			do {
				int _id = cur.getInt(photoIDIndex);
				String name = cur.getString(photoNameIndex);
				String path = cur.getString(photoPathIndex);
				String title = cur.getString(photoTitleIndex);
				String size = cur.getString(photoSizeIndex);
				String bucketName = cur.getString(bucketDisplayNameIndex);
				int bucketId = cur.getInt(bucketIdIndex);
				String picasaId = cur.getString(picasaIdIndex);

				ImageBucket bucket = bucketArray.get(bucketId);
				// The first image seen for a bucket creates the bucket and supplies its display
				// name.
				if (bucket == null) {
					bucket = new ImageBucket();
					bucketArray.put(bucketId, bucket);
					bucket.imageList = new ArrayList<ImageItem>();
					bucket.bucketName = bucketName;
				}

				// count therefore always equals the size of the bucket's imageList.
				bucket.count++;

				ImageItem imageItem = new ImageItem();

				imageItem.setPictureid("" + _id);

				imageItem.setPictureUrl(path);

				// Falls back to the image path itself when there is no thumbnail map or no entry.
				// For example, image 42 with no thumbnail row uses its own DATA path as its
				// thumbnail.
				if (null != thumbArray)
					imageItem.setThumbnailPath(thumbArray.get(_id));

				if (imageItem.getThumbnailPath() == null)
					imageItem.setThumbnailPath(path);

				bucket.imageList.add(imageItem);

			} while (cur.moveToNext());
		}

		if (cur != null)
			cur.close();

		// SparseArray.valueAt walks keys in ascending order, so buckets come out sorted by bucket
		// id, not by name or by count.
		for (int i = 0, j = bucketArray.size(); i < j; i++) {
			ImageBucket bucket = bucketArray.valueAt(i);

			bucketList.add(bucket);
		}

	}

	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// A true refresh always runs the query again; otherwise the query runs only on the first
		// call.
		if (refresh || (!refresh && bucketList == null))
			buildImagesBucketList();
		return bucketList;
	}

	private void buildImagesItemList() {

		imageList = new ArrayList<ImageItem>();

		// 拿到缩略图
		SparseArray<String> thumbArray = getThumbnail();

		// 要查询的列
		String columns[] = new String[] { Media._ID, Media.BUCKET_ID,
				Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE,
				Media.SIZE, Media.BUCKET_DISPLAY_NAME };

		// 得到一个游标
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null,
				Media.DATE_MODIFIED + " DESC");
		if (cur != null && cur.moveToFirst()) {
			// 获取指定列的索引
			int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
			int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);

			do {
				int _id = cur.getInt(photoIDIndex);
				String path = cur.getString(photoPathIndex);

				ImageItem imageItem = new ImageItem();
				imageItem.setPictureid("" + _id);
				imageItem.setPictureUrl("file://" + path);
				if (null != thumbArray) {
					imageItem.setThumbnailPath(thumbArray.get(_id));
					if (imageItem.getThumbnailPath() != null)
						imageItem.setThumbnailPath("file://"
								+ imageItem.getThumbnailPath());
				}
				imageList.add(imageItem);
			} while (cur.moveToNext());
		}

		if (cur != null)
			cur.close();
	}

	/**
	 * Same caching rule as getImagesBucketList, applied to the flat list.
	 */
	public List<ImageItem> getImagesList(boolean refresh) {
		if (refresh || (!refresh && imageList == null))
			buildImagesItemList();
		return imageList;
	}

}
