/*
 * Binds an AppUpdateAlertUI object to the version_alert layout. setUi stores the object, raises
 * dirty bit 0x1 and schedules executeBindings, which reads three button labels, five colours and
 * an icon from it and applies them to the text views, the root background and the icon image. The
 * constructor finds nine views, eight through binding tags and the actions layout through its id,
 * then calls invalidateAll so the first pass runs. The dirty bits live in one long guarded by
 * synchronized(this), shared between the setter and the binding pass.
 */
package com.zoho.zanalytics.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

public class VersionAlertBinding extends ViewDataBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The actions layout has no bound attributes, so it is located by its resource id and
        // placed in slot 8 of the bindings array.
        sViewsWithIds.put(com.zoho.zanalytics.R.id.actions, 8);
    }
    // views
    public final android.widget.LinearLayout actions;
    public final android.widget.TextView ignore;
    public final android.widget.TextView remindLater;
    public final android.widget.TextView update;
    public final android.widget.TextView versionAlertDesc;
    public final android.widget.ImageView versionAlertIcon;
    public final android.widget.TextView versionAlertTitle;
    public final android.widget.TextView versionName;
    private final android.widget.RelativeLayout mboundView0;
    private com.zoho.zanalytics.AppUpdateAlertUI mUi;
    /**
     * Starts with every bit set until the constructor's invalidateAll call narrows it to 0x2.
     */
    private long mDirtyFlags = -1;

    public VersionAlertBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // This is the id-located view, so unlike the others it has no binding tag to clear.
        this.actions = (android.widget.LinearLayout) bindings[8];
        this.ignore = (android.widget.TextView) bindings[7];
        this.ignore.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.remindLater = (android.widget.TextView) bindings[6];
        this.remindLater.setTag(null);
        this.update = (android.widget.TextView) bindings[5];
        this.update.setTag(null);
        this.versionAlertDesc = (android.widget.TextView) bindings[4];
        this.versionAlertDesc.setTag(null);
        this.versionAlertIcon = (android.widget.ImageView) bindings[1];
        this.versionAlertIcon.setTag(null);
        this.versionAlertTitle = (android.widget.TextView) bindings[3];
        this.versionAlertTitle.setTag(null);
        this.versionName = (android.widget.TextView) bindings[2];
        this.versionName.setTag(null);
        setRootTag(root);
        // Raises 0x2 so the first pass runs and applies defaults, even with no AppUpdateAlertUI
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted, and any other id returns false.
        if (2 == variableId) {
            setUi((com.zoho.zanalytics.AppUpdateAlertUI) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the object, raises flag 0x1, notifies observers of variable 2 and schedules a rebind,
     * in that order, so the pass sees the new object.
     */
    public void setUi(com.zoho.zanalytics.AppUpdateAlertUI Ui) {
        this.mUi = Ui;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public com.zoho.zanalytics.AppUpdateAlertUI getUi() {
        return mUi;
    }

    /**
     * No observed fields were registered in the constructor, so this never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String uiNeutralButtonText = null;
        int uiInversedThemeColor = 0;
        java.lang.String uiNegativeButtonText = null;
        int uiSecondaryTextColor = 0;
        android.graphics.drawable.Drawable uiVersionAlertIcon = null;
        int uiThemeColor = 0;
        int uiBackgroundColor = 0;
        int uiPrimaryTextColor = 0;
        java.lang.String uiPositiveButtonText = null;
        // The snapshot and the reset happen under one lock, so a setUi call during the pass is
        // kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.AppUpdateAlertUI ui = mUi;

        // The 0x3 mask runs this block after either setUi (0x1) or invalidateAll (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // A null ui leaves the strings null, the colours 0 and the icon null, and these
                // defaults are still written to the views below.
                if (ui != null) {
                    // read ui.negativeButtonText
                    uiNegativeButtonText = ui.getNegativeButtonText();
                    // read ui.primaryTextColor
                    uiPrimaryTextColor = ui.getPrimaryTextColor();
                    // read ui.neutralButtonText
                    uiNeutralButtonText = ui.getNeutralButtonText();
                    // read ui.inversedThemeColor
                    uiInversedThemeColor = ui.getInversedThemeColor();
                    // read ui.secondaryTextColor
                    uiSecondaryTextColor = ui.getSecondaryTextColor();
                    // read ui.versionAlertIcon
                    uiVersionAlertIcon = ui.getVersionAlertIcon();
                    // read ui.themeColor
                    uiThemeColor = ui.getThemeColor();
                    // read ui.backgroundColor
                    uiBackgroundColor = ui.getBackgroundColor();
                    // read ui.positiveButtonText
                    uiPositiveButtonText = ui.getPositiveButtonText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // The ignore and remind-later labels share the theme colour, while the update
                // label uses the inverse theme colour. The description and version name share the
                // secondary text colour.
                this.ignore.setTextColor(uiThemeColor);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ignore, uiNegativeButtonText);
                // The background int colour is wrapped in a ColorDrawable for setBackground.
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(uiBackgroundColor));
                this.remindLater.setTextColor(uiThemeColor);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.remindLater, uiNeutralButtonText);
                this.update.setTextColor(uiInversedThemeColor);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.update, uiPositiveButtonText);
                this.versionAlertDesc.setTextColor(uiSecondaryTextColor);
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.versionAlertIcon, uiVersionAlertIcon);
                this.versionAlertTitle.setTextColor(uiPrimaryTextColor);
                // versionName only gets its colour here, because no text is bound to it in this
                // pass.
                this.versionName.setTextColor(uiSecondaryTextColor);
        }
    }

    /**
     * Uses the default binding component and delegates to the four-argument overload.
     */
    public static VersionAlertBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static VersionAlertBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        return androidx.databinding.DataBindingUtil.<VersionAlertBinding>inflate(inflater, com.zoho.zanalytics.R.layout.version_alert, root, attachToRoot, bindingComponent);
    }
    public static VersionAlertBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates version_alert with no parent and passes the view to bind, which checks its tag.
     */
    public static VersionAlertBinding inflate(android.view.LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.zoho.zanalytics.R.layout.version_alert, null, false), bindingComponent);
    }
    public static VersionAlertBinding bind(android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static VersionAlertBinding bind(android.view.View view, androidx.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout's binding tag, otherwise a RuntimeException reports the
        // tag that was actually found.
        if (!"layout/version_alert_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VersionAlertBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): ui
        flag 1 (0x2L): null
    flag mapping end*/
}
