/*
 * Adapter contract for grouped headers: a header id per position (equal ids form one group), plus
 * creation and binding of the header holders.
 */
package com.zoho.evvevel.recyclerviewhelper;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

public interface RecyclerViewStickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    int NO_HEADER = -1;

    long getHeaderId(int position);

    VH onCreateStickyHeadViewHolder(ViewGroup parent);

    void onBindStickyHeadViewHolder(VH holder, int position);
}
