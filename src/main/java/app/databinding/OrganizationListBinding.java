/*
 * Declares the RecyclerView and title text of the org_layout section together with the
 * NotificationPreferenceOrg it shows, and leaves data handling to the implementation class. Its
 * inflate overloads go through ViewDataBinding.inflateInternal with that layout resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.support.R;

import app.notifications2.NotificationPreferenceOrg;

public abstract class OrganizationListBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final com.zoho.support.view.VTextView titleText;

    /**
     * The organization currently bound; null until setData supplies one.
     */
    protected NotificationPreferenceOrg mData;

    protected OrganizationListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , com.zoho.support.view.VTextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }
    /**
     * Implementations store the organization and schedule a rebind that refreshes the title.
     */
    public abstract void setData(@Nullable NotificationPreferenceOrg data);

    /**
     * Delegates with a null binding component.
     */
    @NonNull
    public static OrganizationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }
    /**
     * Returns the subclass bound to org_layout. The cast comes from inflateInternal's generic
     * return type.
     */
    @NonNull
    public static OrganizationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.org_layout, root, attachToRoot, bindingComponent);
    }
}
