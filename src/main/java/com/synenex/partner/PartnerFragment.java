/*
 * Shows the user's partner groups in a pull-to-refresh list whose header holds the member's
 * avatar, name and win, game and score totals. All loading goes through PartnerManager, which
 * reports back to activityHandler with one of the message codes; the handler dismisses the
 * progress dialog and passes each response to its resolver. Group pages of COUNT items are
 * appended by offset, and isQuery keeps query and pull-to-refresh from starting a second list load
 * while one is in flight. An opening group or item click opens PartnerRecordActivity only after
 * partner member data has arrived. As the header scrolls away, the host's title bar views fade
 * from a transparent, white-icon state to an opaque one through ActionBarColorHelper.
 */
package com.synenex.partner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.synenex.AbsFragment;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.adapter.PartnerListAdapter;
import com.synenex.bean.member.Member;
import com.synenex.bean.partner.PartnerGroupDetail;
import com.synenex.bean.partner.PartnerMember;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.helper.ActionBarColorHelper;
import com.synenex.manager.MemberManager;
import com.synenex.manager.PartnerManager;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.util.CommonUtil;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class PartnerFragment extends AbsFragment {

    /**
     * Message codes shared by the requests and activityHandler; GET_PARTNER_MEMBER is only a local
     * trigger that starts the request answered with LOAD_PARTNER_MEMBER.
     */
    private final int LOAD_PARTNER_LIST = 0;
    private final int INIT_PARTNER_LIST = 1;
    private final int LOAD_PARTNER_GROUP = 2;
    private final int LOAD_PARTNER_MEMBER = 3;
    private final int GET_PARTNER_MEMBER = 4;
    private ImageView addBtn;
    private TextView titleTV;
    private TextView backBtn;
    private View div;

    private PartnerGroupDetail groupDetail;
    private PartnerMember partnerMember;
    private List<PartnerGroupDetail> mPartnerGroupDetail = new ArrayList<>();
    private PartnerListAdapter mPartnerListAdapter;
    private PartnerManager mPartnerManager = new PartnerManager();
    /**
     * Page size for group loads; the next page's offset is the number of groups already held.
     */
    private static final int COUNT = 15;
    /**
     * Boolean result extra checked in onActivityResult; when true, member and list are reloaded.
     */
    public static final String PAR_KEY = "PAR_KEY";
    private NetworkImageView mHeadLogo;
    private ActionBarColorHelper actionBarColorHelper;

    public void setActionBarHelper(ActionBarColorHelper actionBarColorHelper) {
        this.actionBarColorHelper = actionBarColorHelper;
    }

    /**
     * The host must call this, and setActionBarHelper, before the list scrolls; onScroll uses
     * these views whenever a helper is set.
     */
    public void setActionView(TextView titleTv,View view,ImageView addImage,TextView backImage) {
        this.titleTV = titleTv;
        this.div = view;
        this.addBtn = addImage;
        this.backBtn = backImage;
    }

    private RelativeLayout header;
    private View empty;

    private int logoHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the root's layout params to the container that adds
        // the returned view.
        this.mInflater = getActivity().getLayoutInflater();
        this.mRoot = (ViewGroup) mInflater.inflate(R.layout.partner_home, null);
        init();
        return mRoot;
    }

    /**
     * Order matters: findView supplies mAllListView to initListView, which builds header and
     * mHeadLogo before setUserInfo reads them.
     */
    private void init() {
        findView();
        initListView();
        query(true);
        setUserInfo();
    }

    /**
     * The member request is always queued; a list load from the first page starts only when none
     * is running.
     */
    private void query(boolean isDialog) {
        if (isDialog) {
            dialogShow();
        }
        queryMember(0);
        if (!isQuery) {
            isInit = true;
            queryData();
        }
    }

    /**
     * isQuery is true from queryData until resolveData; isInit makes the next queryData restart at
     * offset 0.
     */
    private boolean isQuery = false;
    private boolean isInit = false;

    /**
     * Example: with 30 groups held and isInit false, start is 30 and the reply comes as
     * LOAD_PARTNER_LIST; with isInit true, or nothing held, start is 0 and it comes as
     * INIT_PARTNER_LIST.
     */
    private void queryData() {
        isQuery = true;
        int start = 0;
        if (mPartnerGroupDetail == null) {
            start = 0;
        } else {
            start = mPartnerGroupDetail.size();
        }
        if (isInit) {
            start = 0;
            // Dropping the list now means resolveData builds a fresh one, and until then item
            // clicks return early and resetEmpty shows the empty view.
            mPartnerGroupDetail = null;
        }
        mPartnerManager.loadGroupList(getActivity(), start, COUNT, activityHandler, start == 0 ? INIT_PARTNER_LIST : LOAD_PARTNER_LIST);
    }

    private void queryGroup() {
        mPartnerManager.getGroup(getActivity(), null, activityHandler, LOAD_PARTNER_GROUP);
    }

    /**
     * Queues the trigger rather than calling the manager directly, so callers can delay the member
     * request.
     */
    public void queryMember(int delayed) {
        activityHandler.sendEmptyMessageDelayed(GET_PARTNER_MEMBER, delayed);
    }

    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Runs for every message, including the GET_PARTNER_MEMBER trigger, so the dialog
            // closes when the first message is handled.
            dialogDismiss();
            switch (what) {
                case LOAD_PARTNER_LIST:
                case INIT_PARTNER_LIST:
                    resolveData((CommonResponse) msg.obj, what);
                    break;
                case LOAD_PARTNER_GROUP:
                    resolveGroup((CommonResponse) msg.obj);
                    break;
                case GET_PARTNER_MEMBER:
                    mPartnerManager.getPartnerMember(getActivity(), null, activityHandler, LOAD_PARTNER_MEMBER);
                    break;
                case LOAD_PARTNER_MEMBER:
                    resolveGetMember((CommonResponse) msg.obj);
                    break;


            }

        }

    };

    /**
     * Example: 3 wins and 2 losses show "3" and "/5局"; the header views are looked up on each
     * response. Failed responses change nothing.
     */
    private void resolveGetMember(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            partnerMember = (PartnerMember) resposne.getData();
            setUserInfo();
            TextView win_value_tv = (TextView) header.findViewById(R.id.win_value_tv);
            TextView count = (TextView) header.findViewById(R.id.count);
            TextView gain_value_tv = (TextView) header.findViewById(R.id.gain_value_tv);
            int countNum = partnerMember.getLosenum().intValue() + partnerMember.getWinnum().intValue();
            win_value_tv.setText(partnerMember.getWinnum() + "");
            count.setText("/" + countNum + "局");
            gain_value_tv.setText(partnerMember.getWinscore() + "");
        }
    }

    private void resolveGroup(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            groupDetail = (PartnerGroupDetail) resposne.getData();
            if (groupDetail != null) {
                isDetectInvite(groupDetail);
            }
        }
    }

    /**
     * On success, a non-empty page starts a new list on INIT_PARTNER_LIST or when none is held,
     * otherwise it is appended.
     */
    private void resolveData(CommonResponse resposne, int type) {
        isQuery = false;
        if (resposne.isSuccess()) {
            int size = 0;
            ArrayList<PartnerGroupDetail> list = (ArrayList<PartnerGroupDetail>) resposne.getData();
            if (list != null && list.size() > 0) {
                if (type == INIT_PARTNER_LIST || mPartnerGroupDetail == null) {
                    mPartnerGroupDetail = new ArrayList<>(list.size());
                }
                size = list.size();
                mPartnerGroupDetail.addAll(list);
            }

            // An INIT reply always refreshes the adapter, even an empty one, which after
            // queryData's reset passes null; an empty appended page leaves it untouched.
            if (type == INIT_PARTNER_LIST || size != 0) {
                mPartnerListAdapter.refresh(mPartnerGroupDetail);
            }

        } else {
            CommonUtil.showToast(getActivity(), resposne.getErrorTip());

        }
        // Runs after failures too, so the empty view and the pull-to-refresh indicator are updated
        // whatever the outcome.
        resetEmpty();
        mAllListView.onRefreshComplete();
    }

    /**
     * Empty view shows for a null list as well as one with no items.
     */
    public void resetEmpty() {
        if (mPartnerGroupDetail == null || mPartnerGroupDetail.size() < 1)
            empty.setVisibility(View.VISIBLE);
        else
            empty.setVisibility(View.GONE);
    }


    /**
     * Opens the group's detail only when it has at least two members; otherwise nothing happens.
     */
    private void isDetectInvite(PartnerGroupDetail detail) {
        if (detail.getMembercount() >= 2) {
            toPartnerDetail(detail);
            return;
        }
    }

    private ViewGroup mRoot;
    private LayoutInflater mInflater;
    protected PullAllRefreshListView mAllListView;
    protected PullAllRefreshListView.PullPathListView mListView;

    private void findView() {
        empty = mRoot.findViewById(R.id.empty);
        mAllListView = (PullAllRefreshListView) mRoot.findViewById(R.id.pull_refresh_list);
    }

    @SuppressLint("NewApi")
    private void initListView() {
        mAllListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isQuery) {
                    isInit = false;
                    queryData();
                }
            }
        });

        // The refreshable view must be a PullPathListView, since the pull-path header and default
        // height are set on it.
        mListView = (PullAllRefreshListView.PullPathListView) mAllListView.getRefreshableView();
        header = (RelativeLayout) mInflater.inflate(R.layout.partner_list_head, null);

        RelativeLayout mHeadlayout = (RelativeLayout) header.findViewById(R.id.headlayout);
        mHeadLogo = (NetworkImageView) header.findViewById(R.id.headnetwor);

        // The header carries no data and cannot be selected.
        mListView.addHeaderView(header, false, false);
        mListView.setPullPathView(mHeadlayout, mHeadlayout);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView lv, int scrollState) {

            }


            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView lv, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only while the first or second row is at the top. Example: header logo 200 px
                // high, first child top -60: 60 is under half the logo height (100), so the bar
                // stays transparent with white icons; at -150 the title shows and the divider
                // alpha is 150.
                if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                    View firstChild = lv.getChildAt(0);
                    if (firstChild != null) {
                        if (actionBarColorHelper != null) {
                            if (-firstChild.getTop() < mHeadLogo.getHeight() / 2) {
                                div.getBackground().setAlpha(0);
                                addBtn.setImageResource(R.drawable.partner_icon_add_event);
                                backBtn.setBackgroundResource(R.drawable.icon_back_white);
                                titleTV.setVisibility(View.INVISIBLE);
                            } else {
                                titleTV.setVisibility(View.VISIBLE);
                                div.getBackground().setAlpha(-firstChild.getTop());
                                addBtn.setImageResource(R.drawable.add_green_icon);
                                backBtn.setBackgroundResource(R.drawable.icon_back_black);
                            }
                            // Kept so onResume and scrollToTop can reapply the bar state without a
                            // scroll event.
                            Alpha = -firstChild.getTop();
                            actionBarColorHelper.setActionBarBackgroundDrawable(Alpha, logoHeight);
                        }

                    }
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mPartnerGroupDetail == null) {
                    return;
                }
                // List position 2 maps to group index 0; the header added here is one of the
                // leading rows.
                PartnerGroupDetail partnerGroupDetail = mPartnerGroupDetail.get(position - 2);
                toPartnerDetail(partnerGroupDetail);
            }
        });

        registerForContextMenu(mListView);
        // The adapter starts with the current list object; later data reaches it through refresh.
        mPartnerListAdapter = new PartnerListAdapter(this, mPartnerGroupDetail, 0);
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mPartnerListAdapter);
        animationAdapter.setAbsListView(mListView);
        mListView.setAdapter(animationAdapter);
        // Read after the list is set up; the helper and the list's default height both use it.
        logoHeight = (int) getResources().getDimension(R.dimen.partner_list_head_height);
        mListView.setDefault_height(logoHeight);
    }

    /**
     * Last header offset from onScroll, 0 until the first scroll.
     */
    private int Alpha = 0;

    @Override
    public void scrollToTop() {
        query(false);
        if (actionBarColorHelper != null) {
            actionBarColorHelper.setActionBarBackgroundDrawable(Alpha, logoHeight);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is consumed here, so only one resume reloads; unlike query this path
        // does not check isQuery.
        if (MainActivity.isRefresh) {
            MainActivity.isRefresh = false;
            isInit = true;
            queryData();
        }
        if (actionBarColorHelper != null) {
            actionBarColorHelper.setActionBarBackgroundDrawable(Alpha, logoHeight);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks the result code, not the request code, and only a true PAR_KEY reloads member and
        // list from the first page.
        if (resultCode == 1 && data != null) {
            Boolean isShare = data.getBooleanExtra(PAR_KEY, false);
            if (isShare) {
                isInit = true;
                queryMember(0);
                queryData();
            }
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Navigation needs member data: with none loaded, or no group given, it only requests the
     * member again and the click is dropped.
     */
    private void toPartnerDetail(PartnerGroupDetail detail) {
        if (partnerMember == null || detail == null) {
            queryMember(0);
            return;
        }
        Intent mIntent = new Intent(getActivity(), PartnerRecordActivity.class);
        mIntent.putExtra("PARTNERGROUPDETAIL", detail);
        startActivityForResult(mIntent, 1);
        (getActivity()).overridePendingTransition(R.anim.push_translate_in_right, 0);
    }

    /**
     * Before member data arrives it falls back to the logged-in member, or an empty URL and the
     * name "me" when none; the header avatar and mHeadLogo load the same image through the shared
     * loader.
     */
    public void setUserInfo() {
        String headulr;
        String nickname;
        Member member = MemberManager.getLoginMember();
        if (partnerMember == null) {
            headulr = member == null ? "" : member.getHeadpic();
            nickname = member == null ? "me" : member.getNickname();
        } else {
            headulr = partnerMember.getHeadpic();
            nickname = partnerMember.getMembername();
        }

        CircleNetworkImageView networkImageview = (CircleNetworkImageView) header.findViewById(R.id.head);
        networkImageview.setBorderColor(Color.WHITE);
        networkImageview.setBorderWidth(2);
        networkImageview.setImageUrl(headulr, CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
        mHeadLogo.setImageUrl(headulr, CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
        TextView name = (TextView) header.findViewById(R.id.name);
        name.setText(nickname);
    }


}
