/*
 * Shows a booking screen for one sport item on one play date and turns the user's picks into an
 * order. There are two modes: a grid of fields by hour slots, or a list of ticket options with a
 * quantity chooser. EInit either uses a given ott id directly, or parses a push payload and chains
 * merchant → item list → matching date → ott detail. Every network reply comes back through
 * activityHandler under one of four message codes. A successful detail load rebuilds the date
 * strip and the site views. Taps then add or remove selections in chooseBean (and mListChooBean in
 * ticket mode), keep the running total in countPrice, and slide the bottom ticket panel in or out.
 * The order button needs a login and then opens ConfirmOrderActivity.
 */
package com.synenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.order.ChooseBean;
import com.synenex.bean.order.ChooseFeildBean;
import com.synenex.bean.sport.SportFieldVO;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportOtiVO;
import com.synenex.bean.sport.SportOtt;
import com.synenex.bean.sport.SportOttVO;
import com.synenex.core.CommonResponse;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.SportManager;
import com.synenex.mview.CustomScrollView;
import com.synenex.mview.MHorizontalScrollView;
import com.synenex.mview.MRelativeLayout;
import com.synenex.mview.MScrollView;
import com.synenex.pay.ConfirmOrderActivity;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.StringUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * [开场时间预定页]
 */
public class ChooseActivity extends AbsAcitvity{
    
    /**
     * Intent extra keys read in EInit. PAR_KEY is also reused as the extra key when chooseBean is
     * handed to ConfirmOrderActivity.
     */
    public static final String PAR_KEY = "PAR_KEY";
    /**
     * Senders must use this constant itself, because the key text ends with a space and a retyped
     * literal would not match.
     */
    public static final String DISCOUNT_ID = "DISCOUNT_ID ";
    public static final String OTT_ID = "OTT_ID";
    public static final String SPORTMERCHANT_KEY = "SPORTMERCHANT";
    public static final String OPEN_TYPE = "OPEN_TYPE";
    /**
     * One interpolator shared by showTicketAni and hideTicketAni, so the ticket panel overshoots
     * its end position in both directions.
     */
    private final OvershootInterpolator mInterpolator = new OvershootInterpolator();
    /**
     * The four what-codes below route replies in activityHandler. INIT_OTT_DATA is an instance
     * final set from a constant, so it still counts as a constant expression usable as a switch
     * case label.
     */
    private static final int INIT_TICKET_LY_DATA = 1;
    private static final int INIT_MERCHANT_DATA = 2;
    private static final int INIT_ITEM_DATA = 3;
    private final int INIT_OTT_DATA = 0;
    /**
     * Passed as the count argument when loading the item's ott list on the push path.
     */
    private static final int ITEM_COUNT = 8;
    /**
     * Checked in addTicketData as (already selected + 1) × hours per slot, so the limit counts
     * hour cells rather than tapped slots.
     */
    private static final int MAX_QUANTITY_NUM = 4;    //最多可预订的时段数
    public static final String SPORT_NAME_KEY = "SPORT_NAME_KEY";
    public static final String PLAYDATE_KEY = "PLAYDATE_KEY";
    public static final String SPORTID_KEY = "SPORTID_KEY";
    public static final String ITEMIDE_KEY = "ITEMIDE_KEY";
    public static final String ITEM_NAME_KEY = "ITEM_NAME_KEY";
    public static final String ADDRESS_KEY = "ADDRESS_KEY";

    /**
     * Holds the first year-month-day match from the push title. loadedItemInfo rewrites it in
     * place to month/day form so it can be compared with the formatted play dates.
     */
    private String date;
    private String title;
    private String sportid;
    private String itemid;    
    /**
     * Defaults to -1 when the DISCOUNT_ID extra is absent, and is sent with every ott detail
     * request.
     */
    private long discountid;
    /**
     * Chooses the layout in addData_site(SportOtt): the field grid when it equals
     * SportOtt.OPEN_TYPE_FIELD, otherwise the ticket option list.
     */
    private String openType; 
    /**
     * Static, so one value is shared by every instance of this activity. It is set to the field
     * index tag of the option last tapped.
     */
    private static int currentIndex;

    /**
     * Id of the ott whose detail is shown. It marks the highlighted cell in the date strip and is
     * reused by the retry tap on the empty view.
     */
    private long ottId;
    /**
     * Extra vertical scroll applied to choose_site when the ticket panel finishes sliding in, so
     * that the tapped cell is not left under the panel.
     */
    private int offerY;
    /**
     * Running order total shown on orderBt. It is built up in addTicketData or recomputed in
     * addFeildTicketData, and reduced in removeTicketData.
     */
    private int countPrice;
    
    /**
     * Start columns of the grid slots currently selected. rsetTitleHourText uses it to keep hour
     * labels coloured when a neighbouring slot still shares them.
     */
    private List<Integer> mCol = new ArrayList<Integer>();
    
    /**
     * The option row highlighted in ticket mode. resetFieldVo uses it to un-highlight that row and
     * clear the selection.
     */
    private  ViewGroup currentGroup;
    // feild
    private SportOtiVO otiVO = null;
    /**
     * Ticket-mode order lines, matched by first field name. Tapping an option or a date clears it,
     * so it normally holds at most one entry.
     */
    private ArrayList<ChooseFeildBean> mListChooBean;
    /**
     * The four quantity indicators. initFeildTvOnClick tags them 1 to 4, and that tag is the
     * quantity a tap selects.
     */
    private ArrayList<TextView> quantityS;
    
    // other
    private SportManager sportManager = new SportManager();
    /**
     * Detail of the ott on screen. It is replaced on each successful load, and the remove handlers
     * read fields and slots from it by row and column.
     */
    private SportOtt sportOtt;
    private SportMerchant merchant;
    /**
     * Selection sent to the order page. loadedOttDetail creates a fresh one on each successful
     * load, which drops any earlier picks.
     */
    private ChooseBean chooseBean;
    /**
     * Panel height in pixels. It is used both as the off-screen translationY of the ticket panel
     * and in the overlap test that sets offerY.
     */
    private int ticketHeight;
    /**
     * Plain main-thread handler used only for the delayed scroll of the date strip.
     */
    private Handler handler = new Handler();
    /**
     * The ott picked in loadedItemInfo for the push path, defaulting to the first in the list.
     */
    private SportOtt ott;
    private String titleStr;
    
    //all color
    private int colorTheme;
    private int colorBlack;
    private int colorWhite;
    private int colorGray;
    private int colorGreen;
    /**
     * Number of grid selections charged at full price. removeTicketData uses it to decide whether
     * a removal gives back a discount price or a full price.
     */
    private int count;
    /**
     * Number of selections charged at the discount price. It is capped by sportOtt.getBuynum()
     * when adding, and addFeildTicketData resets it per line.
     */
    private int discountCount;

    
    // layout
    private MRelativeLayout main_layout;
    private View progress;
    private TextView selectedDate;
    private TextView sportName;
    private TextView merchantName;
    private TextView titleTV;
    private TextView choose_ticket_tv;
    private Button orderBt;
    private RelativeLayout choose_ticket_rly;
    private RelativeLayout choose_site_container;
    private LinearLayout choose_time;
    private LinearLayout choose_huor;
    private LinearLayout choose_ticket_ly;
    private LinearLayout choose_title;
    private LinearLayout choose_feild_title;
    private LinearLayout empty;
    private CustomScrollView choose_site;
    /**
     * This column of field names follows the grid vertically. findView turns its touch off, so it
     * only scrolls when choose_site scrolls.
     */
    private MScrollView choose_title_scroll;
    /**
     * This hour header follows the grid horizontally. Touch is turned off in findView and turned
     * back on in ticket mode, where it holds the option list.
     */
    private MHorizontalScrollView choose_huor_scroll;
    private MHorizontalScrollView choose_time_scroll;
    private ImageView imageSechdlBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Colours and the panel height are read before findView, because findView places the ticket
     * panel using ticketHeight.
     */
    @Override
    public void EInit() {
        super.EInit();
        // The request/response pair toggles setDisPatch on this layout: true in queryOttDetail,
        // false again in loadedOttDetail.
        main_layout = (MRelativeLayout) getMainLayout();
        
        colorTheme = getResources().getColor(R.color.theme);
        colorBlack = getResources().getColor(R.color.text_color2);
        colorWhite = getResources().getColor(R.color.white);
        colorGray = getResources().getColor(R.color.text_color3);
        colorGreen = getResources().getColor(R.color.text_green);
        ticketHeight = getResources().getDimensionPixelSize(R.dimen.site_ticket_height);
        
        // findView must come before the intent branch, because both queryMerchant and
        // queryOttDetail show the progress view it looks up.
        findView();
        
        Intent intent = getIntent();
        // Push launches carry their data in a "booking" string and load the merchant first. Normal
        // launches pass the merchant, title and ott id as extras.
        if (intent.getBooleanExtra("is_push_msg", false)) {
            initPushData();
        } else {
            merchant = intent.getParcelableExtra(SPORTMERCHANT_KEY);
            titleStr = intent.getStringExtra(PAR_KEY);
            if (StringUtil.isNotBlank(titleStr)) {
                titleTV.setText(titleStr);
            }
            openType = intent.getStringExtra(OPEN_TYPE);
            // OTT_ID must arrive as a numeric string, because Long.parseLong throws on a missing
            // or non-numeric value.
            ottId = Long.parseLong(intent.getStringExtra(OTT_ID));
            discountid = intent.getLongExtra(DISCOUNT_ID, -1);
        }
        // The push path reaches queryOttDetail later, from loadedItemInfo, once the merchant and
        // item list have loaded.
        if (!getIntent().getBooleanExtra("is_push_msg", false)) {            
            queryOttDetail(ottId);
        }
    }
    
    /**
     * The "booking" extra is split on ';' into sportid, itemid and title, in that order, so it
     * needs at least three parts. With no extra, nothing loads.
     */
    private void initPushData() {
        String param = getIntent().getStringExtra("booking");
        if (param != null) {    
            String[] strings = param.split(";");
            sportid = strings[0];
            itemid = strings[1];
            title = strings[2];
            if (title != null) {
                // Finds the first run of four digits, dash, two digits, dash, two digits in the
                // title. With no match, date stays null and loadedItemInfo falls back to the first
                // ott.
                Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");    
                Matcher m = p.matcher(title);
                if (m.find()) {
                    date = m.group();
                }
            }
            queryMerchant();
        }
    }

    /**
     * Removing pending messages and nulling the handler makes handleMessage return early, so
     * replies that arrive after destroy are dropped.
     */
    @Override
    public void EDestroy() {
        super.EDestroy();
        if (activityHandler != null) {
            activityHandler.removeCallbacksAndMessages(null);
            activityHandler = null;
        }
    }
    
    /**
     * The schedule button stays hidden here. loadedOttDetail shows it once sportOtt is set, which
     * toScheduleActivity needs.
     */
    @Override
    public void initActionBar() {
        Toolbar viewTitleBar = getToolbar();
        ImageView imageBack = (ImageView) viewTitleBar.findViewById(R.id.left_btn);
        imageBack.setImageResource(R.drawable.icon_back_green);
        titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
        titleTV.setTextSize(18);
        imageSechdlBtn = ((ImageView) viewTitleBar.findViewById(R.id.right_btn));
        imageSechdlBtn.setImageResource(R.drawable.icon_schedule);
        imageSechdlBtn.setVisibility(View.GONE);
        imageSechdlBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Both a fresh login and an existing login open the schedule page. A failed login
                // does nothing.
                LoginActivity.isLoginActivity(ChooseActivity.this, new LoginActivity.OnCallBack() {

                    @Override
                    public void onSuccess() {
                        toScheduleActivity();
                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onIsLogin() {
                        toScheduleActivity();
                    }
                });
            }
        });
    }
    
    @Override
    public int getContentView() {
        return R.layout.activity_choose;
    }
    
    /**
     * Creates the ticket-mode list and wires the order button, the scroll syncing and the panel's
     * start position.
     */
    private void findView() {
    	mListChooBean = new ArrayList<ChooseFeildBean>();
        progress = findViewById(R.id.progress);
        empty = (LinearLayout) findViewById(R.id.empty);
        choose_ticket_ly = (LinearLayout) findViewById(R.id.choose_ticket_ly);
        orderBt = (Button) findViewById(R.id.choose_pay);
        sportName = (TextView) findViewById(R.id.sport_name);
        merchantName = (TextView) findViewById(R.id.merchant_name);
        selectedDate = (TextView) findViewById(R.id.sport_time);
        choose_ticket_tv = (TextView) findViewById(R.id.choose_ticket_tv);
        choose_ticket_rly = (RelativeLayout) findViewById(R.id.choose_ticket_rly);
        choose_site_container = (RelativeLayout) findViewById(R.id.choose_site_container);
        choose_time = (LinearLayout) findViewById(R.id.choose_time);
        choose_huor = (LinearLayout) findViewById(R.id.choose_huor);
        choose_title = (LinearLayout) findViewById(R.id.choose_title);
        choose_feild_title = (LinearLayout) findViewById(R.id.choose_ticket_title);
        choose_site = (CustomScrollView) findViewById(R.id.choose_site);
        choose_huor_scroll = (MHorizontalScrollView) findViewById(R.id.choose_huor_scroll);
        choose_title_scroll = (MScrollView) findViewById(R.id.choose_title_scroll);
        choose_time_scroll = (MHorizontalScrollView) findViewById(R.id.choose_time_scroll);
        
        orderBt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The order flow needs a loaded chooseBean with at least one picked slot or
                // option. Only the already-logged-in callback opens the order page; the success
                // callback is empty.
                if (chooseBean != null && chooseBean.getOtiVOs().size() > 0) {
                    LoginActivity.isLoginActivity(ChooseActivity.this, new LoginActivity.OnCallBack() {
                        
                        @Override
                        public void onSuccess() {
                        }
                        
                        @Override
                        public void onFailure() {
                        }
                        
                        @Override
                        public void onIsLogin() {
                            toConfirmOrderActivity();
                        }
                    });
                }
            }
        });
        
        // 同步bt和title的滑动方向
        choose_site.setOnScrollListener(new CustomScrollView.OnScrollChangedListener() {
            // The grid is the only scroll source. Its x offset drives the hour header and its y
            // offset drives the field-name column, so all three stay lined up.
            @Override
            public void onScrollChanged(int x, int y, int oldxX, int oldY) {
                choose_huor_scroll.smoothScrollTo(x, 0);
                choose_title_scroll.smoothScrollTo(0, y);
            }
        });
        
        choose_huor_scroll.setTouch(false);
        choose_title_scroll.setTouch(false);
        // Starts the panel pushed down by its own height, the same start value that showTicketAni
        // animates from.
        ViewHelper.setY(choose_ticket_rly, ticketHeight);
    }
    
    /**
     * Shows the overlay until the user taps it once. The MASK_CLOCK preference then keeps it
     * hidden on every later call.
     */
    private void maskLayoutVisibile() {
        boolean mask = SharedPreferencesHelper.getBoolean(this, "MASK_CLOCK", false);
        RelativeLayout maskLayout = (RelativeLayout) findViewById(R.id.sport_clock_mask_layout);
        if (mask) {
            maskLayout.setVisibility(View.GONE);
        } else {
            maskLayout.setVisibility(View.VISIBLE);
            maskLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    SharedPreferencesHelper.setBoolean(ChooseActivity.this, "MASK_CLOCK", true);
                }
            });
        }
    }
    
    // 预定
    private void toConfirmOrderActivity() {
        // merchant must be non-null here. Its name and address are copied into chooseBean just
        // before it is handed to ConfirmOrderActivity.
        Intent mIntent = new Intent(this, ConfirmOrderActivity.class);
        chooseBean.setName(merchant .getName());
        chooseBean.setAddress(merchant .getAddress());
        mIntent.putExtra(PAR_KEY, chooseBean);
        startActivity(mIntent);
        overridePendingTransition(R.anim.push_translate_in_right, 0);
    }
    
    /**
     * Starts the push-path chain: the reply comes back as INIT_MERCHANT_DATA and goes to
     * loadedMerchant. If sportid is blank, no request is sent.
     */
    private void queryMerchant() {//获取商铺详情
        progress.setVisibility(View.VISIBLE);
        if (StringUtil.isNotBlank(sportid)) {
            sportManager.loadSportMerchantDetail(this, Long.parseLong(sportid), activityHandler, INIT_MERCHANT_DATA);
        }
    }
    
    /**
     * Needs both itemid and sportid to be numeric. The reply arrives as INIT_ITEM_DATA and goes to
     * loadedItemInfo.
     */
    private void queryItemInfo() {//获取对应商铺的item列表
        if (StringUtil.isNotBlank(itemid)) {
            sportManager.loadSportOttList(this, Long.parseLong(itemid),  Long.parseLong(sportid), ITEM_COUNT, activityHandler, INIT_ITEM_DATA);
        }
    }
    
    /**
     * Continues the chain only when the reply succeeds and carries a merchant. Every other case
     * hides the progress view.
     */
    private void loadedMerchant(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            merchant = (SportMerchant) resposne.getData();
            if (merchant != null) {
                queryItemInfo();
            }else {
                progress.setVisibility(View.GONE);
            }
        } else {
            CommonUtil.showToast(this, resposne.getErrorTip());
            progress.setVisibility(View.GONE);
        }
    }
    
    /**
     * Picks the ott whose play date matches the pushed date. Play dates come either as the labels
     * 今天, 明天 or 后天 (today, tomorrow, the day after) or as real dates. Each form is reduced to
     * month/day text before it is compared.
     */
    private void loadedItemInfo(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            String playDate1 = DateUtil.getTodayData();
            String playDate2 = DateUtil.getTomoData();
            String playDate3 = DateUtil.getTheDayData();
            playDate1 = DateUtil.formatToString(playDate1, "MM/dd");
            playDate2 = DateUtil.formatToString(playDate2, "MM/dd");
            playDate3 = DateUtil.formatToString(playDate3, "MM/dd");
            // A year-month-day value splits into three parts on '-'. Parts 1 and 2 are joined with
            // '/', which gives the same month/day form as the formatted play dates.
            if (date != null) {
                String[] bookingDate = date.split("-");
                date = bookingDate[1] + "/" + bookingDate[2];
            }
            ArrayList<SportOtt> sportOtts = (ArrayList<SportOtt>) resposne.getData();
            if (sportOtts != null && sportOtts.size() > 0) {
                int size = sportOtts.size();
                // Starts with the first ott so that there is always a choice. Each later match
                // overwrites it, so the last matching entry wins.
                ott = sportOtts.get(0);
                for (int i = 0; i < size; i ++) {
                    if (sportOtts.get(i).getPlaydate().equals("今天") && playDate1.equals(date)) {
                        ott = sportOtts.get(i);
                    } else if (sportOtts.get(i).getPlaydate().equals("明天") && playDate2.equals(date)) {
                        ott = sportOtts.get(i);
                    } else if (sportOtts.get(i).getPlaydate().equals("后天") && playDate3.equals(date)) {
                        ott = sportOtts.get(i);
                    } else if (!sportOtts.get(i).getPlaydate().equals("今天") && !sportOtts.get(i).getPlaydate().equals("明天") && !sportOtts.get(i).getPlaydate().equals("后天")) {
                        String t = DateUtil.formatToString(sportOtts.get(i).getPlaydate(), "MM/dd");
                        if (t.equals(date)) {
                            ott = sportOtts.get(i);
                        }
                    }
                }     
            }
            
            // With an empty or null list, ott is not set here, so no detail load follows and the
            // progress view stays as it was.
            if (ott != null) {
                titleStr = ott.getItemname();
                titleTV.setText(titleStr);
                openType = ott.getOpenType();
                ottId = Long.valueOf(ott.getOttid());
                queryOttDetail(ottId);
            }
        } else {
            progress.setVisibility(View.GONE);        
        }
    }
    
    
    
    /**
     * Shows progress and marks main_layout for the length of the request. The reply arrives as
     * INIT_OTT_DATA.
     */
    private void queryOttDetail(long id) {
        progress.setVisibility(View.VISIBLE);
        main_layout.setDisPatch(true);
        sportManager.loadSportOttDetail(this, id, discountid, activityHandler, INIT_OTT_DATA);
    }
    
    /**
     * On success, drops all current picks, counters and the ticket panel before taking the new
     * detail. The views are rebuilt from a separate INIT_TICKET_LY_DATA message instead of
     * directly here.
     */
    private void loadedOttDetail(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            chooseBean = null;
            resetData();
            discountCount = 0;
            count = 0;
            mCol.clear();
            chooseBean = new ChooseBean();
            sportOtt = (SportOtt) resposne.getData();
            // ottId is taken from the response, so the date strip highlights the ott that was
            // actually returned.
            ottId = Long.parseLong((sportOtt.getOttid()));
            activityHandler.sendEmptyMessage(INIT_TICKET_LY_DATA);
        } else {
            CommonUtil.showToast(this, resposne.getErrorTip());
            // A failed load leaves a tappable empty view. The tap retries the same ott only when
            // ottId is positive.
            empty.setVisibility(View.VISIBLE);
            empty.setOnClickListener(new android.view.View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    if (ottId > 0) {
                        empty.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        queryOttDetail(ottId);
                    }
                }
            });
        }
        // Runs for both outcomes, so main_layout never stays flagged after a reply.
        main_layout.setDisPatch(false);
        // sportOtt may still hold an earlier successful load, so a failed reload does not hide the
        // schedule button again.
        if (sportOtt != null) {
            imageSechdlBtn.setVisibility(View.VISIBLE);
        }
    }
    
    
    /**
     * All replies and the rebuild step run on the main thread through this handler. The what code
     * decides which step of the load chain runs.
     */
    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // activityHandler is nulled in EDestroy, so a message that is already being handled
            // after destroy stops here.
            if (activityHandler == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
            case INIT_OTT_DATA:     //item详情
                loadedOttDetail((CommonResponse) msg.obj);
                break;
                
            case INIT_TICKET_LY_DATA: //按时间段划分所有item
                // Rebuilds the date strip first and then the site view. Both read the sportOtt set
                // just before this message was sent.
                addData_date(sportOtt.getOttVoList());
                addData_site(sportOtt);
                progress.setVisibility(View.GONE);
                break;
                
            case INIT_MERCHANT_DATA: //商铺详情 
                loadedMerchant((CommonResponse) msg.obj);
                break;
                
            case INIT_ITEM_DATA: // item列表详情
                loadedItemInfo((CommonResponse) msg.obj);
                break;

            default:
                break;
            }
        }
    };
    
    /**
     * Builds one cell per date, each a seventh of the screen wide so that seven fit at once.
     * Bookable cells reload the detail for their own ott id when tapped.
     */
    @SuppressLint("NewApi")
    private void addData_date(ArrayList<SportOttVO> sportOtts) {
        int size = sportOtts.size();
        choose_time.removeAllViews();
        // 添加时间
        for (int i = 0; i < size; i++) {
            final SportOttVO ott = sportOtts.get(i);
            RelativeLayout date_ly = new RelativeLayout(this);
            mInflater.inflate(R.layout.choose_site_time, date_ly);
            TextView date = (TextView) date_ly.findViewById(R.id.date);
            TextView week = (TextView) date_ly.findViewById(R.id.week);
            View div = date_ly.findViewById(R.id.time_divider);
            String weekStr = ott.getWeekShortName();
            date.setText(ott.getPlaydate());
            week.setText(weekStr);

            // Stays -1 when the date has no ott id. Such a cell can never match ottId and never
            // gets a tap handler.
            long id = -1;
            String ottid = ott.getOttid();
            if (StringUtil.isNotBlank(ottid)) {
                id = Long.parseLong(ottid);
            }

            div.setVisibility(View.INVISIBLE);
            if (ottId == id) {// 当前选中该item
                date.setTextColor(colorTheme);
                week.setTextColor(colorTheme);
                div.setVisibility(View.VISIBLE);
                
                // When the selected cell lies past the first seven, the strip is scrolled to its
                // end one second later, after layout. With ten 154 px cells and a 1080 px wide
                // view, range = 1540 − 1080 = 460.
                if (i > 6) { //默认中转到选中的item所在的位置
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            int range = choose_time_scroll.getChildAt(0).getWidth() - choose_time_scroll.getWidth();
                            choose_time_scroll.scrollBy(range, 0);
                            choose_time_scroll.invalidate();
                        }
                    }, 1000);
                }
            } else if (weekStr.equals("六") || weekStr.equals("日")) {
                date.setTextColor(getResources().getColor(R.color.text_orange));
                week.setTextColor(getResources().getColor(R.color.text_orange));
                date_ly.setBackgroundResource(R.drawable.bg_site_text);
            } else {
                date_ly.setBackgroundResource(R.drawable.bg_site_text);
            }

            int width = App.getScreenWidth() / 7;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            date_ly.setLayoutParams(params);

            // Unbookable dates, or dates without an id, are greyed and get no listener. This
            // overrides any colour set above, including the selected one.
            if (ott.isBooking()&&id!=-1) { // 设置可以预定时间
                date_ly.setTag(id);
                date_ly.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    	// Clears the ticket-mode lines before the reload. loadedOttDetail then
                    	// resets chooseBean and the panel.
                    	if(mListChooBean!=null){
	                		mListChooBean.clear();
	                	}
                        queryOttDetail((Long) arg0.getTag());
                    }
                });
            } else {
                date.setTextColor(colorGray);
                week.setTextColor(colorGray);
                date_ly.setBackgroundResource(R.color.text_color4);
            }
            choose_time.addView(date_ly);
        }
    }
    
    /**
     * Copies the ott's identity into the fresh chooseBean, then builds either the field grid
     * (fixed quantity 1) or the ticket list with its four-column panel header.
     */
    private void addData_site(SportOtt sportOtt) {
        chooseBean.setItemid(sportOtt.getItemid());
        chooseBean.setItemName(sportOtt.getItemname());
        chooseBean.setOttid(sportOtt.getOttid());
        chooseBean.setDate(sportOtt.getPlaydate());
        chooseBean.setWeek(sportOtt.getWeek());
        chooseBean.setOpenType(openType);
        chooseBean.setBuynum(sportOtt.getBuynum());
        
        if (StringUtil.isNotBlank(openType) && openType.equals(SportOtt.OPEN_TYPE_FIELD)) {
            chooseBean.setQuantity(1);
            addData_site(sportOtt.getFieldVoList(), sportOtt.getHour());
        } else {
            choose_huor_scroll.setTouch(true);
            addTicketLyChild();
            choose_feild_title.setVisibility(View.VISIBLE);
            addData_site(sportOtt.getFieldVoList());
        }
    }
    
    /**
     * Builds the field grid. Columns are hour slots with a header label at each slot boundary, and
     * rows are fields. Each open slot is a priced cell that toggles a selection.
     */
    private void addData_site(ArrayList<SportFieldVO> fieldVOs, String hour) {
        int site_chile_width = getResources().getDimensionPixelSize(R.dimen.site_bt_width);
        int site_chile_height = getResources().getDimensionPixelSize(R.dimen.site_bt_height);
        int site_title_width = getResources().getDimensionPixelSize(R.dimen.site_title_width);
        int site_title_height = getResources().getDimensionPixelSize(R.dimen.site_title_height);
        int site_time_height = getResources().getDimensionPixelSize(R.dimen.site_time_height);
        int div_height = getResources().getDimensionPixelSize(R.dimen.div_height);
        int size = fieldVOs.size();
        LinearLayout site = new LinearLayout(this);
        site.setOrientation(LinearLayout.VERTICAL);
        
        choose_ticket_tv.setVisibility(View.GONE);
        choose_title.setVisibility(View.VISIBLE);
        choose_site.removeAllViews();
        choose_title.removeAllViews();
        choose_huor.removeAllViews();
        
        // Shifts the header left so that its labels sit on cell edges rather than cell centres.
        // For example, a 90 px title column and 60 px cells give 90 − 30 = 60 px of padding.
        int offerPadding = site_title_width - (site_chile_width >> 1);
        choose_huor_scroll.setPadding(offerPadding, 0, 0, 0);
        
        String[] huors = StringUtil.split(hour,",");
        int length = huors.length;
        for (int j = 0; j < length; j++) {
            LinearLayout hour_ly = new LinearLayout(this);
            mInflater.inflate(R.layout.choose_site_hour, hour_ly);
            TextView hour_ly_tv = (TextView) hour_ly.findViewById(R.id.hour);
            hour_ly_tv.setText(huors[j]);
            hour_ly_tv.setTag("tv");
            choose_huor.addView(hour_ly);
        }
        
        // One extra blank header closes the last column, so n slots have n + 1 boundary labels.
        // addTicketData relies on this when it colours header col + widthCount.
        LinearLayout hour_ly = new LinearLayout(this);
        mInflater.inflate(R.layout.choose_site_hour, hour_ly);
        TextView hour_ly_tv = (TextView) hour_ly.findViewById(R.id.hour);
        hour_ly_tv.setText("");
        hour_ly_tv.setTag("tv");
        choose_huor.addView(hour_ly);
        
        // Marks the default dividers. On each qualifying child index k, the first header colours
        // child k + 1, the trailing blank header colours child k + 2, and every header in between
        // colours both.
        for (int g = 0; g < (length + 1); g ++) {
            LinearLayout h = (LinearLayout) choose_huor.getChildAt(g);
            RelativeLayout hour_child_ly = (RelativeLayout) h.getChildAt(0);
            int count = hour_child_ly.getChildCount();
            for (int k = 0; k < count; k++) {
                if (((k + 1) < (count - 1)) && ((k + 2) < (count - 1))) {
                    if (g == 0) {
                        ((TextView) hour_child_ly.getChildAt(k + 1)).setBackgroundColor(getResources()
                                .getColor(R.color.time_divider));
                    } else if ((g == length)) {
                        ((TextView) hour_child_ly.getChildAt(k + 2)).setBackgroundColor(getResources().getColor(
                                R.color.time_divider));;
                    } else {
                        ((TextView) hour_child_ly.getChildAt(k + 1)).setBackgroundColor(getResources()
                                .getColor(R.color.time_divider));
                        ((TextView) hour_child_ly.getChildAt(k + 2)).setBackgroundColor(getResources()
                                .getColor(R.color.time_divider));
                    }
                }
            }
        }
        
        
        // i counts down, but row = size − 1 − i counts up, so fields are drawn and titled in list
        // order, and the title goes in at the same index as its row.
        for (int i = size - 1; i >= 0; i--) {
            final int row = size - 1 - i;
            final SportFieldVO fieldVO = fieldVOs.get(row);
            LinearLayout info = new LinearLayout(this);
            info.setOrientation(LinearLayout.HORIZONTAL);
            final ArrayList<SportOtiVO> otiVOs = fieldVO.getOtiVoList();
            int otiVOs_size = otiVOs.size();
            int widthCount;
            // 跨多个时段的场次占用多格，跳过被合并的时段
            for (int s = 0; s < otiVOs_size; s += widthCount) {
                final SportOtiVO otiVO = otiVOs.get(s);

                TextView textView = new TextView(this);
                // A slot of unitMinute minutes spans unitMinute / 60 columns, so 120 minutes gives
                // widthCount 2. Each merged slot adds "endhour@otiid," to the first slot's
                // incidentals, which is later used for the end time and the price.
                widthCount = Integer.parseInt(otiVO.getUnitMinute()) / 60;
                if(widthCount > 1){
                	for(int t=1; t < widthCount; t++){
                		otiVO.setIncidentals(otiVO.getIncidentals() + otiVOs.get(s + t).getEndhour() + "@" + otiVOs.get(s + t).getOtiid() + ",");
                	}
                }
                textView.setWidth(site_chile_width * widthCount);
                textView.setHeight(site_chile_height);
                textView.setGravity(Gravity.CENTER);
                if (otiVO.getStatus().equals(SportOtiVO.STATUS_OPEN)) {
                    // The "col,row" tag stores the start slot index and row index. The click
                    // handler reads it back to find header columns and the title row.
                    textView.setTag(R.id.tag_col_row, "" + s + "," + row);
                    textView.setTag(R.id.tag_vo, otiVO);
                    textView.setTag(R.id.tag_fvo, fieldVO);
                    int pirce = Integer.parseInt(otiVO.getPirce());
                    // The label shows the hourly price times the span. A price of 50 over a
                    // two-hour slot reads 100元.
                    textView.setText((pirce * widthCount) + "元");
                    textView.setTextColor(colorTheme);
                    textView.setBackgroundResource(R.drawable.bg_site_text);
                    textView.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            
                            // size is the number of picks made so far. Only the first pick resets
                            // the total, works out how far the cell overlaps the panel, and slides
                            // the panel in.
                            int size = chooseBean.getOtiVOidCount();
                            String tag = (String) view.getTag(R.id.tag_col_row);
                            SportOtiVO otiVO = (SportOtiVO) view.getTag(R.id.tag_vo);
                            SportFieldVO fieldVO = (SportFieldVO) view.getTag(R.id.tag_fvo);
                            
                            final String[] strs = StringUtil.split(tag, ",");
                            int lcol = Integer.parseInt(strs[0]);
                            int lrow = Integer.parseInt(strs[1]);
                        	if(size > 0){
                        		addTicketData(view,fieldVO, otiVO, lcol, lrow);
                        	}else{
                        		countPrice = 0;
                        		addTicketData(view,fieldVO, otiVO, lcol, lrow);
                        		// ticketY is the lowest top edge a cell can have and stay fully
                        		// above the panel. With screen 1920, panel 300 and cell 100,
                        		// ticketY = 1520, so a cell at y 1600 gives offerY 80.
                        		final float ticketY = App.getScreenHeight() - ticketHeight - site_chile_height;
                        		int[] location = new int[2];
                        		view.getLocationOnScreen(location);
                        		int locationy = location[1];
                        		if(locationy > ticketY){
                        			offerY = (int) (locationy - ticketY);
                        		}else{
                        			offerY = 0;
                        		}
                        		showTicketAni();
                        	}
                        }
                    });
                } else {
                    // Slots that are not open get the disabled look and no listener, so they
                    // cannot be picked.
                    textView.setBackgroundResource(R.drawable.bg_site_text_enabled);
                }
                info.addView(textView);
            }
            TextView titleView = new TextView(this);
            titleView.setWidth(site_title_width);
            titleView.setHeight(site_title_height);
            titleView.setText(fieldVO.getName());
            titleView.setTextColor(colorBlack);
            titleView.setGravity(Gravity.CENTER);
            choose_title.addView(titleView, row);
            site.addView(info);
        }
        choose_site.addView(site);
    }
    
    /**
     * Builds the ticket-mode list of options plus the quantity row. At most one option is picked
     * at a time, and tapping the picked option again clears it.
     */
    private void addData_site(ArrayList<SportFieldVO> fieldVOs) {
        int size = fieldVOs.size();
        choose_ticket_tv.setVisibility(View.GONE);
        choose_title.setVisibility(View.GONE);
        choose_site.removeAllViews();
        choose_title.removeAllViews();
        choose_huor.removeAllViews();
        for (int i = size - 1; i >= 0; i--) {
            SportFieldVO fieldVO = fieldVOs.get(i);
            ArrayList<SportOtiVO> otiVOs = fieldVO.getOtiVoList();
            int otiVOs_size = otiVOs.size();
            for (int s = 0; s < otiVOs_size; s++) {
                // This assigns the otiVO field, not a local; a tap reads its own option back
                // from the tag_vo tag.
                otiVO = otiVOs.get(s);
                LinearLayout feild = new LinearLayout(this);
                // The untagged slot holds the field index, which the tap handler stores in
                // currentIndex. The keyed tag_vo slot holds the option itself.
                feild.setTag(Integer.valueOf(i));
                mInflater.inflate(R.layout.choose_site_feild, feild);
                View line = feild.findViewById(R.id.line);
                line.setTag("bg");
                 
                feild.setTag(R.id.tag_vo, otiVO);
                TextView name = (TextView) feild.findViewById(R.id.ott_name);
                name.setTag("text");
                TextView hour = (TextView) feild.findViewById(R.id.ott_hour);
                hour.setTag("text");
                TextView description = (TextView)feild.findViewById(R.id.ott_description);
                description.setTag("text");

                name.setText(fieldVOs.get(i).getName());
                hour.setText(otiVO.getHour() + "-" + otiVO.getEndhour());

                StringBuffer des = new StringBuffer();
                des.append(otiVO.getPirce()).append("元");
                // The description is the price plus its unit: 不限时 (no time limit) for whole-unit
                // options, or the minute count for timed ones.
                if (otiVO.getUnitType().equals(SportOtiVO.UNITTYPE_WHOLE)) {
                	des.append("/").append("不限时");
				} else if (otiVO.getUnitType().equals(SportOtiVO.UNITTYPE_TIME)) {
					des.append("/").append(otiVO.getUnitMinute()).append("分钟");
				}
                description.setText(des.toString());
                
                feild.setOnClickListener(new android.view.View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                    	// Every tap empties the order lines and the panel. Picking sets the bean's
                    	// one field name and option; picking the same option again only clears the
                    	// selection.
                    	SportOtiVO otiVO = (SportOtiVO) arg0.getTag(R.id.tag_vo);
                    	mListChooBean.clear();
                        choose_ticket_ly.removeAllViews();
                    	
                    	if(!chooseBean.isOtiVOid(otiVO)){
	                    	resetFieldVo();
	                    	currentIndex = (Integer) arg0.getTag();
	                        chooseBean.addFieldVoName(fieldVO.getName());
	                        chooseBean.addOtiVOid(otiVO);
	                        changeBg((ViewGroup) arg0, true, 1);
	                        currentGroup = (ViewGroup) arg0;
                    	}else{
                    		resetFieldVo();
                    	}
                    	// Passing -1 matches no indicator tag, so every quantity indicator goes
                    	// back to unselected until the user picks a quantity again.
                    	setQuantityTvBg(-1);
                    }
                });
                // Each option row is put in at index 0. Fields are walked from last to first, so
                // fields end up in list order and each field's options come out reversed.
                choose_huor.addView(feild, 0);
            }
        }
        
        
        // The quantity indicator row goes under the option list inside choose_site. Its four
        // TextViews become quantityS.
        LinearLayout site = new LinearLayout(this);
        mInflater.inflate(R.layout.choose_site_feild_indicator, site);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        site.setLayoutParams(params);
        TextView feild_indicator_tv_1 = (TextView) site.findViewById(R.id.feild_indicator_tv_1);
        TextView feild_indicator_tv_2 = (TextView) site.findViewById(R.id.feild_indicator_tv_2);
        TextView feild_indicator_tv_3 = (TextView) site.findViewById(R.id.feild_indicator_tv_3);
        TextView feild_indicator_tv_4 = (TextView) site.findViewById(R.id.feild_indicator_tv_4);
        quantityS = new ArrayList<TextView>();
        quantityS.add(feild_indicator_tv_1);
        quantityS.add(feild_indicator_tv_2);
        quantityS.add(feild_indicator_tv_3);
        quantityS.add(feild_indicator_tv_4);
        
        initFeildTvOnClick();
        choose_site.addView(site);
    }
    
    /**
     * Runs only once some option has been highlighted. It empties the bean's names and options,
     * sets quantity to 0, un-highlights currentGroup and slides the panel away.
     */
    private void resetFieldVo(){
		if(currentGroup!=null){
			chooseBean.removeAllFieldVoName();
	    	chooseBean.removeAllOtiVOid();
	    	chooseBean.setQuantity(0);
	    	changeBg(currentGroup, false, -1);
	    	hideTicketAni();
		}
    }
    
    /**
     * Only id decides the look: a positive id gives the green selected drawables with white text,
     * anything else gives the plain drawables with green text.
     */
    private void changeBg(ViewGroup _group, boolean is, int id){
    	LinearLayout leftLayout = (LinearLayout) _group.findViewById(R.id.field_left_layout);
    	LinearLayout centerLayout = (LinearLayout) _group.findViewById(R.id.field_centert_layout);
    	LinearLayout rightLayout = (LinearLayout) _group.findViewById(R.id.field_right_layout);
    	TextView name = (TextView) _group.findViewById(R.id.ott_name);
    	TextView description = (TextView) _group.findViewById(R.id.ott_description);
    	if(id > 0){
    		leftLayout.setBackgroundResource(R.drawable.icon_field_left_green);
	    	centerLayout.setBackgroundResource(R.drawable.icon_field_center_green);
	    	rightLayout.setBackgroundResource(R.drawable.icon_field_right_green);
	    	name.setTextColor(colorWhite);
	    	description.setTextColor(colorWhite);
    	}else{
            leftLayout.setBackgroundResource(R.drawable.icon_field_left);
            centerLayout.setBackgroundResource(R.drawable.icon_field_center);
            rightLayout.setBackgroundResource(R.drawable.icon_field_right);
            name.setTextColor(colorGreen);
            description.setTextColor(colorGreen);
    	}
    }

    /**
     * A quantity tap updates the order line for the picked field, or creates one copied from
     * chooseBean when none exists yet. It then rebuilds the panel and slides it in.
     */
    private void initFeildTvOnClick(){
    	int size = quantityS.size();
        for (int i = 0; i < size; i++) {
        	final View view = quantityS.get(i);
        	view.setTag(i+1);
        	view.setTag(R.id.tag_vo, otiVO);
        	view.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					int tag = (Integer) view.getTag();
					
					int lastSize = mListChooBean.size();
					boolean isExist = false;
					
					if (lastSize > 0) {
						for (int i = 0; i < mListChooBean.size(); i++) {
							ChooseFeildBean choose = mListChooBean.get(i);
							// Lines are matched on their first field name. The current pick's line
							// is updated in place instead of being added twice.
							if (choose.getFieldVoName(0).equals(chooseBean.getFieldVoName(0))) {
								mListChooBean.get(i).setQuantity(tag);
								isExist = true;
							}
						}
					}

					// A new line is made only when an option is picked. Otherwise lastSize stays 0
					// and the user gets the 请先选择票券 (choose a ticket first) toast.
					if (!isExist && chooseBean.getOtiVOs().size() > 0) {
						ChooseFeildBean choose = new ChooseFeildBean();
						choose.setQuantity(tag);
						choose.setName(chooseBean.getName());
						choose.setWeek(chooseBean.getWeek());
						choose.setAddress(chooseBean.getAddress());
						choose.setDate(chooseBean.getDate());
						choose.setFieldVONames(chooseBean.getFieldVONames());
						choose.setItemid(chooseBean.getItemid());
						choose.setItemName(chooseBean.getItemName());
						choose.setOpenType(chooseBean.getOpenType());
						choose.setOttid(chooseBean.getOttid());
						choose.setPhoneNumber(chooseBean.getPhoneNumber());
						choose.addOtiVOid(chooseBean.getOtiVOs().get(0));

						mListChooBean.add(choose);
						lastSize = mListChooBean.size();
					}

					if (lastSize > 0) {
						chooseBean.setQuantity(tag);
						setQuantityTvBg(tag);
						SportOtiVO otiVO = chooseBean.getOtiVOs().get(0);
						addFeildTicketData(view, otiVO);
						showTicketAni();
					} else {
						CommonUtil.showToast(App.getInstance(), "请先选择票券");
					}
				}
			});
        }
    }
    
    /**
     * Highlights the indicator whose tag equals index and resets the others. Tags run 1 to 4, so 0
     * or -1 clears them all.
     */
    private void setQuantityTvBg(int index){
    	int size = quantityS.size();
    	for(int i=0; i<size; i++){
    		TextView view = quantityS.get(i);
    		int tag = (Integer) view.getTag();
    		if (tag == index) {
                view.setBackgroundColor(colorTheme);
                view.setTextColor(colorWhite);
            } else {
                view.setBackgroundResource(R.color.transparent);
                view.setTextColor(colorBlack);
            }
    	}
    }
    
    /**
     * Toggles one grid slot. A new pick must keep (existing picks + 1) × widthCount within
     * MAX_QUANTITY_NUM. On success it colours the cell, title and headers, adds a panel row,
     * records the pick in chooseBean and adds to the total.
     */
    private void addTicketData(final View view,SportFieldVO fieldVO,final SportOtiVO otiVO,final int col,final int row){
    	final View mView = view;
    	if(!chooseBean.isOtiVOid(otiVO)){
    		int size = chooseBean.getOtiVOidCount();
    		final int widthCount = Integer.parseInt(otiVO.getUnitMinute()) / 60;
    		// With two picks already made, a two-hour slot gives (2 + 1) × 2 = 6, which is over 4,
    		// so it is refused with a message allowing 4 / 2 = 2 slots.
    		size = (size + 1) * widthCount;
    		if(size <= MAX_QUANTITY_NUM){
    			view.setBackgroundResource(R.drawable.bg_site_text_select);
	            ((TextView)view).setTextColor(colorWhite);
	            // 标题变色
	            ((TextView) choose_title.getChildAt(row)).setTextColor(colorTheme);
	            if(!mCol.contains(col)){
	            	mCol.add(col);
	            }
	            // A span of widthCount slots touches widthCount + 1 boundary headers. With col 3
	            // and widthCount 2, k = 6 and headers 3, 4 and 5 are coloured.
	            int k = col + 1 + widthCount;
	            for(int j=col; j<k; j++){
	            	final LinearLayout hour_ly = (LinearLayout) choose_huor.getChildAt(j);
	            	RelativeLayout hour_child_ly = (RelativeLayout) hour_ly.getChildAt(0);
	            	int count = hour_child_ly.getChildCount();
	            	for (int i = 0; i < count; i++) {
	                    View child = hour_child_ly.getChildAt(i);
	                    String tag = (String) child.getTag();
	                    if (StringUtil.isNotBlank(tag) && tag.equals("tv")) {
	                        ((TextView) hour_child_ly.getChildAt(i)).setTextColor(colorTheme);
	                        // Matches the default dividers set at build time. The first header
	                        // colours child i + 1, headers inside a multi-hour span colour i + 2
	                        // and also i + 1, and the last header colours i + 2.
	                        if (((i + 1) < (count - 1)) && ((i + 2) < (count - 1))) {
	                        	if(j == col)
	                                ((TextView) hour_child_ly.getChildAt(i + 1)).setBackgroundColor(getResources().getColor(R.color.theme));
	                            if (j < (k - 1) && j > col) {
	                                ((TextView) hour_child_ly.getChildAt(i + 2)).setBackgroundColor(getResources().getColor(R.color.theme));
	                                if(widthCount != 1)
	                                	((TextView) hour_child_ly.getChildAt(i + 1)).setBackgroundColor(getResources().getColor(R.color.theme));
	                            }
	                            if (j == (k - 1)) {
	                                ((TextView) hour_child_ly.getChildAt(i + 2)).setBackgroundColor(getResources().getColor(R.color.theme));
	                            }
	                        }
	                    }
	                }
	            }
	
	            // 这里是添加view
	            final LinearLayout ticket_ly = new LinearLayout(this);
	            mInflater.inflate(R.layout.choose_site_ticket, ticket_ly);
	            TextView ott_name = (TextView) ticket_ly.findViewById(R.id.ott_name);
	            TextView ott_hour = (TextView) ticket_ly.findViewById(R.id.ott_hour);
	            TextView ott_price = (TextView) ticket_ly.findViewById(R.id.ott_price);
	            ImageView ott_remove = (ImageView) ticket_ly.findViewById(R.id.remove_item);
	            // The row's tag "otiid,col,row" leads back to the field and slot in sportOtt.
	            // mView is the grid cell that was tapped, so removal restores that cell's look.
	            ott_remove.setOnClickListener(new android.view.View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    String[] str = ((String ) ticket_ly.getTag()).split(",");
	                    String mCol = str[1];
	                    String mRow = str[2];
	                    SportFieldVO fieldVO = sportOtt.getFieldVoList().get(Integer.valueOf(mRow));
	                    SportOtiVO otiVO = fieldVO.getOtiVoList().get(Integer.valueOf(mCol));
	                    removeOrder(mView, fieldVO, otiVO, Integer.valueOf(mCol), Integer.valueOf(mRow));
	                }
	            });
	            
	            ott_name.setText(fieldVO.getName());
	            String endhour = otiVO.getEndhour();
	            String incidentals = otiVO.getIncidentals();
	            int price = 0;
	            int otiPrice = Integer.parseInt(otiVO.getPirce());
	            // The end time comes from the last merged entry. Each merged hour adds one more
	            // hourly price: a two-hour slot at 50 with one entry gives price 50, and with
	            // quantity 1 the total is 50 + 50 = 100.
	            if (!StringUtil.isBlank(incidentals)) {
	                String[] infos = StringUtil.split(incidentals, ",");
	                int iidlength = infos.length;
	                String timeStr = infos[iidlength - 1];
	                endhour = StringUtil.split(timeStr, "@")[0];
	                price = otiPrice *  iidlength;
	            }
	            
	            ott_hour.setText(otiVO.getHour() + "-" + endhour);
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            ticket_ly.setLayoutParams(params);
	            // removeTicketData finds this row again by comparing its otiid with the first
	            // field of this tag.
	            ticket_ly.setTag(otiVO.getOtiid() + "," + col + "," + row);
	
	            // The weight sum of 4 matches the column weights that addTicketLyChild adds.
	            choose_ticket_ly.setWeightSum(4);
	            choose_ticket_ly.addView(ticket_ly);
	           
	            chooseBean.addCol(col);
				chooseBean.addRow(row);
	            chooseBean.addFieldVoName(fieldVO.getName());
	            chooseBean.addOtiVOid(otiVO);
	            // 计算预定价格
	            
	            int sportPrice = (chooseBean.getQuantity() * otiPrice) + price;
	            ott_price.setText( sportPrice + "元");
	            // A slot is charged its discount price while discounted picks are fewer than the
	            // ott's buynum. Later picks pay the full sportPrice, and each branch bumps its own
	            // counter for removeTicketData.
	            if (otiVO.getDiscountprice() != null && sportOtt.getBuynum() != null && discountCount < sportOtt.getBuynum()) {
	                discountCount++;
	                countPrice += otiVO.getDiscountprice();
	            } else {
	                count++;
	                countPrice += sportPrice;
	            }
	            // Needs merchant to be loaded. The panel header shows merchant, item name, date
	            // and weekday, and the button shows the new total.
	            merchantName.setText(merchant.getName());
	            sportName.setText("(" + chooseBean.getItemName() + ")");
	            selectedDate.setText(chooseBean.getDate() + "  " + chooseBean.getWeek());
	            orderBt.setText("确认  ￥" + countPrice);
    		}else{
    			CommonUtil.showToast(App.getInstance(), "最多只能预订" + (4 / widthCount) + "个场次");
    		}
    	}else{
            removeOrder(view, fieldVO, otiVO, col, row);
    	}
    }
    
    /**
     * The panel slides away when the pick being removed is the last one, because the count is read
     * before removeTicketData lowers it.
     */
    private void removeOrder(View view, SportFieldVO fieldVO, SportOtiVO otiVO, int col, int row){
        if (chooseBean.getOtiVOidCount() <= 1) {
            hideTicketAni();
        }
        view.setBackgroundResource(R.drawable.bg_site_text);
        ((TextView) view).setTextColor(colorTheme);
        removeTicketData(fieldVO, otiVO, col, row);
    }
    
    /**
     * Rebuilds the ticket-mode panel from mListChooBean and recomputes the total from zero. The
     * discount price checked for each unit comes from the otiVO argument.
     */
    private void addFeildTicketData(View view,SportOtiVO otiVO){
        countPrice = 0;
        choose_ticket_ly.removeAllViews();
        for (int j = 0; j < mListChooBean.size(); j++) {
        	view.setBackgroundResource(R.drawable.bg_site_text_select);
        	((TextView)view).setTextColor(colorWhite);
            final LinearLayout ticket_ly = new LinearLayout(this);
            mInflater.inflate(R.layout.choose_feild_site_ticket, ticket_ly);
            TextView ott_ticket_num = (TextView) ticket_ly.findViewById(R.id.ott_ticket_num);
            TextView ott_name = (TextView) ticket_ly.findViewById(R.id.ott_name);
            TextView ott_hour = (TextView) ticket_ly.findViewById(R.id.ott_hour);
            final TextView ott_price = (TextView) ticket_ly.findViewById(R.id.ott_price);
            final ImageView ott_remove = (ImageView) ticket_ly.findViewById(R.id.remove_item);
            ott_remove.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Removing the line clears every order line and sets the total to 0. Since
                	// countPrice was just set to 0, resetFieldVo always runs and the option is
                	// deselected too.
                	mListChooBean.clear();
                	choose_ticket_ly.removeView(ticket_ly);
                	countPrice = 0;
                	orderBt.setText("确认  ￥" + countPrice + "元");
                	setQuantityTvBg(-1);
                	if(countPrice == 0){
                		resetFieldVo();
                	}
                }
            });
                        
             int buyNum = mListChooBean.get(j).getQuantity();
             ott_ticket_num.setText(mListChooBean.get(j).getQuantity() + "张");
             ott_name.setText(mListChooBean.get(j).getFieldVoName(0));
             int otiPrice = Integer.parseInt(mListChooBean.get(j).getOtiVOs().get(0).getPirce());
             StringBuffer des = new StringBuffer();
				des.append(mListChooBean.get(j).getOtiVOs().get(0).getPirce()).append("元");
				if (mListChooBean.get(j).getOtiVOs().get(0).getUnitType()
						.equals(SportOtiVO.UNITTYPE_WHOLE)) {
					des.append("/").append("不限时");
				} else if (mListChooBean.get(j).getOtiVOs().get(0).getUnitType()
						.equals(SportOtiVO.UNITTYPE_TIME)) {
					des.append("/")
							.append(mListChooBean.get(j).getOtiVOs().get(0).getUnitMinute())
							.append("分钟");
				}
				
             ott_hour.setText(des.toString());
             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
             ticket_ly.setLayoutParams(params);
             ticket_ly.setTag(mListChooBean.get(j).getOtiVOs().get(0).getOtiid());
             choose_ticket_ly.setWeightSum(4);
             choose_ticket_ly.addView(ticket_ly, j);
             ott_price.setText( otiPrice + "元");
             
             // Each unit of the quantity is priced on its own. With quantity 3, buynum 1, discount
             // 30 and price 50, the line costs 30 + 50 + 50 = 130.
             for(;buyNum > 0; buyNum--){
	             if (otiVO.getDiscountprice() != null && sportOtt.getBuynum() != null && discountCount < sportOtt.getBuynum()) {
	                 discountCount++;
	                 countPrice += otiVO.getDiscountprice();
	             } else {
	                 countPrice += otiPrice;
	             }
             }
             
             // The discount counter starts over for each line, so each line gets its own buynum
             // allowance.
             discountCount = 0;           
             merchantName.setText(merchant.getName());
             selectedDate.setText(chooseBean.getDate() + chooseBean.getWeek());
             orderBt.setText("确认  ￥" + countPrice + "元");
             sportName.setText("(" + chooseBean.getItemName() + ")");
        }
        
        
    }
      
    /**
     * Adds four empty weighted columns to the panel. Their weights 1.1 + 1.1 + 1.1 + 0.7 add up to
     * the panel's weight sum of 4.
     */
    private void addTicketLyChild() {
        TextView name = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.1f;
        name.setLayoutParams(params);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        choose_ticket_ly.addView(name);

        TextView hour = new TextView(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.weight = 1.1f;
        hour.setLayoutParams(params1);
        choose_ticket_ly.addView(hour);

        TextView description = new TextView(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.weight = 1.1f;
        description.setLayoutParams(params2);
        choose_ticket_ly.addView(description);

        TextView count = new TextView(this);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.weight = 0.7f;
        count.setLayoutParams(params3);
        choose_ticket_ly.addView(count);
    }
    
    /**
     * Slides the panel out and empties its rows. It is called on each successful detail load,
     * before new views are built.
     */
    private void resetData() {
        hideTicketAni();
        choose_ticket_ly.removeAllViews();
    }
    
    /**
     * [删除一列预定数据]
     */
    private void removeTicketData( SportFieldVO fieldVO, SportOtiVO otiVO, int col, int row) {
    	// Undoes one grid pick. It removes the pick from chooseBean, restores title and header
    	// colours, subtracts the price with the same formula addTicketData used, and removes the
    	// panel row with the matching otiid.
    	chooseBean.removeFieldVoName(fieldVO.getName());
		chooseBean.removeOtiVOid(otiVO);
		chooseBean.removeCol(col);
		chooseBean.removeRow(row);
		rsetTitleHourText(col, row, otiVO);
        
        String endhour = otiVO.getEndhour();
        String incidentals = otiVO.getIncidentals();
        int price = 0;
        int otiPrice = Integer.parseInt(otiVO.getPirce());
        if (!StringUtil.isBlank(incidentals)) {
            String[] infos = StringUtil.split(incidentals, ",");
            int iidlength = infos.length;
            String timeStr = infos[iidlength - 1];
            endhour = StringUtil.split(timeStr, "@")[0];
            price = otiPrice *  iidlength;
        }
        int sportPrice = ((Integer.parseInt(otiVO.getPirce())) * chooseBean.getQuantity()) + price;
        // The discount price is given back only when no full-price picks are left and some
        // discounted ones remain. Otherwise a full-price pick is assumed and sportPrice is
        // subtracted.
        if (otiVO.getDiscountprice() != null && count == 0 && discountCount > 0) {
            discountCount--;
            countPrice -= otiVO.getDiscountprice();
        } else {
            count--;
            countPrice -= sportPrice;
        }
        orderBt.setText("确认  ￥" + countPrice + "元");
        // This local count (child views) hides the field of the same name, which was just updated
        // above.
        int count = choose_ticket_ly.getChildCount();
        for(int i=0; i<count; i++){
        	View child = choose_ticket_ly.getChildAt(i);
            long ottid = otiVO.getOtiid();
            String s = (String) child.getTag();
            long tagID = Integer.valueOf(s.split(",")[0]);
            if(ottid == tagID){
            	choose_ticket_ly.removeViewAt(i);
            	break;
            }
        }
    }
    
    /**
     * Title text goes back to black only when no other pick remains in the row. Header dividers
     * and labels are reset only when no other pick shares the column.
     */
    private void rsetTitleHourText(int col, int row, SportOtiVO otiVO){
    	// 标题变色
    	if(!chooseBean.rowCount(row)){
    		((TextView) choose_title.getChildAt(row)).setTextColor(colorBlack);
    	}
    	
    	// 时间
    	if(!chooseBean.colCount(col)){

    		// Clears the same header dividers that addTicketData coloured, walking the same col to
    		// col + widthCount range.
    		int widthCount = Integer.parseInt(otiVO.getUnitMinute()) / 60;
    		int g = col + 1 + widthCount;
    		for(int j=col; j < g ; j++){
    			LinearLayout hour_ly = (LinearLayout) choose_huor.getChildAt(j);
            	RelativeLayout hour_child_ly = (RelativeLayout) hour_ly.getChildAt(0);
            	int count = hour_child_ly.getChildCount();
            	for (int i = 0; i < count; i++) {
                    View child = hour_child_ly.getChildAt(i);
                    String tag = (String) child.getTag();
                    if (StringUtil.isNotBlank(tag) && tag.equals("tv")) {
                        if (((i + 1) < (count - 1)) && ((i + 2) < (count - 1))) {
                        	if(j == col)
                                ((TextView) hour_child_ly.getChildAt(i + 1)).setBackgroundColor(getResources().getColor(R.color.time_divider));
                            if (j < (g - 1) && j > col) {
                                ((TextView) hour_child_ly.getChildAt(i + 2)).setBackgroundColor(getResources().getColor(R.color.time_divider));
                                if(widthCount != 1)
                                	((TextView) hour_child_ly.getChildAt(i + 1)).setBackgroundColor(getResources().getColor(R.color.time_divider));
                            }
                            if (j == (g - 1)) {
                                ((TextView) hour_child_ly.getChildAt(i + 2)).setBackgroundColor(getResources().getColor(R.color.time_divider));
                            }
                        }
                    }
                }
    		}
            
    		if (mCol.contains(col)) {
    			mCol.remove(Integer.valueOf(col));
    		}

    		// Labels on a boundary shared with a picked neighbour span keep their colour. Example:
    		// col 2, widthCount 1, neighbour at col 1 picked: m = 3 and k = 4, so only header 3
    		// turns grey. With both neighbours picked, none turn grey.
    		int count = 0;
    		int k = col + 1 + widthCount;
    		int m = col;
    		if (mCol.contains(col - (widthCount * 1))) {
    			m = k - widthCount;
    		} else if (mCol.contains(col + (widthCount * 1))) {
    			k = col + widthCount;
    		}

    		if (!mCol.contains(col + (widthCount * 1)) || !mCol.contains(col - (widthCount * 1))) {
    			for (int j = m; j < k; j++) {
    				LinearLayout hour_ly = (LinearLayout) choose_huor.getChildAt(j);
    				RelativeLayout hour_child_ly = (RelativeLayout) hour_ly.getChildAt(0);
    				count = hour_child_ly.getChildCount();
    				for (int i = 0; i < count; i++) {
    					View child = hour_child_ly.getChildAt(i);
    					String tag = (String) child.getTag();
    					if (StringUtil.isNotBlank(tag) && tag.equals("tv")) {
    						((TextView) hour_child_ly.getChildAt(i)).setTextColor(colorGray);
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Slides the panel up from ticketHeight to 0 over 400 ms. It becomes visible as the animation
     * starts and then scrolls the grid by offerY so the tapped cell stays in view.
     */
    private void showTicketAni() {
        final View view = choose_ticket_rly;
        final int height = ticketHeight;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", height, 0).setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                view.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
            @Override
            public void onAnimationEnd(Animator arg0) {
            	choose_site.smoothScrollBy(0, offerY);
            }
            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animator.setInterpolator(mInterpolator);
        animator.start();
    }
    
    /**
     * Slides the panel back down by ticketHeight over 400 ms and sets it GONE at the end, so it
     * takes no touches while hidden.
     */
    private void hideTicketAni() {
        final View view = choose_ticket_rly;
        final int height = ticketHeight;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, height).setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
            @Override
            public void onAnimationEnd(Animator arg0) {
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animator.setInterpolator(mInterpolator);
        animator.start();
    }
    
    /**
     * Slides the site container in from one screen width off the left edge over 300 ms. hidesite
     * runs the same move in reverse.
     */
    private void showSite() {
        final View view = choose_site_container;
        int width = App.getScreenWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -width, 0).setDuration(300);
        animator.start();
    }
    
    private void hidesite() {
        final View view = choose_site_container;
        int width = App.getScreenWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -width).setDuration(300);
        animator.start();
    }
    
    //订场页面
    private void toScheduleActivity() {
        // Keeps only dates whose booking flag is "1" and passes the date of the last of them,
        // along with the merchant and item identity, to BookingSportActivity.
        ArrayList<SportOttVO> ottVoList = sportOtt.getOttVoList();
        ArrayList<SportOttVO> ottVobookingList = new ArrayList<SportOttVO>();
        for(int i=0; ottVoList != null && ottVoList.size() > 0 && i < ottVoList.size(); i ++) {
            if (ottVoList.get(i).getBooking().equals("1")) {
                ottVobookingList.add(ottVoList.get(i));
            }
        }
        Intent mIntent = new Intent(this, BookingSportActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString(SPORTID_KEY, merchant.getSportid());
        mBundle.putString(SPORT_NAME_KEY, merchant.getName());
        mBundle.putString(ADDRESS_KEY, merchant.getAddress());
        mBundle.putString(PLAYDATE_KEY, ottVobookingList.get(ottVobookingList.size() - 1).getOttDate());
        mBundle.putString(ITEMIDE_KEY, sportOtt.getItemid());
        mBundle.putString(ITEM_NAME_KEY, sportOtt.getItemname());
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.push_translate_in_right, 0);
    }
}
