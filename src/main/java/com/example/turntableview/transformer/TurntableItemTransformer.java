package com.example.turntableview.transformer;

import android.graphics.Rect;

import com.example.turntableview.TurntableView;

/**
 * Transforms each item of the turntable according to its state.
 * 
 * You can transform it as whatever you want by implementing this interface.
 */
public interface TurntableItemTransformer {

	/**
	 * Transform an item with {@link TurntableView.ItemState}.
	 * 
	 * @param itemState the state of the item
	 * @param rect the bounds of the item
	 */
	public void transform(TurntableView.ItemState itemState, Rect rect);
}
