package app.listing;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplies headers for StickyHeaderDecoration. Items sharing a header must be adjacent: a header
 * is drawn wherever an id differs from the previous position's, so an id that recurs later gets a
 * second header.
 */
public interface StickyHeaderAdapter {

    /**
     * Return the header id for the item at <code>position</code>. Consecutive items
     * with the same id share one header.
     *
     * @param position Adapter position to query
     * @return the header id or {@link androidx.recyclerview.widget.RecyclerView#NO_ID} if the item has no header
     */
    long getHeaderId(int position);

    /**
     * Called when a header that is not cached yet has to be created.
     * <p>
     * Only the width and height of the {@link android.view.ViewGroup.LayoutParams} are used as hints
     * to measure the view.
     *
     * @param parent the RecyclerView the header is drawn over
     * @return the new header view holder
     */
    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Bind the data for the item at <code>position</code> to the view in
     * <code>holder</code>.
     *
     * @param holder   The view holder to update to reflect the item at the given
     *                 position.
     * @param position The index in the list for which to update the ViewHolder
     */
    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
}
