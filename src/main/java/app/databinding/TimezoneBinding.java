/*
 * Holds the content layout, empty view, list and shimmer view of the activity_timezone layout,
 * each set once by a subclass constructor, and inflates that layout into a binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.zoho.support.R;

public abstract class TimezoneBinding extends androidx.databinding.ViewDataBinding {

    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final com.zoho.support.component.NoDataLayout emptyView;
    public final androidx.recyclerview.widget.RecyclerView list;
    public final com.zoho.support.component.ShimmerLinearLayout shimmerLayout;

    protected TimezoneBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , com.zoho.support.component.NoDataLayout emptyView
        , androidx.recyclerview.widget.RecyclerView list
        , com.zoho.support.component.ShimmerLinearLayout shimmerLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.emptyView = emptyView;
        this.list = list;
        this.shimmerLayout = shimmerLayout;
    }

    public static TimezoneBinding inflateDefault(LayoutInflater inflater) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the root view itself.
     * The cast fails if the layout's binding class does not extend this one.
     */
    public static TimezoneBinding inflate(LayoutInflater inflater, Object component) {
        return (TimezoneBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_timezone, null, false, component);
    }

}
