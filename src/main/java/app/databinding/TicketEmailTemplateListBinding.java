/*
 * Gives typed access to seven views of the ticketemail_template_list layout, among them a list
 * view layout, a swipe refresh layout, a progress bar and a no-data layout. They are held in final
 * fields set once by the protected constructor. The static methods inflate that layout and return
 * its binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.component.listView.ListViewLayout;

public abstract class TicketEmailTemplateListBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final NoDataLayout noDataLayout;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final MaterialProgressBar progressBar;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final ListViewLayout listViewLayout;

    /**
     * Subclasses supply the located views in field declaration order, from container to
     * listViewLayout.
     */
    protected TicketEmailTemplateListBinding(Object _bindingComponent, View _root,
        int _localFieldCount, FrameLayout container, RelativeLayout contentLayout,
        NoDataLayout noDataLayout, LinearLayout footerLayout, MaterialProgressBar progressBar,
        SwipeRefreshLayout swipeRefreshLayout, ListViewLayout listViewLayout) {
        // The base class receives the component, the root and the local field count before the
        // views are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.contentLayout = contentLayout;
        this.noDataLayout = noDataLayout;
        this.footerLayout = footerLayout;
        this.progressBar = progressBar;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.listViewLayout = listViewLayout;
    }

    @NonNull
    public static TicketEmailTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is fetched but unused, and null is passed on.
        DataBindingUtil.getDefaultComponent();
        return inflateWithComponent(inflater, null);
    }

    @NonNull
    public static TicketEmailTemplateListBinding inflateWithComponent(
        @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false returns the root detached, leaving the caller to
        // place it in a window or parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.ticketemail_template_list, null, false, bindingComponent);
    }
}
