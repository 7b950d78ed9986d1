package com.example.turntableview.transformer;

import android.graphics.drawable.Drawable;

import com.example.turntableview.TurntableView;

/**
 * As is known to all, circle selector is very important to indicate
 * which one is selected.
 * 
 * You can transform circle selector into your own design by implementing 
 * this interface.
 * 
 */
public interface TurntableSelectionTransformer {

	/**
	 * Do your transform using alpha/scale animation or any other way.
	 * 
	 * @param selection the drawable of circle selector
	 * @param state the state of ItemView that got selected 
	 */
	public void transform(Drawable selection, TurntableView.ItemState state);
}
