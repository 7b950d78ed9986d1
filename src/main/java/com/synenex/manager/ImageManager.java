package com.synenex.manager;

import android.content.Context;
import android.os.Handler;

import com.synenex.core.CommonDataLoader;

public class ImageManager {
	
	
	/**
	 * 获取一个图片
	 */
	public void loadPic(Context context,String url, Handler callback, int msgCode){
		
		
		// The loader answers on callback with msgCode once the picture is cached.
		CommonDataLoader.getInstance(context).loadPic(url, callback, msgCode);
		
	}

	
}
