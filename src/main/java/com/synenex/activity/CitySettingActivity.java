/*
 * Lets the user pick a city in one of three ways: from a grouped, expandable list, from a filtered
 * search list, or from the located-city header row. It then stores the choice and closes. onCreate
 * registers a receiver, wires the views and posts LOAD_DATAS and HANDLER_CHANGE_GPSCITY to the
 * shared handler, which runs the UI updates one at a time. City data is read from the cache first.
 * On a miss, the CityLoader task parses an asset file, caches it and broadcasts, and the receiver
 * then calls loadDatas again. Every selection path ends in setResult, which stores the code and
 * name, broadcasts the change and schedules CHANGE_PAGE.
 */
package com.synenex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.Constant;
import com.synenex.R;
import com.synenex.adapter.CityExpandableAdapter;
import com.synenex.adapter.SearchCityAdapter;
import com.synenex.bean.common.ACache;
import com.synenex.bean.common.CacheKeyHelper;
import com.synenex.bean.common.City;
import com.synenex.bean.common.CityFeed;
import com.synenex.bean.common.CityHandler;
import com.synenex.core.CommonDataLoader;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.mview.FlowExpandableListView;
import com.synenex.mview.LetterSideView;
import com.synenex.util.LocationUtil;
import com.synenex.util.SoftInputUtil;
import com.synenex.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class CitySettingActivity extends AbsAcitvity implements
		FlowExpandableListView.FlowScrollHandler, ExpandableListView.OnChildClickListener, View.OnClickListener {

	/**
	 * Message codes for the shared handler. HANDLER_CHANGE_GPSCITY (0) and CHANGE_PAGE (1) below
	 * go through the same switch, so every value must stay distinct.
	 */
	private static final int SHOW_LOCKER = 2;
	public static final int SHOW_VIEW_PY = 3;
	public static final int SHOW_VIEW_UP = 4;
	private static final int LOAD_DATAS = 5;
	private static final int SEARCH_CITY = 6;
	
	private String cityname;
	private EditText searchCityEdit;
	private FlowExpandableListView expandListView;
	private CityExpandableAdapter expandAdapter;
	private ListView searchListView;
	private SearchCityAdapter searchCityAdapter;
	private LetterSideView letterSideView;
	private View expandLayout;
	private LayoutInflater mInflater;

	private View citysHeaderView;
	private TextView gpsCity, gpsCityHit;     //定位头视图
	private ImageView gpsCityCheck;
	private TextView txtOverlay;
	private int scrollState;
	private BroadcastReceiver receiver;
	
	private final int HANDLER_CHANGE_GPSCITY = 0x00;
	private final int CHANGE_PAGE = 0x01;
	/**
	 * Holds the "fromWhere" extra. When it is non-blank, it starts a location request and stops
	 * the saved city from being preselected. When it is non-empty, CHANGE_PAGE opens MainActivity
	 * before finishing.
	 */
	private String fromwhere;
	@Override
	public void initActionBar() {
		Toolbar viewTitleBar =getToolbar();
		
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		titleTV.setText("选择城市");
		titleTV.setTextSize(18f);
		ImageView imageSechdlBtn = (ImageView)viewTitleBar.findViewById(R.id.right_btn);
		imageSechdlBtn.setImageResource(R.drawable.project_icon_schedule);
		imageSechdlBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	protected boolean enableGps() {
		return true;
	}
	/**
	 * Clears the SHOW_GUIDE_COVER preference every time this screen is created.
	 */
	private void changeShowGuide(){
		SharedPreferencesHelper.setBoolean(this, "SHOW_GUIDE_COVER", false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeShowGuide();
		mInflater = getLayoutInflater();
		fromwhere = getIntent().getStringExtra("fromWhere");
		
		// Only a non-blank fromWhere starts a fresh location request; the receiver below refreshes
		// the header text when notice_change arrives.
		if (StringUtil.isNotBlank(fromwhere)) {
			LocationUtil.getInstence(getApplicationContext()).startLocRequest();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("notice_change");
		filter.addAction("notice_updated_all_citys");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("notice_change".equals(action)) {
					handler.sendEmptyMessage(HANDLER_CHANGE_GPSCITY);
				}else if("notice_updated_all_citys".equals(action)){
					// CityLoader sends this after it caches the parsed asset list, so this second
					// loadDatas call finds the cache filled.
					loadDatas();
				}
			}
		};
		// Unregistered in onDestroy, so every registration is paired with exactly one removal.
		registerReceiver(receiver, filter);
		// Order matters: initData uses the views that findViews binds.
		findViews();
		initViews();
		initData();
	}

	private void findViews() {
		txtOverlay = (TextView) findViewById(R.id.city_char_hint);
		searchCityEdit = (EditText) findViewById(R.id.city_search_edit);
		expandLayout = findViewById(R.id.expand_list_layout);
		searchListView = (ListView) findViewById(R.id.city_search_list);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Items only exist in this list after searchEditChanged has created and set
				// searchCityAdapter, so the adapter is available here.
				City city = (City) searchCityAdapter.getItem(position);
				if (city != null) {
					setResult(city.cityname,city.citycode);
				}
			}
		});
		expandListView = (FlowExpandableListView) findViewById(R.id.city_expandable_listview);
		letterSideView = (LetterSideView) findViewById(R.id.city_letter_side_view);
		// Inflated without a parent and added as the list header in initData; its clicks go to
		// this activity's onClick.
		citysHeaderView = mInflater.inflate(R.layout.city_gps, null);
		gpsCity = (TextView) citysHeaderView.findViewById(R.id.gps_city_name);
		gpsCityHit = (TextView) citysHeaderView.findViewById(R.id.gps_city_hit);
		gpsCityCheck = (ImageView) citysHeaderView.findViewById(R.id.gps_city_check);
	}

	private void initData() {
		citysHeaderView.setOnClickListener(this);
		expandListView.addHeaderView(citysHeaderView);
		letterSideView.setPointListener(pointListener);
		// When opened with fromWhere, the list starts with no city highlighted; otherwise the
		// stored city code is highlighted.
		String cityCode = StringUtil.isNotBlank(fromwhere)?null:LocationUtil.getCityCode(this);
		searchCityEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke posts the trimmed, lower-cased text to the handler instead of
				// filtering here; for example, typing " Bei " posts the key "bei".
				Message msg = handler.obtainMessage(SEARCH_CITY);
				msg.obj = s.toString().trim().toLowerCase();
				handler.sendMessage(msg);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		searchCityEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the box switches to an empty search list right away, before any text is
				// typed; Back in onKeyDown undoes this.
				if (searchListView.getVisibility() != View.VISIBLE) {
					if (searchCityAdapter != null) {
						searchCityAdapter.clearAllDatas();
					}
					searchListView.setVisibility(View.VISIBLE);
					expandLayout.setVisibility(View.GONE);
				}
			}
		});
		expandAdapter = new CityExpandableAdapter(this,expandListView);
		expandAdapter.setSelectedCityCode(cityCode);
		expandListView.setAdapter(expandAdapter);
		expandListView.setOnChildClickListener(this);
		expandListView.setFlowScrollHandler(this);
		// Both messages are posted rather than called, so loading and the header text run after
		// onCreate returns, in this order.
		handler.sendEmptyMessage(LOAD_DATAS);
		handler.sendEmptyMessage(HANDLER_CHANGE_GPSCITY);
	}
	private LetterSideView.PointListener pointListener = new LetterSideView.PointListener() {
		
		@Override
		public void pointPosition(int point) {
			// The side-bar index travels in msg.obj and is resolved in the SHOW_VIEW_PY case.
			Message msg = handler.obtainMessage(SHOW_VIEW_PY);
			msg.obj = point;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Position 0 uses setSelection(0), which targets the first flat row, the header, so the list
	 * goes to the very top; other groups are jumped to with setSelectedGroup.
	 */
	private void selectedExpandListGroup(int position){
		if (position == 0) {
			expandListView.setSelection(0);
		}else{
			expandListView.setSelectedGroup(position);
		}
	}
	// Falls back to the nearest preceding letter that has a group
	private int getPositionByLetter(int index){
		int position = -1;
		// Returns -1 when the index is out of range or no letter at or before it has a group. For
		// example, if letter 5 has no group but letter 4 does, it returns letter 4's group
		// position.
		if (index >= 0 && index < LetterSideView.letters.length) {
			String letter = LetterSideView.letters[index];
			position = expandAdapter.getGroupPosition(letter);
			if (position == -1) {
				position = getPositionByLetter(index - 1);
			}
		}
		return position;
	}
	
	/**
	 * A null key is ignored, and an empty key only clears the results; it leaves the search list
	 * visible.
	 */
	private void searchEditChanged(String key) {
		if (key == null) {
			return ;
		}
		if (key.length() == 0) {
			if (searchCityAdapter != null) {
				searchCityAdapter.clearAllDatas();
			}
			return ;
		}
		List<City> citys = expandAdapter.getAllCityNotRepeat();
		List<City> searchCitys = new ArrayList<City>();
		for (City city : citys) {
			// A city matches if its name contains the key or compareInitials accepts it. indexOf
			// is case-sensitive, so name matching compares against the already lower-cased key.
			if (city.cityname.indexOf(key) >= 0||city.compareInitials(key)) {
				searchCitys.add(city);
			}
		}
		// The adapter is built on the first non-empty search and highlights the stored city code;
		// later searches only replace its data.
		if (searchCityAdapter == null) {
			searchCityAdapter = new SearchCityAdapter(getApplicationContext(), searchCitys);
			String cityCode = LocationUtil.getCityCode(this);
			searchCityAdapter.setSelectedCityCode(cityCode);
			searchListView.setAdapter(searchCityAdapter);
		}else {
			searchCityAdapter.setCityDatas(searchCitys);
			searchCityAdapter.notifyDataSetChanged();
		}
		searchListView.setVisibility(View.VISIBLE);
		expandLayout.setVisibility(View.GONE);
	}
	private CityFeed feed = null;
	private void loadDatas(){
		// Reads the cached CITY_LIST feed first. A miss starts CityLoader in the background and,
		// meanwhile, falls through to the built-in list below.
		feed = (CityFeed)CommonDataLoader.getInstance(this).loadCache(CacheKeyHelper.appendKey("CITY_LIST",""));//从缓存中取
		List<City> citys = null;
		if (feed!=null) {
			citys = feed.getCityList();
		}else {
			//从assets加载
			new CityLoader().execute();
		}
		// Uses Constant.LOCALCITY when the feed is missing or its list is null or empty, so the
		// screen has data while CityLoader runs.
		if (citys==null||citys.size()==0) {
			//从地址库读
			citys = new ArrayList<City>();
			String[][] cityInfos = Constant.LOCALCITY;
			for (int i = 0; i < cityInfos.length; i++) {
				// Each LOCALCITY row gives four strings, passed to City in column order.
				City city = new City(cityInfos[i][0], cityInfos[i][1], cityInfos[i][2], cityInfos[i][3]);
				citys.add(city);
			}
		}
		expandAdapter.setDates(citys);
		expandAdapter.notifyDataSetChanged();
		// Every group gets click status 1 and is expanded, so all cities show without tapping a
		// group header.
		for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
			expandAdapter.setGroupClickStatus(i, 1);
			expandListView.expandGroup(i);
		}
	}
	private void changeGPSCityName(){
		cityname = LocationUtil.getGpsCityName();
		gpsCityCheck.setVisibility(View.GONE);
		// With no located city name, the header shows an empty name and the no_gps_message hint.
		// The check mark is hidden in both branches until the header is tapped.
		if (StringUtil.isEmpty(cityname)) {
			gpsCity.setText("");
			gpsCityHit.setText(R.string.no_gps_message);
		}else {
			gpsCity.setText(cityname);
			gpsCityHit.setText("当前定位城市");
		}
	}
	private void initViews(){
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by LockTimerTask; it hides the letter overlay only if it is currently shown.
			case SHOW_LOCKER:
				if (txtOverlay.isShown()) {
					txtOverlay.setVisibility(View.INVISIBLE);
				}
				break;
			case SEARCH_CITY:
				String key = (String) msg.obj;
				searchEditChanged(key);
				break;
			case LOAD_DATAS:
				loadDatas();
				break;
			case SHOW_VIEW_PY:
				int index = (Integer) msg.obj;
				// The index must be below 27 to be read from the side bar. Any entry of two or
				// more characters is mapped to the 热门城市 group label. Out-of-range values hide the
				// overlay.
				if (index >= 0 && index < 27) {
					String letter = LetterSideView.letters[index];
					txtOverlay.setText(letter);
					txtOverlay.setVisibility(View.VISIBLE);
					if (letter.length()>=2) {
						letter = "热门城市";
					}
					int position = expandAdapter.getGroupPosition(letter);
					if (position != -1) {
						selectedExpandListGroup(position);
					}else {
						// When the exact letter has no group, getPositionByLetter walks back to an
						// earlier letter that has one.
						position = getPositionByLetter(index);
						if (position!=-1) {
							selectedExpandListGroup(position);
						}
					}
				}else {
					txtOverlay.setVisibility(View.INVISIBLE);
				}
				break;
			case SHOW_VIEW_UP:
				txtOverlay.setVisibility(View.INVISIBLE);
				break;
			case HANDLER_CHANGE_GPSCITY:
				changeGPSCityName();
				break;
			// Posted by setResult 100 ms after a selection; finish also hides the soft keyboard
			// through the override below.
			case CHANGE_PAGE:
				if (StringUtil.isNotEmpty(fromwhere)) {
					Intent intent = new Intent(CitySettingActivity.this,MainActivity.class);
					intent.putExtra("fromWhere", fromwhere);
					startActivity(intent);
				}
				finish();
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	/**
	 * Only the list that is currently visible gets its highlight updated. Then the code and name
	 * are stored, change_setting_change is broadcast, the static Constant fields are set, and
	 * CHANGE_PAGE is queued for 100 ms later.
	 */
	private void setResult(String cityname,String citycode) {
		if (expandListView.getVisibility()==View.VISIBLE && expandAdapter != null) {
			expandAdapter.setSelectedCityCode(citycode);
			expandAdapter.notifyDataSetChanged();
		}
		if (searchListView.getVisibility()==View.VISIBLE && searchCityAdapter != null) {
			searchCityAdapter.setSelectedCityCode(citycode);
			searchCityAdapter.notifyDataSetChanged();
		}
		LocationUtil.setCityCode(this, citycode);
		LocationUtil.setCityName(this, cityname);
		sendBroadcast(new Intent().setAction("change_setting_change"));
		Constant.SELECTED_CHANGE_CITY = true;
		Constant.APP_CITYCODE = citycode;
		handler.sendEmptyMessageDelayed(CHANGE_PAGE, 100);
	}
	
	@Override
	public void groupChanged(int groupPosition) {
		
	}
	@Override
	public void scrollStateChanged(int scrollState, int groupPosition, int childPosition) {
	}
	@Override
	public void pointerMove(int activitMoveState, int groupPosition, int childPosition) {

	}
	@Override
	public void scroll(int groupPosition, int childPosition) {
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
		// Returning false means this listener does not mark the click as consumed.
		City city = expandAdapter.getChild(groupPosition, childPosition);
		if (city != null) {
			setResult(city.cityname, city.citycode);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_gps_layout:
			String gpsCityName = LocationUtil.getGpsCityName();
			String gpsCityCode = LocationUtil.getGpsCityCode();
			// Selects only when both the located name and code are non-empty; otherwise the tap
			// does nothing.
			if (StringUtil.isNotEmpty(gpsCityName) && StringUtil.isNotEmpty(gpsCityCode)) {
				gpsCityCheck.setVisibility(View.VISIBLE);
				setResult(gpsCityName, gpsCityCode);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the search list is showing clears the query and restores the expandable list
		// instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchListView.getVisibility() == View.VISIBLE) {
			searchCityEdit.setText("");
			searchListView.setVisibility(View.GONE);
			expandLayout.setVisibility(View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		SoftInputUtil.hideSysSoftInput(this);
		super.finish();
	}
	
	protected void onPull2RefreshStarted(View refreshView) {
		getCityList();
	}
	private void getCityList() {
		new HashMap<String, Object>();
	}

	private class LockTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage(SHOW_LOCKER));
		}
	}

	private class DisapearThread implements Runnable {
		@Override
		public void run() {
			if (scrollState == 2) {

			}
		}
	}

	public boolean enableActionPull2Refresh() {
		return true;
	}
	
	private class CityLoader extends AsyncTask<Void, Void, Integer>{

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Parses the bundled default_city.xml with a namespace-aware SAX parser into a
				// CityFeed built by CityHandler.
				InputStream citysInput = getAssets().open("default_city.xml");
				SAXParserFactory saxReader = SAXParserFactory.newInstance();
				saxReader.setNamespaceAware(true);
				SAXParser saxParser;
				saxParser = saxReader.newSAXParser();
				CityHandler cityHandler = new CityHandler();
				saxParser.parse(citysInput, cityHandler);
				CityFeed cityFeed = (CityFeed) cityHandler.getFeed();
				if (cityFeed !=null ) {
					// A blank feed code counts as success: the feed is cached under the same
					// CITY_LIST key that loadDatas reads, for 60*60*24*7 = 604800 seconds (one
					// week), and 1 is returned. Any exception or non-blank code returns -1.
					if (StringUtil.isBlank(cityFeed.code)) {
						ACache aCache = ACache.get(getApplicationContext());
						aCache.put(CacheKeyHelper.appendKey("CITY_LIST",""), cityFeed, 60*60*24*7);
						return 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread; the broadcast reaches this activity's own receiver, which
			// reloads from the now-filled cache.
			if (result==1) {
				sendBroadcast(new Intent("notice_updated_all_citys"));
			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.city_view;
	}
	
	public int[] theseChildrenArePullable() {
		return new int[] { R.id.city_expandable_listview };
	}
}
