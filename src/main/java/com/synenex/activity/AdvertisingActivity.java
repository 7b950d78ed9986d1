/*
 * Splash screen that shows a launch image fetched from the server and then, after a delay, either
 * plays a bundled intro video or moves straight on to MainActivity. onCreate reads the PAR_KEY
 * extra into showGuide and sets the layout id before the base onCreate runs. EInit then calls
 * init, which binds the views, asks AdManager for the launch ad and schedules playVideo on
 * activityHandler. The ad reply comes back to activityHandler as a LOAD_LUNCH_AD message and is
 * handed to loadedLaunchImage. The screen closes through toMainActivity, which the isGoTO flag
 * guards, or through finish when it was opened in guide mode.
 */
package com.synenex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.AdManager;
import com.synenex.util.StringUtil;

public class AdvertisingActivity extends AbsAcitvity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    private int initResId;
    private VideoView mVideoView;
    private Uri mUri;
    private ImageView mBtnGoTo;
    /**
     * SharedPreferences key recording that the intro video has been shown at least once.
     */
    private final String PLAY_VIDEO_KEY = "PLAY_VIDEO";
    private Button toActivtiyBt;
    public static final String PAR_KEY = "PAR_KEY";

    private final int LOAD_LUNCH_AD = 0x0;                    //开屏广告

    /**
     * True when the screen was opened with PAR_KEY set, meaning replay from the guide; such runs
     * end with finish() instead of opening MainActivity.
     */
    private boolean showGuide = false;
    private NetworkImageView imageView;
    /**
     * Set by toMainActivity so that the delayed playVideo call and a button tap cannot both start
     * MainActivity.
     */
    private boolean isGoTO = false;

    public AdvertisingActivity() {
    }

    /**
     * getContentView returns initResId, so the field has to be assigned before super.onCreate.
     * Both branches pick the same layout, and the extra is still kept in showGuide for the later
     * choices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showGuide = getIntent().getBooleanExtra(PAR_KEY, false);
        if (!showGuide && !App.isFirstLunch()) {
            initResId = R.layout.activity_advertising;
        } else {
            initResId = R.layout.activity_advertising;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void EInit() {
        super.EInit();
        setSwipeBackEnable(false);
        if (!showGuide && !App.isFirstLunch()) {
            init();
        } else {
            init();
        }
    }

    @Override
    public void EDestroy() {
        super.EDestroy();
    }

    /**
     * Clearing the guard here lets toMainActivity navigate again if the screen returns to the
     * foreground without being destroyed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isGoTO = false;
    }

    /**
     * 查询开屏广告
     */
    private void queryLaunchImage() {
        AdManager adManager = new AdManager();
        adManager.loadLunchAd(this, activityHandler, LOAD_LUNCH_AD);
    }


    /**
     * Called from activityHandler with the AdManager reply. The image URL is loaded through the
     * shared image loader only when the call succeeded and the URL is not blank; otherwise the
     * view keeps what the layout gives it.
     */
    private void loadedLaunchImage(CommonResponse resposne){
        if(resposne.isSuccess()){
            OpenApiSimpleResult lunchAd = (OpenApiSimpleResult)resposne.getData();
            String url = lunchAd.getResult();
            if(StringUtil.isNotBlank(url)) {
                imageView.setImageUrl(url, CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
            }
        }
    }

    private void initNew() {
        toActivtiyBt = (Button) findViewById(R.id.bt_go);

        toActivtiyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showGuide) {
                    toMainActivity();
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Binds the views and queues the ad request and the delayed video start; the video itself is
     * not started here. The enter button's top margin is the screen height minus a quarter of it
     * minus 80 px, so on a 1920 px tall screen it is 1920 - (480 + 80) = 1360 px.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void init() {
        imageView = (NetworkImageView) findViewById(R.id.launchimage);
        queryLaunchImage();
        // playVideo runs 3000 ms after the screen is set up, so the launch image stays visible for
        // at least three seconds first. It is posted on activityHandler, so onDestroy drops it.
        activityHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //延时播放视频
                playVideo();
            }
        }, 3000);

        mVideoView = (VideoView) findViewById(R.id.videoView);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        // An android.resource URI made of the package name and the numeric id of R.raw.intro, so
        // the video comes from the APK's own raw resources.
        mUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);
        mVideoView.setVideoURI(mUri);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(App.getScreenWidth(),
                App.getScreenHeight()));
        mVideoView.setLayoutParams(layoutParams);
        mBtnGoTo = (ImageView) findViewById(R.id.btn_common_in);
        mBtnGoTo.setOnClickListener(this);
        RelativeLayout.LayoutParams goLayoutParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        goLayoutParams.setMargins(0, App.getScreenHeight() - (App.getScreenHeight() / 4 + 80), 0, 0);
        mBtnGoTo.setLayoutParams(goLayoutParams);
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // The flag is written before the video starts, so the video plays only once per install
        // and again from the settings guide; every later run goes straight to the main screen.
        boolean isPlay = SharedPreferencesHelper.getBoolean
                (this, PLAY_VIDEO_KEY, false);
        // The guide flag forces playback even after the first run.
        if (!isPlay || showGuide) {
            SharedPreferencesHelper.setBoolean(this,
                    PLAY_VIDEO_KEY, true);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.start();
            mBtnGoTo.setVisibility(View.VISIBLE);
        } else {
            toMainActivity();
        }
    }

    /**
     * 跳转到主页
     */
    private void toMainActivity() {
        if (!isGoTO) {
            isGoTO = true;
            Intent mIntent = new Intent(this, MainActivity.class);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.launcher_out);
        }
    }

    @Override
    public int getContentView() {
        return initResId;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // At the end of the video the screen does not move on by itself; leaving is left to
        // mBtnGoTo.
        mVideoView.pause();

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_common_in:
                // Playback is stopped first so the video does not keep running while the next
                // screen opens.
                if (mVideoView.isPlaying()) {
                    mVideoView.stopPlayback();
                    mVideoView.pause();
                }
                if (!showGuide) {
                    toMainActivity();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so ad replies are
     * handled on the UI thread. Message codes other than LOAD_LUNCH_AD are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            int what = msg.what;

            switch (what) {
                case LOAD_LUNCH_AD:
                    loadedLaunchImage((CommonResponse)msg.obj);
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityHandler != null) {
            // A null token removes every pending callback and message, including the ad reply and
            // the delayed playVideo runnable.
            activityHandler.removeCallbacksAndMessages(null);
            activityHandler = null;
        }
        if (mVideoView != null) {
            mVideoView = null;
        }
    }
}
