/*
 * Base for community list adapters: it hands the RecyclerView and load-more listener to
 * DeskLoadmoreAdapter, and subclasses supply items, view types and holders.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.util.DeskUtil;

public abstract class DeskCommunityBaseAdapter extends DeskLoadmoreAdapter {

    public DeskCommunityBaseAdapter(Context context, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView,onLoadMoreListener);
        int dateTextColor = DeskUtil.getThemeAttrColor(context, android.R.attr.textColorSecondary);
        int tagTextColor = DeskUtil.getThemeAttrColor(context, R.attr.colorAccent);
    }
}
