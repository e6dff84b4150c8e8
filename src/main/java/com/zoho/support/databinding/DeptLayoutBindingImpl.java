/*
 * Concrete binding for a department row that copies a Department's name and selected flag into the
 * name view and checkbox, and tags the root view with the Department. setDept stores the object,
 * sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings
 * reads and clears the flags under the lock, then pushes the values to the views when either bit
 * is set. No view has an id entry, so mapBindings fills the three slots from the views' layout
 * tags.
 */
package com.zoho.support.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.util.SparseIntArray;
import android.view.View;

import com.zoho.support.module.notification.TicketNotificationActivity;
import com.zoho.support.view.VTextView;

public class DeptLayoutBindingImpl extends DeptLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final LinearLayoutCompat mboundView0;

    public DeptLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DeptLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatCheckBox) bindings[2]
            , (VTextView) bindings[1]
            );
        this.checkbox.setTag(null);
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 6 is the variable id for dept, the same id that setDept passes to notifyPropertyChanged;
        // any other id is refused by returning false.
        if (6 == variableId) {
            setDept((TicketNotificationActivity.Department) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDept(TicketNotificationActivity.Department Dept) {
        this.mDept = Dept;
        synchronized(this) {
            // The flag update is synchronized so that a set made while executeBindings is swapping
            // the flags out is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dDeptName = null;
        boolean dSelected = false;
        com.zoho.support.module.notification.TicketNotificationActivity.Department dept = mDept;
        // Mask 0x3 covers both the dept bit and the invalidateAll bit, so either a new Department
        // or a full rebind refreshes all three views. Example: after construction the flags are
        // 0x2, setDept makes them 0x3, and 0x3 & 0x3 is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {
                if (dept != null) {
                    // read dept.deptName
                    dDeptName = dept.getDeptName();
                    // read dept.selected
                    dSelected = dept.isSelected();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, dSelected);
            this.mboundView0.setTag(dept);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, dDeptName);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
