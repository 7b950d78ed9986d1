/*
 * Lets a signed-in user type a ticket or activity code and bind it, with three fragments shown as
 * tabs in a ViewPager. findViews builds the pager and waits for the login check before choosing
 * the start page, and closes the screen if that check fails. The bind button sends the code
 * through ChargeManager together with activityHandler and SIGN_SUCCESS_CODE. The reply comes back
 * through handleMessage to loadData, which switches to the tab matching the returned ticket type.
 * The tab strip and the pager stay in step both ways: onTabChanged drives the pager through toTab,
 * and onPageSelected moves the tab marker.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.AbsFragment;
import com.synenex.R;
import com.synenex.activity.LoginActivity;
import com.synenex.adapter.TabPagerAdapter;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.enums.TicketTypeEnum;
import com.synenex.manager.ChargeManager;
import com.synenex.mview.TabViewUser;
import com.synenex.pay.ActKeyFragment;
import com.synenex.pay.DhjFragment;
import com.synenex.pay.DzjFragment;
import com.synenex.util.CommonUtil;
import com.synenex.util.SoftInputUtil;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class UserTicketCouponsActivity extends AbsAcitvity implements TabViewUser.OnTabChangedListener, ViewPager.OnPageChangeListener {

    private TabViewUser mTab;
    private ViewPager mViewPager;
    private Button bind;
    private TextView tv_msg;
    private EditText card_password;
    private TabPagerAdapter mAdapter;


    /**
     * Order matters: index 0 is DzjFragment, 1 is DhjFragment and 2 is ActKeyFragment, and
     * loadData, toTab and onPageSelected all rely on these positions.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ChargeManager manager = new ChargeManager();

    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only SIGN_SUCCESS_CODE is handled and any other what value is ignored; msg.obj is
            // expected to be a CommonResponse.
            switch (msg.what) {
                case SIGN_SUCCESS_CODE:
                    loadData((CommonResponse) msg.obj);
                    break;
            }
        }
    };

    /**
     * On success, the result string in the response data chooses the tab; on failure, only the
     * error tip is shown. Either way, the progress dialog opened in bind is closed.
     */
    private void loadData(CommonResponse _resposne) {
        if (_resposne.isSuccess()) {

            CommonUtil.showToast(UserTicketCouponsActivity.this, "操作成功");
            String result = "";
            OpenApiSimpleResult openApiSimpleResult = (OpenApiSimpleResult) _resposne.getData();
            result = openApiSimpleResult.getResult();
            // For example, a result equal to the TICKET_TYPE_DUIHUAN code moves to tab 1, and a
            // code matching none of the three falls back to tab 0.
            if (TicketTypeEnum.TICKET_TYPE_DIZHI.getCode().equals(result)) {
                toTab(0);
            } else if (TicketTypeEnum.TICKET_TYPE_DUIHUAN.getCode().equals(result)) {
                toTab(1);
            } else if (TicketTypeEnum.TICKET_TYPE_SPCODE.getCode().equals(result)) {
                toTab(2);
            } else {
                toTab(0);
            }

            mAdapter.notifyDataSetChanged();

        } else {
            CommonUtil.showToast(UserTicketCouponsActivity.this, _resposne.getErrorTip());
        }
        dialogDismiss();
    }

    /**
     * findViews has to run before initOnClick, because the click listener is attached to bind,
     * which findViews assigns.
     */
    public void EInit() {
        super.EInit();
        init();
    }

    public void EDestroy() {
        super.EDestroy();
    }

    /**
     * Hides the soft keyboard so it does not stay up once the screen is no longer in front.
     */
    protected void onPause() {
        SoftInputUtil.hideShow(bind);
        super.onPause();
    }

    private void init() {
        findViews();
        initOnClick();
    }

    @Override
    public void initActionBar() {
        Toolbar viewTitleBar = getToolbar();
        TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
        titleTV.setText("票券/活动码");
        titleTV.setTextSize(18);
        viewTitleBar.findViewById(R.id.title_div).setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentView() {
        return R.layout.user_ticket_actkey;
    }

    private void findViews() {
        // 绑定
        bind = (Button) findViewById(R.id.btn_bind);
        // 提示信息
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        // 卡号密码输入框
        card_password = (EditText) findViewById(R.id.tv_ticket_actkey);

        SoftInputUtil.requstShow(card_password);
        // 标签页
        mTab = (TabViewUser) findViewById(R.id.user_tab);
        mTab.setTabChangedListener(this);
        // 标签内容
        mViewPager = (ViewPager) findViewById(R.id.user_viewpager);

        fragments.addAll(Arrays.asList(new AbsFragment[]{new DzjFragment(), new DhjFragment(), new ActKeyFragment()}));

        mAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(UserTicketCouponsActivity.this);
        // With three pages, a limit of 3 keeps every fragment alive while switching, so none is
        // rebuilt and each keeps its state.
        mViewPager.setOffscreenPageLimit(3);

        Intent intent = getIntent();
        // The page requested by the caller, or 0 when it is absent; it is applied only when the
        // login check succeeds or the user is already signed in.
        final int page_index = intent.getIntExtra("page_index", 0);
        LoginActivity.isLoginActivity(this, new LoginActivity.OnCallBack() {
            @Override
            public void onSuccess() {
                mViewPager.setCurrentItem(page_index);
            }

            @Override
            public void onIsLogin() {
                mViewPager.setCurrentItem(page_index);
            }

            @Override
            public void onFailure() {
                // Without a login the screen closes, using the slide-in-from-right animation for
                // the transition.
                finish();
                overridePendingTransition(R.anim.push_translate_in_right, 0);
            }
        });
    }

    private void initOnClick() {
        // 绑定按钮
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bind();
            }

        });

    }


    /**
     * A blank code only shows a tip and sends nothing. Otherwise the dialog is shown first, and
     * loadData dismisses it once the handler receives SIGN_SUCCESS_CODE.
     */
    private void bind() {
        String password = card_password.getText().toString();
        if (StringUtil.isBlank(password)) {
            CommonUtil.showToast(this, getString(R.string.tip_activitycode_empty));
        } else {
            dialogShow();
            manager.bindTicket(this, password, activityHandler, SIGN_SUCCESS_CODE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Page 1 gets the msg_quan_more hint and every other page gets msg_quan_one. This matches
        // toTab, so the text is right whether the page was swiped or picked.
        if (index == 1) {
            tv_msg.setText(getResources().getString(R.string.msg_quan_more));
        } else {
            tv_msg.setText(getResources().getString(R.string.msg_quan_one));
        }
        SoftInputUtil.hideShow(mTab);// 隐藏软键盘
        mTab.toTag(index);
    }

    /**
     * A tapped tab moves the pager through toTab, which in turn fires onPageSelected and updates
     * the tab marker.
     */
    @Override
    public void onTabChanged(int index) {
        toTab(index);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Used as a case label in activityHandler, so it must stay a final field with a constant
     * initialiser.
     */
    private final int SIGN_SUCCESS_CODE = 0;

    public void toTab(int index) {// 切换到指定页
        if (index == 1) {
            tv_msg.setText(getResources().getString(R.string.msg_quan_more));
        } else {
            tv_msg.setText(getResources().getString(R.string.msg_quan_one));
        }
        SoftInputUtil.hideShow(mViewPager);
        mViewPager.setCurrentItem(index, true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the keyboard before the base class handles the menu or up action.
        SoftInputUtil.hideShow(bind);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
