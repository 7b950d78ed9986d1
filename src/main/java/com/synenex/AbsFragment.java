/*
 * Gives pager and tab pages a shared contract for back presses and scroll-to-top. It also keeps
 * one reusable loading dialog, which is dismissed again in onDestroy so it does not outlive the
 * page.
 */
package com.synenex;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

/**
 * Base fragment of the tab pages and pager pages. The hosting activity asks it to consume a back
 * press and to scroll back to the top; it shows the same loading dialog as AbsAcitvity.
 */
public abstract class AbsFragment extends Fragment {
    private NiftyDialogBuilder dialogBuilder;

    /**
     * @return true when the press was consumed here
     */
    public abstract boolean onBackPressed();

    public abstract void scrollToTop();

    /**
     * The view that scrolls vertically in this page, asked by TabPagerAdapter. Null when none.
     */
    public View getScrollableView() {
        return null;
    }

    public void dialogShow() {
        // Dismisses any dialog still showing, so a second call does not stack another one.
        dialogDismiss();
        // Inflating and showing need a live activity; otherwise nothing is shown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.custom_view, null);
            if (dialogBuilder == null) {
                // The builder is created once per fragment and reused, while the content view is
                // inflated fresh on each call.
                dialogBuilder = new NiftyDialogBuilder(getActivity(), R.style.dialog_untran);
            }
            dialogBuilder
                    .withDuration(700)
                    .isCancelableOnTouchOutside(false)
                    .withEffect(Effectstype.Fadein)
                    .setCustomView(view, getActivity())
                    .show();
            TextView textContent = (TextView) view.findViewById(R.id.content);
            // The text is set on the view inflated above, which is now the dialog's content.
            textContent.setText("加载中...");
        }
    }

    public void dialogDismiss() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed first so the dialog does not remain on screen after the fragment is gone.
        dialogDismiss();
        super.onDestroy();
    }
}
