/*
 * Spinner adapter for community subcategories that keeps its own copy of the given list; getCount
 * and both view methods read that copy, not ArrayAdapter's storage. The closed spinner view
 * carries the subcategory's id, name, post count and lock state as tags for a selection listener
 * to read. Drop-down rows show only the name.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;

import java.util.ArrayList;
import java.util.List;

public class DeskCommunitySubCategorySpinnerAdapter extends ArrayAdapter<DeskCommunityResponse> {

    private List<DeskCommunityResponse> items=new ArrayList<> ();
    private LayoutInflater inflater;

    /**
     * No objects go to super, so ArrayAdapter's own list stays empty. addAll copies the given
     * elements now, so later changes to the caller's list do not show. itemArrayList must be
     * non-null.
     */
    public DeskCommunitySubCategorySpinnerAdapter(Context context, int resource, List<DeskCommunityResponse> itemArrayList) {
        super(context, resource);
        this.inflater = LayoutInflater.from(context);
        this.items.addAll(itemArrayList);
    }

    /**
     * Reuses convertView when given one. The layout root must be a TextView, since it is cast to
     * one for the name.
     */
    private View bindView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.layout_desk_community_sub_category_drop_down_view, viewGroup, false);
        }else {
            view = convertView;
        }
        DeskCommunityResponse item=items.get(position);
        view.setTag(R.id.community_sub_category_id,item.getId());
        view.setTag(R.id.community_sub_category_name,item.getName());
        view.setTag(R.id.community_post_count,item.getPostCount());
        view.setTag(R.id.community_is_locked,item.getIsLocked());
        ((TextView) view).setText(item.getName());
        return view;
    }
    /**
     * Needed because ArrayAdapter's own storage is empty; without this override the spinner would
     * show no entries.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = (TextView)inflater.inflate(R.layout.layout_desk_community_sub_category_drop_down_view, parent, false);
        }else {
            view = (TextView) convertView;
        }
        DeskCommunityResponse item = items.get(position);
        view.setText(item.getName());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
