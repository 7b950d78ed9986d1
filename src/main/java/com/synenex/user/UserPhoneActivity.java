/*
 * Shows the phone number passed in the intent under PAR_KEY, formatted by StringUtil.changePhone,
 * in a single text view under a fixed title.
 */
package com.synenex.user;

import android.os.Bundle;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.util.StringUtil;

public class UserPhoneActivity extends AbsAcitvity {

    private TextView mTvNum;

    private String phone;
    public static final String PAR_KEY = "PAR_KEY";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so phone is already set if the base class's
        // creation path reaches EInit and initfindView.
        phone = getIntent().getStringExtra(PAR_KEY);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void EInit() {
        super.EInit();
        initfindView();
    }

    @Override
    public void EDestroy() {
        super.EDestroy();
    }

    @Override
    public void initActionBar() {
        final TextView titleTV = (TextView) getToolbar().findViewById(R.id.title);
        titleTV.setText("手机号");
        titleTV.setTextSize(18.0F);
    }

    @Override
    public int getContentView() {
        return R.layout.user_member_phone;
    }

    private void initfindView() {
        mTvNum = (TextView) findViewById(R.id.has_bind_phone_tv_num);
        mTvNum.setText(StringUtil.changePhone(phone));
    }
}
