/*
 * Binds a NotificationPreferenceItem to a department row. setData stores the item, marks a dirty
 * bit and requests a rebind, and executeBindings later writes the department name into the label
 * and tags the root with the item. Dirty bits are read and cleared under the instance lock, so a
 * change made during a pass stays marked for the next one.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.support.R;

import app.notifications2.NotificationPreferenceItem;

public class DepartmentItemBindingImpl extends DepartmentItemBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the checkbox is found by id (slot 2). The root and the label carry binding tags and
        // land in slots 0 and 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.checkbox, 2);
    }
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    public DepartmentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private DepartmentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[2]
            , (com.zoho.support.view.VTextView) bindings[1]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Clears the binding tags that mapBindings used to find these views, which frees the
        // root's tag for the item written in executeBindings.
        this.rootLayout.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // Forces a first evaluation even if setData is never called, so the label starts with null
        // text.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Snapshot and reset the flags together; anything marked after this point waits for
        // another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NotificationPreferenceItem data = mData;

        java.lang.String dataLabel = null;

        // Mask 0x3 covers both bits, for example flags 0x1 after setData or 0x2 after
        // invalidateAll. A null item leaves dataLabel null, which clears the text.
        if ((dirtyFlags & 0x3L) != 0) {
                if (data != null) {
                    dataLabel = data.getDepartmentName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.rootLayout.setTag(data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, dataLabel);
        }
    }
    // 0x1L: data changed, 0x2L: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only variable id 1 maps to the data item. Any other id returns false and changes
        // nothing, and a value of another type throws ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setData((NotificationPreferenceItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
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

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setData(@Nullable NotificationPreferenceItem Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
