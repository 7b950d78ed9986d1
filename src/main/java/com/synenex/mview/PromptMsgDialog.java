/*
 * Single-button message dialog. The constructor inflates R.layout.widget_prompt_msg_dialog and
 * wires the confirm button, and the setters put the title, description and button text into the
 * inflated views. A confirm click goes to the registered PromptMsgDialogOnClickListener with
 * VIEW_FLAG_YES_BTN, or cancels the dialog when no listener is set.
 */
package com.synenex.mview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synenex.R;

public class PromptMsgDialog extends Dialog {

    public static final int VIEW_FLAG_NO_BTN = 1;
    public static final int VIEW_FLAG_YES_BTN = 2;
    private TextView mTitleTv;
    private TextView mDescribeTv;
    private Button mConfirmBtn;
    
    private PromptMsgDialogOnClickListener mConfirmBtnOnClickListener;

    /**
     * 构造方法。
     * 
     * @param context 上下文
     * @param theme   样式
     */
    public PromptMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.widget_prompt_msg_dialog);
        mTitleTv = (TextView) findViewById(R.id.tv_promptMsgDialog_title);
        mDescribeTv = (TextView) findViewById(R.id.tv_promptMsgDialog_describe);
        mConfirmBtn = (Button) findViewById(R.id.btn_promptMsgDialog_confirm);
        mConfirmBtn.setOnClickListener(mViewOnClickListener);
    }
    
    /**
     * A String overload beside Dialog.setTitle, so the text goes to the layout's own title view,
     * which is then made visible.
     */
    public void setTitle(String title) {
    	mTitleTv.setText(title);
    	mTitleTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
    	// Resolves the resource id and reuses the String overload, so both forms write to mTitleTv
    	// rather than to the window title.
    	setTitle(getContext().getString(titleId));
    }
    
    public void setDescribe(String describe) {
    	mDescribeTv.setText(describe);
    	mDescribeTv.setVisibility(View.VISIBLE);

    }
    
    /**
     * Passing a null listener brings back the default of cancelling on confirm.
     */
    public void setConfirmBtn(String text, PromptMsgDialogOnClickListener listener) {
    	mConfirmBtn.setText(text);
    	mConfirmBtnOnClickListener = listener;
    }
    public void setConfirmBtn(PromptMsgDialogOnClickListener listener) {
    	mConfirmBtnOnClickListener = listener;
    }
    public void setConfirmBtn(String text) {
    	mConfirmBtn.setText(text);
    }
    
    public interface PromptMsgDialogOnClickListener {
        /**
         * 对话框点击回调。
         * 
         * @param which
         *            PromptMsgDialog.VIEW_FLAG_YES_BTN,PromptMsgDialog.VIEW_FLAG_NO_BTN
         *            之一的值
         */
        public void onClick(int which);
    }

    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_promptMsgDialog_confirm:
                	// When a listener is set, the dialog stays open after confirm and closing it
                	// is left to the listener.
                	if (mConfirmBtnOnClickListener != null) { 
                		mConfirmBtnOnClickListener.onClick(VIEW_FLAG_YES_BTN);
                	} else {
                		cancel();
                	}
                    break;
                default:
                    break;
            }
        }
    };

}
