/*
 * Builds the ticket permission binding over a LinearLayout root. mapBindings fills five slots from
 * sViewsWithIds, slots 1 to 4 go to the parent's fields, and slot 0 stays private as mboundView0.
 * mDirtyFlags tracks pending work: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it, all under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zoho.support.R;

public class TicketPermissionBindingImpl extends TicketPermissionBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow the table, from ticket_permission_label in slot 1 to learn_more_info in
        // slot 4, and slot 0 is the root.
        sViewsWithIds.put(R.id.ticket_permission_label, 1);
        sViewsWithIds.put(R.id.source_department_name, 2);
        sViewsWithIds.put(R.id.listView, 3);
        sViewsWithIds.put(R.id.learn_more_info, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public TicketPermissionBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private TicketPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments run in reverse slot order, 4 down to 1, to match the parent constructor, so
        // learnMoreInfo comes first and ticketPermissionLabel last. The two label slots are cast
        // to the fully qualified VTextView, and slot 4 to the other one.
        super(bindingComponent, root, 0
            , (com.zoho.support.view.VTextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.zoho.vtouch.views.VTextView) bindings[2]
            , (com.zoho.vtouch.views.VTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

}
