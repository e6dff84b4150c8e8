/*
 * Binds the views of the janalytics_feedback_dialog layout to typed public fields: a switch, a
 * text view, an edit text and two containers. The static table assigns view ids to slots 1 to 5,
 * and slot 0 is the root LinearLayout. The constructor maps the tree into a 6-slot array and casts
 * each slot to its field. No variables or expressions are bound, so the dirty-flag methods only
 * record whether a rebind was requested. The inflate and bind overloads all reach the constructor,
 * directly or through DataBindingUtil.
 */
package com.zoho.zanalytics.databinding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.zoho.support.R;

@SuppressWarnings("unused")
public class JanalyticsFeedbackDialogBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each slot number here must match the index the constructor reads for that field.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mail_detail, 1);
        sViewsWithIds.put(R.id.anoyn_switch, 2);
        sViewsWithIds.put(R.id.email, 3);
        // This id is read from the R class named in full, not the imported one.
        sViewsWithIds.put(com.zoho.zanalytics.R.id.sv_feedback_text, 4);
        sViewsWithIds.put(R.id.et_janalytics_feedback, 5);
    }

    // views
    public final android.widget.Switch anoynSwitch;
    public final TextView email;
    public final EditText etJanalyticsFeedback;
    public final android.widget.RelativeLayout mailDetail;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.ScrollView svFeedbackText;

    /**
     * All bits set at start, so a pending rebind is reported until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public JanalyticsFeedbackDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Walks the root's tree and places each view listed in sViewsWithIds at its slot in a
        // 6-element array.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.anoynSwitch = (android.widget.Switch) bindings[2];
        this.email = (TextView) bindings[3];
        this.etJanalyticsFeedback = (EditText) bindings[5];
        this.mailDetail = (android.widget.RelativeLayout) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout tag checked by bind now that the root is mapped.
        this.mboundView0.setTag(null);
        this.svFeedbackText = (android.widget.ScrollView) bindings[4];
        // Lets DataBindingUtil find this binding again from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the single flag in the mapping at the end.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero from construction or invalidateAll until executeBindings clears the flags.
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
            // Reads and resets the flags under the same lock as invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static JanalyticsFeedbackDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static JanalyticsFeedbackDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        // The layout is applied with the parent's params and attached only when attachToRoot is
        // true.
        return (JanalyticsFeedbackDialogBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.janalytics_feedback_dialog, root, attachToRoot, bindingComponent);
    }
    public static JanalyticsFeedbackDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static JanalyticsFeedbackDialogBinding inflate(LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then goes through bind so the tag check still applies.
        return bind(inflater.inflate(R.layout.janalytics_feedback_dialog, null, false), bindingComponent);
    }
    public static JanalyticsFeedbackDialogBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static JanalyticsFeedbackDialogBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from this layout, or one already bound, lacks this tag and makes
        // bind throw.
        if (!"layout/janalytics_feedback_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new JanalyticsFeedbackDialogBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
