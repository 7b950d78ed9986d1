/*
 * Routes an incoming Intent whose data URI carries an integer "type" and a string "value" query
 * parameter to another screen, then finishes itself. Some types navigate at once (main tabs,
 * activity detail, ad page), while the rest go through the LoginActivity check and then either
 * open a screen directly or start an asynchronous manager load. Each load reports back through
 * activityHandler under its message code, and the matching loaded* method unpacks the
 * CommonResponse and starts the next screen, or toasts the error tip on failure. The isGo flag
 * makes most navigation helpers start at most one screen until onResume clears it.
 */
package com.synenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.android.volley.toolbox.NetworkImageView;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.wala.WalaDetailActivity;
import com.synenex.activitycenter.activity.ActiveRecordActivtiy;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.bean.member.Member;
import com.synenex.bean.partner.PartnerGroupDetail;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportOtt;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.manager.AdManager;
import com.synenex.manager.MemberManager;
import com.synenex.manager.SportManager;
import com.synenex.manager.WalaManager;
import com.synenex.partner.PartnerRecordActivity;
import com.synenex.user.UserAccountActivity;
import com.synenex.user.UserDataActivity;
import com.synenex.user.UserOrderActivity;
import com.synenex.user.UserSettingActivity;
import com.synenex.user.UserTicketCouponsActivity;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class LinkAdvertisingActivity extends AbsAcitvity {

    // Widget
    private NetworkImageView imageView;

    private int initResId;

    /**
     * Filled by loadedBalance from the LOAD_BALANCE response and handed to toUserDataActivity as
     * the PAR_KEY extra.
     */
    private Member mMember;

    /**
     * Message codes passed to the managers and matched in activityHandler; they must stay distinct
     * from each other and from LOAD_LUNCH_AD (0), or responses would reach the wrong loaded*
     * method.
     */
    private final int LOAD_BALANCE = 0X01;

    private final int NEAR_VENUE_DATA = 0X02;

    private final int LOAD_WALA_DETAIL = 0X03;

    private final int INIT_MERCHANT_DATA = 0X04;

    // Parameter key
    public final String PAR_KEY = "PAR_KEY";

    private final int LOAD_LUNCH_AD = 0X0;

    private final long DURATION = 400;

    /**
     * Read only by the bt_go click handler: false sends the user to main tab 0, true just
     * finishes.
     */
    private boolean showGuide = false;

    /**
     * Stored by the type-2 path before the venue item query, because loadedNearItemInfo only
     * receives the response and needs the sport id to load the merchant afterwards.
     */
    private Long mSportid;

    /**
     * First bookable entry from the near-venue load; when set, loadedMerchant opens ChooseActivity
     * instead of the plain merchant page.
     */
    private SportOtt mOtt;

    private Button toActivtiyBt;

    /**
     * Delay in milliseconds before leaving the launch image: 3000 when an image URL was shown,
     * otherwise 0.
     */
    private long DELAYED_TIME = 0;

    private MemberManager memberManager = new MemberManager();

    /**
     * Set by the navigation helpers so a second trigger (for example a delayed runnable plus a
     * button click) cannot start another screen; cleared in onResume.
     */
    private boolean isGo = false;




    /**
     * Created without an explicit Looper, so it binds to the thread constructing the activity and
     * every loaded* callback runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // msg.obj is cast to CommonResponse for every known code; codes not listed are
            // silently ignored.
            switch (what) {
            case LOAD_BALANCE:
                loadedBalance((CommonResponse) msg.obj);
                break;
            case LOAD_LUNCH_AD:
                loadedLaunchImage((CommonResponse) msg.obj);
                break;
            case NEAR_VENUE_DATA:
                loadedNearItemInfo((CommonResponse) msg.obj);
                break;
            case LOAD_WALA_DETAIL:
                loadedDetail((CommonResponse) msg.obj);
                break;
            case INIT_MERCHANT_DATA:
                loadedMerchant((CommonResponse) msg.obj);
                break;

            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        System.out.println("scheme:" + scheme);
        // With no data URI nothing is routed and the activity is not finished here.
        if (uri != null) {
            int type;
            try {
                // A missing parameter gives parseInt a null, which also throws
                // NumberFormatException, so both "type=abc" and no type at all finish the
                // activity.
                type = Integer.parseInt(uri.getQueryParameter("type"));
            } catch (NumberFormatException e) {
                finish();
                return;
            }
            String value = uri.getQueryParameter("value");
            initToPager(type,value);
        }
    }

    @Override
    public void EInit() {

    }

    @Override
    public void EDestroy() {
        super.EDestroy();
    }

    private void loadedMerchant(CommonResponse resposne) {
        // On success, a pending mOtt (set only by the type-2 venue flow) sends the user to slot
        // choosing; otherwise the merchant's detail page opens.
        if (resposne.isSuccess()) {
            SportMerchant merchant = (SportMerchant) resposne.getData();
            if (mOtt != null) {
                toChooseActivity(mOtt, merchant);
            } else {
                toSportMerchantActivity(merchant);
            }
        } else {
            CommonUtil.showToast(this, resposne.getErrorTip());
        }
    }

    private void loadedDetail(CommonResponse resposne) {
        // The WalaDetail comes from queryWalaDetail, which the type-1 path starts with the parsed
        // value.
        if (resposne.isSuccess()) {
            WalaDetail detail = (WalaDetail) resposne.getData();
            toWalaDetailActivity(detail);
        } else {
            CommonUtil.showToast(this, resposne.getErrorTip());
        }
    }

    private void loadedBalance(CommonResponse obj) {
        // toUserDataActivity ignores a null member, so a successful response without data leaves
        // this activity open.
        if (obj.isSuccess()) {
            mMember = (Member) obj.getData();
            toUserDataActivity(mMember);
        } else {
            CommonUtil.showToast(this, obj.getErrorTip());
        }
    }

    private void queryLaunchImage() {
        AdManager adManager = new AdManager();
        // The result comes back as LOAD_LUNCH_AD and is handled by loadedLaunchImage.
        adManager.loadLunchAd(this, activityHandler, LOAD_LUNCH_AD);
    }

    private void loadedLaunchImage(CommonResponse resposne) {
        String url = "";
        // Any outcome schedules the move to main tab 0; only a successful, non-blank image URL
        // adds the 3000 ms display delay before it.
        if (resposne.isSuccess()) {
            OpenApiSimpleResult lunchAd = (OpenApiSimpleResult) resposne
                    .getData();
            url = lunchAd.getResult();

            if (StringUtil.isNotBlank(url)) {
                imageView.setImageUrl(url, CommonDataLoader.getInstance(
                        App.getInstance()).getmImageLoader());
                DELAYED_TIME = 3000;
            } else {
                DELAYED_TIME = 0;
            }

        } else {
            DELAYED_TIME = 0;
        }

        // Posted even with a zero delay, so navigation runs after the current message finishes;
        // toMainActivity's isGo check drops it if another screen already started.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                toMainActivity(0);

            }
        }, DELAYED_TIME);
    }

    private void initNew() {
        toActivtiyBt = (Button) findViewById(R.id.bt_go);

        // The button skips the launch delay by navigating immediately; the delayed runnable then
        // finds isGo set and does nothing.
        toActivtiyBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!showGuide) {
                    toMainActivity(0);
                } else {
                    finish();
                }
            }
        });

    }

    private void init() {
        // The image view must be bound before queryLaunchImage, because loadedLaunchImage writes
        // into it.
        imageView = (NetworkImageView) findViewById(R.id.launchimage);
        queryLaunchImage();

    }

    /**
     * 前往主界面
     */
    private void toMainActivity(int index) {
        // Guarded by isGo so the launch runnable, the button and the routing paths can all call
        // this without opening MainActivity twice.
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, MainActivity.class);
            // The index selects the main screen's tab: 0 by default, 2 for type 4, 3 for type 6.
            mIntent.putExtra("fragment", index);
            startActivity(mIntent);
            finish();
            // Called after startActivity and finish so the fade and launcher_out animations
            // replace the default transition.
            overridePendingTransition(R.anim.fade, R.anim.launcher_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets navigation run again when the activity comes back to the front, for example after
        // returning from the login screen.
        isGo = false;
    }

    @Override
    public int getContentView() {
        return initResId;
    }

    private void initToPager(final int pageIndex,final String data) {
        // Types 6, 7, 8 and 101 or more need no login; every other type, including ones
        // isloginPage has no case for (5, 15 to 100, negatives), goes through the login check.
        // Example: type=7&value=42 opens ActivityDetailActivity with "detail" = "42".
        if (pageIndex == 6) {
            toMainActivity(3);
        } else if (pageIndex == 7) {
            toDetailsActivity(data);
        } else if (pageIndex == 8) {
            toMainActivity(0);
        } else if (pageIndex >= 101) {
            toAdActivity(data);
        } else {
            // Registered before the check so that backing out of the login screen still lands on
            // main tab 0.
            LoginActivity.setBackCallBack(new LoginActivity.OnBackCallBack() {
                
                @Override
                public void onBackCallBack() {
                    toMainActivity(0);
                }
            });
            // Both a fresh login (onSuccess) and an existing session (onIsLogin) continue to the
            // same page routing; a failed login does nothing here.
            LoginActivity.isLoginActivity(this, new LoginActivity.OnCallBack() {

                @Override
                public void onSuccess() {
                    isloginPage(pageIndex,data);
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onIsLogin() {
                    isloginPage(pageIndex,data);
                }
            });
        }
    }
    
    private void isloginPage(final int pageIndex,final String data) {
        String itemid = null, sportid = null;
        // Cases 0, 9, 11, 12, 13 and 14 open a screen directly; 1, 2, 3 and 10 start a load whose
        // handler callback navigates later; unlisted values do nothing.
        switch (pageIndex) {
        case 0:// 点击货币消息中心前往我的订单
            toUserOrderActivtiy();
            break;
        case 1:// 点击玩啊消息中心前往对应哇啦详情
            try {
                queryWalaDetail(Long.parseLong(data));
            } catch (NumberFormatException e) {
                finish();
            }
            break;
        case 2:// 点击订场消息中心前往对应场馆的订场页面
            try {
                // The value is tried as JSON with "itemid" and "sportid" first, then as
                // "sportid,itemid"; for example "88,12" gives sportid 88 and itemid 12.
                JSONObject jsonObject = new JSONObject(data);
                itemid = jsonObject.getString("itemid");
                sportid = jsonObject.getString("sportid");
            } catch (Exception e) {
                if (data != null && data.indexOf(",") != -1) {
                    String[] values = data.split(",");
                    sportid = values[0];
                    itemid = values[1];
                }
            }
            try {
                // If neither format matched, sportid is still null, parseLong throws
                // NumberFormatException and the activity finishes; a non-numeric itemid in
                // queryNearVenueItemInfo is caught the same way.
                mSportid = Long.parseLong(sportid);
                queryNearVenueItemInfo(itemid, sportid);
            } catch (NumberFormatException e) {
                finish();
            }

            break;
        case 3:// 点击场馆消息中心前往对应场馆详情
            try {
                // queryMerchant parses the value itself, which is why its NumberFormatException is
                // caught here.
                queryMerchant(data);
            } catch (NumberFormatException e) {
                finish();
            }
            break;
        case 4:
            toMainActivity(2);
            break;
        case 9:
            // 点击个人中心进入用户账户
            toUserAccountActivtiy();
            break;
        case 10:
            // 点击个人中心进入个人信息
            memberManager.getMemberInfo(this, activityHandler, LOAD_BALANCE);
            break;
        case 11:
            // 点击个人中心进入用户劵码
            toUserTicketCouponsActivity();
            break;
        case 12:
            // 点击个人中心进入领红包
            toRedPack();
            break;
        case 13:
            // 点击个人中心进入个人设置
            toUserSettingActivity();
            break;
        case 14:
            // 点击个人中心进入活动记录
            toUserJionActivtiy();
            break;

        }
    }
    
    /**
     * 查询场馆详情
     */
    private void queryMerchant(String sportid) {
        SportManager sportManager = new SportManager();
        // Throws NumberFormatException for a non-numeric id; callers either catch it or pass a
        // number they parsed earlier.
        sportManager.loadSportMerchantDetail(this, Long.parseLong(sportid),
                activityHandler, INIT_MERCHANT_DATA);
    }
    
    /**
     * 查询哇啦详情
     */
    private void queryWalaDetail(long _walaid) {
        WalaManager walaManager = new WalaManager();
        walaManager
                .loadWalaDetail(this, _walaid, activityHandler, LOAD_WALA_DETAIL);
    }
    
    /**
     * 跳转到用户订单界面
     */
    private void toUserOrderActivtiy() {
        Intent mIntent = new Intent(this, UserOrderActivity.class);
        startActivity(mIntent);
        // Unlike most helpers here, this navigation does not check or set isGo.
        finish();
        overridePendingTransition(R.anim.push_translate_in_right, 0);
    }
    
    private void queryNearVenueItemInfo(String itemid, String sportid) {
        SportManager sportManager = new SportManager();
        // Both ids are parsed here, so a bad itemid fails before any request is sent.
        sportManager.loadVenueSportNaerPicList(this, Long.parseLong(itemid),
                Long.parseLong(sportid), 7, activityHandler, NEAR_VENUE_DATA);
    }

    private void loadedNearItemInfo(CommonResponse resposne) {
        // A failed load leaves the list null; the loop condition covers that, so failure only
        // toasts.
        ArrayList<SportOtt> sportOtts = null;
        if (resposne.isSuccess()) {
            sportOtts = (ArrayList<SportOtt>) resposne.getData();
        } else {
            CommonUtil.showToast(this, resposne.getErrorTip());
        }

        ArrayList<SportOtt> sportOttsBooking = new ArrayList<>();
        for (int i = 0; sportOtts!=null&&sportOtts.size()>0 && i < sportOtts.size(); i++) {
            SportOtt ott = sportOtts.get(i);
            // Only entries whose booking flag is "1" are kept, and the first one is used; with
            // none, no merchant load starts and this activity stays open.
            if (ott.getBooking().equals("1")) {
                sportOttsBooking.add(ott);
            }
        }
        if(sportOttsBooking!=null && sportOttsBooking.size()>0){
            mOtt = sportOttsBooking.get(0);
            // Reuses the sport id saved in case 2; loadedMerchant then sees mOtt and opens
            // ChooseActivity.
            queryMerchant(String.valueOf(mSportid));
        }

    }
    
    /**
     * 跳转到约伴获奖纪录界面
     */
    private void toPartnerDetail(PartnerGroupDetail detail) {
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, PartnerRecordActivity.class);
            mIntent.putExtra("PARTNERGROUPDETAIL", detail);
            startActivityForResult(mIntent, 1);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }
    
    /**
     * 根据活动查询获取活动详情
     */
    private void toDetailsActivity(String activityid){
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this,ActivityDetailActivity.class);
            Bundle mBundle = new Bundle();
            // The activity id travels as a String under "detail", exactly as it came from the URI
            // value.
            mBundle.putString("detail", activityid); 
            mIntent.putExtras(mBundle);
            startActivityForResult(mIntent, 0);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }
    
    private void toRedPack(){
        if (!isGo) {
            isGo = true;
            // Opens the AdActivity web page with a fixed link and title plus boolean login, share
            // and bindphone extras.
            Intent intent=new Intent(this,AdActivity.class);
            intent.putExtra("title", "领红包");
            intent.putExtra("link", "http://m.venue.example/touch/app/point/index.xhtml");
            intent.putExtra("login", true);
            intent.putExtra("share", false);
            intent.putExtra("bindphone", true);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }
    
    /**
     * 跳转到用户账户界面
     */
    private void toUserAccountActivtiy() {
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, UserAccountActivity.class);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }
    
    /**
     * 跳转到我得劵码
     */
    private void toUserTicketCouponsActivity() {
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, UserTicketCouponsActivity.class);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }
    
    /**
     * 跳转到设置
     */
    private void toUserSettingActivity() {
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, UserSettingActivity.class);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);

        }
    }
    
    /**
     * 跳转到活动记录
     */
    private void toUserJionActivtiy() {
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, ActiveRecordActivtiy.class);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    /**
     * 跳转到用户信息界面
     */
    private void toUserDataActivity(final Member value) {
        // Called from loadedBalance; a null member starts nothing.
        if (null != value) {
            if (!isGo) {
                isGo = false;
                Intent mIntent = new Intent(this, UserDataActivity.class);
                mIntent.putExtra(PAR_KEY, value);
                startActivity(mIntent);
                finish();
                overridePendingTransition(R.anim.push_translate_in_right, 0);
            }
        }
    }
    
    private void toAdActivity(String url){
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this,AdActivity.class);
            // For types 101 and up the raw URI value is passed as the page link without checks.
            mIntent.putExtra("link", url);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }
    
    /**
     * 跳转到场馆详情界面
     * @param merchant 场馆实体类
     */
    private void toSportMerchantActivity(SportMerchant merchant) {
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, SportMerchantActivity.class);
            Bundle mBundle = new Bundle();
            // Uses the literal key "PAR_KEY", which matches the PAR_KEY field's value.
            mBundle.putParcelable("PAR_KEY", merchant);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }
    
    /**
     * 跳转哇啦详情
     */
    private void toWalaDetailActivity(WalaDetail detail) {
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, WalaDetailActivity.class);
            mIntent.putExtra("PAR_KEY", detail);
            startActivityForResult(mIntent, 1);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }
    
    private void toChooseActivity(SportOtt ott, SportMerchant sportMerchant) {
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, ChooseActivity.class);
            Bundle mBundle = new Bundle();
            // ChooseActivity receives the merchant under "SPORTMERCHANT" and the slot's item name,
            // open type and ott id under "PAR_KEY", "OPEN_TYPE" and "OTT_ID".
            String itemName = ott.getItemname();
            String ottid = ott.getOttid();
            String openType = ott.getOpenType();
            mBundle.putParcelable("SPORTMERCHANT", sportMerchant);
            mBundle.putString("PAR_KEY", itemName);
            mBundle.putString("OPEN_TYPE", openType);
            mBundle.putString("OTT_ID", ottid);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }
}
