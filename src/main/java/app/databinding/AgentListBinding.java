/*
 * Holds direct references to the four views of the fragment_agent_list layout and provides static
 * factories that inflate that layout into a binding. Both inflate overloads end in
 * ViewDataBinding.inflateInternal, which inflates the resource and returns the concrete binding
 * subclass. That subclass fills the final fields through the protected constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.support.R;

public abstract class AgentListBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.zoho.support.component.NoDataLayout emptyView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    @NonNull
    public final com.zoho.support.component.ShimmerLinearLayout loadingShimmer;

    /**
     * Stores the located views exactly as passed, with no null checks. _localFieldCount tells
     * ViewDataBinding how many observable fields the subclass listens to.
     */
    protected AgentListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.zoho.support.component.NoDataLayout emptyView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout
        , com.zoho.support.component.ShimmerLinearLayout loadingShimmer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.loadingShimmer = loadingShimmer;
    }

    /**
     * Delegates to the four-argument overload with a null binding component.
     */
    @NonNull
    public static AgentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }
    /**
     * With attachToRoot true the new tree is added to root. With a null root, the layout params of
     * the XML root element are not applied.
     */
    @NonNull
    public static AgentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_agent_list, root, attachToRoot, bindingComponent);
    }
}
