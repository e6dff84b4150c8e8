/*
 * Declares the checkbox and label views of the dept_layout row plus the NotificationPreferenceItem
 * it displays, and leaves setData and expression evaluation to the implementation class. Unlike
 * the agent and organization bindings, its three-argument inflate forwards DataBindingUtil's
 * default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.support.R;

import app.notifications2.NotificationPreferenceItem;

public abstract class DepartmentItemBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox checkbox;
    @NonNull
    public final com.zoho.support.view.VTextView label;

    /**
     * Current row item, assigned by setData; null until one is set.
     */
    protected NotificationPreferenceItem mData;

    protected DepartmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatCheckBox checkbox
        , com.zoho.support.view.VTextView label
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkbox = checkbox;
        this.label = label;
    }
    /**
     * Implementations must store the item and schedule a rebind so the label reflects it.
     */
    public abstract void setData(@Nullable NotificationPreferenceItem data);

    @NonNull
    public static DepartmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DepartmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.dept_layout, root, attachToRoot, bindingComponent);
    }
}
