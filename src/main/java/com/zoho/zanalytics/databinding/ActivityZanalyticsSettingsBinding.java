/*
 * Binds the views of the activity_zanalytics_settings layout to typed public fields, so callers
 * avoid finding views by id. The static id table assigns each view id a slot from 1 to 11, and
 * slot 0 is the root layout. The constructor maps the view tree into a 12-slot array and casts
 * each slot to its field. The layout declares no variables or expressions, so the dirty-flag
 * methods only track whether a rebind was requested. The inflate and bind overloads all end in the
 * constructor, either directly or through DataBindingUtil.
 */
package com.zoho.zanalytics.databinding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zoho.support.R;

public class ActivityZanalyticsSettingsBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must match the array indices read in the constructor; changing one without
     * the other casts the wrong view.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.share_stats_title, 1);
        sViewsWithIds.put(R.id.share_stats_switch, 2);
        sViewsWithIds.put(R.id.share_stats_desc, 3);
        // This id comes from the R class named in full rather than the imported one.
        sViewsWithIds.put(com.zoho.zanalytics.R.id.crash_report, 4);
        sViewsWithIds.put(R.id.share_crash_title, 5);
        sViewsWithIds.put(R.id.share_crash_switch, 6);
        sViewsWithIds.put(R.id.share_crash_desc, 7);
        sViewsWithIds.put(R.id.include_email, 8);
        sViewsWithIds.put(R.id.share_email_title, 9);
        sViewsWithIds.put(R.id.share_email_switch, 10);
        sViewsWithIds.put(R.id.share_email_desc, 11);
    }

    // views
    public final android.widget.RelativeLayout crashReport;
    public final android.widget.RelativeLayout includeEmail;
    private final android.widget.RelativeLayout mboundView0;
    public final TextView shareCrashDesc;
    public final Switch shareCrashSwitch;
    public final TextView shareCrashTitle;
    public final TextView shareEmailDesc;
    public final Switch shareEmailSwitch;
    public final TextView shareEmailTitle;
    public final TextView shareStatsDesc;
    public final Switch shareStatsSwitch;
    public final TextView shareStatsTitle;

    /**
     * Starts with all bits set, so hasPendingBindings reports true even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public ActivityZanalyticsSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Returns an array of 12 slots, filled by walking the root's tree and placing each view
        // listed in sViewsWithIds at its slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.crashReport = (android.widget.RelativeLayout) bindings[4];
        this.includeEmail = (android.widget.RelativeLayout) bindings[8];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked, now that the root has been mapped.
        this.mboundView0.setTag(null);
        this.shareCrashDesc = (TextView) bindings[7];
        this.shareCrashSwitch = (Switch) bindings[6];
        this.shareCrashTitle = (TextView) bindings[5];
        this.shareEmailDesc = (TextView) bindings[11];
        this.shareEmailSwitch = (Switch) bindings[10];
        this.shareEmailTitle = (TextView) bindings[9];
        this.shareStatsDesc = (TextView) bindings[3];
        this.shareStatsSwitch = (Switch) bindings[2];
        this.shareStatsTitle = (TextView) bindings[1];
        // Stores this binding on the root view so DataBindingUtil can later find it from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in the mapping below.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run, which clears the flag again.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings resets the flags to
            // zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the same lock that invalidateAll uses.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityZanalyticsSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityZanalyticsSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        // With a parent, the parent's layout params are applied, and the view is attached to it
        // only when attachToRoot is true.
        return (ActivityZanalyticsSettingsBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_zanalytics_settings, root, attachToRoot, bindingComponent);
    }
    public static ActivityZanalyticsSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityZanalyticsSettingsBinding inflate(LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then passes the view through bind so its tag
        // is checked.
        return bind(inflater.inflate(R.layout.activity_zanalytics_settings, null, false), bindingComponent);
    }
    public static ActivityZanalyticsSettingsBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityZanalyticsSettingsBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag; any other view, including one
        // whose tag was already cleared, makes bind throw.
        if (!"layout/activity_zanalytics_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityZanalyticsSettingsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
