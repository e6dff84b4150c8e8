/*
 * Gives typed access to the views of the activity_app_restricted layout: five text views and a
 * Space. They are set once by the protected constructor and kept in final public fields. The
 * static methods inflate that layout and return the binding for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.zoho.support.R;

public abstract class ActivityAppRestrictedBinding extends ViewDataBinding {

    @NonNull
    public final TextView changePortal;
    @NonNull
    public final TextView icon;
    @NonNull
    public final TextView message;
    @NonNull
    public final TextView signOut;
    @NonNull
    public final Space space;
    @NonNull
    public final TextView title;

    /**
     * Only subclasses can call this, and they pass the views already found in the inflated layout
     * in this parameter order.
     */
    protected ActivityAppRestrictedBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView changePortal, TextView icon, TextView message, TextView signOut, Space space,
        TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changePortal = changePortal;
        this.icon = icon;
        this.message = message;
        this.signOut = signOut;
        this.space = space;
        this.title = title;
    }

    @NonNull
    public static ActivityAppRestrictedBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflateWithComponent(inflater, null);
    }

    @NonNull
    public static ActivityAppRestrictedBinding inflateWithComponent(
        @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the inflated root comes back detached, and
        // the caller places it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_app_restricted, null, false, bindingComponent);
    }
}
