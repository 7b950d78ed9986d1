/*
 * Shows the members of a partner group in a grid with a headcount label, plus a toolbar button
 * that shares the group's details as an invite. The member list and the group detail arrive as
 * serializable intent extras under PAR_KEY and PAR_DETAIL and are read in onCreate. EInit then
 * fills the label and the grid adapter from the list. invite reads the play date, times, address
 * and link from the detail.
 */
package com.synenex.partner;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.adapter.PartnerMemberGridAdapter;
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
public class PartnerMemberMGridViewActivity extends AbsAcitvity {

    public static final String PAR_KEY = "PAR_KEY";
    public static final String PAR_DETAIL = "PAR_DETAIL";

    private GridView mGridView;

    private ArrayList<Member> memberArrayList;
    private PartnerMemberGridAdapter mAdapter;
    private PartnerGroupDetail detail;

    @Override
    public int getContentView() {
        return R.layout.partner_activtiy_member_mgridview;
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
        mGridView = (GridView) findViewById(R.id.member_gridView);
        TextView memberNum = (TextView) findViewById(R.id.member_num);
        StringBuffer numText = new StringBuffer();
        // E.g. a list of 4 members gives the label 人员名单(4人).
        numText.append("人员名单").append("(").append(memberArrayList.size()).append("人)");
        memberNum.setText(numText.toString());
    }

    /**
     * 填充人员名单数据.
     */
    private void initMemberHead() {
        mAdapter = new PartnerMemberGridAdapter(this, memberArrayList);
        mGridView.setAdapter(mAdapter);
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
        rightTV.setTextColor(getResources().getColor(R.color.white));
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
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
        // The play date is formatted once as MM/dd for display and parsed again as yyyy-MM-dd for
        // the weekday, giving text like "<MM/dd> <weekday> 羽毛球活动<start>--<end>" with the address
        // on the next line.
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

        // The analytics event is recorded before the share dialog opens, and Sina Weibo is its
        // only target.
        MobclickAgent.onEvent(PartnerMemberMGridViewActivity.this, "GWSport_Partner_Bt_Invite_Detail", "邀请好友（详情页）");
        ShareUtil.showShareDialog(PartnerMemberMGridViewActivity.this, module, new PlatformEnum[]{PlatformEnum.SINA_WEIBO}, 2);
    }

}
