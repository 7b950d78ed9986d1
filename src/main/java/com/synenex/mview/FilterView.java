/*
 * A drop-down PopupWindow that lists filter options (area by region or metro, feature, or sort)
 * taken from SearchHelper. setData picks the type and mode and styles the region/metro buttons;
 * setCount then loads the matching KV list into FilterAdapter. Clicking a button switches the mode
 * and reloads the list. Clicking a row tells OnFilterClickListener the title and type, then the
 * code and mode, then calls onEnd. showAsDropDown slides the panel in, while Dismiss only starts
 * the slide-out and fade; the popup itself closes when the fade ends.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.bean.common.KV;
import com.synenex.helper.SearchHelper;
import com.synenex.util.StringUtil;

import java.util.ArrayList;

public class FilterView extends PopupWindow implements View.OnClickListener {
	
	private View mView, filterLL, bgLL, filterTypeLL;
	private LayoutInflater mInflater;
	private TextView regionBtn, metroBtn;
	private Context context;
	private ListView listContent;
	private FilterAdapter adapter;
	/**
	 * Static, so every FilterView shares one item count. setCount writes it; getCount reads this
	 * view's own list instead.
	 */
	private static int count;
	private String[] areaNameList, featureNameList;
	
	public final static int TYPE_AREA = 1; 
	public final static int TYPE_FEATURE = 2; 
	public final static int TYPE_SORT = 3;
	
	public final static int REGION_MODE = 0;
	public final static int METRO_MODE = 1;
	public final static int FEATURE_MODE = 2;
	public final static int SORT_MODE = 3;
	public final static int ITEM_MODE = 4;

	/** 上次点击的 View id*/
	private int cureentOnclickId;
	
	/**
	 * A single holder shared across rows, overwritten by each getView call.
	 */
	private ViewHolder holder;
	/**
	 * Starts at 0, so the first setData call with any of the three types is applied.
	 */
	private int currentType;
	public int currentMode;
	private int filterItemHeight;

	/**
	 * The list the adapter shows; null reads as an empty list.
	 */
	private ArrayList<KV> currentFilterKVs ;

	public enum SOURCE {
		FROMCINEMA,FROMMOVIE;
	}

	
	private Animation alphaOutAn, upOutAn, upInAn;
	
	public interface OnFilterClickListener {
		public void onFilterClicked(String title, int type);
		public void onLoadComplete(String code, int currentMode);
		public void onEnd();
	}
	
	private OnFilterClickListener filterClickListener;
	public void setFilterClickListener(OnFilterClickListener clickListener) {
		filterClickListener = clickListener;
	}

	/**
	 * No window animation is set and the background is transparent, so the panel's own animations
	 * do the visible work.
	 */
	public FilterView(Context context, boolean mIsFocusable, OnDismissListener onDismissListener) {
        super(context, null);
        setAnimationStyle(0);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(mIsFocusable);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        init(context);
        setOnDismissListener(onDismissListener);
    }
	
	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
    public void showAsDropDown(View anchor) {
        // Shows the popup 1 px below the anchor, then slides the panel up into view.
        super.showAsDropDown(anchor, 0, 1);
        filterLL.setVisibility(View.VISIBLE);
        filterLL.startAnimation(upInAn);
	}
	
	/**
	 * Does not close the popup; alphaOutAn's end listener does that.
	 */
	public void Dismiss() {
		filterLL.startAnimation(upOutAn);
        bgLL.startAnimation(alphaOutAn);
	}

	private void init(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mView = mInflater.inflate(R.layout.filter_screening, null);
		
		upInAn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		upOutAn = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        // Fill-after keeps the panel at its end state until the popup is dismissed.
        upOutAn.setFillEnabled(true);
        upOutAn.setFillAfter(true);
        alphaOutAn = AnimationUtils.loadAnimation(context, R.anim.push_alpha_out);
        alphaOutAn.setFillEnabled(true);
        alphaOutAn.setFillAfter(true);
        alphaOutAn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            	
            }
            
            public void onAnimationRepeat(Animation animation) {
            	
            }
            
            // Hides the panel and resets the last click id so the same button responds after
            // reopening. dismiss is posted so it runs after this animation callback returns.
            public void onAnimationEnd(Animation animation) {
            	filterLL.setVisibility(View.GONE);
            	cureentOnclickId = 0;
            	mView.post(new Runnable() {
                    @Override
                    public void run() {
                    	dismiss();
                    }
                });
            }
        });
        filterItemHeight = context.getResources().getDimensionPixelSize(R.dimen.filter_item_height);
		setContentView(mView);
        findViews();
        initData();
	}

	private void findViews() {
		filterLL = mView.findViewById(R.id.filterLL);
		bgLL = mView.findViewById(R.id.bgLL);
		filterTypeLL = mView.findViewById(R.id.filterTypeLL);
		regionBtn = (TextView)mView.findViewById(R.id.regionBtn);
		metroBtn = (TextView)mView.findViewById(R.id.metroBtn);
		listContent = (ListView)mView.findViewById(R.id.listview);
		adapter = new FilterAdapter();
		listContent.setAdapter(adapter);
		regionBtn.setOnClickListener(this);
		metroBtn.setOnClickListener(this);
		bgLL.setOnClickListener(this);
	}

	private void initData() {
		// The string arrays are loaded once and kept for later calls.
		if (areaNameList == null)
			areaNameList = context.getResources().getStringArray(R.array.area_filter);
		if (featureNameList == null)
			featureNameList = context.getResources().getStringArray(R.array.feature_filter);
	}
	
	public void setData(int type) {
		// Repeating the current type does nothing. Example: calling TYPE_AREA twice leaves the
		// mode and list as they are after the first call.
		if (type != currentType) {
			switch (type) {
				case TYPE_AREA :
					// Opening the area type always resets the mode to region.
					currentMode = REGION_MODE;
					setFilterArea(currentMode);
					setFilterAreaString();
					break;
				case TYPE_FEATURE :
					setFilterFeature(currentMode);
					setFilterFeatureString();
					currentMode = FEATURE_MODE;
					break;
				case TYPE_SORT :
					setFilterSort();
					currentMode = SORT_MODE;
					break;
				// An unknown type keeps the current mode and shows the area buttons; setCount then
				// finds no list for it, and the list is empty.
				default:
					setFilterArea(currentMode);
					break;
			}
			// Must be set before setCount, which chooses its list from currentType.
			currentType = type;
			setCount();
		}

	}
	
	/**
	 * Area type with region or metro mode gives the area or subway list; feature and sort ignore
	 * the mode. Any other combination leaves data null, and the list empties.
	 */
	private void setCount() {
		ArrayList<KV> data = null;
		if (currentType == TYPE_AREA) {
			if (currentMode == REGION_MODE) {
				data = SearchHelper.getFilterConditionForArea();
			} else if (currentMode == METRO_MODE) {
				data = SearchHelper.getFilterConditionForSubway();
			}
		} else if (currentType == TYPE_FEATURE) {
			data = SearchHelper.getFilterConditionForFeature();
		} else if (currentType == TYPE_SORT) {
			data = SearchHelper.getSortType();
		}
		if (data != null && data.size() > 0)
			FilterView.count = data.size();
		else
			FilterView.count = 0;
		this.currentFilterKVs = data;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns an empty string when no list is set; position must lie within the list.
	 */
	private String getItemText(int position) {
		String text = "";
		if (currentFilterKVs != null)
			text = currentFilterKVs.get(position).getName();
		return text;
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();  
		// A repeat click on the same view is ignored until another view is clicked or the fade-out
		// resets the id.
		if (cureentOnclickId != id) {
			switch (id) {
				case R.id.regionBtn :
                    // Region and metro change the list only in area type. Otherwise the region
                    // button keeps the current mode.
                    if (currentType == TYPE_AREA) {
                        currentMode = REGION_MODE;
                        setFilterArea(currentMode);
                    }
                    break;
				case R.id.metroBtn :
					// Metro sets the mode even outside the area type, but the list changes only in
					// the area type.
					currentMode = METRO_MODE;
					if (currentType == TYPE_AREA) {
						setFilterArea(currentMode);
					}
					break;
				case R.id.bgLL :
                    Dismiss();
					break;
				default:
					break;
			}
			cureentOnclickId = id;
			// Every new click, including the background one, reloads the list for the current type
			// and mode.
			setCount();
		}
	}
	
	private void setFilterAreaString() {
		// The area array needs at least two entries: region text, then metro text.
		regionBtn.setText(areaNameList[0]);
		metroBtn.setText(areaNameList[1]);
	}
	
	private void setFilterFeatureString() {
		regionBtn.setText(featureNameList[0]);
	}

	private void setFilterArea(int type) {
		// Area type shows the button row with both buttons and highlights the button for the given
		// mode.
		metroBtn.setVisibility(View.VISIBLE);
		filterTypeLL.setVisibility(View.VISIBLE);
		if (type == REGION_MODE) {
			setRegion();
		} else if (type == METRO_MODE) {
			setMetro();
		}
	}

	private void setFilterFeature(int type) {
		regionBtn.setBackgroundResource(R.drawable.filter_item_bg);
		// Feature type hides the metro button, leaving one button.
		metroBtn.setVisibility(View.GONE);
		filterTypeLL.setVisibility(View.VISIBLE);
	}

	private void setFilterSort() {
		// Sort type hides the whole button row; getView then centers the rows.
		filterTypeLL.setVisibility(View.GONE);
	}

	private void setRegion() {
		regionBtn.setBackgroundResource(R.drawable.filter_item_top_bg);
		metroBtn.setBackgroundResource(R.drawable.filter_item_normal);
	}
	
	private void setMetro() {
		metroBtn.setBackgroundResource(R.drawable.filter_item_top_bg);
		regionBtn.setBackgroundResource(R.drawable.filter_item_normal);
	}

	private class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return currentFilterKVs == null ? 0 : currentFilterKVs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row brings its holder in its tag; a new row gets a fixed height from
            // filter_item_height.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.filter_screening_item,null);
                holder = new ViewHolder();
                holder.itemTxt = (TextView) convertView.findViewById(R.id.itemTxt);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, filterItemHeight);
                holder.itemTxt.setLayoutParams(params);
                convertView.setTag(holder);
            }

            holder.itemTxt.setText(getItemText(position));
            // Rows are centered when the button row is hidden (sort) and left-aligned otherwise.
            if (filterTypeLL.getVisibility() != View.VISIBLE) {
                holder.itemTxt.setGravity(Gravity.CENTER);
            } else {
                holder.itemTxt.setGravity(Gravity.CENTER_VERTICAL);
            }

            holder.itemTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getItemText(position);
                    if (filterClickListener != null) {
                        // An empty title skips the two report callbacks, but onEnd still fires.
                        if (!StringUtil.isEmpty(title)) {
                            filterClickListener.onFilterClicked(title, currentType);
                            filterClickListener.onLoadComplete(currentFilterKVs.get(position).getCode(), currentMode);
                        }
                        filterClickListener.onEnd();
                    }
                }
            });
            return convertView;
        }
	}
	
	class ViewHolder {
	    TextView itemTxt;
	}

}
