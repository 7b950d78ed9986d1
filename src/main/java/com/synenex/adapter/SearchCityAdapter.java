/*
 * Shows a list of city names, with a check icon beside the city whose citycode equals
 * selectedCityCode. The adapter keeps its own copy of the cities, filled by the constructor and
 * setCityDatas.
 */
package com.synenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.bean.common.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 城市list的数据显示，
 * 
 */
public class SearchCityAdapter extends BaseAdapter
{

    /**
     * Never null. Callers' lists are copied in, so they are left unchanged.
     */
    private List<City> cityList = new ArrayList<City>();
    private LayoutInflater mInflater;
    private String selectedCityCode;

    public SearchCityAdapter(Context context, List<City> cityList)
    {
        this.cityList.addAll(cityList);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Does not redraw; the check moves on the next redraw.
     */
    public void setSelectedCityCode(String selectedCityCode)
    {
        this.selectedCityCode = selectedCityCode;
    }

    /**
     * Replaces the contents without calling notifyDataSetChanged, so the list changes on screen
     * only after the next redraw.
     */
    public void setCityDatas(List<City> citys)
    {
        cityList.clear();
        cityList.addAll(citys);
    }

    /**
     * Unlike setCityDatas, this redraws at once.
     */
    public void clearAllDatas()
    {
        cityList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return cityList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        City city = cityList.get(position);
        if (convertView == null)
        {

            convertView = mInflater.inflate(R.layout.city_item, null);

            TextView cityNameTV = (TextView) convertView.findViewById(R.id.cityText);
            ImageView checkIV = (ImageView) convertView.findViewById(R.id.city_check);
            holder = new ViewHolder();
            holder.cityNameTV = cityNameTV;
            holder.checkIV = checkIV;
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
        holder.cityNameTV.setText(city.cityname);

        // With no selected code, the check icon's visibility is left as it is.
        if (selectedCityCode != null)
        {
            // Only the row whose citycode equals the selected code shows the check; every other
            // row hides it.
            if (city.citycode.equals(selectedCityCode))
            {
                holder.checkIV.setVisibility(View.VISIBLE);
            }
            else
                holder.checkIV.setVisibility(View.GONE);

        }

        return convertView;
    }

    class ViewHolder
    {
        TextView cityNameTV;
        ImageView checkIV;
    }
}
