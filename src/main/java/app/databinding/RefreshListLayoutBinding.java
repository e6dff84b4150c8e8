/*
 * Base binding that exposes six views as final fields: a SwipeRefreshLayout, a RecyclerView, a
 * NestedScrollView, a FrameLayout, a LinearLayout and a NoDataLayout. It declares no variables or
 * factories; a subclass finds these views and passes them to the constructor in parameter order.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class RefreshListLayoutBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.core.widget.NestedScrollView scrollView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.FrameLayout frameLayout;
    @NonNull
    public final android.widget.LinearLayout linearLayout;
    @NonNull
    public final com.zoho.support.component.NoDataLayout noDataLayout;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Fields are final and assigned once here, so a binding's view references never change after
     * construction.
     */
    protected RefreshListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.core.widget.NestedScrollView scrollView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.FrameLayout frameLayout
        , android.widget.LinearLayout linearLayout
        , com.zoho.support.component.NoDataLayout noDataLayout
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.frameLayout = frameLayout;
        this.linearLayout = linearLayout;
        this.noDataLayout = noDataLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

}
