/*
 * Fills TeamListBinding's empty view, list, refresh layout and shimmer view from a view tree
 * rooted at a ConstraintLayout, and tracks only whether a rebind is pending. Construction maps the
 * tree into five slots, casts them into the base fields and clears the binding tags on the root
 * and the shimmer view. It then calls invalidateAll to schedule a rebind, whose executeBindings
 * only resets the dirty flag.
 */
package app.databinding;

import android.view.View;

import com.zoho.support.R;

public class RefreshListBinding extends TeamListBinding {

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 1 is missing from this map because the shimmer view is found by its binding tag,
        // not by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refresh, 2);
        sViewsWithIds.put(R.id.list, 3);
        sViewsWithIds.put(R.id.empty_view, 4);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public RefreshListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: the root, the tagged shimmer view and three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private RefreshListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.support.component.NoDataLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (com.zoho.support.component.ShimmerLinearLayout) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // shimmerLayout is the inherited field set from slot 1 just above; its tag is no longer
        // needed once mapping is done.
        this.shimmerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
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

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
