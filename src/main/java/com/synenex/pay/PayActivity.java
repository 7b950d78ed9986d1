/*
 * Shows a payment page in a WebView, then checks the order's result before leaving. Intent extras
 * supply the order ("ORDER") and the payment target ("payFeed"), whose parameters are sent by GET
 * or POST. The back key, the toolbar back button and the retry link all ask the server for the
 * order detail, and the reply comes back through activityHandler. The mBack flag, set before each
 * request, decides whether a result that is not a success closes the screen or shows the failure
 * layout. A paid order leads to OrderSuccessActivity. One loading dialog, kept in the inherited
 * dialogBuilder, is shown while pages load and while the status is queried.
 */
package com.synenex.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.bean.order.OrderDetail;
import com.synenex.bean.pay.PayFeed;
import com.synenex.bean.pay.PayParam;
import com.synenex.core.CommonResponse;
import com.synenex.manager.OrderManager;
import com.synenex.pay.helper.PayHelper;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 支付页面
 */

public class PayActivity extends AbsAcitvity implements View.OnClickListener {
    public static final int AUTHORIZE_REQUEST_CODE = 0x01;

    public static final int REQUEST_ORDERDETAIL = 1001;

    private WebView payview;
    private View faileLayout;
    private TextView refluseView;
    private OrderDetail mOrder;

    /**
     * Receives the order-detail reply; the message's what must be REQUEST_ORDERDETAIL and its obj
     * a CommonResponse, and other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case REQUEST_ORDERDETAIL:
                    OrderDetail((CommonResponse) msg.obj);
                    break;
            }
        }
    };

    /**
     * Hides the loading dialog first; on an unsuccessful response nothing further happens, so the
     * user stays on the current view and can try again.
     */
    private void OrderDetail(CommonResponse resposne) {
        dialogDismiss();
        if (resposne.isSuccess()) {
            OrderDetail order = (OrderDetail) resposne.getData();
            onGetOrderDetailSuccess(order);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Read before super.onCreate so the order is already set when base-class creation runs.
        mOrder = (OrderDetail) getIntent().getSerializableExtra(
                "ORDER");
        super.onCreate(savedInstanceState);
    }

    public void EInit() {
        super.EInit();
        setSwipeBackEnable(false);
        findViews();
        initViews();
    }

    @Override
    public void EDestroy() {
        super.EDestroy();
        // Cancel and drop the shared dialog so a later show builds a new one instead of reusing
        // one tied to this destroyed activity.
        if (dialogBuilder != null) {
            dialogBuilder.cancel();
            dialogBuilder = null;
        }
    }

    private void findViews() {
        payview = (WebView) findViewById(R.id.pay_view);
        faileLayout = findViewById(R.id.pay_view_faile_layout);
        refluseView = (TextView) findViewById(R.id.pay_view_faile_refluse);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initActionBar() {

        Toolbar viewTitleBar = getToolbar();
        // init title
        TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
        titleTV.setText("支付");
        titleTV.setTextSize(18);

        ImageView menuLeft = (ImageView) viewTitleBar
                .findViewById(R.id.left_btn);
        menuLeft.setImageResource(R.drawable.icon_back_green);
        menuLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Mirrors the back key: from the failure screen it just closes, and with a trade
                // number it queries the order with back=true so a result that is not a success
                // closes the page. Without a trade number this button does nothing, unlike the
                // back key.
                if (faileLayout.getVisibility() == View.VISIBLE) {
                    finish();
                    return;
                }
                if (mOrder != null
                        && PayHelper.isNotBlank(mOrder.getTradeno())) {
                    loadOrderDetail(mOrder.getTradeno(), true);
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_pay_view;
    }

    private void initViews() {
        String refluseOrderStatus = this.getString(R.string.refluse_order_status);
        SpannableString spanStr = new SpannableString(refluseOrderStatus);
        // Colours and underlines the characters at indices 1 to 4 of the resource string; the
        // string must be at least five characters long or setSpan throws.
        spanStr.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.theme)),
                1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), 1, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        refluseView.setText(spanStr);
        refluseView.setOnClickListener(this);
        // Every link is loaded inside this same WebView rather than handed to another app, so the
        // whole payment flow stays in this page.
        payview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = payview.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // No cache, so each visit fetches a fresh payment page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        StringBuffer sb = new StringBuffer();
        PayFeed payFeed = (PayFeed) getIntent().getSerializableExtra(
                "payFeed");
        String payurl = payFeed.getPayurl();
        sb.append(payurl);
        StringBuffer urlsb = new StringBuffer();
        ArrayList<PayParam> payparamList = payFeed.getPayparamList();
        int size = payparamList.size();
        PayParam payParam;
        // Joins the parameters as unencoded name=value pairs separated by &; for example a=1 and
        // b=2 give "a=1&b=2".
        for (int i = 0; i < size; i++) {
            payParam = payparamList.get(i);
            // separate parameters with "&"
            if (i > 0) {
                urlsb.append("&");
            }
            urlsb.append(payParam.getParamname());
            urlsb.append("=");
            urlsb.append(payParam.getParamvalue());
        }
        String payUrl = sb.toString();
        boolean isneedEncode = false;
        // Only pay URLs containing this host get a URL-encoded POST body; all others send the raw
        // joined string.
        if (payUrl.contains("https://ebspay.boc.cn")) {
            isneedEncode = true;
        }
        String payParams = urlsb.toString();
        if (payFeed.getRequestMethod().equalsIgnoreCase("post")) {
            if (isneedEncode) {
                String encodingParams = "";
                // Encodes each name and value with the platform default charset; a null value
                // becomes the text "null" through String.valueOf.
                for (int i = 0; i < size; i++) {
                    payParam = payparamList.get(i);
                    encodingParams += URLEncoder.encode(String.valueOf(payParam.getParamname())) + "="
                            + URLEncoder.encode(String.valueOf(payParam.getParamvalue())) + "&";
                }
                // Drops the trailing & added after the last pair.
                encodingParams = encodingParams.substring(0,
                        encodingParams.length() - 1);

                payview.postUrl(
                        payUrl,
                        encodingParams
                                .getBytes());
            } else {
                payview.postUrl(payUrl,
                        payParams.getBytes());
            }
        } else {
            // GET appends the query after ?, giving for example "payurl?a=1&b=2", or loads the
            // bare URL when there are no parameters.
            payview.loadUrl(PayHelper.isBlank(payParams) ? payUrl : payUrl
                    + "?" + payParams);
        }

        // The loading dialog shown below is dismissed once the page reports full progress.
        payview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress) {
                    dialogDismiss();
                }
            }
        });
        showLoadingDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on, but true is returned for every key, so all keys are
        // consumed. The failure screen closes directly, a known trade number triggers a status
        // query that closes the page unless the order succeeded, and anything else just closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (faileLayout.getVisibility() == View.VISIBLE) {
                finish();
                overridePendingTransition(0, R.anim.push_translate_out_left);
            } else if (mOrder != null
                    && PayHelper.isNotBlank(mOrder.getTradeno())) {
                loadOrderDetail(mOrder.getTradeno(), true);
            } else {
                finish();
                overridePendingTransition(0, R.anim.push_translate_out_left);
            }
        }
        return true;
    }

    // 是否结束
    private boolean mBack;

    /**
     * Records back in mBack for use when the reply arrives, shows the loading dialog and asks
     * OrderManager for the order, passing activityHandler and REQUEST_ORDERDETAIL so the reply is
     * routed to OrderDetail.
     */
    private void loadOrderDetail(String tradeNo, boolean back) {
        mBack = back;
        showLoadingDialog();
        OrderManager orderManager = new OrderManager();
        orderManager.loadOrderDetail(this, tradeNo, "1", activityHandler,
                REQUEST_ORDERDETAIL);
    }

    /**
     * Replaces mOrder with the fresh detail; a reply without a trade number closes the screen only
     * when back was requested.
     */
    public void onGetOrderDetailSuccess(OrderDetail order) {
        mOrder = order;
        if (mOrder != null && PayHelper.isNotBlank(mOrder.getTradeno())) {
            updateStatus(mOrder.isSuccess(), mBack);
        } else if (mBack) {
            finish();
            overridePendingTransition(0, R.anim.push_translate_out_left);
        }
    }

    /**
     * Success opens OrderSuccessActivity with the order and closes this page; otherwise back
     * closes it, and a retry swaps the WebView for the failure layout.
     */
    private void updateStatus(boolean isSuccess, boolean back) {
        if (isSuccess) {
            Intent intent = getIntentTarget();
            intent.putExtra("ORDER", mOrder);
            startActivity(intent);
            overridePendingTransition(R.anim.user_schedule_fade_in,
                    R.anim.user_schedule_fade_out);
            finish();
        } else if (back) {
            finish();
            overridePendingTransition(0, R.anim.push_translate_out_left);
        } else {
            faileLayout.setVisibility(View.VISIBLE);
            payview.setVisibility(View.GONE);
        }
    }

    private Intent getIntentTarget() {
        return new Intent(this, OrderSuccessActivity.class);
    }

    /**
     * Dismisses any open dialog, then posts the show to the handler so it runs on a later pass of
     * the main loop.
     */
    private void showLoadingDialog() {
        dialogDismiss();
        activityHandler.post(btnInRunnable);
    }

    private Runnable btnInRunnable = new Runnable() {
        @Override
        public void run() {
            // The builder is created once and reused for later shows until EDestroy clears it.
            if (dialogBuilder == null) {
                dialogBuilder = new NiftyDialogBuilder(PayActivity.this,
                        R.style.dialog_untran);
            }
            dialogBuilder.withDuration(700).isCancelableOnTouchOutside(false)
                    .withEffect(Effectstype.Fadein)
                    .setCustomView(R.layout.custom_view, PayActivity.this)
                    .show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The retry link queries with back=false so an order that is still unpaid keeps the
        // failure layout; without a trade number the page closes.
        case R.id.pay_view_faile_refluse:
            if (mOrder != null && PayHelper.isNotBlank(mOrder.getTradeno())) {
                loadOrderDetail(mOrder.getTradeno(), false);
            } else {
                finish();
                overridePendingTransition(0, R.anim.push_translate_out_left);
            }
            break;
        default:
            break;
        }
    }
}
