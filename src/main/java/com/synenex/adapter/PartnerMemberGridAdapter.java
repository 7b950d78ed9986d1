/*
 * Shows members as a grid of round avatars, each with the member's name beneath it. getView either
 * reuses a recycled cell through its ViewHolder tag or inflates a new one. It then sizes the
 * avatar, starts its image load through the shared image loader and styles the name.
 */
package com.synenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.member.Member;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.util.ResourceUtils;

import java.util.ArrayList;

public class PartnerMemberGridAdapter extends BaseAdapter {
    private ArrayList<Member> memberArrayList;
    private LayoutInflater mInflater;
    private int headSize;
    private float nameFontSize;
    private int colorGray;

    public PartnerMemberGridAdapter(Context context, ArrayList<Member> list) {
        this.memberArrayList = list;
        this.mInflater = LayoutInflater.from(context);
        // Avatar size, name font size and name colour are read once here and applied on every
        // bind.
        this.headSize = (int) context.getResources().getDimension(R.dimen.partner_height60);
        this.nameFontSize = ResourceUtils.getXmlDef(context, R.dimen.font_least);
        this.colorGray = context.getResources().getColor(R.color.text_gray);
    }

    @Override
    public int getCount() {
        return memberArrayList == null ? 0 : memberArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Member itself, while getItemId reports 0 for every position.
        return memberArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void refresh(ArrayList<Member> _list) {
        // Copies the given list, so later changes to the caller's list do not reach the grid until
        // refresh runs again; a null list throws from the ArrayList constructor.
        this.memberArrayList = new ArrayList<Member>(_list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.circle_image_name, null);
            holder = new ViewHolder();
            holder.head = (CircleNetworkImageView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        Member member = memberArrayList.get(position);
        CircleNetworkImageView head = holder.head;
        // On every bind the avatar is forced to a headSize square, whatever size the inflated
        // layout gave it.
        ViewGroup.LayoutParams para = head.getLayoutParams();
        para.height = headSize;
        para.width = headSize;
        head.setLayoutParams(para);
        head.setDefaultImageResId(R.drawable.default_head);
        head.setImageUrl(member.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
        holder.name.setText(member.getMembername());
        holder.name.setTextColor(colorGray);
        holder.name.setTextSize(nameFontSize);
        return convertView;
    }

    class ViewHolder {
        CircleNetworkImageView head;
        TextView name;
    }

}
