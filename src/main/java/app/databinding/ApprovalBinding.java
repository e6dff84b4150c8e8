/*
 * Fills the approval screen binding from an inflated view tree and tracks whether a rebind is
 * pending. The public constructor maps the tree into a ten-slot array. The private constructor
 * casts the slots to the superclass fields, clears the tags of the tag-located views and calls
 * invalidateAll. The layout has no variables or observed fields, so a rebind only clears the dirty
 * flag.
 */
package app.databinding;

import android.view.View;

public class ApprovalBinding extends AbstractApprovalBinding  {

    private static final android.util.SparseIntArray viewIds;
    static {
        // Maps each view id to its slot in the bindings array. Slots 0 to 2 have no id entry and
        // are found by tag instead.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.zoho.support.R.id.action_bar, 3);
        viewIds.put(com.zoho.support.R.id.swipe_to_refresh, 4);
        viewIds.put(com.zoho.support.R.id.task_selection_spinner_container, 5);
        viewIds.put(com.zoho.support.R.id.task_selection_spinner, 6);
        viewIds.put(com.zoho.support.R.id.approval_list_recyclerView, 7);
        viewIds.put(com.zoho.support.R.id.empty_view, 8);
        viewIds.put(com.zoho.support.R.id.approval_fab, 9);
    }
    private final android.widget.FrameLayout mboundView0;

    public ApprovalBinding(androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The count 10 is one more than the highest slot used, 9, so every slot in viewIds and the
        // tag-located slots 0 to 2 fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, viewIds));
    }
    private ApprovalBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (com.zoho.support.component.NoDataLayout) bindings[8]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (com.zoho.support.component.ShimmerLinearLayout) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the tags on slots 0, 1 and 2 removes the markers used to find them during
        // mapping.
        this.mboundView0.setTag(null);
        this.coordinator.setTag(null);
        this.loadingShimmer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id and stores nothing, since this binding holds no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    // non-zero while a rebind is pending
    private  long dirtyFlags = 0xffffffffffffffffL;
}
