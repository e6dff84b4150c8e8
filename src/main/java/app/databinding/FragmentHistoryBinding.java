/*
 * Holds typed references to eleven views, among them an app bar, an image view, a recycler view, a
 * swipe refresh layout, an error FrameLayout and a no-data layout. Each is kept in a final public
 * field set once by the protected constructor. No inflate helpers are declared, so subclasses
 * locate the views and call that constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.view.VTextView;

public abstract class FragmentHistoryBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout errorLayout;
    @NonNull
    public final ImageView historyFilter;
    @NonNull
    public final AppBarLayout historyFilterAppBar;
    @NonNull
    public final ConstraintLayout historyFiltersLayout;
    @NonNull
    public final VTextView historyPicklist;
    @NonNull
    public final RecyclerView historyRecyclerView;
    /**
     * Typed only as View, so any view type can fill it, unlike the other ten fields.
     */
    @NonNull
    public final View historyShimmer;
    @NonNull
    public final SwipeRefreshLayout historySwipeRefreshLayout;
    @NonNull
    public final NoDataLayout noDataLayout;
    @NonNull
    public final LinearLayout picklistLayout;
    @NonNull
    public final CoordinatorLayout rootLayoutView;

    /**
     * Subclasses pass the views in field declaration order, from errorLayout to rootLayoutView.
     */
    protected FragmentHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout errorLayout, ImageView historyFilter, AppBarLayout historyFilterAppBar,
        ConstraintLayout historyFiltersLayout, VTextView historyPicklist,
        RecyclerView historyRecyclerView, View historyShimmer,
        SwipeRefreshLayout historySwipeRefreshLayout, NoDataLayout noDataLayout,
        LinearLayout picklistLayout, CoordinatorLayout rootLayoutView) {
        // The base constructor receives the binding component, the root and the count of observed
        // local fields before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.errorLayout = errorLayout;
        this.historyFilter = historyFilter;
        this.historyFilterAppBar = historyFilterAppBar;
        this.historyFiltersLayout = historyFiltersLayout;
        this.historyPicklist = historyPicklist;
        this.historyRecyclerView = historyRecyclerView;
        this.historyShimmer = historyShimmer;
        this.historySwipeRefreshLayout = historySwipeRefreshLayout;
        this.noDataLayout = noDataLayout;
        this.picklistLayout = picklistLayout;
        this.rootLayoutView = rootLayoutView;
    }
}
