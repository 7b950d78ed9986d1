package com.synenex.util;

/**1.主要用户生成动态图片链接URL
 * 不同画质的参数
 *
 */
public class ImgArgsSet {
	/**
	 * A pair of URL parameter strings, one for high and one for low image quality.
	 */
	public String high;
	public String low;
	/*
	 * 参数一 高清图片链接动态参数
	 * 参数二 低清图片链接动态参数
	 */
	public ImgArgsSet(String argH, String argL){
		this.high = argH;
		this.low = argL;
	}
}
