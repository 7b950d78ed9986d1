/*
 * Lets the user find venues either by typing a keyword or by picking filter options (item, area,
 * metro line, feature), and keeps a history of the keywords searched. EInit runs init, which looks
 * up views, builds the filter panel from SearchHelper data, attaches listeners and sets up the
 * history and result lists. A query goes refreshloadData, then loadData, then queryMerchant, which
 * hands a request to SportManager with activityHandler. The handler passes the reply to
 * loadedSportMerchantList, which merges the page into mSportMerchants and refreshes the adapter.
 * Filter taps only change the filter fields, and queryMerchant reads them whenever the keyword is
 * blank.
 */
package com.synenex.activity;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.activitycenter.bean.MerchantQuickSearchSection;
import com.synenex.activitycenter.bean.SportQuickSearch;
import com.synenex.activitycenter.widgets.ShadowLinearLayout;
import com.synenex.adapter.HomeListAdapter;
import com.synenex.adapter.RecordListAdapter;
import com.synenex.bean.common.KV;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportMerchantListParam;
import com.synenex.core.CommonResponse;
import com.synenex.helper.SearchHelper;
import com.synenex.manager.SportManager;
import com.synenex.mview.EditTextWithDelete;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AbsAcitvity {
	public static final String PAR_KEY	="PAR_KEY";
	/**
	 * Message codes for SportManager replies. queryMerchant sends INIT when it starts from index 0
	 * and LOAD when it appends, and only INIT replaces the list and hides the progress view.
	 */
	private final int LOAD_SPORT_MERCHANT_LIST	= 0;
	private final int INIT_SPORT_MERCHANT_LIST = 1;
	/**
	 * Page size passed as maxnum on each request.
	 */
	private final int COUNT		= 10;


		private TextView mSearch;
		/**
		 * 搜索
		 */
		private EditTextWithDelete editText;
		/**
		 * 取消
		 */
		private TextView cancelTV;
		/**
		 * 搜索列表
		 */
		private ListView recordListView;
		/**
		 * 清除记录
		 */
		private TextView removeRecordTV;
		/**
		 * 加载View
		 */
		private CircularProgress mProgress;
		/**
		 * 结果View
		 */
		private PullToRefreshListView mListView;
		/**
		 * 数据为空
		 */
		private TextView empty;
		/**
		 * 占位
		 */
		private View mDiv;
		/**
		 * 搜索建议
		 */
		private LinearLayout mChoose;
		
		/**
		 * 搜索View
		 */
		private View mSearchView;
		/**
		 * 返回
		 */
		private ImageView mBack;
		/**
		 * 搜索框宽度
		 */
		private int EDITEXT_WIDTH_OFFER;
		/**
		 * 是否启动
		 */
		private boolean isToSportMerchant = false;
		
		/**
		 * Filter values set by the option click listeners, where an empty string (or null for
		 * metroId) clears that filter. queryMerchant reads them only when the keyword is blank.
		 */
		private String areaId;
		private Long metroId;
		private String featureId;
		private String orderId;
		private String mItemId;
		/**
		 * Last submitted search text. Cancel resets it to "", and pull-to-refresh loads more only
		 * while it is non-blank.
		 */
		private String keyword;
		
/**
 * Fills one section view built by newQuickSearchSectionView with a header label and rows of option
 * cells.
 */
public class MerchantQuickSearchSectionBuilder{
		
		private ShadowLinearLayout shadowLinearLayout;
		
		private LinearLayout mView;
		private TextView mLable;
		private LinearLayout mContainer;
		
		private void setView(LinearLayout view){
			this.mView = view;
			// Relies on the child order from newQuickSearchSectionView: child 0 is the header row
			// with the label first, and child 1 is the ShadowLinearLayout option container.
			LinearLayout labelView = (LinearLayout) mView.getChildAt(0);
			mLable = (TextView) labelView.getChildAt(0);
			mContainer = (LinearLayout) view.getChildAt(1);
		}
		
		/**
		 * 绑定数据
		 * @param section
		 */
		private void setData(MerchantQuickSearchSection section){
			List<List<KV>> lines = null;
			LinearLayout lineView = null;
			
			// Label codes map to headers and row widths: "4" item and "0" area use 6 per row, "1"
			// metro uses 5, "2" feature and "3" order use 4. The number passed to breakLines is
			// kept equal to the cell count given to newQuickSearchLineView below.
			if(section.getLabel().equals("4")){
				mLable.setText("项目");
				lines = section.breakLines(6);
			}else if(section.getLabel().equals("0")){
				mLable.setText("区域");
				lines = section.breakLines(6);
			}else if(section.getLabel().equals("1")){
				mLable.setText("地铁");
				lines = section.breakLines(5);
			}else if(section.getLabel().equals("2")){
				mLable.setText("特色");
				lines = section.breakLines(4);
			}else if(section.getLabel().equals("3")){
				mLable.setText("排序");
				lines = section.breakLines(4);
			}
			
			for(List<KV> line : lines){
				if(section.getLabel().equals("4")){
					lineView = newQuickSearchLineView(6);
					// The section code is stored as the row tag, and
					// MerchantQuickSearchLineBuilder joins it with each option code into a
					// "type;code" tag.
					lineView.setTag(4);
				}else if(section.getLabel().equals("0")){
					lineView = newQuickSearchLineView(6);
					lineView.setTag(0);
				}else if(section.getLabel().equals("1")){
					lineView = newQuickSearchLineView(5);
					lineView.setTag(1);
				}else if(section.getLabel().equals("2")){
					lineView = newQuickSearchLineView(4);
					lineView.setTag(2);
				}else if(section.getLabel().equals("3")){
					lineView = newQuickSearchLineView(4);
					lineView.setTag(3);
				}
				
				MerchantQuickSearchLineBuilder builder = new MerchantQuickSearchLineBuilder();
				builder.setView(lineView);
				builder.setData(line);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mContainer.addView(lineView, params);
				// The reference test picks out the first row, whose first cell is highlighted, so
				// each section starts with its first option selected. The cast holds because the
				// container is created as a ShadowLinearLayout.
				if(line==lines.get(0)){
					shadowLinearLayout = (ShadowLinearLayout)mContainer;
					View view = lineView.getChildAt(0);
					shadowLinearLayout.setSelectedItem(view);
					view.setSelected(true);
				}
			}
		}
	}
	 
	/**
	 * Rebuilds the mChoose panel with one section view per MerchantQuickSearchSection, in list
	 * order.
	 */
	public class MerchantQuickSearchBinder{

		private LinearLayout mContainer;
		
		private void setView(LinearLayout container){
			this.mContainer = container;
		}
		
		//填充控件
		private void setData(SportQuickSearch sportQuickSearch){
			// Clearing first keeps repeated calls from stacking duplicate sections.
			mContainer.removeAllViews();
			
			List<MerchantQuickSearchSection> sections = sportQuickSearch.getSection();
			
			for(MerchantQuickSearchSection section : sections){
				LinearLayout sectionView = newQuickSearchSectionView();
				
				MerchantQuickSearchSectionBuilder builder = new MerchantQuickSearchSectionBuilder();
				builder.setView(sectionView);
				builder.setData(section);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mContainer.addView(sectionView,params);

				
			}
				
			}
		}
		
	/**
	 * 场馆列表
	 */
	private List<SportMerchant>	mSportMerchants	= new ArrayList<SportMerchant>();
	/**
	 * 场馆列表适配器
	 */
	private HomeListAdapter mHomeListAdapter;
	/**
	 * 记录列表适配器
	 */
	private RecordListAdapter recordListAdapter;
	/**
	 * Keyword history shown by recordListAdapter. It is replaced by SearchHelper results, set to
	 * null when history is cleared, and indexed by position on item click.
	 */
	private ArrayList<String> arrayList	= null;
	/**
	 * 是否显示取消按钮
	 */
	private boolean isShowCancel	= false;
	private SportManager mSportManager	= new SportManager();
	private final OvershootInterpolator mInterpolator	= new OvershootInterpolator();
/**
 * Builds a section as a vertical layout: a header row (label plus coloured divider line), then an
 * option container. The section builder reads these children by index, so the addView order
 * matters.
 */
private LinearLayout newQuickSearchSectionView(){
		
		LinearLayout sectionView = new LinearLayout(this);
		sectionView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linearLayout  = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView labelView = new TextView(this);
		labelView.setTextSize(18);
		labelView.setTextColor(getResources().getColor(R.color.theme));
		labelView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Against the divider's weight of 4, a label weight of .8 gives the label 0.8/4.8, about
		// one sixth of the header width.
		params.weight = .8F;
		params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_1);
		params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_1);
		linearLayout.addView(labelView, params);
		
		TextView div = new TextView(this);
		div.setGravity(Gravity.CENTER_VERTICAL);
		div.setBackgroundColor(getResources().getColor(R.color.theme));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,getResources().getDimensionPixelOffset(R.dimen.search_activity_div_height));
		layoutParams.weight = 4;
		linearLayout.addView(div, layoutParams);
		
		LinearLayout container = new ShadowLinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.rightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_);
		param.leftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_);

		sectionView.addView(linearLayout,lp);
		sectionView.addView(container, param);
		
		return sectionView;
	}
	
	/**
	 * Builds one row of linesize option cells. Each cell has weight .25, and equal weights share
	 * the width evenly whatever the count: 4 cells get a quarter each, 6 cells a sixth each.
	 */
	private LinearLayout newQuickSearchLineView(int linesize){
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		for(int i=0;i<linesize;i++){
			
			TextView text = new TextView(this);
			text.setTextColor(getResources().getColorStateList(R.color.sport_search_text_color));
			text.setBackgroundResource(R.drawable.btn_rect_xml);
			text.setGravity(Gravity.CENTER);
			// Cells start INVISIBLE, so they keep their space. A short last row therefore stays
			// aligned with full rows, and only the cells that setData fills become visible.
			text.setVisibility(View.INVISIBLE);
			text.setTextSize(16);
			text.setHeight(getResources().getDimensionPixelOffset(R.dimen.search_activity_height));
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight=.25f;
			params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_1);
			params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy_1);
			params.rightMargin = params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_search_activiy);
			linearLayout.addView(text,params);
		}
		
		return linearLayout;
		
	}

/**
 * Fills a row's cells with option names and click handlers. The list passed to setData must not be
 * longer than the row's cell count, because cells are fetched by index.
 */
public class MerchantQuickSearchLineBuilder{
	
	private LinearLayout mContainer;
	
	private void setView(LinearLayout container){
		this.mContainer = container;
	}
	
	private void setData(List<KV> datas){
		for(int i=0;i<datas.size();i++){
			TextView item = (TextView) mContainer.getChildAt(i);
			item.setText(datas.get(i).getName());
			item.setVisibility(View.VISIBLE);
			// Example: row tag 1 and code "12" give "1;12". With an empty code, "1;".split(";")
			// returns just ["1"] because split drops trailing empty strings, which is what the
			// length-1 branches handle as clearing the filter.
			item.setTag(mContainer.getTag()+";"+datas.get(i).getCode());
			item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String[] s = ((String)v.getTag()).split(";");
					String type = s[0];
					if(type.equals("4")){
						if(s.length==1){
							mItemId = "";
						}else{
							mItemId = s[1];
						}
					}else if(type.equals("0")){
						if(s.length==1){
							areaId = "";
						}else{
							areaId = s[1];
						}
					}else if(type.equals("1")){
						if(s.length==1){
							metroId = null;
						}else{
							// metroId is a Long, so the code is parsed and null means no metro
							// filter.
							metroId = Long.valueOf(s[1]);
						}
					}else if(type.equals("2")){
						if(s.length==1){
							featureId = "";
						}else{
							featureId = s[1];
						}
					}else if(type.equals("3")){
						if(s.length==1){
							orderId = "";
						}else{
							orderId = s[1];
						}
					}
					
					// The cell's parent is the row, and the row's parent is the section's
					// ShadowLinearLayout, which moves the highlight to this cell. A tap only
					// changes the filter fields, and no query runs until mSearch is tapped.
					ShadowLinearLayout container = 	(ShadowLinearLayout)v.getParent().getParent();
					container.setSelectedItem(v);
					
				}
			});
		}
	
	}
}
	/**
	 * Fills mSportQuickSearch with four sections in display order: item, area, subway, feature. No
	 * label "3" section is added, so this panel never changes orderId.
	 */
	private void initMerchantQuickSearch(){
	
		// Cleaning first keeps a repeated call from appending a second copy of each section.
		mSportQuickSearch.clean();
		
		//项目
		MerchantQuickSearchSection sections = new MerchantQuickSearchSection();
		sections.setLabel("4");
		
		sections.setItems(SearchHelper.getFilterConditionForItem());
		mSportQuickSearch.addQuickSearchSection(sections);
		
		 sections = new MerchantQuickSearchSection();
		 sections.setLabel("0");
		 sections.setItems(SearchHelper.getFilterConditionForArea());
		 mSportQuickSearch.addQuickSearchSection(sections);
		 
		 sections = new MerchantQuickSearchSection();
		 sections.setLabel("1");
		 sections.setItems(SearchHelper.getFilterConditionForSubway());
		 mSportQuickSearch.addQuickSearchSection(sections);
	
		 sections = new MerchantQuickSearchSection();
		 sections.setLabel("2");
		 sections.setItems(SearchHelper.getFilterConditionForFeature());
		 mSportQuickSearch.addQuickSearchSection(sections);
		
	}
	private SportQuickSearch mSportQuickSearch = new SportQuickSearch();
	private MerchantQuickSearchBinder mMerchantQuickSearchBinder = new MerchantQuickSearchBinder();
	
	/**
	 * setView must come before setData, because setData draws into the container it stores.
	 */
	private void initMerchantQuickView(){
		mMerchantQuickSearchBinder.setView(mChoose);
		initMerchantQuickSearch();
		mMerchantQuickSearchBinder.setData(mSportQuickSearch);
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// findView must run first, because every later step uses the views it looks up.
		findView();
		initMerchantQuickView();
		initOnClick();
		initList();
		initRefreshList();
	}

	/**
	 * 加载列表
	 */
	private void initList() {
		// The null check means a repeated call does not create a second adapter or listener.
		if (recordListAdapter == null) {
			arrayList = SearchHelper.getSearchKeyList();
			recordListAdapter = new RecordListAdapter(this, arrayList);
			recordListView.setAdapter(recordListAdapter);
			recordListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 关闭键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										editText.getApplicationWindowToken(), 0);
							}
							// 初始化
							setShowList(true);
							// 关键字
							keyword = arrayList.get(position);
							if (!StringUtil.isBlank(keyword)) {
								editText.setText(keyword);
								//按关键字搜索
								refreshloadData(keyword);
								MobclickAgent.onEvent(SearchActivity.this,
										"GWSport_Search_VenuesName", keyword);
							}
						}
					});
		}
	}

	/**
	 * Setting the list to null makes queryMerchant start at index 0 and request INIT. Any
	 * pull-refresh in progress is ended so a fresh search replaces it.
	 */
	private void refreshloadData(String keyword) {
		this.mSportMerchants = null;
		mProgress.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);
		mListView.isLoadingData = false;
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
		loadData(keyword);
	}

	private void loadData(String keyword) {
		queryMerchant(keyword);
	}

	/**
	 * 更新适配器
	 */
	private void initRefreshList() {
			// A pull loads the next page: mSportMerchants is non-null, so queryMerchant starts at
			// its size and sends LOAD. Filter-only searches have a blank keyword, so a pull just
			// ends the refresh for them.
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	
					if (!StringUtil.isBlank(keyword)) {
						loadData(keyword);
					} else {
						mListView.onRefreshComplete();
					}
				}
			});
	
		
		ListView mActualListView = mListView.getRefreshableView();
		registerForContextMenu(mActualListView);
		// The adapter starts with the initial empty list and later receives new lists through
		// refresh.
		mHomeListAdapter = new HomeListAdapter(this, mSportMerchants, 0);
		mActualListView.setAdapter(mHomeListAdapter);
		mActualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// 列表带下拉头，位置需减一
				if (mSportMerchants == null) {
					return;
				}
				SportMerchant merchant = mSportMerchants.get(position-1);
				toSportMerchantActivity(merchant);
			}
		});
		mActualListView.setEmptyView(empty);
	}

	/**
	 * The flag blocks a second launch from repeated taps until onResume clears it.
	 */
	private void toSportMerchantActivity(SportMerchant merchant) {
		if (isToSportMerchant == false) {
			isToSportMerchant = true;
			Intent mIntent	= new Intent(SearchActivity.this,
					SportMerchantActivity.class);
			Bundle mBundle	= new Bundle();
			mBundle.putParcelable(PAR_KEY, merchant);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_translate_in_right, 0);
		}
	}

	private void initOnClick() {
		// 清除记录
		removeRecordTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears stored keywords and empties the visible history list.
				SearchHelper.removeSearchKeywords();
				arrayList = null;
				recordListAdapter.refresh(arrayList);
			}
		});

		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 初始化（是否显示列表）
				mDiv.setVisibility(View.GONE);
				// Acts only while the cancel state is active. It restores the box width, clears
				// the keyword and moves focus to cancelTV, so a later tap on the box fires the
				// focus listener again.
				if (isShowCancel) {
					startEditTextAni(false);
					// 清空数据
					editText.setText("");
					keyword = "";
					isShowCancel = false;
					cancelTV.setFocusable(true);
					cancelTV.setFocusableInTouchMode(true);
					cancelTV.requestFocus();
					cancelTV.requestFocusFromTouch();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								editText.getApplicationWindowToken(), 0);
					}
					setShowList(true);
					mChooseContainer.setVisibility(View.VISIBLE);
					mSearch.setVisibility(View.VISIBLE);
					mSearchView.setVisibility(View.VISIBLE);
				}
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shrinks the box once to make room for cancel, then switches to the
				// history view and hides the filter panel and search button.
				if (hasFocus == true) {
					if (!isShowCancel) {
						startEditTextAni(true);
						isShowCancel = true;
						mDiv.setVisibility(View.VISIBLE);
					}
					setShowList(false);
					mChooseContainer.setVisibility(View.GONE);
					mSearch.setVisibility(View.GONE);
					mSearchView.setVisibility(View.GONE);
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				int valueLength = s.length();
				// Clearing the text returns to the history list.
				if (valueLength <= 0) {
					mListView.isLoadingData = false;
					setShowList(false);
				} else if (valueLength > 0) {
					mListView.isLoadingData = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed. An empty entry still switches to the result
				// view but sends no query.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					setShowList(true);
					keyword = v.getText().toString();
					if (!StringUtil.isBlank(keyword)) {
						//按关键字搜索
						refreshloadData(keyword);
					}
					handled = true;
				}
				return handled;
			}
		});

		// 返回
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Searches with the current keyword. After cancel this is "", so queryMerchant
				// uses the selected filters.
				refreshloadData(keyword);
				mChooseContainer.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void initActionBar() {
		// The toolbar title is set but the whole toolbar is hidden, since the layout supplies its
		// own back and search controls.
		Toolbar viewTitleBar = getToolbar();
		final TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		titleTV.setText(R.string.searchactivity_title);
		titleTV.setTextSize(18f);
		viewTitleBar.setVisibility(View.GONE);
	}


	@Override
	public int getContentView() {
		return R.layout.activity_search;
	}
	/**
	 * 搜索场馆
	 */
	private void queryMerchant(String value) {
		// Paging offset: null or empty gives 0 and an INIT request. After one full page of 10, the
		// offset is 10 and the request is LOAD.
		int startIndex = 0;
		if (this.mSportMerchants == null) {
			startIndex = 0;
		} else {
			startIndex = this.mSportMerchants.size();
		}

		SportMerchantListParam param = new SportMerchantListParam();
		param.setFrom(startIndex);
		param.setMaxnum(COUNT);
		// A keyword search sends only the name, while a blank keyword sends the filter fields
		// instead, so the two are never combined.
		if(StringUtil.isNotBlank(value)){
			param.setName(value);
		}else{
			param.setCountycode(areaId);
			param.setLineid(metroId);
			param.setFeature(featureId);
			param.setOrderField(orderId);
			if(StringUtil.isNotBlank(mItemId)){
			// The item id is parsed to Long only when non-blank, so a cleared filter sends no item
			// id.
			param.setItemid(Long.valueOf(mItemId));}
		}
		mSportManager.loadSportMerchantList(SearchActivity.this, param, activityHandler,
				startIndex == 0 ? INIT_SPORT_MERCHANT_LIST
						: LOAD_SPORT_MERCHANT_LIST);
			
	}

	@SuppressLint("HandlerLeak")
	private Handler activityHandler =	new Handler(){
		@Override
		public void handleMessage(Message _msg) {
			super.handleMessage(_msg);
			int _what	= _msg.what;
			switch (_what) {
			case LOAD_SPORT_MERCHANT_LIST:
			case INIT_SPORT_MERCHANT_LIST:
				loadedSportMerchantList((CommonResponse) _msg.obj,_what);
				break;
			}
		}
	};
	
	/**
	 * 初始化列表&&显示
	 * @param resposne
	 * @param what
	 */
	private void loadedSportMerchantList(CommonResponse resposne,int what) {

		// A non-empty page is appended to a new list for INIT (or when the list is null),
		// otherwise to the existing list. The keyword goes into history only after a successful
		// reply.
		if (resposne.isSuccess()) {
			@SuppressWarnings("unchecked")
			ArrayList<SportMerchant> merchants = (ArrayList<SportMerchant>) resposne.getData();
			if (merchants != null && merchants.size() > 0) {
				if (what == INIT_SPORT_MERCHANT_LIST || mSportMerchants == null) {
					mSportMerchants = new ArrayList<SportMerchant>(merchants.size());
				}

				mSportMerchants.addAll(merchants);
			}

			mHomeListAdapter.refresh(mSportMerchants);
			if (StringUtil.isNotBlank(keyword)) {
				addRecordShared(keyword);
			}
		} else {
				CommonUtil.showToast(SearchActivity.this, resposne.getErrorTip());
			// On failure, only a first-page request resets the list to empty so the empty view
			// shows; a failed later page keeps the rows already loaded.
			if (what == INIT_SPORT_MERCHANT_LIST) {
				mSportMerchants = new ArrayList<SportMerchant>();
				mHomeListAdapter.refresh(mSportMerchants);
			}
		}
		
		// Only refreshloadData shows the progress view, and it always leads to INIT, so INIT is
		// the case that hides it.
		if (what == INIT_SPORT_MERCHANT_LIST) {
			mProgress.setVisibility(View.GONE);
		}
	
		mListView.isLoadingData = (true);
		mListView.onRefreshComplete();
	}

	/**
	 * true shows results and hides history with its clear button, false does the reverse.
	 */
	private void setShowList(boolean is) {
		if (is) {
			recordListView.setVisibility(View.GONE);
			removeRecordTV.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			recordListView.setVisibility(View.VISIBLE);
			removeRecordTV.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	private void addRecordShared(String _keyword) {
		if (!StringUtil.isBlank(_keyword)) {

			// SearchHelper returns the updated keyword list, which replaces arrayList so item
			// clicks index the same data the adapter shows.
			arrayList = SearchHelper.addSearchKey(_keyword);
			recordListAdapter.refresh(arrayList);
		}
	}

	/**
	 * 开始动画
	 * @param is
	 */
	private void startEditTextAni(boolean is) {
		// Animates the box width from its current value by EDITEXT_WIDTH_OFFER over 400 ms with
		// overshoot. Example: width 600 and offset 120 go to 480 when shrinking and to 720 when
		// growing. The start is the live width, so unpaired calls would keep drifting, which
		// isShowCancel prevents.
		final int formWidth = editText.getWidth();
		final ValueAnimator animation = ValueAnimator.ofFloat(formWidth,
				is ? formWidth - EDITEXT_WIDTH_OFFER : formWidth
						+ EDITEXT_WIDTH_OFFER);
		animation.setDuration(400);
		animation.setInterpolator(mInterpolator);
		animation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						final float value = (Float) animation
								.getAnimatedValue();
						final ViewGroup.LayoutParams lp = editText
								.getLayoutParams();
						lp.width = (int) value;
						editText.setLayoutParams(lp);
					}
				});
		animation.start();
	}

	/**
	 * 初始化类容
	 */
	private void findView() {
		mDiv = findViewById(R.id.divider);
		editText = (EditTextWithDelete) findViewById(R.id.search_et);
		InputMethodManager inputMethodManager = 
				(InputMethodManager) editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// Asks for the keyboard as soon as the views are found.
		inputMethodManager.showSoftInput(editText, 0);
		cancelTV = (TextView) findViewById(R.id.cancel_tv);
		mProgress = (CircularProgress) findViewById(R.id.progress);
		recordListView = (ListView) findViewById(R.id.search_list);
		removeRecordTV = (TextView) findViewById(R.id.remove_record);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		empty = (TextView) findViewById(R.id.empty);
		mChoose = (LinearLayout) findViewById(R.id.choose);
		mSearch = (TextView) findViewById(R.id.search_sport);
		mSearchView = findViewById(R.id.search_view);
		mBack = (ImageView) findViewById(R.id.back);
		mChooseContainer = (ScrollView) findViewById(R.id.choose_container);
		// The pixel width the box gives up or regains in startEditTextAni.
		EDITEXT_WIDTH_OFFER = getResources().getDimensionPixelSize(
				R.dimen.discount_title_width);
	}
	
private ScrollView mChooseContainer;
	
	@Override
	public void EInit() {
		super.EInit();
		// init runs after the base setup, once the content view from getContentView is in place
		// for findViewById.
		init();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-allows opening a venue page after returning from one.
		isToSportMerchant = false;
	}
	
	@Override
	public void EDestroy(){
		super.EDestroy();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops both lists on destroy, so nothing may use them after this point.
		if (mSportMerchants != null) {
			mSportMerchants.clear();
			mSportMerchants = null;
		}
		
		// 筛选列表
		if (arrayList != null) {
			arrayList.clear();
			arrayList = null;
		}
	}
}
