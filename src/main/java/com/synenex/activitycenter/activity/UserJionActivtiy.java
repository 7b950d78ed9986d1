/*
 * Shows two paged lists of the user's sports activities, the ones they created and the ones they
 * joined, and two tab buttons switch between them by installing a new ActivityListAdapter wrapped
 * in a swing-in animation adapter. Each query asks ActivityCenterManager for COUNT items, starting
 * at the current list size. Each reply arrives on activityHandler, whose message code sends it to
 * loadBuilderList, loadJionList or loadActivityStatus to append results, show the empty view or
 * show an error toast. isJionbtn records which tab is visible and decides which list every
 * refresh, click and resume reload touches. Long-pressing a created activity opens a bottom dialog
 * to toggle its status, edit it or copy it into BuildSportActivity, and tapping any item opens
 * DetailsActivity.
 */
package com.synenex.activitycenter.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activitycenter.adapter.ActivityListAdapter;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.BuildActivityParam;
import com.synenex.activitycenter.bean.SportActivityListParam;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.core.CommonResponse;
import com.synenex.dao.SportProjectDO;
import com.synenex.dao.SportProjectDao;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 多动－个人中心－我参与的活动
 */
public class UserJionActivtiy extends AbsAcitvity {

    /**
     * Page size: every list request asks for at most 15 items, starting at an offset equal to the
     * number of items already loaded.
     */
    private static final int COUNT = 15;

    /**
     * Message code for replies to the created-activities query; activityHandler switches on it and
     * routes the reply to loadBuilderList.
     */
    private final int ACTIVITY_BUILDER_LIST = 1;

    /**
     * Message code for replies to the joined-activities query, routed to loadJionList.
     */
    private final int ACTIVITY_JION_LIST = 2;

    /**
     * Message code for the reply to a status toggle, routed to loadActivityStatus.
     */
    private final int ACTIVITY_STATUS = 3;

    private Button mCreateBtn;

    private Button mJionBtn;

    private LinearLayout mLinTabBar;

    private PullAllRefreshListView mPullAllRefreshListView;

    private PullAllRefreshListView.PullPathListView mPullPathListView;

    private CircularProgress mProgress;

    /**
     * One manager serves all three request kinds; every request passes activityHandler plus one of
     * the codes above, so each reply comes back tagged.
     */
    private ActivityCenterManager mActivityCenterManager = new ActivityCenterManager();

    /**
     * Replaced on each tab switch with a new adapter over the visible list; the query methods read
     * its isNull flag to decide whether to start their list afresh.
     */
    private ActivityListAdapter mActivityListAdapter;

    /**
     * Created activities build up here page by page; its size is the offset of the next request,
     * so clearing it before a query restarts paging at 0.
     */
    private List<ActivityDetail> mBuliderList;

    /**
     * Joined activities build up here; as with mBuliderList, its size is the next request's
     * offset.
     */
    private List<ActivityDetail> mJionList;

    private boolean isPullRefresh = false;

    private boolean isPullDown;

    /**
     * True while the joined tab is visible; it picks the list and query for refreshes, clicks and
     * resume, and turns off the long-press dialog.
     */
    private boolean isJionbtn = false;

    /**
     * Stops toDetailsActivity from launching more than one detail screen when the user taps
     * repeatedly; onResume clears it.
     */
    private boolean isToIntent = false;

    /**
     * True until the joined tab is first opened, which triggers that tab's first fetch with the
     * spinner; later switches reuse the list already loaded.
     */
    private boolean isJoinFisrt = true;

    private LinearLayout mEntityView;

    private TextView mNoDataTxt;

    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    private static final long CACHE_MAX_TIME_SPORT_PROJECT = 6 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets item taps open a detail screen again after the user returns from one opened by
        // toDetailsActivity.
        isToIntent = false;
        // The shown tab's list is emptied and requested, so paging restarts at offset 0 each time
        // the screen returns to the foreground.
        if (isJionbtn) {
            mJionList.clear();
            queryJionActivityList();
        } else {
            mBuliderList.clear();
            queryActivityList();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_jion;
    }

    @Override
    public void EInit() {
        super.EInit();
        // The views and adapter must exist before initListView wires them to the list.
        finview();
        initListView();
        // Stays false until activityHandler receives any reply, which sets it to true.
        mPullAllRefreshListView.isLoadingData = false;
        mProgress.setVisibility(View.VISIBLE);
    }

    private void finview() {
        // Both lists start empty; the first adapter shows the created list because the created tab
        // is the default.
        mJionList = new ArrayList<ActivityDetail>();
        mBuliderList = new ArrayList<ActivityDetail>();
        mActivityListAdapter = new ActivityListAdapter(this, mBuliderList);

        mLinTabBar = (LinearLayout) findViewById(R.id.ll_tab_bar);

        mCreateBtn = (Button) findViewById(R.id.btn_crateed);
        // The created tab starts highlighted, matching isJionbtn being false.
        mCreateBtn.setTextColor(getResources().getColor(R.color.white));
        mCreateBtn.setOnClickListener(mOnClickListener);

        mJionBtn = (Button) findViewById(R.id.btn_jion);
        mJionBtn.setOnClickListener(mOnClickListener);

        mProgress = (CircularProgress) findViewById(R.id.progress);
        mEntityView = (LinearLayout) findViewById(R.id.empty);
        mPullAllRefreshListView = (PullAllRefreshListView) findViewById(R.id.jion_activity_listview);
        mNoDataTxt = (TextView) findViewById(R.id.no_data_tv);
        mNoDataTxt.setText("暂无");
    }

    /**
     * Binds the animation adapter to the inner list view and installs the pull handlers. Pulling
     * down clears the visible list, so the query restarts at offset 0; pulling up keeps the list,
     * so the query fetches the page after the items already loaded.
     */
    private void initListView() {
        mPullPathListView = (PullAllRefreshListView.PullPathListView) mPullAllRefreshListView.getRefreshableView();
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mActivityListAdapter);
        animationAdapter.setAbsListView(mPullPathListView);
        mPullPathListView.setCanPull(false);
        mPullAllRefreshListView.setAdapter(animationAdapter);
        mPullAllRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isPullRefresh)
                    isPullRefresh = true;
                if (isJionbtn) {
                    mJionList.clear();
                    queryJionActivityList();
                } else {
                    mBuliderList.clear();
                    queryActivityList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isPullRefresh)
                    isPullRefresh = true;
                if (isJionbtn) {
                    queryJionActivityList();
                } else {
                    queryActivityList();
                }
            }
        });
        mPullAllRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped position is shifted down by one unless it is 0. Tapping position 3
                // reads index 2, and positions 0 and 1 both read index 0; the bounds check below
                // ignores taps outside the loaded items.
                if (position != 0)
                    position = position - 1;
                if (isJionbtn) {
                    if (position < mJionList.size() && position >= 0)
                        toDetailsActivity(mJionList.get(position));
                } else {
                    if (position < mBuliderList.size() && position >= 0)
                        toDetailsActivity(mBuliderList.get(position));
                }
            }
        });
        mPullPathListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Long-press acts only on the created tab, where it opens the edit dialog; it
                // returns true on both tabs, so the press is always consumed.
                if (!isJionbtn) {
                    if (position != 0)
                        position = position - 1;
                    if (position < mBuliderList.size() && position >= 0)
                        showJionActivityDialog(mBuliderList.get(position));
                }
                return true;
            }
        });
    }


    @Override
    public void initActionBar() {
        Toolbar viewTitleBar = getToolbar();
        TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
        titleTV.setText(R.string.myactivity);
        titleTV.setTextSize(18);
        viewTitleBar.setBackgroundResource(R.drawable.ab_background);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch acts only when coming from the other tab, so tapping the tab that is
            // already active does nothing.
            switch (v.getId()) {
                case R.id.btn_crateed:
                    if (isJionbtn) {
                        // The joined tab's adapter is flagged empty before it is replaced.
                        mActivityListAdapter.setNull(true);
                        isJionbtn = false;
                        setCreateBtnBackGround();

                        chnageToBuildRefreshListView();
                    }
                    break;
                case R.id.btn_jion:
                    if (!isJionbtn) {
                        isJionbtn = true;
                        setJionBtnBackGround();
                        chnageToJionRefreshListView();
                    }
                    break;
            }
        }
    };

    /**
     * Highlights the left (created) tab with a filled button and white text, and outlines the
     * right tab.
     */
    private void setCreateBtnBackGround() {
        mLinTabBar.setBackgroundResource(R.drawable.activity_btn_check_left2x);
        mCreateBtn.setBackgroundResource(R.drawable.bg_left_rounded_green_2);
        mJionBtn.setBackgroundResource(R.drawable.bg_right_rounded_stroke_green_2);
        mJionBtn.setTextColor(getResources().getColor(R.color.activity_tabbar_text));
        mCreateBtn.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Rebuilds the adapter chain over mBuliderList without querying, so the created tab shows
     * whatever was loaded before and shows the empty view when nothing was.
     */
    private void chnageToBuildRefreshListView() {

        mActivityListAdapter = new ActivityListAdapter(UserJionActivtiy.this, mBuliderList);
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mActivityListAdapter);
        // Assign the ListView to the AnimationAdapter so it can react to
        // scrolling.
        animationAdapter.setAbsListView(mPullPathListView);
        mPullPathListView.setCanPull(false);
        mPullAllRefreshListView.setAdapter(animationAdapter);
        if (mBuliderList.size() > 0)
            mEntityView.setVisibility(View.GONE);
        else
            mEntityView.setVisibility(View.VISIBLE);
        mActivityListAdapter.notifyDataSetChanged();
        // Records an analytics event each time the user switches to this tab.
        MobclickAgent.onEvent(this, "GWSport_Activity_User_Mebmer", "用户发起活动列表");
    }

    /**
     * Highlights the right (joined) tab, the mirror image of setCreateBtnBackGround.
     */
    private void setJionBtnBackGround() {
        mJionBtn.setTextColor(getResources().getColor(R.color.white));
        mCreateBtn.setTextColor(getResources().getColor(R.color.activity_tabbar_text));
        mCreateBtn.setBackgroundResource(R.drawable.bg_left_rounded_stroke_green_2);
        mJionBtn.setBackgroundResource(R.drawable.bg_right_rounded_green_2);
        mLinTabBar.setBackgroundResource(R.drawable.activity_btn_check_right2x);
    }

    /**
     * Flags the outgoing created adapter empty and installs a new adapter over mJionList. It
     * queries only on the first visit; after that it just shows or hides the empty view based on
     * the list size.
     */
    private void chnageToJionRefreshListView() {
        mActivityListAdapter.setNull(true);

        mActivityListAdapter = new ActivityListAdapter(UserJionActivtiy.this, mJionList);
        SwingBottomInAnimationAdapter jionAnimationAdapter = new SwingBottomInAnimationAdapter(mActivityListAdapter);
        jionAnimationAdapter.setAbsListView(mPullPathListView);
        mPullPathListView.setCanPull(false);
        mPullAllRefreshListView.setAdapter(jionAnimationAdapter);
        if (isJoinFisrt) {
            isJoinFisrt = false;
            mProgress.setVisibility(View.VISIBLE);
            queryJionActivityList();
        } else {
            if (mJionList.size() > 0)
                mEntityView.setVisibility(View.GONE);
            else
                mEntityView.setVisibility(View.VISIBLE);
        }
        mActivityListAdapter.notifyDataSetChanged();

        MobclickAgent.onEvent(this, "GWSport_Activity_User_Join", "用户参加活动列表");
    }

    /**
     * Requests the next page of created activities. If the current adapter is flagged empty, the
     * list is replaced so the offset is 0; otherwise from is the loaded count, so 30 loaded items
     * give from 30 with maxnum 15.
     */
    private void queryActivityList() {
        if (mActivityListAdapter.isNull())
            mBuliderList = new ArrayList<ActivityDetail>();
        // The empty view is hidden while the request runs; loadBuilderList shows it again if
        // nothing loads.
        mEntityView.setVisibility(View.GONE);
        int i = 0;
        if (mBuliderList != null)
            i = mBuliderList.size();
        SportActivityListParam param = new SportActivityListParam();
        param.setFrom(i);
        param.setMaxnum(COUNT);
        mActivityCenterManager.queryMemberActivityList(this, param, activityHandler, ACTIVITY_BUILDER_LIST);
    }

    /**
     * Same paging as queryActivityList but for joined activities, with the reply tagged
     * ACTIVITY_JION_LIST.
     */
    private void queryJionActivityList() {
        if (mActivityListAdapter.isNull())
            mJionList = new ArrayList<ActivityDetail>();
        mEntityView.setVisibility(View.GONE);
        int i = 0;
        if (mJionList != null)
            i = mJionList.size();
        SportActivityListParam param = new SportActivityListParam();
        param.setFrom(i);
        param.setMaxnum(COUNT);
        mActivityCenterManager.queryJoinActivityList(this, param, activityHandler, ACTIVITY_JION_LIST);
    }

    /**
     * Uses the no-argument Handler constructor, so replies are handled on the looper of the thread
     * that created the activity; msg.obj is always cast to CommonResponse.
     */
    Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            mPullAllRefreshListView.isLoadingData = true;
            switch (what) {
                case ACTIVITY_BUILDER_LIST:
                    loadBuilderList((CommonResponse) msg.obj, what);
                    break;
                case ACTIVITY_JION_LIST:
                    loadJionList((CommonResponse) msg.obj, what);
                    break;
                case ACTIVITY_STATUS:
                    loadActivityStatus((CommonResponse) msg.obj);
                    break;
            }
        }
    };

    /**
     * 活动状态修改返回
     *
     * @param resposne
     */
    private void loadActivityStatus(CommonResponse resposne) {
        // On success the created list is cleared and fetched again from offset 0 so the changed
        // status appears; the spinner hides whether the call succeeded or failed.
        if (resposne.isSuccess()) {
            CommonUtil.showToast("修改报名状态成功");
            mBuliderList.clear();
            queryActivityList();
        } else {
            CommonUtil.showToast(resposne.getErrorTip());
        }

        mProgress.setVisibility(View.GONE);
    }

    /**
     * 发布的活动返回
     *
     * @param resposne
     * @param what
     */
    @SuppressWarnings("unchecked")
    private void loadBuilderList(CommonResponse resposne, int what) {
        // Appends a reply page to mBuliderList and refreshes the adapter only when the page has
        // items. With 15 loaded and a page of 7 the list holds 22, and the next pull-up asks from
        // 22; an empty page leaves the list as it was.
        isPullRefresh = false;
        // When isPullDown is set, the old items are dropped before the new page is merged.
        if (isPullDown && mBuliderList != null) {
            isPullDown = false;
            mBuliderList.clear();
        }
        if (resposne.isSuccess()) {
            List<ActivityDetail> list = (List<ActivityDetail>) resposne.getData();
            int size = 0;
            if (list != null && list.size() > 0) {
                size = list.size();
                mBuliderList.addAll(list);
            }
            if (size > 0) {
                mActivityListAdapter.setNull(false);
                mActivityListAdapter.refresh(mBuliderList);
            }

        } else {
            CommonUtil.showToast(this, resposne.getErrorTip());
        }
        // If nothing is loaded, whether from an empty first page or a failed first request, the
        // adapter is flagged empty and the empty view becomes a retry control that runs
        // queryActivityList again with the spinner.
        if (mBuliderList == null || mBuliderList.size() <= 0) {
            mBuliderList = new ArrayList<ActivityDetail>();
            mActivityListAdapter.setNull(true);
            mEntityView.setVisibility(View.VISIBLE);
            mActivityListAdapter.refresh(mBuliderList);
            mEntityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEntityView.setVisibility(View.GONE);
                    mProgress.setVisibility(View.VISIBLE);
                    queryActivityList();
                }
            });
        }
        // The pull animation and the spinner end on every reply, whether it succeeded or not.
        mPullAllRefreshListView.onRefreshComplete();
        mProgress.setVisibility(View.GONE);
    }

    /**
     * 参与的活动返回
     *
     * @param resposne
     * @param what
     */
    @SuppressWarnings("unchecked")
    private void loadJionList(CommonResponse resposne, int what) {
        // Mirror of loadBuilderList for the joined list; tapping the empty view here runs
        // queryJionActivityList again.
        isPullRefresh = false;
        if (isPullDown && mJionList != null) {
            isPullDown = false;
            mJionList.clear();
        }
        if (resposne.isSuccess()) {
            List<ActivityDetail> list = (List<ActivityDetail>) resposne.getData();
            int size = 0;
            if (list != null && list.size() > 0) {
                size = list.size();
                mJionList.addAll(list);
            }
            if (size > 0) {
                mActivityListAdapter.setNull(false);
                mActivityListAdapter.refresh(mJionList);
            }

        } else {
            CommonUtil.showToast(this, resposne.getErrorTip());
        }
        if (mJionList == null || mJionList.size() <= 0) {
            mJionList = new ArrayList<ActivityDetail>();
            mActivityListAdapter.setNull(true);
            mActivityListAdapter.refresh(mJionList);
            mEntityView.setVisibility(View.VISIBLE);
            mEntityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEntityView.setVisibility(View.GONE);
                    mProgress.setVisibility(View.VISIBLE);
                    queryJionActivityList();
                }
            });
        }
        mPullAllRefreshListView.onRefreshComplete();
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Opens a full-width dialog at the bottom of the screen with four actions for a created
     * activity, and each action closes the dialog.
     */
    public void showJionActivityDialog(final ActivityDetail activityDetail) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final ActivityDetail detail = activityDetail;
        View root = inflater.inflate(R.layout.dialoge_edit_activity, null);
        final Dialog dialog = new Dialog(this, R.style.shareDialog);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 窗口显示在底部
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btnStates = (Button) root.findViewById(R.id.btnstate);
        // Status "Y" gives the button the stop label and "N" the start label; any other value,
        // including empty, keeps the label from the layout.
        String status = detail.getStatus();
        if (!StringUtil.isEmpty(status) && status.equals("Y")) {
            btnStates.setText(R.string.activity_status_stop);
        } else if (!StringUtil.isEmpty(status) && status.equals("N")) {
            btnStates.setText(R.string.activity_status_start);
        }
        btnStates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle request replies with ACTIVITY_STATUS, so loadActivityStatus reloads
                // the list afterwards.
                mProgress.setVisibility(View.VISIBLE);
                mActivityCenterManager.queryApplyActivityStatus(UserJionActivtiy.this, detail.getActivityid(), activityHandler, ACTIVITY_STATUS);
                dialog.cancel();
                MobclickAgent.onEvent(UserJionActivtiy.this, "GWSport_Activity_User_Copy", "用户复制活动");
            }
        });

        Button btnEdit = (Button) root.findViewById(R.id.btnedit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                // Edit passes true, so the activity id is carried over and the existing activity
                // is the one changed.
                toBuildSportActivity(detail, true);
                MobclickAgent.onEvent(UserJionActivtiy.this, "GWSport_Activity_User_Edit", "用户编辑活动");
            }
        });

        Button btnCpy = (Button) root.findViewById(R.id.btncopy);
        btnCpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                // Copy passes false, which leaves the activity id unset in the parameters.
                toBuildSportActivity(detail, false);
                MobclickAgent.onEvent(UserJionActivtiy.this, "GWSport_Activity_User_Copy", "用户复制活动");
            }
        });

        Button btnCancle = (Button) root.findViewById(R.id.btncanlce);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void toDetailsActivity(ActivityDetail detail) {
        if (!isToIntent) {
            isToIntent = true;
            Intent mIntent = new Intent(this, DetailsActivity.class);
            Bundle mBundle = new Bundle();
            // The detail screen receives only the activity id; the "builder" flag is added only
            // when opened from the created tab.
            mBundle.putString("detail", detail.getActivityid());
            if (!isJionbtn)
                mBundle.putBoolean("builder", true);
            mIntent.putExtras(mBundle);
            // Started for result, but the list refresh on return comes from onResume.
            startActivityForResult(mIntent, 0);
            overridePendingTransition(R.anim.push_translate_in_right, 0);
            MobclickAgent.onEvent(this, "GWSport_Activity_User_Detail", "用户列表-->活动详情");
        }
    }

    /**
     * 跳转编辑活动
     *
     * @param detail
     * @param isEdit 编辑－复制
     */
    private void toBuildSportActivity(ActivityDetail detail, boolean isEdit) {
        // Copies the activity's fields into a BuildActivityParam for BuildSportActivity; the two
        // helpers below look up the category name and format the start and end strings.
        Intent mIntent = new Intent(this, BuildSportActivity.class);
        BuildActivityParam param = new BuildActivityParam();
        param.setTitle(detail.getTitle());
        param.setAddress(detail.getAddress());
        if (isEdit)
            param.setActivityId(detail.getActivityid());
        setSportCategory(param, detail);
        setSportDatetime(param, detail);
        // The numeric item id becomes a string by concatenation.
        param.setCategoryId("" + detail.getItemid());
        param.setContactWay(detail.getContactway());
        param.setContentDetail(detail.getSummary());
        param.setFeetype(detail.getStatus());
        param.setJoinForm(detail.getJoinform());
        param.setPriceInfo(detail.getPriceinfo());

        mIntent.putExtra(BuildSportActivity.BUILD_ACTIVITY_KEY, param);
        startActivityForResult(mIntent, 0);
        overridePendingTransition(R.anim.push_translate_in_right, 0);
    }

    /**
     * Finds the sport name by scanning every locally stored SportProjectDO and comparing its
     * string item id, parsed as an int, with the activity's item id. The first match sets the
     * category, and no match leaves it unset. A non-numeric stored item id makes parseInt throw
     * NumberFormatException out of this method.
     */
    private void setSportCategory(BuildActivityParam param, ActivityDetail detail) {
        SportProjectDao sportProjectDao = App.getDaoSession().getSportProjectDao();
        List<SportProjectDO> recordList = sportProjectDao.queryBuilder().list();
        if (recordList != null && recordList.size() > 0) {
        }

        for (int i = 0; recordList != null && recordList.size() > 0 && i < recordList.size(); i++) {
            SportProjectDO sportProjectDO = recordList.get(i);
            if (detail.getItemid() == Integer.parseInt(sportProjectDO.getItemid())) {
                param.setCategory(sportProjectDO.getName());
                break;
            }
        }
    }

    /**
     * Formats each time as date#weekday#time, with the weekday taken from the parsed date. Any
     * exception is printed and swallowed: if the start fails, neither time is set; if only the end
     * fails, the start stays set.
     */
    private void setSportDatetime(BuildActivityParam param, ActivityDetail detail) {
        try {
            Date date = DateUtil.parseStringToDate(detail.getStartdate());
            param.setBgTime(detail.getStartdate() + "#" + DateUtil.getCnWeek(date) + "#" + detail.getStarttime());
            date = DateUtil.parseStringToDate(detail.getEnddate());
            param.setEdTime(detail.getEnddate() + "#" + DateUtil.getCnWeek(date) + "#" + detail.getEndtime());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; results from the detail and build screens are not
        // read, and the list reload happens in onResume.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
