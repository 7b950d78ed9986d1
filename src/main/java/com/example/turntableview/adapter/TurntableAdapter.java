package com.example.turntableview.adapter;

import android.graphics.drawable.Drawable;

/**
 * The interface to manipulate Turntable
 * 
 */
public interface TurntableAdapter {

	/**
	 * 获取数量
	 * @return 子项数量
	 */
	public int getCount();

	/**
	 * 获取图片
	 * @param index 索引
	 * @return 图片
	 */
	public Drawable getDrawable(int index);

	/**
	 * 获取文字
	 * @param index 索引
	 * @return 文字
	 */
	public String getSportName(int index);

}
