/*
 * Gives typed access to four views of the activity_pinned layout (a plain View, a
 * CoordinatorLayout, a LinearLayout and a ScrollView) through final public fields set once by the
 * protected constructor. The static methods inflate that layout and return its binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.support.R;

public abstract class ActivityPinnedBinding extends ViewDataBinding {

    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final LinearLayout pinnedLayout;
    @NonNull
    public final View pinnedView;
    @NonNull
    public final ScrollView scrollView;

    /**
     * pinnedView is typed only as View, so any view type fits that slot.
     */
    protected ActivityPinnedBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View pinnedView, CoordinatorLayout coordinatorLayout, LinearLayout pinnedLayout,
        ScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pinnedView = pinnedView;
        this.coordinatorLayout = coordinatorLayout;
        this.pinnedLayout = pinnedLayout;
        this.scrollView = scrollView;
    }

    @NonNull
    public static ActivityPinnedBinding inflate(@NonNull LayoutInflater inflater) {
        // The fetched default component is unused, and null goes to inflateWithComponent.
        DataBindingUtil.getDefaultComponent();
        return inflateWithComponent(inflater, null);
    }

    @NonNull
    public static ActivityPinnedBinding inflateWithComponent(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // No parent is given and attachToRoot is false, so the root comes back detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_pinned, null, false, bindingComponent);
    }
}
