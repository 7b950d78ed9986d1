/*
 * Sport-project picker: EInit fills list with SportManager's default projects and shows them
 * through MyAdapter, so the list is usable before any network call. queryProject asks SportManager
 * for the server list with request code 2. activityHandler passes that response to
 * loadSportProject, which replaces list with the server data, or with the defaults on failure, and
 * then notifies the adapter. A row tap sends the chosen project in a broadcast and closes the
 * screen.
 */
package com.synenex.activitycenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.bean.sport.SportProject;
import com.synenex.core.CommonResponse;
import com.synenex.manager.SportManager;

import java.util.ArrayList;

/**
 * 
 * 选择项目
 * 
 * 
 */
public class SelectSportActivity extends AbsAcitvity {
	private ImageView mClose;
	private ListView mListView;
	private MyAdapter myAdapter;
	public static final String CHOOSE_KEY = "choose_key";
	private SportManager mSportManager = new SportManager();
	/**
	 * Shared by MyAdapter and the click listener. Both read the field on each call, so a list
	 * swapped in by loadSportProject is picked up after notifyDataSetChanged.
	 */
	private ArrayList<SportProject> list = null;

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				// Code 2 matches the request code passed in queryProject.
				case 2:
					loadSportProject((CommonResponse) msg.obj);
					break;
				default:
					break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void loadSportProject(CommonResponse resposne) {
		list.clear();
		// A successful response's data becomes the list; a failed one falls back to the default
		// projects.
		if (resposne.isSuccess()) {
			list = (ArrayList<SportProject>) resposne.getData();
		} else {
			list = SportManager.getDefaultSportProjectList();
		}
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void EInit() {
		super.EInit();
		mClose = (ImageView) findViewById(R.id.close);
		mListView = (ListView) findViewById(R.id.list_view);
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(0, R.anim.push_translate_out);
			}
		});

		// The default projects are shown at once, before any response arrives.
		list = SportManager.getDefaultSportProjectList();
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(
						"com.synenex.chooseproject");
				// The SportProject is sent as a Parcelable extra on a broadcast with action
				// com.synenex.chooseproject. Then the screen closes.
				intent.putExtra(CHOOSE_KEY, (Parcelable) list.get(position));
				sendBroadcast(intent);
				finish();
				overridePendingTransition(0, R.anim.push_translate_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back key uses the same slide-out animation as the close button and the row tap.
		overridePendingTransition(0, R.anim.push_translate_out);
	}

	@Override
	public int getContentView() {
		return R.layout.select_project;
	}

	private void queryProject() {
		mSportManager.loadSportProjectList(this, activityHandler, 2);
	}

	public class MyAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// The row id is the project's getItemid value converted through Long.valueOf.
			return Long.valueOf(list.get(position).getItemid());
		}

		public View getView(int position, View view, ViewGroup viewGroup) {
			// Recycled row views are reused, and a row is inflated only when none is supplied.
			if (view == null) {
				view = LayoutInflater.from(SelectSportActivity.this).inflate(
						R.layout.list_item_sport, null);
			}
			TextView name = ((TextView) view.findViewById(R.id.project_name));
			// Each row shows only the project's name.
			name.setText(list.get(position).getName());
			return view;
		}
	}
}
