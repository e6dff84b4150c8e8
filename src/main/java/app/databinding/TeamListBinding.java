/*
 * Holds the empty view, list, refresh layout and shimmer view of the fragment_team_list layout,
 * and inflates that layout into a binding. Both inflate methods go through
 * ViewDataBinding.inflateInternal, which picks the binding class for the layout; the result is
 * then cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;

public abstract class TeamListBinding extends androidx.databinding.ViewDataBinding {

    public final com.zoho.support.component.NoDataLayout emptyView;
    public final androidx.recyclerview.widget.RecyclerView list;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh;
    public final com.zoho.support.component.ShimmerLinearLayout shimmerLayout;

    protected TeamListBinding(Object bindingComponent, View root, int localFieldCount
        , com.zoho.support.component.NoDataLayout emptyView
        , androidx.recyclerview.widget.RecyclerView list
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh
        , com.zoho.support.component.ShimmerLinearLayout shimmerLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.emptyView = emptyView;
        this.list = list;
        this.refresh = refresh;
        this.shimmerLayout = shimmerLayout;
    }

    public static TeamListBinding inflateDefault(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the library's default binding component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static TeamListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast fails at runtime if the binding class for fragment_team_list does not extend
        // this class.
        return (TeamListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_team_list, root, attachToRoot, component);
    }

}
