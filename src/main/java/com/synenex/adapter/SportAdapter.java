/*
 * Shows sport projects as an icon and a name. The icon is looked up as a drawable named "item"
 * plus the project's item id, with icon_others_green as the fallback. Positions 0 to 6 show their
 * own project. Position 7 always shows the fallback icon with the "more" string, and later
 * positions are inflated but not filled.
 */
package com.synenex.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.bean.sport.SportProject;
import com.synenex.mview.CircleNetworkImageView;

import java.util.ArrayList;

public class SportAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
    private ArrayList<SportProject> list;
    private Activity context;

    public SportAdapter(Activity _context, ArrayList<SportProject> _list)
    {
	list = _list;
	context = _context;
	mInflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount()
    {
	return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
	return list.get(position);
    }

    /**
     * Every item reports id 0.
     */
    @Override
    public long getItemId(int position)
    {
	return 0;
    }

    public void refresh(ArrayList<SportProject> _list)
    {
	// Copies the given list, so later changes by the caller do not reach the adapter.
	list = new ArrayList<SportProject>(_list);
	notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
	ViewHolder holder = null;
	if (convertView != null)
	{
	    holder = (ViewHolder) convertView.getTag();
	}
	else
	{
	    convertView = mInflater.inflate(R.layout.sport_item, null);
	    holder = new ViewHolder();
	    holder.sportIcon = (CircleNetworkImageView) convertView.findViewById(R.id.sport_icon);
	    holder.SportName = (TextView) convertView.findViewById(R.id.sport_name);
	    convertView.setTag(holder);
	}
	SportProject project = list.get(position);

	// For example, item id 3 looks up a drawable named "item3". getIdentifier returns 0 when no
	// such drawable exists.
	int id = context.getResources().getIdentifier("item" + project.getItemid(), "drawable", context.getPackageName());
	Drawable drawable = null;
	if (id > 0){
	    drawable = context.getResources().getDrawable(id);
	}
	// Used when no drawable matched the item id.
	if (drawable == null){
	    drawable = context.getResources().getDrawable(R.drawable.icon_others_green);
	}

	// Only the first seven projects are shown as themselves.
	if (position < 7)
	{
	    holder.sportIcon.setImageDrawable(drawable);
	    holder.SportName.setText(project.getName());
	}
	else if (position == 7)
	{
	    // The eighth cell becomes a "more" entry whatever project is at that position.
	    Drawable drawable1 = context.getResources().getDrawable(R.drawable.icon_others_green);
	    holder.sportIcon.setImageDrawable(drawable1);
	    holder.SportName.setText(R.string.more);
	}
	return convertView;
    }

    class ViewHolder
    {
	CircleNetworkImageView sportIcon;
	TextView SportName;
    }
}
