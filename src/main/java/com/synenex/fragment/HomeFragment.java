/*
 * Drives the home screen: a turntable of sport projects chooses which project's venues fill a
 * paged pull-to-refresh list, with a filter popup and a map mode on top. A built-in default
 * project list fills the wheel until the fetched list arrives. Choosing a wheel item resets the
 * filters and requests venues in pages of COUNT. Every network reply comes back through
 * activityHandler, whose what code routes it to the list, project or map loader. State shared
 * across these steps: item_position marks the project whose venues are loaded, the size of
 * mSportMerchants sets the next page offset, queryType holds active filters, and isCacheData
 * blocks loading after a failed project fetch.
 */
package com.synenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.turntableview.TurntableView;
import com.example.turntableview.adapter.TurntableArrayAdapter;
import com.synenex.AbsFragment;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.adapter.HomeListAdapter;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportMerchantListParam;
import com.synenex.bean.sport.SportProject;
import com.synenex.core.CommonResponse;
import com.synenex.enums.YesOrNoEnum;
import com.synenex.helper.ActionBarColorHelper;
import com.synenex.helper.LocationHelper;
import com.synenex.helper.SearchHelper;
import com.synenex.helper.imp.OnActionBaTitleChanged;
import com.synenex.manager.SportManager;
import com.synenex.map.MBaiduMap;
import com.synenex.mview.FilterView;
import com.synenex.mview.ScoreView;
import com.synenex.util.CommonUtil;
import com.synenex.util.Log;
import com.synenex.util.ResourceUtils;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:页面主fragment
 */
public class HomeFragment extends AbsFragment {

    /**
     * Used both as the bundle key for the venue passed to the venue screen and as the boolean
     * result extra read back in onActivityResult.
     */
    public static final String PAR_KEY = "PAR_KEY";
    //加载更多的运动场馆的list
    public static final int LOAD_SPORT_MERCHANT_LIST = 0;
    //初始化运动场馆的list
    public static final int INIT_SPORT_MERCHANT_LIST = 1;
    //加载运动项目的list
    public static final int LOAD_SPORT_PROJECT_LIST = 2;
    //初始化地图
    public static final int INIT_SPORT_MERCHANT_MAP = 3;
    public static final int LOAD_SPORT_LIST  = 4;
    public static final int INIT_SPORT_LIST = 5;
    //一次请求运动场馆的list的条数
    private final int COUNT = 13;
    //转盘上的运动项目数
    private int TITLE_MAX_ITEM_COUNT = 39;

    private TurntableView mWheelView;
    private List<SportProject> mSportProjects = new ArrayList<>(TITLE_MAX_ITEM_COUNT);
    private ListView mActualListView;
    private HomeListAdapter mHomeListAdapter;
    private List<SportMerchant> mSportMerchants = new ArrayList<>();
    private PullToRefreshListView mListView;
    private SportManager mSportManager = new SportManager();
    /**
     * Index in mSportProjects of the project whose venues are currently loaded, or -1 before the
     * first load; most list, filter and refresh actions do nothing while it is -1.
     */
    private int item_position = -1;
    /**
     * Index in mSportMerchants of the venue last opened with a result request, so onActivityResult
     * knows which entry to update.
     */
    private int mSelectorMerchant = 0;
    private CircularProgress mProgress;
    private ImageView book;
    private ImageView park;
    private ImageView sales;
    private TextView title;
    private ScoreView score;
    private TextView path;
    private TextView distance;
    private View header;
    private RelativeLayout homeHeader;
    private View invitation;
    private LinearLayout empty;
    private LinearLayout filterlayout;
    private View line;
    private boolean mask;
    private RelativeLayout maskLayout;
    
    /**
     * Tab indices for the three filter buttons; mFilterSelector holds one of them while the popup
     * is open.
     */
    private final int FILTER_AREA = 0;
    private final int FILTER_FEATURE = 1;
    private final int FILTER_SORT = 2;

    /**
     * -1 means no filter tab is open; the popup's dismiss listener puts it back to -1.
     */
    private int mFilterSelector = -1;

    private LinearLayout filterArea;
    private LinearLayout filterFeature;
    private LinearLayout filterSort;

    private ImageView areaImage;
    private ImageView featureImage;
    private ImageView sortImage;
    private ImageView areaArrow;
    private ImageView featureArrow;
    private ImageView sortArrow;
    private TextView areaTextView;
    private TextView featureTextView;
    private TextView sortTextView;
    private FilterView filterView;

    /**
     * Both heights are read from dimensions at the end of initListView and compared in the list
     * scroll listener.
     */
    private int indicatorHeight = 0;
    private int listViewHeadHeight = 0;
    /**
     * Guards against opening the venue screen twice from quick taps; set on launch and cleared in
     * onResume.
     */
    private boolean isToSportMerchant = false;
    private OnActionBaTitleChanged mActionBaTitleChanged;
    private ViewGroup mRoot;
    private LayoutInflater mInflater;
    private ActionBarColorHelper actionBarColorHelper;

    /**
     * True after the project list request failed; while set, onResume retries the request when the
     * network is up, and filter taps and wheel selections are ignored.
     */
    private boolean isCacheData = false;
    private boolean isScrolly = false;
    private boolean isScrollyTop = true;
    private boolean isInit = false;
    public LoginActivity.OnBackCallBack invitationBack;
    private String currentSportName = "";
    /**
     * Last map slide fraction from MBaiduMap.onUpdate, from 0 to 1; back press and scrollToTop
     * turn it into an action bar alpha of fraction * 255, e.g. 0.5 gives 127.
     */
    private float ActionBarColorOffet;

    /**
     * Active filters keyed by FilterView mode (region, metro, feature, sort), so choices from
     * different tabs pile up until resetQuery replaces the map.
     */
    private HashMap<Integer,String> queryType = new HashMap<Integer,String>();

    public void setActionBaTitleChanged(OnActionBaTitleChanged actionBaTitleChanged){
        this.mActionBaTitleChanged = actionBaTitleChanged;
    }

    public void setActionBarHelper(ActionBarColorHelper actionBarColorHelper){
        this.actionBarColorHelper = actionBarColorHelper;
    }

    public void setInvitationBack(LoginActivity.OnBackCallBack s){
        this.invitationBack = s;
    }

    /**
     * Project id to preselect on the wheel; initExtra looks it up once the project list arrives.
     */
    private String mItemid;
    public void setItemId(String id){
        this.mItemid= id;
        // Before init has run the id is only stored and picked up later by initExtra; afterwards,
        // the project list is fetched again only when no wheel position is known or the project at
        // that position has a different id.
        if(isInit&&StringUtil.isNotBlank(mItemid)){
            if(position == -1||
                    !mSportProjects.get(position).getItemid().equals(mItemid)){
                queryProject();
            }
        }
    }

    /**
     * Project whose venues were last requested; the header and list item clicks read its id to
     * pass on to the venue screen.
     */
    public SportProject currentProject;

    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message androidMessage) {
            // Set before dispatch; refreshLoadData and the filter callback clear it again before
            // starting a fresh first page.
            mListView.isLoadingData= true;
            super.handleMessage(androidMessage);
            int type = androidMessage.what;
            switch (type) {
                case INIT_SPORT_MERCHANT_LIST:
                case LOAD_SPORT_MERCHANT_LIST:
                    loadedSportMerchantList((CommonResponse)androidMessage.obj,type);
                    break;
                case INIT_SPORT_MERCHANT_MAP :
                    loadedSportMerchantMap((CommonResponse)androidMessage.obj);
                    break;
                case LOAD_SPORT_PROJECT_LIST:
                    loadSportProject((CommonResponse) androidMessage.obj);
                    break;
                        default:break;
            }
        }
    };

    /**
     * A failed fetch clears isLoadMap so the next showMap requests the data again; an empty
     * success leaves it set, so no retry follows.
     */
    private void loadedSportMerchantMap(CommonResponse resposne){
        if(resposne.isSuccess()){
            ArrayList<SportMerchant> list = (ArrayList<SportMerchant>) resposne.getData();
            if(list!=null&&list.size()>0) {
                maplist = list;
                initMapListPoint();
            }
        }else{
            isLoadMap = false;
        }
    }

    /**
     * Points are placed only once, and only after both the map data has arrived and the map
     * reports it is done; this is called from both the data reply and onShowEnd, so whichever
     * happens last does the work.
     */
    private void initMapListPoint(){
        if(!isInitMapPoint&&maplist!=null&&baiduMap.isEnd()){
            isInitMapPoint = true;
            baiduMap.initPoint(maplist);
        }
    }

    /**
     * For a first page, or when the list was set to null by a filter change, the list is replaced
     * and scrolled to the top; a later page is appended. An empty or failed reply leaves the list
     * as it was, so after a filter query that nulled it the empty view appears.
     */
    private void loadedSportMerchantList(CommonResponse resposne,int type){
        if(resposne.isSuccess()){
            ArrayList<SportMerchant> list = (ArrayList<SportMerchant>) resposne.getData();
            if(list!=null&&list.size()>0){
                if(type==INIT_SPORT_MERCHANT_LIST||mSportMerchants==null){
                    mSportMerchants = new ArrayList<SportMerchant>(list.size());
                    scrollToTop();
                }
                mSportMerchants.addAll(list);
            }
        }else{
            // The error code is parsed as an int, which throws NumberFormatException if it is not
            // numeric; 9999 sends the user to the login screen after the toast.
            if(Integer.parseInt(resposne.getCode())==9999){
                CommonUtil.showToast(getActivity(),resposne.getErrorTip());
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                CommonUtil.showToast(getActivity(),resposne.getErrorTip());
            }

        }

        // Runs on success and failure alike, so the pull-to-refresh spinner always stops and the
        // adapter always gets the current list, even null.
        mListView.onRefreshComplete();
        mHomeListAdapter.refresh(mSportMerchants);
        if(mSportMerchants!=null&&mSportMerchants.size()>0){
            homeHeader.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }else{
            homeHeader.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            // Tapping the empty view reloads the current project from the current list size, but
            // only once a project has been chosen.
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(item_position!=-1){
                        empty.setVisibility(View.GONE);
                        mProgress.setVisibility(View.VISIBLE);
                        loadData(item_position);
                    }
                }
            });
        }
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Holds the raw project list last used to build the wheel ring.
     */
    public List<SportProject> tempList;

    /**
     * A success rebuilds the 39-slot ring, applies a preselected id through initExtra, and loads
     * venues for the known position, or else for the server-selected project. refreshLoadData then
     * skips the load if that position is already loaded.
     */
    private void loadSportProject(CommonResponse resposne){
        ArrayList<SportProject> list = null;
        if(resposne.isSuccess()){
            isCacheData = false;
            list = (ArrayList<SportProject>) resposne.getData();
            if(list!=null&&list.size()>0){
                int selector = initSportProjects(list);
                initExtra();
                mWheelView.setAdapter(new MaterialAdapter(getActivity(), mSportProjects));
                if(position!=-1){
                    mWheelView.setPosition(position);
                    refreshLoadData(position);
                }else{
                    mWheelView.setPosition(selector);
                    refreshLoadData(selector);
                }
            }
        }else{
            isCacheData = true;
            CommonUtil.showToast(getActivity(), resposne.getErrorTip());
        }
        // Failure or an empty list shows the empty view, whose tap hides it and fetches the
        // project list again.
        if(isCacheData || list==null || list.size()<=0){
            mProgress.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    empty.setVisibility(View.GONE);
                    queryProject();
                }
            });
        }
    }

    /**
     * Fills all TITLE_MAX_ITEM_COUNT slots by walking i from 38 down to 0 and taking tempList[i %
     * size]. With 5 projects the ring starts 3, 2, 1, 0, 4, 3 and so repeats each project about
     * eight times. The list must not be empty, since i % 0 throws ArithmeticException.
     */
    private int initSportProjects(List<SportProject> list){
        int selector = 0;
        tempList = list;
        int size = tempList.size();
                mSportProjects = new ArrayList<SportProject>(
                        TITLE_MAX_ITEM_COUNT);
                for (int i = TITLE_MAX_ITEM_COUNT - 1; i >=0; i--) {
                    int position = i % size;
                    SportProject project = tempList.get(position);
                    // selector is the list index the project is appended at below, 38 - i, so
                    // the last selected entry appended wins. With 5 projects and tempList[2]
                    // selected, 36 is returned. If nothing is selected, 0 is returned.
                    if(project.isSelected()){
                        selector = mSportProjects.size();
                    }
                    mSportProjects.add(project);
                    Log.d("HomeFragment",selector+";"+project.getName()+";"+position+";"+mSportProjects.size());
                }
                return selector;
    }

    /**
     * Inflates with no parent and lets init wire every view and start the first project request
     * before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_home, null);
        init();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the project fetch that failed earlier once the network is back.
        if(App.isNetworkAvailable()&&isCacheData){
            queryProject();
        }
        isToSportMerchant = false;

        // Keeps the action bar fully transparent over the list, but leaves it alone while the map
        // is showing.
        if(actionBarColorHelper!=null&&!baiduMap.isShowing()){
            actionBarColorHelper.setActionBarBackgroundDrawableAlpha(0);
        }
    }

    private void queryProject(){
        mSportManager.loadSportProjectList(getActivity(), activityHandler, LOAD_SPORT_PROJECT_LIST);
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * findView must run first because the later steps use the wheel, list and progress views it
     * looks up. isInit is set last so setItemId only triggers fetches once the views exist.
     */
    private void init() {
        findView();
        initWheelView();
        initListView();
        initMap();
        queryProject();
        isInit = true;
    }

    /**
     * Because the ring repeats projects, several slots can match the id; the loop keeps the last
     * match. If nothing matches, position keeps its old value.
     */
    private void initExtra(){
        String sportId = mItemid;
        if(StringUtil.isNotBlank(sportId)){
            for (int i=0;i<mSportProjects.size();i++) {
                if(sportId.equals(mSportProjects.get(i).getItemid())){
                    position = i;
                }
            }

        }
    }

    private void findView() {
        // Dismissing the popup in any way marks no tab as open.
        filterView = new FilterView(getActivity(), false, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mFilterSelector = -1;
            }
        });
        filterView.setFilterClickListener(new FilterView.OnFilterClickListener() {
            // Nulling the list makes queryMerchant start at offset 0 and send INIT, so the
            // filtered result replaces the old venues instead of being appended.
            @Override
            public void onLoadComplete(String code, int mode) {
                if (item_position != -1) {
                    mSportMerchants = null;
                    mProgress.setVisibility(View.VISIBLE);
                    mListView.isLoadingData = false;
                    if (mListView.isRefreshing()) {
                        mListView.onRefreshComplete();
                    }
                    SportProject project = mSportProjects.get(item_position);
                    queryMerchant(project, code, mode);
                }
            }

            @Override
            public void onFilterClicked(String string, int type) {
                if (item_position != -1) {
                    if(type == FilterView.TYPE_AREA){
                        areaTextView.setText(string);
                    }else if(type == FilterView.TYPE_FEATURE){
                        featureTextView.setText(string);
                    }else if(type == FilterView.TYPE_SORT){
                        sortTextView.setText(string);
                    }
                }
            }

            // If a tab is still recorded, passing it back here counts as a second tap on that tab,
            // so the popup closes and all tabs return to the unselected look.
            @Override
            public void onEnd() {
                if (item_position != -1) {
                    setFilterSelectBg(mFilterSelector);
                }
            }
        });
        empty =(LinearLayout) mRoot.findViewById(R.id.empty);
        invitation = mRoot.findViewById(R.id.invitation);
        mProgress = (CircularProgress) mRoot.findViewById(R.id.progress);
        mWheelView = (TurntableView) mRoot.findViewById(R.id.wheelview);
        mListView = (PullToRefreshListView) mRoot
                .findViewById(R.id.pull_refresh_list);
        mWheelView.setWheelDrawable(R.drawable.merchant_bg_round);

        invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(invitationBack!=null){
                    invitationBack.onBackCallBack();
                }
                MobclickAgent.onEvent(getActivity(),"GWSport_Partner_Bt_MainHome","首页G分小球童");
            }
        });
    }

    /**
     * The offset is the number of venues already held (0 for null), and that offset alone picks
     * INIT for a first page or LOAD for later pages. With 26 held the request asks for items from
     * 26, up to 13, tagged LOAD.
     */
    private void queryMerchant(SportProject project){
        int startIndex = mSportMerchants == null ? 0 : mSportMerchants.size();
        SportMerchantListParam param = new SportMerchantListParam();
        param.setFrom(startIndex);
        param.setMaxnum(COUNT);
        setMerchantParam(param);
        param.setItemid(Long.parseLong(project.getItemid()));
        mSportManager.loadSportMerchantList(getActivity(), param, activityHandler,
                startIndex == 0 ? INIT_SPORT_MERCHANT_LIST
                        : LOAD_SPORT_MERCHANT_LIST);
    }

    /**
     * Same paging as the other overload, but first records the filter id under its mode, so it
     * joins any filters from other tabs in this request and later ones.
     */
    private void queryMerchant(SportProject project,String id,int mode){
        int startIndex = mSportMerchants == null ? 0 : mSportMerchants.size();
        SportMerchantListParam param = new SportMerchantListParam();
        param.setFrom(startIndex);
        param.setMaxnum(COUNT);
        queryType.put(mode,id);
        setMerchantParam(param);
        param.setItemid(Long.parseLong(project.getItemid()));
        mSportManager.loadSportMerchantList(getActivity(), param, activityHandler,
                startIndex == 0 ? INIT_SPORT_MERCHANT_LIST
                        : LOAD_SPORT_MERCHANT_LIST);
    }

    private void resetQuery(){
        queryType = new HashMap<Integer,String>();
    }

    /**
     * Only non-blank ids are applied, each to the field for its mode, and each applied filter is
     * also sent as an analytics event. Metro ids are parsed as long, so a non-numeric metro id
     * throws NumberFormatException.
     */
    private SportMerchantListParam setMerchantParam(SportMerchantListParam param){
        for (Map.Entry<Integer, String> entry : queryType.entrySet()) {
            int mode = entry.getKey();
            String id = entry.getValue();
            if(StringUtil.isNotBlank(id)){
                if(mode==FilterView.REGION_MODE){
                    param.setCountycode(id);
                    MobclickAgent.onEvent(getActivity(),"GWSport_Venue_Select","区域_"+SearchHelper.getFilterDesc("FILTER_TYPE_AREA",id));
                }else if(mode==FilterView.METRO_MODE){
                    param.setLineid(Long.parseLong(id));
                    MobclickAgent.onEvent(getActivity(),"GWSport_Venue_Select","地铁_"+SearchHelper.getFilterDesc("FILTER_TYPE_SUBWAY",id));
                }else if(mode==FilterView.FEATURE_MODE){
                    param.setFeature(id);
                    MobclickAgent.onEvent(getActivity(),"GWSport_Venue_Select","特色_"+SearchHelper.getFilterDesc("FILTER_TYPE_FEATURE",id));
                }else if(mode==FilterView.SORT_MODE){
                    param.setOrderField(id);
                    MobclickAgent.onEvent(getActivity(),"GWSport_Venue_Select","排序_"+SearchHelper.getFilterDesc("SORT_TYPE",id));
                }
            }

        }
        return param;
    }




    private int currPostion = 0;

    @SuppressLint("NewApi")
    private void initListView() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the top empties the adapter and list so the load starts at offset 0
                // as a fresh first page. Pulling from the bottom keeps the list, so the next page
                // is appended.
                if (item_position != -1) {
                    if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                        mHomeListAdapter.clean();
                        if (mSportMerchants != null && mSportMerchants.size() > 0) {
                            mSportMerchants.clear();
                        }
                    }
                    loadData(item_position);
                }
            }

        });

        mActualListView = mListView.getRefreshableView();

        // BOTH enables pull from the top to refresh and pull from the bottom to load more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        header = mInflater.inflate(R.layout.home_header, null);
        mActualListView.addHeaderView(header);
        homeHeader =(RelativeLayout)header.findViewById(R.id.home_header);
        line =header.findViewById(R.id.home_header_line);
        // Opens the first loaded venue for the current project; the tap does nothing until venues
        // and a project exist.
        homeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(mSportMerchants!=null&&mSportMerchants.size()>0){
                    if(currentProject!=null){
                        toSportMerchantActivity(mSportMerchants.get(0), Long.valueOf(currentProject.getItemid()),0);
                    }

                }
            }
        });
        // These views live in the header layout added above, which the list's findViewById can
        // reach once the header is attached.
        book = (ImageView) mActualListView.findViewById(R.id.book);
        park = (ImageView) mActualListView.findViewById(R.id.park);
        sales = (ImageView) mActualListView.findViewById(R.id.sales);
        title = (TextView) mActualListView.findViewById(R.id.title);
        score = (ScoreView) mActualListView.findViewById(R.id.score);
        score.setSize(21,15);
        score.setBoldText(false);
        path = (TextView) mActualListView.findViewById(R.id.path);
        distance = (TextView) mActualListView.findViewById(R.id.distance);

        initFilterLayout(mActualListView);
        initFilterOnClick();
        registerForContextMenu(mActualListView);

        mHomeListAdapter = new HomeListAdapter(getActivity(), mSportMerchants,0);
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mHomeListAdapter);
        animationAdapter.setAbsListView(mActualListView);
        mActualListView.setAdapter(animationAdapter);
        mActualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                // In this list, positions below 2 are not venues, so position p maps to venue p -
                // 2; position 2 opens the first venue.
                if (arg2-2 >= 0&& currentProject!=null) {
                    MobclickAgent.onEvent(getActivity(),"GWSport_Select_Venues","选择场馆");
                    toSportMerchantActivity(mSportMerchants.get(arg2-2),
                            Long.valueOf(currentProject.getItemid()), arg2 - 2);
                }
            }
        });
        mActualListView.setClipToPadding(false);
        mActualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView lv, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2,
                                 int arg3) {

                // Runs only while the first visible item index is 1; its top, offset by
                // indicatorHeight, decides the wheel background. With indicatorHeight 40 and a 200
                // header the threshold is 240, so a child top of -210 gives 250 and switches the
                // colour.
                if (arg1 == 1 || arg1 == 1) {

                    int offset = 0;
                    if (arg0 != null) {
                        View v = arg0.getChildAt(0);
                        if (v != null) {
                            offset = -v.getTop() + indicatorHeight;
                        }
                    }
                    if (offset > listViewHeadHeight) {
                        mWheelView.setBackgroundResource(R.color.home_list_item_p);
                    } else {
                        mWheelView.setBackgroundResource(R.color.home_header_bg);
                    }
                }
            }
        });

        // Computed after the scroll listener is registered; the listener reads the fields at call
        // time, so it sees these values once set.
        indicatorHeight = (int) getResources().getDimension(
                R.dimen.filter_indicator_height);
        listViewHeadHeight = (int) getResources().getDimension(
                R.dimen.home_header_height)
                + indicatorHeight;
    }

    private void initFilterLayout(View view) {
        filterlayout = (LinearLayout) view.findViewById(R.id.filterlayout);
        filterArea = (LinearLayout) view.findViewById(R.id.filterArea);
        filterFeature = (LinearLayout) view.findViewById(R.id.filterFeature);
        filterSort = (LinearLayout) view.findViewById(R.id.filterSort);
        areaImage = (ImageView) view.findViewById(R.id.filterAreaImg);
        featureImage = (ImageView) view.findViewById(R.id.filterFeatureImg);
        sortImage = (ImageView) view.findViewById(R.id.filterSortImg);
        areaArrow = (ImageView) view.findViewById(R.id.filterAreaArrow);
        featureArrow = (ImageView) view.findViewById(R.id.filterFeatureArrow);
        sortArrow = (ImageView) view.findViewById(R.id.filterSortArrow);
        areaTextView = (TextView) view.findViewById(R.id.filterAreaTitle);
        featureTextView = (TextView) view.findViewById(R.id.filterFeatureTitle);
        sortTextView = (TextView) view.findViewById(R.id.filterSortTitle);
    }

    private void initFilterOnClick() {
        filterArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setFilterSelectBg(FILTER_AREA);
            }
        });
        filterFeature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setFilterSelectBg(FILTER_FEATURE);
            }
        });

        filterSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setFilterSelectBg(FILTER_SORT);
            }
        });
    }

    /**
     * Ignored while isCacheData is set. A second tap on the open tab closes the popup and resets
     * the tabs. Otherwise the popup opens with data set 1, 2 or 3 for area, feature or sort.
     * isNone stays true on every path that reaches the branches, so only the tapped tab gets the
     * selected look and the other two are reset.
     */
    private void setFilterSelectBg(int selector) {
        if (!isCacheData) {
            boolean isNone = true;
            if (mFilterSelector == -1) {
                isNone = true;
            } else if (mFilterSelector == selector) {
                hidePopupWindow();
                resetFilter();
                return;
            }
            showPopupWindow();
            if (selector == FILTER_AREA) {
                filterView.setData(1);
                toggerArea(isNone);
                toggerFeature(!isNone);
                toggerSort(isNone ? false : true);
            } else if (selector == FILTER_FEATURE) {
                filterView.setData(2);
                toggerArea(!isNone);
                toggerFeature(isNone);
                toggerSort(isNone ? false : true);
            } else if (selector == FILTER_SORT) {
                filterView.setData(3);
                toggerArea(!isNone);
                toggerFeature(isNone ? false : true);
                toggerSort(isNone);
            }
            mFilterSelector = selector;
        }
    }

    /**
     * Resets the look (background, icon, arrow, text colour) of all three tabs; resetFilterText
     * resets their labels.
     */
    private void resetFilter() {
        setFilterArea();
        setFilterFeature();
        setFilterSort();
    }

    private void resetFilterText() {
        areaTextView.setText(getResources().getString(R.string.filter_area));
        featureTextView.setText(getResources().getString(R.string.filter_feature));
        sortTextView.setText(getResources().getString(R.string.filter_sort));
    }

    private void toggerArea(boolean is) {
        if (is) {
            setFilterAreaSelected();
        } else {
            setFilterArea();
        }
    }

    private void toggerFeature(boolean is) {
        if (is) {
            setFilterFeatureSelected();
        } else {
            setFilterFeature();
        }
    }

    private void toggerSort(boolean is) {
        if (is) {
            setFilterSortSelected();
        } else {
            setFilterSort();
        }
    }

    private void setFilterAreaSelected() {
        filterArea.setBackgroundResource(R.color.theme);
        areaImage.setImageResource(R.drawable.select_area_state);
        areaArrow.setImageResource(R.drawable.icon_up_menu);
        areaTextView.setTextColor(getActivity().getResources().getColor(R.color.home_header_bg));
    }

    private void setFilterArea() {
        filterArea.setBackgroundResource(R.color.home_header_bg);
        areaImage.setImageResource(R.drawable.select_area);
        areaArrow.setImageResource(R.drawable.icon_down_menu);
        areaTextView.setTextColor(getActivity().getResources().getColor(R.color.theme));
    }

    private void setFilterFeatureSelected() {
        filterFeature.setBackgroundResource(R.color.theme);
        featureImage.setImageResource(R.drawable.select_parking_state);
        featureArrow.setImageResource(R.drawable.icon_up_menu);
        featureTextView.setTextColor(getActivity().getResources().getColor(R.color.home_header_bg));
    }

    private void setFilterFeature() {
        filterFeature.setBackgroundResource(R.color.home_header_bg);
        featureImage.setImageResource(R.drawable.select_parking);
        featureArrow.setImageResource(R.drawable.icon_down_menu);
        featureTextView.setTextColor(getActivity().getResources().getColor(R.color.theme));
    }

    private void setFilterSortSelected() {
        filterSort.setBackgroundResource(R.color.theme);
        sortImage.setImageResource(R.drawable.select_sort_state);
        sortArrow.setImageResource(R.drawable.icon_up_menu);
        sortTextView.setTextColor(getActivity().getResources().getColor(R.color.home_header_bg));
    }

    private void setFilterSort() {
        filterSort.setBackgroundResource(R.color.home_header_bg);
        sortImage.setImageResource(R.drawable.select_sort);
        sortArrow.setImageResource(R.drawable.icon_down_menu);
        sortTextView.setTextColor(getActivity().getResources().getColor(R.color.theme));
    }

    /**
     * Anchors the filter popup below the filter bar.
     */
    private void showPopupWindow() {
        if (filterView != null) {
            filterView.showAsDropDown(filterlayout);
        }
    }

    /**
     * Returns true only when a shown popup was dismissed, which onBackPressed uses to decide
     * whether the back press was consumed.
     */
    private boolean hidePopupWindow() {
        if (filterView != null && filterView.isShowing()) {
            filterView.Dismiss();
            return true;
        }
        return false;
    }

    /**
     * Visibility of the three badges follows the venue's open, parking and sale flags. The
     * distance text is built with pointy first, then pointx.
     */
    private void setHeaderData(SportMerchant merchant) {
        if (merchant.isOpen()) {
            book.setVisibility(View.VISIBLE);
        } else {
            book.setVisibility(View.GONE);
        }

        if (merchant.hasParkService()) {
            park.setVisibility(View.VISIBLE);
        } else {
            park.setVisibility(View.GONE);
        }

        if (merchant.hasSaleService()) {
            sales.setVisibility(View.VISIBLE);
        } else {
            sales.setVisibility(View.GONE);
        }
        title.setText(merchant.getName());
        score.setText(merchant.getGeneralmark());
        path.setText(merchant.getAddress());
        Double x = Double.valueOf(merchant.getPointx());
        Double y = Double.valueOf(merchant.getPointy());
        distance.setText(LocationHelper.getDistanceDesc(y, x));
    }

    /**
     * Landing on an item only updates the title and position. Tapping an item loads its venues.
     * Tapping the wheel itself closes the filter popup. The default project list then fills the
     * ring so the wheel is usable before the network reply.
     */
    private void initWheelView() {

        mWheelView.setAdapter(new MaterialAdapter(getActivity(), mSportProjects));
        mWheelView.setOnWheelItemSelectedListener(new TurntableView.OnWheelItemSelectListener() {

            @Override
            public void onWheelItemSelected(TurntableView parent, int position) {
                setActionBarTitle(position);
            }
        });

        mWheelView.setOnWheelItemClickListener(new TurntableView.OnWheelItemClickListener() {

            @Override
            public void onWheelItemClick(TurntableView parent, int position,
                                         boolean isSelected) {
                refreshLoadData(position);
            }
        });

        mWheelView.setOnWheelClickListener(new TurntableView.OnWheelClickListener() {

            @Override
            public void onWheelClick() {
                hidePopupWindow();
                resetFilter();
            }
        });

        ArrayList<SportProject> list = SportManager.getDefaultSportProjectList();
        int selector = initSportProjects(list);
        mWheelView.setAdapter(new MaterialAdapter(getActivity(), mSportProjects));
        if(position!=-1){
            mWheelView.setPosition(position);
        }else{
            mWheelView.setPosition(selector);
        }
    }

    /**
     * 设置ActionBar Title
     */
    private void setActionBarTitle(int position) {
        // position is only updated when a title callback is set, so without one later code still
        // sees the old wheel position.
        if (!isPositionValid(position)||mActionBaTitleChanged==null) return;
        String title = mSportProjects.get(position).getName();
        currentSportName = title;
        this.position = position;
        mActionBaTitleChanged.onChange(currentSportName);
    }

    /**
     * 刷新加载数据
     */
    private void refreshLoadData(int position) {
        // Skips loading when projects came from a failed fetch, the index is outside the 39-slot
        // ring, or that slot is already loaded. Otherwise it clears filters and their labels, and
        // starts with an empty list so the request goes out at offset 0 as INIT.
        if (!isCacheData&&isPositionValid(position) && !isOldPosition(position)) {
            resetFilterText();
            resetFilter();
            item_position = position;
            mSportMerchants = new ArrayList<SportMerchant>();
            mProgress.setVisibility(View.VISIBLE);
            mListView.isLoadingData = false;
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
            resetQuery();
            hidePopupWindow();
            resetFilter();
            resetFilterText();
            loadData(position);
            MobclickAgent.onEvent(getActivity(),"GWSport_sportItem_Select",mSportProjects.get(position).getName());
        }
    }

    /**
     * 加载数据
     */
    private void loadData(int position) {
        // Records the project as current before querying, because list clicks read its id.
        if(mSportProjects.size()>0){
            currentProject =  mSportProjects.get(position);
            queryMerchant(currentProject);
        }
    }

    /**
     * Valid indices are 0 to 38, matching the fixed ring size rather than the number of distinct
     * projects.
     */
    private boolean isPositionValid(int position) {
        return position >= 0 && position < TITLE_MAX_ITEM_COUNT;
    }

    private boolean isOldPosition(int position){
        return position==item_position;
    }

    /**
     * Wheel index last landed on or derived from mItemid; -1 until then. item_position, by
     * contrast, is the index whose venues are loaded.
     */
    private int position = -1;

    private void toSportMerchantActivity(SportMerchant merchant, long itemid,
                                         int position) {
        // The flag blocks further launches until onResume clears it. The tapped index is kept so
        // onActivityResult can update that venue's collection state. Request code 0 routes the
        // result back here.
        if (!isToSportMerchant) {
            mSelectorMerchant = position;
            isToSportMerchant = true;
            Intent mIntent = new Intent(getActivity(), SportMerchantActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable(PAR_KEY, merchant);
            mBundle.putLong("ITEM_ID", itemid);
            mIntent.putExtras(mBundle);
            startActivityForResult(mIntent, 0);
            getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    /**
     * Used from the map panel: starts the venue screen without an item id, without a result
     * request, and without the double-launch guard.
     */
    private void toSportMerchantActivity(SportMerchant merchant) {
        Intent mIntent = new Intent(getActivity(), SportMerchantActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(PAR_KEY, merchant);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
    }

    private View maply;
    private View mapBottomly;
    private TextView mapMerChantName;
    private TextView mapMerChantAddress;
    private ScoreView mapMerChantScore;
    private SportMerchant mapSportMerchant;
    private final AccelerateInterpolator mInterpolator = new AccelerateInterpolator();
    private LinearLayout tabLayout;
    private TextView titleTv;
    private TextView backBtn;
    private View div;
    private MBaiduMap baiduMap;
    /**
     * Set once map venue data has been requested, so showMap fetches it only once unless the fetch
     * fails.
     */
    private boolean isLoadMap;
    private ArrayList<SportMerchant> maplist;
    /**
     * Ensures map points are placed at most once; see initMapListPoint.
     */
    private boolean isInitMapPoint;

    /**
     * Builds the map only when it does not exist yet. The map starts at zoom 14 and at the
     * screen's right edge, and the venue panel is parked at mapBottomHeight, below view, until a
     * point is tapped.
     */
    private void initMap(){
        if(baiduMap==null){
            isLoadMap = false;
            mapBottomHeight = getResources().getDimensionPixelSize(R.dimen.bottom_height);
            maply = mRoot.findViewById(R.id.map_ly);
            mapBottomly = mRoot.findViewById(R.id.pop_play);
            mapMerChantName = (TextView)mRoot.findViewById(R.id.name);
            mapMerChantAddress = (TextView)mRoot.findViewById(R.id.address);
            mapMerChantScore = (ScoreView)mRoot.findViewById(R.id.bottom_score);
            mapMerChantScore.setSize(19,13);
            baiduMap = new MBaiduMap(maply);
            baiduMap.initView();
            baiduMap.setZoomLevel(14);
            baiduMap.setPositionX(App.getScreenWidth());
            baiduMap.setPositionY(0);
            baiduMap.setOnUpdate(new MBaiduMap.OnUpdate() {
                @Override
                public void onUpdate(float value) {
                    // value is the map's slide fraction; with a 1080-pixel-wide map and value 0.5,
                    // off is 540 and the action bar colour is drawn to that point. Nothing is
                    // drawn while the width is still 0.
                    if(actionBarColorHelper!=null&&baiduMap!=null){
                        int width = maply.getWidth();
                        ActionBarColorOffet = value;
                        int off = (int)(maply.getWidth()*value);
                        if(width>0){
                            actionBarColorHelper.setActionBarBackgroundDrawable(off,width);
                        }

                    }
                }

                @Override
                public void onShowEnd() {
                    // When the map is fully shown: mark the user's location, place points if data
                    // is ready, blank the title and hide the tabs.
                    baiduMap.addMyLocation(true);
                    initMapListPoint();
                    mActionBaTitleChanged.onChange("");
                    tabLayout.setVisibility(View.GONE);
                }

                @Override
                public void onHideEnd() {
                    // Clearing isLocation lets the next showMap start a new location request.
                    isLocation = false;
                    mActionBaTitleChanged.onChange(currentSportName);
                }
            });
            baiduMap.setOnPointClick(new MBaiduMap.OnPointClick() {
                @Override
                public void onPointClick(SportMerchant merchant) {
                    // A tapped point fills and slides up the panel if it is hidden; a null point
                    // slides it away.
                    if(merchant!=null){
                        mapSportMerchant = merchant;
                        setMerChantData(merchant);
                        if(mapBottomly.getVisibility()==View.GONE){
                            showBottom(mapBottomly );
                        }
                    }else{
                        hideBottom(mapBottomly);
                    }

                }
            });

            mapBottomly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(mapSportMerchant!=null){
                        toSportMerchantActivity(mapSportMerchant);
                    }
                }
            });

            ViewHelper.setY(mapBottomly, mapBottomHeight);
        }
    }

    public void setMerChantData(SportMerchant merchant){
        mapMerChantName.setText(merchant.getName());
        mapMerChantScore.setText(merchant.getGeneralmark());
        mapMerChantAddress.setText(merchant.getAddress());

    }

    private int mapBottomHeight;
    /**
     * Slides the view up from mapBottomHeight to its resting place over 400 ms, making it visible
     * when the animation starts.
     */
    public void showBottom(final  View view){
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(view, "translationY", new float[] {mapBottomHeight,0})
                .setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                view.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {}
            @Override
            public void onAnimationEnd(Animator arg0) {}
            @Override
            public void onAnimationCancel(Animator arg0) {}
        });
        animator.setInterpolator(mInterpolator);
        animator.start();


    }

    /**
     * Reverse of showBottom: slides the view down by mapBottomHeight over 400 ms and hides it at
     * the end.
     */
    public void hideBottom(final View view){
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(view, "translationY", new float[] {0,mapBottomHeight })
                .setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {}

            @Override
            public void onAnimationRepeat(Animator arg0) {}

            @Override
            public void onAnimationEnd(Animator arg0) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {}
        });
        animator.setInterpolator(mInterpolator);
        animator.start();

    }

    /**
     * Keeps the toolbar views that showMap, hideMap and onShowEnd use, so this must be called
     * before the map is shown. Each call toggles the map.
     */
    public void toggerMap(LinearLayout tabs , TextView back, TextView title,View divline){

        tabLayout = tabs;
        titleTv = title;
        div = divline;
        backBtn = back;
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMap();
            }
        });
        if(baiduMap.isShowing()){
            hideMap();
        }else{
            showMap();
        }

    }
    private boolean isLocation;
    /**
     * The location request runs once per map visit, with a toast when neither GPS nor network
     * location is enabled. Map venue data is requested only on the first show or after a failed
     * fetch.
     */
    private void showMap(){
        titleTv.setText("地图模式");
        titleTv.setVisibility(View.VISIBLE);
        div.setVisibility(View.VISIBLE);
        backBtn.setText("");
        titleTv.setTextSize(ResourceUtils.getXmlDef(getActivity(),R.dimen.title_font));
        titleTv.setTextColor(getResources().getColor(R.color.actionbar_title_color));
        backBtn.setBackgroundResource(R.drawable.icon_back_black);
        backBtn.setVisibility(View.VISIBLE);

        baiduMap.showMap();

        if(!isLocation){
            isLocation = true;
            LocationManager lm = (LocationManager)App.getInstance().getSystemService( Context.LOCATION_SERVICE);
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(!gps &&!network){
                CommonUtil.showToast("定位功能尚未开启");
            }
            LocationHelper.getInstance(getActivity());
            LocationHelper.isShowNotAccredit(true);
            LocationHelper.getInstance(getActivity()).startLocRequest();
        }
        if(!isLoadMap){
            isLoadMap=true;
            mSportManager.loadMapData(getActivity(),activityHandler,INIT_SPORT_MERCHANT_MAP);
        }

    }

    private void hideMap(){
        // -1 as an ARGB colour int is opaque white.
        titleTv.setTextColor(-1);
        titleTv.setText("");
        div.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        baiduMap.hideMap();
        tabLayout.setVisibility(View.VISIBLE);
        LocationHelper.getInstance(getActivity());
        LocationHelper.isShowNotAccredit(false);
    }

    public void onMapDestroy(){
        if(baiduMap!=null){
            baiduMap.onDestroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean is = false;
        if(baiduMap.isShowing()){
            hideMap();
            is= true;
        }
        if(hidePopupWindow()){
            resetFilter();
            is = true;
        }
        if(actionBarColorHelper!=null){
            actionBarColorHelper.setActionBarBackgroundDrawableAlpha((int)(ActionBarColorOffet*255));
        }

        return is;
    }

    @Override
    public void scrollToTop() {
        isScrolly = true;
        isScrollyTop = true;
        mActualListView.setPadding(0, 0, 0, 0);
        mActualListView.smoothScrollToPosition(0);
        if(mActionBaTitleChanged!=null&&StringUtil.isNotBlank(currentSportName)){
            mActionBaTitleChanged.onChange(currentSportName);
        }
        if(actionBarColorHelper!=null){
            actionBarColorHelper.setActionBarBackgroundDrawableAlpha((int)(ActionBarColorOffet*255));
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED, the code the venue screen returns here along with its
        // like flag under PAR_KEY. That flag sets the collection state of the venue opened last.
        if(mActionBaTitleChanged!=null&&StringUtil.isNotBlank(currentSportName)){
            mActionBaTitleChanged.onChange(currentSportName);
        }
        if(actionBarColorHelper!=null){
            actionBarColorHelper.setActionBarBackgroundDrawableAlpha(0);
        }
        if(resultCode==0&& data!=null){
            boolean isLike =  data.getBooleanExtra(HomeFragment.PAR_KEY,false);
            if(isLike){
                mSportMerchants.get(mSelectorMerchant).setCollection(YesOrNoEnum.YES.getCode());
            }else{
                mSportMerchants.get(mSelectorMerchant).setCollection(YesOrNoEnum.NO.getCode());
            }
            mHomeListAdapter.refresh(mSportMerchants);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Wheel adapter that labels each slot with its project name. The icon is the drawable named
     * project_id_ plus the item id; getIdentifier gives 0 when no such drawable exists, and
     * icon_others is used then.
     */
    class MaterialAdapter extends TurntableArrayAdapter<SportProject> {

        MaterialAdapter(Context context, List<SportProject> entries) {
            super(entries);
            this.context = context;
        }

        Context context;

        @Override
        public String getSportName(int position) {
            SportProject project = getItem(position);
            return project.getName();
        }

        @Override
        public Drawable getDrawable(int position) {
            SportProject project = getItem(position);
            int id = getResources().getIdentifier("project_id_"+project.getItemid(), "drawable", context.getPackageName());
            Drawable drawable = id <=0 ? null:context.getResources().getDrawable(id);
            return drawable == null ?context.getResources().getDrawable(R.drawable.icon_others):drawable;

        }
    }

}
