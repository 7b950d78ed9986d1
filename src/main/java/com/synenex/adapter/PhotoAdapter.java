/*
 * Shows a grid of photos from a list of URL strings, each in a square cell one third of the screen
 * width. For every non-blank URL, a Volley ImageRequest is queued and sets its bitmap only if the
 * cell is still bound to that URL. The same URL is also requested through the shared ImageLoader,
 * with default_activity shown while loading or on error. The cell's previous ImageLoader request
 * is cancelled before the new one starts.
 */
package com.synenex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.synenex.App;
import com.synenex.R;
import com.synenex.core.CommonDataLoader;
import com.synenex.util.StringUtil;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
    private ArrayList<String> list;
    private Activity context;

    public PhotoAdapter(Activity _context, ArrayList<String> _list)
    {
	list = _list;
	context = _context;
	mInflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount()
    {
	// A null list shows as zero cells.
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

    public void refresh(ArrayList<String> _list)
    {
	// Copies the given list, so later changes by the caller do not reach the grid.
	list = new ArrayList<String>(_list);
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
	    convertView = mInflater.inflate(R.layout.sport_photo_item, null);
	    holder = new ViewHolder();
	    holder.sportIcon = (ImageView) convertView.findViewById(R.id.photo_imageView);
	    // Square cell: on a 1080 px wide screen, 1080 / 3 gives 360 × 360. pic_padding is applied
	    // as top and left margins.
	    int itemW = App.getScreenWidth() / 3;
	    int itemH = itemW;
	    holder.sportIcon.setBackgroundColor(Color.parseColor("#d5d5d5"));
	    holder.sportIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    LinearLayout.LayoutParams para;
	    para = new LinearLayout.LayoutParams(itemW, itemH);
	    int padding = context.getResources().getDimensionPixelOffset(R.dimen.pic_padding);
	    para.topMargin = padding;
	    para.leftMargin = padding;
	    holder.sportIcon.setLayoutParams(para);
	    convertView.setTag(holder);
	}

	final String url = list.get(position);
	// Records the URL the recycled cell now shows. onResponse checks it to drop bitmaps that
	// arrive after the cell was rebound.
	holder.url = url;
	if (StringUtil.isNotBlank(url))
	{
	    final ViewHolder finalHolder = holder;
	    // Errors from the direct request are ignored; the ImageLoader listener below shows the
	    // error image.
	    this.startImageRequest(url, new Response.ErrorListener()
	    {
		@Override
		public void onErrorResponse(VolleyError error)
		{
		}
	    }, new Response.Listener<Bitmap>()
	    {
		@Override
		public void onResponse(Bitmap response)
		{
		    if (response != null && url.equals(finalHolder.url))
		    {
			finalHolder.sportIcon.setImageBitmap(response);
		    }
		}
	    });

	    // default_activity is shown while loading and when the load fails.
	    ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.sportIcon, R.drawable.default_activity, R.drawable.default_activity);
	    // Cancels the cell's earlier ImageLoader request so it cannot overwrite the new image.
	    if (holder.container != null) holder.container.cancelRequest();
	    holder.container = CommonDataLoader.getInstance(context).getmImageLoader().get(url, imageListener);
	}
	return convertView;
    }

    /**
     * Keeps the cell's image view, bound URL and pending ImageLoader request.
     */
    class ViewHolder
    {
	ImageView sportIcon;
	String url;
	ImageLoader.ImageContainer container;
    }

    /**
     * Queues a request that decodes at full size, since max width and height are 0, using RGB_565
     * at 2 bytes per pixel. Nothing is queued when context is null.
     */
    public void startImageRequest(String url, Response.ErrorListener errorListener, Response.Listener<Bitmap> listener)
    {
	if (context != null)
	{
	    Request<Bitmap> request = new ImageRequest(url, listener, 0, 0, Bitmap.Config.RGB_565, errorListener);
	    CommonDataLoader.getInstance(context).getmRequestQueue().add(request);
	}
    }
}
