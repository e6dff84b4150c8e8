/*
 * Gives typed access to four views of the activity_assign layout (a button, a FrameLayout, a
 * RelativeLayout and a CoordinatorLayout) through final public fields set once by the protected
 * constructor. The static methods inflate that layout and return its binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.support.R;

public abstract class ActivityAssignBinding extends ViewDataBinding {

    @NonNull
    public final Button btnUnassign;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final RelativeLayout layoutUnassign;
    @NonNull
    public final CoordinatorLayout rootLayout;

    /**
     * Subclasses supply the located views, and the parameter order differs from the order in which
     * the fields are declared.
     */
    protected ActivityAssignBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnUnassign, FrameLayout container, RelativeLayout layoutUnassign,
        CoordinatorLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnUnassign = btnUnassign;
        this.container = container;
        this.layoutUnassign = layoutUnassign;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static ActivityAssignBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is looked up but discarded, so inflateWithComponent always
        // receives null here.
        DataBindingUtil.getDefaultComponent();
        return inflateWithComponent(inflater, null);
    }

    @NonNull
    public static ActivityAssignBinding inflateWithComponent(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Inflates with no parent and attachToRoot false.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_assign, null, false, bindingComponent);
    }
}
