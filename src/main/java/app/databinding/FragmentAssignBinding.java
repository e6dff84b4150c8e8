/*
 * Gives typed access to the CustomTabLayout and ViewPager2 of the fragment_assign layout through
 * two final fields set by the protected constructor. Its inflate methods take a parent and an
 * attach flag.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zoho.support.R;
import com.zoho.support.component.CustomTabLayout;

public abstract class FragmentAssignBinding extends ViewDataBinding {

    @NonNull
    public final CustomTabLayout tabs;
    @NonNull
    public final ViewPager2 viewPager;

    protected FragmentAssignBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CustomTabLayout tabs, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabs = tabs;
        this.viewPager = viewPager;
    }

    @NonNull
    public static FragmentAssignBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // The default component is unused, and null is forwarded as the component.
        DataBindingUtil.getDefaultComponent();
        return inflateWithComponent(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static FragmentAssignBinding inflateWithComponent(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The parent and attachToRoot are forwarded unchanged, so with attachToRoot true the new
        // root is added to root immediately.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_assign, root, attachToRoot, bindingComponent);
    }
}
