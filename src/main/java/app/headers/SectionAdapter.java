/*
 * Contract for a sectioned list adapter that creates and binds header, footer, load-more and item
 * holders. It also decides, for each position, the view type, whether the row is a header and
 * whether it spans the full width.
 */
package app.headers;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface SectionAdapter {
    void bindFooter(RecyclerView.ViewHolder holder, int position);

    void bindHeader(RecyclerView.ViewHolder holder, int position);

    void bindLoadMoreHolder(RecyclerView.ViewHolder holder, int position);

    RecyclerView.ViewHolder createFooterHolder(ViewGroup parent);

    RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    int getItemViewType2(int position);

    boolean isFullSpan(int position);

    boolean isHeader(int position);
}
