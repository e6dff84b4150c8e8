/*
 * Locates a RelativeLayout root, the tool_bar view and a FrameLayout in three slots, and passes
 * the last two to MarketplaceFrameBinding as spacer and container. No expressions are bound, so
 * the rebinding cycle only takes the dirty flags from set to zero.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.support.R;

public class MarketplaceListBindingImpl extends MarketplaceFrameBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both non-root views are found by id; the root in slot 0 is found by its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 1);
        sViewsWithIds.put(R.id.marketplace_list_root_layout, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public MarketplaceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private MarketplaceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (marketplace_list_root_layout) becomes container and slot 1 (tool_bar) becomes
        // spacer.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every id without storing anything.
        return true;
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
            // One bit is enough, because it only marks that the empty pass is still owed.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
