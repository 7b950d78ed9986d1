/*
 * Lists the members of a partner group with a headcount label and a toolbar button that shares the
 * group's details as an invite. The member list and the group detail come from intent extras
 * PAR_KEY and PAR_DETAIL, read in onCreate. EInit builds the label and passes the list and the
 * group id to the list adapter. The public helpers test a member id against the group's member id,
 * rewrite the count label and set the result returned to the caller.
 */
package com.synenex.partner;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.adapter.PartnerMemberListAdapter;
import com.synenex.bean.common.ShareModule;
import com.synenex.bean.member.Member;
import com.synenex.bean.partner.PartnerGroupDetail;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.manager.MemberManager;
import com.synenex.util.DateUtil;
import com.synenex.util.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

/**
 * 约伴——群组—(人员名单）——详情页面.
 */
public class PartnerMemberMListViewActivity extends AbsAcitvity {

    public static final String PAR_KEY = "PAR_KEY";
    public static final String PAR_DETAIL = "PAR_DETAIL";

    private ListView mListView;
    private TextView memberNum;
    private ArrayList<Member> memberArrayList;
    private PartnerMemberListAdapter mAdapter;
    private PartnerGroupDetail detail;

    @Override
    public int getContentView() {
        return R.layout.partner_activtiy_member_mlistview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so both fields are already set when the base class's
        // onCreate runs.
        memberArrayList = (ArrayList<Member>) getIntent().getSerializableExtra(PAR_KEY);
        detail = (PartnerGroupDetail) getIntent().getSerializableExtra(PAR_DETAIL);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void EInit() {
        super.EInit();
        findViews();
        initMemberHead();
    }

    /**
     * 寻找控件.
     */
    private void findViews() {
        mListView = (ListView) findViewById(R.id.member_listview);
        memberNum = (TextView) findViewById(R.id.member_num);

        // Starts from the size of the list passed in; setMemberNum can later rewrite the label
        // with another size.
        setMemberNum(memberArrayList.size());
    }

    /**
     * True when the given id equals the group's member id as text; e.g. "1024" matches a Long of
     * 1024 because the Long is turned into a string by concatenation with "".
     */
    public boolean isLauncher(String memberid) {
        Long launcherId = detail.getMemberid();
        return memberid.equals("" + launcherId);

    }

    /**
     * 设置人员名单个数.
     */
    public void setMemberNum(int size) {
        StringBuffer numText = new StringBuffer();
        // E.g. size 5 gives the label 人员名单(5人).
        numText.append("人员名单").append("(").append(size).append("人)");
        memberNum.setText(numText.toString());
    }

    /**
     * 填充人员名单数据.
     */
    private void initMemberHead() {
        // Unlike the grid screen, this adapter also receives the group id.
        mAdapter = new PartnerMemberListAdapter(this, memberArrayList, detail.getGroupid());
        mListView.setAdapter(mAdapter);
    }

    /**
     * Sets result code 1 with PAR_KEY true on an intent naming PartnerRecordActivity; Android
     * delivers it only when this activity was started for a result.
     */
    public void setToResult() {
        Intent mIntent = new Intent(PartnerMemberMListViewActivity.this, PartnerRecordActivity.class);
        mIntent.putExtra(PAR_KEY, true);
        setResult(1, mIntent);
    }

    /**
     * 设置ActionBar.
     */
    @Override
    public void initActionBar() {

        // Hides the title, shows a white right-hand label that triggers invite, tints the bar with
        // the theme color, uses a white back icon and hides the divider under the bar.
        Toolbar viewTitleBar = getToolbar();
        TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
        titleTV.setVisibility(View.GONE);
        TextView rightTV = (TextView) viewTitleBar.findViewById(R.id.right_tv);
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setText("邀请好友");
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
        rightTV.setTextColor(getResources().getColor(R.color.white));
        viewTitleBar.setBackgroundColor(getResources().getColor(R.color.theme));
        ImageView backButton = (ImageView) viewTitleBar.findViewById(R.id.left_btn);
        backButton.setImageResource(R.drawable.icon_back_white);
        View div = findViewById(R.id.title_div);
        div.setVisibility(View.GONE);
    }

    /**
     * 邀请好友.
     */
    private void invite() {

        ShareModule module = new ShareModule();
        StringBuffer sb = new StringBuffer();
        // The play date is formatted as MM/dd for display, then parsed as yyyy-MM-dd to find the
        // weekday; a parse failure leaves date null.
        sb.append(DateUtil.formatToString(detail.getPlaydate(), "MM/dd"));
        Date date = null;
        try {
            date = DateUtil.ConverToDate(detail.getPlaydate(), "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String week = DateUtil.getCnWeek(date);
        Member member = MemberManager.getLoginMember();
        // Falls back to a fixed name when no member is logged in.
        module.title = (member == null ? "格瓦拉" : member.getNickname()) + "，邀请你一起去打羽毛球啦！\n小伙伴快快加入吧：)";
        sb.append(" ").append(week).append(" 羽毛球活动").append(detail.getStarttime()).append("--").append(detail.getEndtime())
                .append("\n").append(detail.getAddress());
        module.shareUrl = detail.getInviteurl();
        module.content = sb.toString();
        module.imgBm = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.img_details_page1);

        MobclickAgent.onEvent(PartnerMemberMListViewActivity.this, "GWSport_Partner_Bt_Invite_Detail", "邀请好友（详情页）");
        // Sina Weibo is the only share target offered.
        ShareUtil.showShareDialog(PartnerMemberMListViewActivity.this, module, new PlatformEnum[]{PlatformEnum.SINA_WEIBO}, 2);
    }
}
