/*
 * Binds a NotificationPreferenceOrg to the organization section. setData records the item and a
 * dirty bit, and executeBindings later writes the org name into titleText and tags both
 * LinearLayoutCompat views with the item. Flags are swapped out under the instance lock, so each
 * pass works on a stable snapshot while new changes accumulate for the next one.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.support.R;

import app.notifications2.NotificationPreferenceOrg;

public class OrganizationListBindingImpl extends OrganizationListBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the RecyclerView is looked up by id (slot 3). Slots 1 and 2, the second layout and
        // the title, are found by binding tag, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.listView, 3);
    }
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat listLayout;
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat emptyLayout;

    public OrganizationListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private OrganizationListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.zoho.support.view.VTextView) bindings[2]
            );
        // Both layouts are kept in private fields because executeBindings writes the data item
        // into their tags.
        this.listLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.listLayout.setTag(null);
        this.emptyLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
        this.emptyLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Sets the 0x4 bit, so the title and tags are written once even if setData never runs,
        // leaving the title null.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NotificationPreferenceOrg data = mData;

        java.lang.String dataTitle = null;

        // Example: after setData the flags are 0x2, and 0x2 & 0x6 is non-zero, so the name is
        // read; with null data the title is set to null.
        if ((dirtyFlags & 0x6L) != 0) {
                if (data != null) {
                    dataTitle = data.getOrgName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.listLayout.setTag(data);
            this.emptyLayout.setTag(data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dataTitle);
        }
    }
    // 0x2L: data changed, 0x4L: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the organization; other ids return false and leave state untouched.
        if (3 == variableId) {
            setData((NotificationPreferenceOrg) variable);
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
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setData(@Nullable NotificationPreferenceOrg Data) {
        // The field is written before the bit is set under the lock, so a pass that sees the bit
        // also sees the new item.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
}
