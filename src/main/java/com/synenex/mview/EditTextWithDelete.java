/*
 * Keeps a clear icon in the end compound-drawable slot only while the field is focused and not
 * empty. showDelete works this out again after every text change, on every focus change and once
 * at construction. onTouchEvent treats an ACTION_UP over the icon's area as a request to clear the
 * text. The other three compound drawables pass through unchanged.
 */
package com.synenex.mview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its end, shown while it has focus and text. A tap on the icon
 * empties the field.
 */
public class EditTextWithDelete extends EditText {
    private Drawable mDeleteDrawable;

    public EditTextWithDelete(Context context) {
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The icon is sized to the text size so it matches the line: a 42-pixel text size gives a
        // 42x42 icon. The bounds must be set because setCompoundDrawables uses them as given.
        mDeleteDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        mDeleteDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDelete();
            }
        });
        showDelete();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showDelete();
    }

    private void showDelete() {
        Drawable[] d = getCompoundDrawables();
        Drawable end = isFocused() && length() > 0 ? mDeleteDrawable : null;
        // Comparing references skips resetting the drawables, and the relayout that follows, when
        // the slot already holds the right one.
        if (d[2] != end) {
            setCompoundDrawables(d[0], d[1], end, d[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is an icon-wide strip just inside the right padding, running on to the
        // right edge. A 300-wide view with 10 padding and a 42-pixel icon accepts x from 248.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mDeleteDrawable
                && event.getX() >= getWidth() - getPaddingRight() - mDeleteDrawable.getBounds().width()) {
            // Emptying the text fires afterTextChanged, which removes the icon again. Returning
            // true consumes the UP so the view performs no click.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
