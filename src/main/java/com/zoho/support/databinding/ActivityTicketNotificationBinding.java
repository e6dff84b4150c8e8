/*
 * Declares typed view references for the ticket notification screen: app bar, toolbar, sync
 * indicator, an info row with icon and text, and a swipe-to-refresh container holding a
 * RecyclerView list. The inflate overloads inflate R.layout.activity_ticket_notification through
 * DataBindingUtil and cast the result, while the bind overloads attach to a view already inflated
 * from that layout. Overloads without a DataBindingComponent pass the default component, so each
 * call ends in a form that takes one. The concrete subclass supplies the views to the constructor.
 */
package com.zoho.support.databinding;

import androidx.databinding.ViewDataBinding;
import com.google.android.material.appbar.AppBarLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.TintableImageView;

public abstract class ActivityTicketNotificationBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final ImageView icInfo;
    public final RelativeLayout info;
    public final RecyclerView listView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TintableImageView syncIndicator;
    public final TextView ticketNotificationInfo;
    public final Toolbar toolBar;
    /**
     * The subclass passes each view already found in the inflated hierarchy, and passes 0 for
     * _localFieldCount because this layout observes no fields.
     */
    protected ActivityTicketNotificationBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar, ImageView icInfo, RelativeLayout info, RecyclerView listView
        , SwipeRefreshLayout swipeRefreshLayout, TintableImageView syncIndicator
        , TextView ticketNotificationInfo, Toolbar toolBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.icInfo = icInfo;
        this.info = info;
        this.listView = listView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.syncIndicator = syncIndicator;
        this.ticketNotificationInfo = ticketNotificationInfo;
        this.toolBar = toolBar;
    }
    public static ActivityTicketNotificationBinding inflate(LayoutInflater inflater, 
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityTicketNotificationBinding inflate(LayoutInflater inflater, 
        ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent component) {
        // The cast holds only when the layout is a data binding layout mapped to this class;
        // passing root with attachToRoot true adds the views to it.
        return (ActivityTicketNotificationBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_ticket_notification, root, attachToRoot, component);
    }
    public static ActivityTicketNotificationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityTicketNotificationBinding inflate(LayoutInflater inflater, 
        androidx.databinding.DataBindingComponent component) {
        // With a null parent the views are inflated detached, so the caller must add the root view
        // to a hierarchy itself.
        return (ActivityTicketNotificationBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_ticket_notification, null, false, component);
    }
    public static ActivityTicketNotificationBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityTicketNotificationBinding bind(View view, androidx.databinding.DataBindingComponent component
        ) {
        // Binds a view tree already inflated from activity_ticket_notification, for callers that
        // inflated it themselves.
        return (ActivityTicketNotificationBinding)bind(component, view, R.layout.activity_ticket_notification);
    }
}
