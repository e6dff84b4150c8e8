/*
 * Adds a progress bar footer to the paged adapter base, inflating it from a layout and tinting its
 * spinner when a color has been set. Subclasses still supply the normal item views and their
 * binding.
 */
package com.zoho.vtouch.recyclerviewhelper;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public abstract class EndlessScrollRecyclerViewAdapter extends EndlessScrollRecyclerViewAdapterBase {

    /**
     * -1 marks no tint. The color is read only when a footer holder is created, so setting it
     * affects only footers inflated afterwards.
     */
    private int mLoadMoreProgressColor = -1;

    public EndlessScrollRecyclerViewAdapter(RecyclerView recyclerView, Cursor cursor, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, cursor, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
        ProgressBar progressBar = footerView.findViewById(R.id.progress_bar);

        if(mLoadMoreProgressColor != -1) {
            // mutate gives this bar its own drawable state, so the color filter does not spread to
            // other bars that share the same drawable.
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable().mutate();
            indeterminateDrawable.setColorFilter(mLoadMoreProgressColor, PorterDuff.Mode.SRC_IN);
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }

        return new FooterViewHolder(footerView);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // This runs on every bind because RecyclerView reuses footer holders.
        footerViewHolder.progressBar.setIndeterminate(true);
    }

    public void setLoadMoreProgressColorResource(int colorResourceId) {
        // Resolves the resource through the list's context and stores the resulting color value.
        mLoadMoreProgressColor = mRecyclerView.getContext().getResources().getColor(colorResourceId);
    }

    public void setLoadMoreProgressColor(int color) {
        mLoadMoreProgressColor = color;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }
}
