/*
 * Searches sport activities either by a typed keyword or by date and project filter chips, and
 * shows the results in a paged pull-to-refresh list next to a stored keyword history. EInit runs
 * init, which builds the views, the filter panel and the listeners, then asks the server for
 * project types. Every query goes through loadData and querySport to SportManager.loadSportList,
 * and the reply comes back on activityHandler to loadedSportList. The fields mSports, date,
 * project and keyword hold the state the steps share. Setting mSports to null makes the next query
 * start again at offset 0. The filter panel is built by three nested binders: panel, then section,
 * then line.
 */
package com.synenex.activitycenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.activitycenter.adapter.ActivityListAdapter;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.SportDate;
import com.synenex.activitycenter.bean.SportListParam;
import com.synenex.activitycenter.bean.SportQuickSearch;
import com.synenex.activitycenter.bean.SportQuickSearchSection;
import com.synenex.activitycenter.widgets.ShadowLinearLayout;
import com.synenex.adapter.RecordListAdapter;
import com.synenex.bean.sport.SportProject;
import com.synenex.core.CommonResponse;
import com.synenex.helper.SearchHelper;
import com.synenex.manager.SportManager;
import com.synenex.mview.EditTextWithDelete;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchSportActivity extends AbsAcitvity implements View.OnClickListener {
	/**
	 * Page size sent as maxnum on each list query; one reply holds at most this many activities.
	 */
	private static final int COUNT = 10;
	/**
	 * Blocks a second detail screen from opening on repeated taps; set in toSportActivity and
	 * cleared again in onResume.
	 */
	private boolean isToSportMerchant = false;
	
	private PullToRefreshListView mListView ;
	private ActivityListAdapter mActivityListAdapter;
	private TextView empty;
	/**
	 * 类型的筛选View  活动时间   项目类型  类型筛选 
	 */
	private LinearLayout mChoose;
	private View mChooseConainter;
	/**
	 * 搜索按钮
	 */
	private TextView mSearch;
	private View mSearchView;
	private ImageView mBack;
	private View mDiv;
	private CircularProgress mProgress;

	private EditTextWithDelete editText;
	private TextView removeRecordTV;
	private TextView cancelTV;
	private boolean isShowCancel = false;
	private ListView recordListView;
	private RecordListAdapter recordListAdapter;
	/**
	 * Keyword history shown in recordListView; null after the user clears the history.
	 */
	private ArrayList<String> arrayList = null;

	/**
	 * Results loaded so far. Its size is the offset for the next page. Null means the next query
	 * starts from 0 and replaces the list.
	 */
	private List<ActivityDetail> mSports = new ArrayList<ActivityDetail>();

	private SportManager mSportManager = new SportManager();

	/**
	 * Pixel amount the search box shrinks or grows by in startEditTextAni; read from a dimension
	 * resource in findView.
	 */
	private static int EDITEXT_WIDTH_OFFER;
	private final OvershootInterpolator mInterpolator = new OvershootInterpolator();


	/**
	 * Project choices for the filter panel; index 0 always holds the added catch-all entry.
	 */
	private ArrayList<SportProject> list = null;
	/**
	 * Empty means no date filter; matchName sets it from a date chip.
	 */
	private String date = "";
	/**
	 * Null means no project filter; otherwise it holds the project item id used by querySport.
	 */
	private String project= null;
	private String keyword;

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:// 项目类型
				loadSportProject((CommonResponse)msg.obj);
				break;
			case 4:
			case 5:
				loadedSportList((CommonResponse) msg.obj, msg.what);
				break;
			}
		}
	};
	private SportQuickSearch mSportQuickSearch = new SportQuickSearch();
	private SportQuickSearchBinder mSportQuickSearchBinder = new SportQuickSearchBinder();
	/**
	 * For code 5, or when mSports was reset to null, the old results are replaced; for code 4 the
	 * page is appended. Example: a first page of 10 gives 10 items, and the next query from offset
	 * 10 with code 4 adds up to 10 more. An empty page 4 keeps the current list, while an empty or
	 * failed page 5 clears it.
	 */
	private void loadedSportList(CommonResponse resposne, int what) {
		if (resposne.isSuccess()) {
			ArrayList<ActivityDetail> list = (ArrayList<ActivityDetail>) resposne.getData();
			if (list != null && list.size() > 0) {
				if (what == 5 || mSports == null) {
					mSports = new ArrayList<ActivityDetail>(list.size());
				}
				mSports.addAll(list);
				mActivityListAdapter.refresh(mSports);
			} else {
				if(what == 5 ){
					mSports = new ArrayList<ActivityDetail>();
					mActivityListAdapter.refresh(mSports);
				}

			}
			// A search is added to the history only when the server call succeeds.
			if(!StringUtil.isBlank(keyword)){
				addRecordShared(keyword);
			}
		} else {
			CommonUtil.showToast(this, resposne.getErrorTip());
			if(what == 5 ){
				mSports = new ArrayList<ActivityDetail>();
				mActivityListAdapter.refresh(mSports);
			}
		}

		// The spinner is only shown for first-page loads, so only code 5 hides it.
		if (what == 5) {
			mProgress.setVisibility(View.GONE);
		}
		// Set on every reply; the search actions set it to false before they start a new
		// first-page query.
		mListView.isLoadingData = true;
		mListView.onRefreshComplete();
	}


	@Override
	public void EInit() {
		super.EInit();
		mInflater = LayoutInflater.from(this);
		init();
	}

	/**
	 * findView must run first, because every later step uses its views. initData must come before
	 * initSportQuickView, which reads list. queryProject goes last: its reply rebuilds the filter
	 * panel with the server's projects.
	 */
	private void init() {
		findView();
		initData();
		initSportQuickView();
		initOnClick();
		initList();
		initRefreshList();
		queryProject();

	}

	private void findView() {
		mDiv = findViewById(R.id.divider);

		editText = (EditTextWithDelete) findViewById(R.id.search_et);
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard as soon as the screen is built.
		imm.showSoftInput(editText, 0);
		cancelTV = (TextView) findViewById(R.id.cancel_tv);

		mProgress = (CircularProgress) findViewById(R.id.progress);
		
		recordListView = (ListView) findViewById(R.id.search_list);

		removeRecordTV = (TextView) findViewById(R.id.remove_record);

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		empty = (TextView) findViewById(R.id.empty);
        empty.setVisibility(View.GONE);
		mChoose  = (LinearLayout) findViewById(R.id.choose);
		mSearch = (TextView) findViewById(R.id.search_sport);
		mSearchView = findViewById(R.id.search_view);
		mBack = (ImageView) findViewById(R.id.back);
		mChooseConainter = findViewById(R.id.choose_container);



		EDITEXT_WIDTH_OFFER = getResources().getDimensionPixelSize(R.dimen.discount_title_width);
	}

	@Override
	public View getMainLayout() {
		return super.getMainLayout();
	}

	private void initData() {
		// Default projects, used until the server reply arrives, with a catch-all entry added in
		// front.
		list = SportManager.getDefaultSportProjectList();
		list.add(0, new SportProject(null, "1", "不限"));
	}

	private void queryProject() {
		mSportManager.loadSportProjectList(this, activityHandler, 2);
	}

    /**
     * Swaps in the server projects, or the defaults on failure, and then adds the catch-all entry
     * again. Rebuilding the panel clears any chip picked earlier and re-selects the first chip of
     * each section.
     */
    private void loadSportProject(CommonResponse resposne) {
        list.clear();
        if (resposne.isSuccess()) {
            list = (ArrayList<SportProject>) resposne.getData();
        } else {
            list =SportManager.getDefaultSportProjectList();
        }
        list.add(0, new SportProject(null, "1", "不限"));
        initSportQuickView();

    }

	private void initList(){
		if(recordListAdapter == null){
			// The history adapter is built only once; later changes go through
			// recordListAdapter.refresh.
			arrayList = SearchHelper.getSearchSportList();
			recordListAdapter = new RecordListAdapter(this, arrayList);
			recordListView.setAdapter(recordListAdapter);
			recordListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					setShowList(true);
					// A tapped history entry becomes the keyword and the box text, then runs as a
					// new first-page search.
					keyword = arrayList.get(position);
					if(!StringUtil.isBlank(keyword)){
						editText.setText(keyword);
						refreshloadData(keyword);
					}
				}
			});
		}
	}

	private void initRefreshList() {
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// mSports is not null here, so querySport continues from its size and the reply
				// uses code 4 (append).
				loadData(keyword);
			}
		});
		ListView mActualListView = mListView.getRefreshableView();
		registerForContextMenu(mActualListView);
		mActivityListAdapter = new ActivityListAdapter(this, mSports);
		mActualListView.setAdapter(mActivityListAdapter);
		mActualListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**
				 * header 导致 position不对
				 */
				if (mSports == null) {
					return;
				}
				// Adapter positions are shifted by one, so position 1 maps to mSports index 0.
				toSportActivity(mSports.get(position - 1));
			}

		});
		mActualListView.setEmptyView(empty);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Opens the detail screen with the activity id under the "detail" key, at most once until
	 * onResume clears the guard.
	 */
	private void toSportActivity(ActivityDetail item) {
		if (!isToSportMerchant) {
			isToSportMerchant = true;
			final Intent mIntent = new Intent(this, ActivityDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("detail", item.getActivityid());
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_translate_in_right, 0);
		}
	}

	private void initOnClick() {
		removeRecordTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wipes the stored keywords and empties the shown history.
				SearchHelper.removeSearchSportwords();
				arrayList = null;
				recordListAdapter.refresh(arrayList);
			}
		});

		cancelTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDiv.setVisibility(View.VISIBLE);
				// Acts only while the search box is expanded. Moving focus to cancelTV takes it
				// off the box, so a later tap fires onFocusChange with true again and expands the
				// box once more.
				if(isShowCancel){
					//动画效果
					startEditTextAni(false);
					editText.setText("");
					keyword = "";
					isShowCancel = false;
					cancelTV.setFocusable(true);
					cancelTV.setFocusableInTouchMode(true);
					cancelTV.requestFocus();
					cancelTV.requestFocusFromTouch();

					InputMethodManager imm = (InputMethodManager)SearchSportActivity.this.getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
					}
					// Returns to the filter screen: the filter panel and search button come back
					// and the result list is hidden.
					setShowList(true);
					mChooseConainter.setVisibility(View.VISIBLE);
					mSearch.setVisibility(View.VISIBLE);
					mSearchView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
		});

		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// On first focus the box shrinks to make room for cancel, and isShowCancel makes
				// sure this happens only once per cancel cycle. Every focus gain shows the history
				// and hides the filter panel, the search button and the toolbar.
				if (hasFocus) {
					//动画效果
					if(!isShowCancel){
						startEditTextAni(true);
						isShowCancel = true;
						/**
						 * 输入框一获取焦点就显示那一条颜色
						 */
						mDiv.setVisibility(View.VISIBLE);

					}
					setShowList(false);
					mChooseConainter.setVisibility(View.GONE);
					mSearch.setVisibility(View.GONE);
					mSearchView.setVisibility(View.GONE);
					getToolbar().setVisibility(View.GONE);

				}
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				// Clearing the text switches back to the history list and reloads it from storage,
				// so words added by recent searches show up.
				if (length <= 0) {
					mListView.isLoadingData = false;
					setShowList(false);
					arrayList = SearchHelper.getSearchSportList();
					recordListAdapter.refresh(arrayList);
				} else {
					if (length > 0) {
						mListView.isLoadingData = true;
					}
				}
			}
			public void afterTextChanged(Editable s) {

			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
				boolean res = false;
				// Only the keyboard's search action is handled; a blank entry just hides the
				// keyboard and returns true.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) { // 隐藏软键盘
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					keyword = v.getText().toString();
					if(!StringUtil.isBlank(keyword)){
						setShowList(true);
						refreshloadData(keyword);
					}
					res = true;
				}
				return res;
			}
		});
		// Searches with the chosen filters. Clearing mSports forces a first-page query with code
		// 5. querySport takes the name from the box text, so typed text overrides the filters.
		mSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String date = SearchSportActivity.this.date;
				String project = SearchSportActivity.this.project;
				String name = editText.getText().toString();

				mSports = null;
				loadData(keyword);
				setShowList(true);
				mProgress.setVisibility(View.VISIBLE);
				mChooseConainter.setVisibility(View.GONE);
				v.setVisibility(View.GONE);
				getToolbar().setVisibility(View.GONE);
				mListView.isLoadingData = false;
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}

			}
		});

		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 初始化活动时间，项目类型的条件
	 */
	private void initSportQuickSearch() {
		// Rebuilds the model with two sections in a fixed order: dates from the default date list,
		// then projects from list.
		mSportQuickSearch.clean();

		SportQuickSearchSection dateSection = new SportQuickSearchSection();
		dateSection.setLabel("活动时间");
		dateSection.setItems(SportDate.getDefaultSportDateList());
		mSportQuickSearch.addSportQuickSearchSection(dateSection);

		SportQuickSearchSection projectSection = new SportQuickSearchSection();
		projectSection.setLabel("项目类型");
		projectSection.setItems(list);
		mSportQuickSearch.addSportQuickSearchSection(projectSection);

	}

	/**
	 * Binds the panel to mChoose and refills it; it is called again whenever the project list
	 * changes.
	 */
	private void initSportQuickView() {
		mSportQuickSearchBinder.setView(mChoose);
		initSportQuickSearch();
		mSportQuickSearchBinder.setData(mSportQuickSearch);
	}
	public class SportQuickSearchBinder {
		private LinearLayout mContainer;

		public void setView(LinearLayout container) {
			this.mContainer = container;
		}

		public void setData(SportQuickSearch sportQuickSearch) {
			// Old section views are removed first, so a repeated call replaces the panel instead
			// of adding to it. Each section is added full width and wrap-content high (-1, -2).
			mContainer.removeAllViews();

			List<SportQuickSearchSection> sections = sportQuickSearch.getSections();
			for (SportQuickSearchSection searchSection : sections) {
				LinearLayout sectionView = newQuickSearchSectionView();
				SportQuickSearchSectionBinder binder = new SportQuickSearchSectionBinder();
				binder.setView(sectionView);
				binder.setData(searchSection);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
				mContainer.addView(sectionView, params);
			}
		}

	}

	/**
	 * The view layout here is relied on by SportQuickSearchSectionBinder.setView. Child 0 is a row
	 * with the label (weight 1) and a colour bar (weight 3.5). Child 1 is a ShadowLinearLayout
	 * that holds the chip lines.
	 */
	private LinearLayout newQuickSearchSectionView() {
		LinearLayout sectionView = new LinearLayout(this);
		sectionView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_1);
		lp.topMargin =getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_1);
		lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView labelView = new TextView(this);

		labelView.setTextSize(18);
		labelView.setTextColor(getResources().getColor(R.color.theme));
		labelView.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
		params.weight = 1f;
		linearLayout.addView(labelView, params);

		TextView div = new TextView(this);
		div.setGravity(Gravity.CENTER_VERTICAL);
		div.setBackgroundColor(getResources().getColor(R.color.theme));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.search_activity_div_height));
		layoutParams.weight = 3.5f;

		linearLayout.addView(div, layoutParams);
		LinearLayout container = new ShadowLinearLayout(this);
		
		container.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, -2);
		param.rightMargin  = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_);
		param.leftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_);

		sectionView.addView(linearLayout, lp);

		sectionView.addView(container, param);

		return sectionView;
	}

	private class SportQuickSearchSectionBinder {
		private LinearLayout mView;
		private TextView mLabelView;
		private LinearLayout mContainer;

		private ShadowLinearLayout shadowLinearLayout;

		public void setView(LinearLayout linearLayout) {
			this.mView = linearLayout;
			// These casts hold only for views made by newQuickSearchSectionView.
			mLabelView = (TextView) ((LinearLayout) mView.getChildAt(0)).getChildAt(0);
			mContainer = (LinearLayout) mView.getChildAt(1);
		}

		public void setData(SportQuickSearchSection section) {
			//设置标题
			mLabelView.setText(section.getLabel());

			List<List<SportProject>> lines;

			// Date sections are split with 2 and other sections with 4. Each line view has four
			// slots, and date items go to every second slot, so a date line must hold at most 2
			// items and other lines at most 4.
			if (mLabelView.getText().toString().equals("活动时间")) {
				lines = section.breakLines(2);
			} else {
				lines = section.breakLines(4);
			}

			for (List<SportProject> line : lines) {
				//创建每一条的layout
				LinearLayout lineView = newQuickSearchLineView();

				SportQuickSearchLineBinder lineBinder = new SportQuickSearchLineBinder();
				lineBinder.setView(lineView);
				//设置每一条的监听
				if (mLabelView.getText().toString().equals("活动时间")) {
					 lineBinder.setData(line, true);
				} else if (!mLabelView.getText().toString().equals("活动时间")) {
					lineBinder.setData(line, false);
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
				mContainer.addView(lineView, params);

				// Only the first chip of the first line is preselected and registered with the
				// section's ShadowLinearLayout. The cast is valid because
				// newQuickSearchSectionView always makes child 1 a ShadowLinearLayout.
				if (line == lines.get(0)) {

					shadowLinearLayout =  (ShadowLinearLayout)mContainer;

					View view = lineView.getChildAt(0);
					shadowLinearLayout.setSelectedItem(view);
					view.setSelected(true);
				}
			}

		}
	}

	/**
	 * Four equal slots (weight 0.25 each) that start invisible. setData shows only the slots it
	 * fills, so a short line keeps its chips at fixed widths.
	 */
	private LinearLayout newQuickSearchLineView() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);


		for (int i = 0; i < 4; i++) {
			TextView text = new TextView(this);
			//点击效果
			text.setBackgroundResource(R.drawable.btn_rect_xml);
			text.setTextColor(getResources().getColorStateList(R.color.sport_search_text_color));
			text.setGravity(Gravity.CENTER);
			text.setVisibility(View.INVISIBLE);
			text.setTextSize(16);
			text.setHeight(getResources().getDimensionPixelOffset(R.dimen.search_activity_height));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
			params.weight = 0.25f;
			params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_1);
			params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_1);
			params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_1);

			linearLayout.addView(text, params);

		}

		return linearLayout;
	}

	private class SportQuickSearchLineBinder {
		private LinearLayout mContainer;

		public void setView(LinearLayout container) {
			this.mContainer = container;
		}

		/**
		 * b marks a date line. Item i then goes to slot i*2, so two dates use slots 0 and 2 and
		 * leave slots 1 and 3 hidden.
		 */
		public void setData(List<SportProject> datas, boolean b) {
			for (int i = 0; i < datas.size(); i++) {
				TextView item = null;
				if(b) {
					item = (TextView) mContainer.getChildAt(i*2);
				}else{
					item = (TextView) mContainer.getChildAt(i);
				}
				item.setVisibility(View.VISIBLE);
				SportProject data = datas.get(i);
				item.setText(data.getName());
				item.setTag(data);

				if(data.getName().equals("羽毛球")){
					data.setStatus("");
				}

				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SportProject data = ((SportProject)v.getTag());
						// The item id decides what a chip sets. A blank id clears the project
						// filter. A one-character id is a date code handled by matchName, for
						// example "2" gives "tomorrow". A longer id, such as "15", becomes the
						// project filter.
						if (StringUtil.isBlank(data.getItemid())) {
							project = null;
						}else if (data.getItemid().length() == 1) {
							String id = data.getItemid();
							matchName(id);
						}else{
							project = data.getItemid();
						}
						// The first parent is the line view and the second is the section's
						// ShadowLinearLayout, so one section keeps one selection across all of its
						// lines.
						ShadowLinearLayout container = (ShadowLinearLayout)(v.getParent().getParent());
						container.setSelectedItem(v);
					}

				});

			}
		}
	}

	/**
	 * Maps date codes 0 to 3 to the date filter, where 0 clears it; any other id leaves date
	 * unchanged.
	 */
	private void matchName(String id){
		if(id.equals("0")){
			date = "";
		}
		if(id.equals("1")){
			date = "today";
		}
		if(id.equals("2")){
			date = "tomorrow";
		}
		if(id.equals("3")){
			date = "weekend";
		}
	}

	/**
	 * The toolbar starts hidden. Its confirm text runs the same first-page search as mSearch;
	 * loadData hides mSearch in both cases.
	 */
	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = this.getToolbar();
		viewTitleBar.setVisibility(View.GONE);
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		titleTV.setText("活动筛选");
		titleTV.setTextSize(18);

		TextView text = (TextView) viewTitleBar.findViewById(R.id.search_text);
		text.setVisibility(View.VISIBLE);
		text.setText("确定");
		text.setTextSize(18);
		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String date = SearchSportActivity.this.date;
				String project = SearchSportActivity.this.project;
				String name = editText.getText().toString();

				mSports = null;
				loadData(keyword);
				setShowList(true);
				mProgress.setVisibility(View.VISIBLE);
				mChooseConainter.setVisibility(View.GONE);
				getToolbar().setVisibility(View.GONE);
				mListView.isLoadingData = false;
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}

			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.activity_select;
	}

	/**
	 * A non-blank name sends only the name and ignores date, area and project. Otherwise the
	 * filters are sent, and project is parsed with Long.valueOf, so it must be numeric. Example:
	 * with 20 results loaded, the query asks from 20 for 10 items and the reply uses code 4.
	 */
	private void querySport(String date,String area, String project,String value) {
		int startIndex = mSports == null ? 0 : mSports.size();
		SportListParam param = new SportListParam();
		param.setFrom(startIndex);
		param.setMaxnum(COUNT);
		if(StringUtil.isNotBlank(value)){
			param.setName(value);
		}else{
			param.setDate(date);
			param.setCountycode(area);
			if(!StringUtil.isBlank(project))
				param.setItemid(Long.valueOf(project));
		}
		mSportManager.loadSportList(this, param, activityHandler,startIndex == 0 ? 5 : 4);
	}
		
	/**
	 * true shows the results and hides the history and its clear button; false does the reverse.
	 */
	private void setShowList(boolean type){
		if(type){
			recordListView.setVisibility(View.GONE);
			removeRecordTV.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			recordListView.setVisibility(View.VISIBLE);
			removeRecordTV.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

	}

	/**
	 * The helper's returned list becomes the shown history.
	 */
	private void addRecordShared(String value){
		if(!StringUtil.isBlank(value)){
			arrayList = SearchHelper.addSearchSportKey(value);
			recordListAdapter.refresh(arrayList);
		}

	}

	/**
	 * true shrinks the box by EDITEXT_WIDTH_OFFER and false widens it by the same amount, over 400
	 * ms with overshoot. Each frame sets the width directly. Example: a width of 600 with an
	 * offset of 120 animates from 600 to 480.
	 */
	private void startEditTextAni(boolean is) {

		final int formWidth = editText.getWidth();
		final ValueAnimator animation = ValueAnimator.ofFloat(formWidth, is?formWidth - EDITEXT_WIDTH_OFFER:formWidth+EDITEXT_WIDTH_OFFER);
		animation.setDuration(400);
		animation.setInterpolator(mInterpolator);
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = ((Float) (animation.getAnimatedValue())).floatValue();

				ViewGroup.LayoutParams lp = editText.getLayoutParams();
				lp.width = (int) value;
				editText.setLayoutParams(lp);
			}
		});
		animation.start();

	}

	/**
	 * Resets paging and shows the spinner before the query; a blank keyword does nothing.
	 */
	private void refreshloadData(String keyword){
		if(!StringUtil.isBlank(keyword)){
			mSports = null;
			mProgress.setVisibility(View.VISIBLE);
			mChooseConainter.setVisibility(View.GONE);
			getToolbar().setVisibility(View.GONE);
			mListView.isLoadingData = false;
			if (mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
			loadData(keyword);
		}
	}

	/**
	 * The keyword argument only feeds the analytics event; the name sent to the server is read
	 * from the search box.
	 */
	private void loadData(String keyword) {

		MobclickAgent.onEvent(this,"GWSport_Activity_Search","搜索活动:" + keyword);
		empty.setVisibility(View.GONE);
		
		mSearch.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);

		String date = SearchSportActivity.this.date;
		String project = SearchSportActivity.this.project;
		String name = editText.getText().toString();
		querySport(date, null, project, name);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to this screen allows the next detail screen to open.
		isToSportMerchant = false;
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}

}
