/*
 * Address search screen: the saved search history from SearchHelper shows first, and typing swaps
 * it for a list of server results. Each non-blank text change goes through refreshloadData and
 * queryAddress to ActivityCenterManager.searchAddress. The response comes back to activityHandler
 * with what SEARCH_ADDRESS_LIST, and loadedAddressList puts it into addressListAdapter. Picking a
 * history row or a result row sends the address in a broadcast and closes the screen. Focus and
 * the cancel button shrink and widen the edit box by EDITEXT_WIDTH_OFFER, and isShowCancel records
 * which state it is in, so each animation runs only once per direction.
 */
package com.synenex.activitycenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.activitycenter.bean.SearchAddressListParam;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.adapter.RecordListAdapter;
import com.synenex.core.CommonResponse;
import com.synenex.helper.SearchHelper;
import com.synenex.mview.EditTextWithDelete;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * 地址搜索
 * 
 * 
 */

public class SearchAddressActivity extends AbsAcitvity {
    private EditTextWithDelete editText;
    /**
     * True while the edit box is shrunk and the cancel text is active. The focus listener sets it
     * and the cancel click clears it.
     */
    private boolean isShowCancel = false;
    private TextView cancelTV;
    private ListView recordListView;
    private TextView removeRecordTV;
    /**
     * Adapter for the search history list; addressListAdapter below holds the server results.
     */
    private RecordListAdapter recordListAdapter;
    private RecordListAdapter addressListAdapter;
    /**
     * Backing list of the history rows. The history click listener indexes it by position, so it
     * is reassigned whenever the history adapter is refreshed.
     */
    private ArrayList<String> arrayList = null;
    private PullToRefreshListView mListView;
    private TextView empty;
    /**
     * Latest typed text. A result pick saves it into the history; cancel resets it to empty.
     */
    private String keyword;
    /**
     * Copy of the last result list. refreshloadData sets it to null before each query, and
     * loadedAddressList sets it to a new list.
     */
    private ArrayList<String> addressList = null;
    private CircularProgress mProgress;
    public static final String SEARCH_ADDRESS_KEY = "SEARCH_ADDRESS_KEY";
    private ActivityCenterManager activityCenterManager = new ActivityCenterManager();
    private final OvershootInterpolator mInterpolator = new OvershootInterpolator();
    private final static int SEARCH_ADDRESS_LIST = 1;
    /**
     * Static, so it is shared by all instances. findView sets it from the discount_title_width
     * dimension before any animation can use it.
     */
    private static int EDITEXT_WIDTH_OFFER;

    /**
     * Created as a field, so the handler uses the looper of the thread that builds the activity.
     * Only SEARCH_ADDRESS_LIST is handled, and its msg.obj is cast to CommonResponse.
     */
    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;

            switch (what) {
                case SEARCH_ADDRESS_LIST:
                    loadedAddressList((CommonResponse) msg.obj, what);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("unchecked")
    private void loadedAddressList(CommonResponse resposne, int type) {
        // On success with a null or empty list, the result adapter is cleared.
        if (resposne.isSuccess()) {
            // The response data is cast to a string list without a check.
            ArrayList<String> list = (ArrayList<String>) resposne.getData();
            if (list != null && list.size() > 0) {
                addressList = new ArrayList<String>();
                addressList.addAll((ArrayList<String>) list);
                // The adapter is refreshed with the response list itself, while addressList keeps
                // a separate copy of it.
                addressListAdapter.refresh(list);
            } else {
                addressList = new ArrayList<String>();
                addressListAdapter.refresh(addressList);
            }
        } else {
            // On failure the error tip is toasted and the results are emptied.
            CommonUtil.showToast(this, resposne.getErrorTip());
            addressList = new ArrayList<String>();
            addressListAdapter.refresh(addressList);
        }

        // Whatever the outcome, loading is flagged done and any refresh indicator is stopped.
        mListView.isLoadingData = true;
        mListView.onRefreshComplete();
    }

    @Override
    public void EInit() {
        super.EInit();
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.push_translate_out);
    }

    private void init() {
        // findView must run first because the other steps use the views it looks up.
        findView();
        initOnClick();
        initList();
        initRefreshList();
        setShowList(false);
        // setShowList(false) makes the clear-history text visible, so it is hidden again here for
        // the first display.
        removeRecordTV.setVisibility(View.GONE);
    }

    private void findView() {
        editText = (EditTextWithDelete) findViewById(R.id.search_et);
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the search box as soon as the screen is built.
        imm.showSoftInput(editText, 0);
        cancelTV = (TextView) findViewById(R.id.cancel_tv);
        mProgress = (CircularProgress) findViewById(R.id.progress);

        // 历史
        recordListView = (ListView) findViewById(R.id.search_list);
        removeRecordTV = (TextView) findViewById(R.id.remove_record);

        // 数据列表
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull to refresh is turned off, so this list only shows results pushed in by
        // loadedAddressList.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        empty = ((TextView) findViewById(R.id.empty));
        empty.setVisibility(View.GONE);
        // 动画
        EDITEXT_WIDTH_OFFER = getResources().getDimensionPixelSize(
                R.dimen.discount_title_width);
    }

    private void initList() {
        if (recordListAdapter == null) {
            // The history loads only once, because the adapter null check skips a second call.
            arrayList = SearchHelper.getSearchAddressList();
            recordListAdapter = new RecordListAdapter(this, arrayList);
            recordListView.setAdapter(recordListAdapter);
            recordListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // The row is read from arrayList by position, which holds only while
                            // arrayList is the list last given to recordListAdapter.
                            keyword = arrayList.get(position);

                            if (!StringUtil.isBlank(keyword)) {
                                // The choice is returned as a broadcast with action
                                // com.synenex.chooseaddress and extra SEARCH_ADDRESS_KEY. Then
                                // the screen closes with the slide-out animation.
                                Intent intent = new Intent(
                                        "com.synenex.chooseaddress");
                                intent.putExtra(SEARCH_ADDRESS_KEY, keyword);
                                sendBroadcast(intent);
                                finish();
                                overridePendingTransition(0,
                                        R.anim.push_translate_out);
                            }
                        }
                    });
        }
    }

    private void initRefreshList() {
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    }
                });

        ListView mActualListView = mListView.getRefreshableView();
        registerForContextMenu(mActualListView);
        // addressList has not been filled by any response yet, so the adapter starts from its
        // initial null value.
        addressListAdapter = new RecordListAdapter(this, addressList);
        mActualListView.setAdapter(addressListAdapter);
        mActualListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Intent intent = new Intent(
                                "com.synenex.chooseaddress");
                        // The item is read from the adapter rather than from addressList, so it is
                        // always the row on screen. The word the address is picked under, not one
                        // typed on the way, goes into the history.
                        addRecordShared(keyword);
                        intent.putExtra(
                                SEARCH_ADDRESS_KEY,
                                (String) parent.getAdapter().getItem(
                                        position));
                        sendBroadcast(intent);
                        finish();
                        overridePendingTransition(0, R.anim.push_translate_out);
                    }
                });
        // The empty view shows whenever the results adapter has no rows.
        mActualListView.setEmptyView(empty);
    }

    private void initOnClick() {
        removeRecordTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears the stored history and refreshes the history adapter with null.
                SearchHelper.removeSearchAddresswords();
                arrayList = null;
                recordListAdapter.refresh(arrayList);
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel acts only while the box is shrunk. Setting the text to "" fires
                // onTextChanged with length 0, which hides the results.
                if (isShowCancel) {
                    startEditTextAni(false);
                    editText.setText("");
                    keyword = "";
                    isShowCancel = false;

                    // 收起软键盘
                    cancelTV.setFocusable(true);
                    cancelTV.setFocusableInTouchMode(true);
                    cancelTV.requestFocus();
                    cancelTV.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                editText.getApplicationWindowToken(), 0);
                    }
                    // 显示历史记录
                    setShowList(false);
                    // Hidden again because setShowList(false) just made it visible.
                    removeRecordTV.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focus) {
                // Only gaining focus does anything; the isShowCancel check keeps repeated focus
                // from shrinking the box twice.
                if (focus) {
                    // 向左移动
                    if (!isShowCancel) {
                        startEditTextAni(true);
                        isShowCancel = true;
                    }
                    // 显示历史记录
                    setShowList(false);
                    removeRecordTV.setVisibility(View.GONE);
                }
            }
        });
        // 监听事件
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
                // Empty text shows history. Any other length shows results and queries; for
                // example "ab" sets keyword to "ab" and queries it.
                int count = arg0.length();
                if (count <= 0) {
                    mListView.isLoadingData = false;
                    setShowList(false);
                } else if (count > 0) {
                    mListView.isLoadingData = true;
                    setShowList(true);
                    keyword = arg0.toString();
                    // Whitespace-only text shows the results list but sends no query.
                    if (!StringUtil.isBlank(keyword)) {
                        refreshloadData(keyword);
                    }
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView editTextV, int actionId,
                    KeyEvent event) {
                boolean flag = false;
                // The search key only hides the keyboard and consumes the action, because queries
                // already go out on each text change.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    InputMethodManager imm = (InputMethodManager) editTextV
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                editTextV.getApplicationWindowToken(), 0);
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * 设置titlebar
     */
    @Override
    public void initActionBar() {
        final Toolbar viewTitleBar = getToolbar();
        TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
        titleTV.setText("地址搜索");
        titleTV.setTextSize(18);

        final ImageView btn = (ImageView) viewTitleBar
                .findViewById(R.id.left_btn);
        btn.setImageResource(R.drawable.icon_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the screen closes with the slide-out animation.
                manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                finish();
                overridePendingTransition(0, R.anim.push_translate_out);
            }
        });

    }

    @Override
    public int getContentView() {
        return R.layout.activity_search_address;
    }

    private void queryAddress(String text) {
        SearchAddressListParam param = new SearchAddressListParam();
        // The text is URI-encoded, so "a b" is sent as "a%20b". The other three fields are fixed
        // constants.
        param.setName(Uri.encode(text));
        param.setCid("289");
        param.setType("0");
        param.setT("1431483726610");
        activityCenterManager.searchAddress(this, param, activityHandler,
                SEARCH_ADDRESS_LIST);
    }

    private void setShowList(boolean isShow) {
        // The history list, with its clear button, and the results list are shown one at a time.
        if (isShow) {
            recordListView.setVisibility(View.GONE);
            removeRecordTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            recordListView.setVisibility(View.VISIBLE);
            removeRecordTV.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void addRecordShared(String string) {
        // Blank words are not saved. SearchHelper returns the updated history, which becomes
        // arrayList so history clicks index the new rows.
        if (!StringUtil.isBlank(string)) {
            arrayList = SearchHelper.addSearchAddressKey(string);
            recordListAdapter.refresh(arrayList);
        }
    }

    /**
     * 输入框宽度动画
     * 
     * @param isShow
     */
    private void startEditTextAni(boolean isShow) {
        // Animates from the current width. With width 600 and offset 100, showing goes 600 to 500
        // and hiding goes 500 to 600, over 400 ms, and the overshoot interpolator passes the
        // target briefly before settling.
        int formWidth = editText.getWidth();
        int toWidth = formWidth;
        if (isShow) {
            toWidth = toWidth - EDITEXT_WIDTH_OFFER;
        } else {
            toWidth = toWidth + EDITEXT_WIDTH_OFFER;
        }
        ValueAnimator animation = ValueAnimator.ofFloat(formWidth, toWidth);
        animation.setDuration(400);
        animation.setInterpolator(mInterpolator);
        animation
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame truncates the animated value to an int and applies it as the
                        // box's layout width.
                        float value = (Float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams lp = editText.getLayoutParams();
                        lp.width = (int) value;
                        editText.setLayoutParams(lp);
                    }
                });
        animation.start();
    }

    /**
     * 按关键字重新加载
     * 
     * @param resulredString
     */
    private void refreshloadData(String resulredString) {
        if (!StringUtil.isBlank(resulredString)) {
            // Earlier results are dropped and the progress and empty views hidden before the new
            // query. isLoadingData stays false until loadedAddressList sets it to true.
            addressList = null;
            mProgress.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            mListView.isLoadingData = false;
            // Ends any refresh still running, so the new request does not overlap a running
            // refresh indicator.
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
            loadData(resulredString);
        }
    }

    private void loadData(String resulredString) {
        queryAddress(resulredString);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void EDestroy() {
        super.EDestroy();
    }
}
