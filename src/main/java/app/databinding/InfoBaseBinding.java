/*
 * Holds six public final view references for one layout, each set once from a subclass constructor
 * that passes the views in parameter order. ViewDataBinding receives the component, root and
 * localFieldCount unchanged.
 */
package app.databinding;

import android.view.View;

public abstract class InfoBaseBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Typed only as View, so callers must cast it to use anything beyond the View API.
     */
    public final android.view.View actionBar;
    public final androidx.appcompat.widget.AppCompatImageView icInfo;
    public final android.widget.RelativeLayout info;
    public final androidx.recyclerview.widget.RecyclerView listView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final com.zoho.support.view.VTextView ticketNotificationInfo;

    protected InfoBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.view.View actionBar
        , androidx.appcompat.widget.AppCompatImageView icInfo
        , android.widget.RelativeLayout info
        , androidx.recyclerview.widget.RecyclerView listView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
        , com.zoho.support.view.VTextView ticketNotificationInfo
    ) {
        // Base setup runs first; the six fields are assigned after it.
        super(bindingComponent, root, localFieldCount);
        this.actionBar = actionBar;
        this.icInfo = icInfo;
        this.info = info;
        this.listView = listView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.ticketNotificationInfo = ticketNotificationInfo;
    }
}
