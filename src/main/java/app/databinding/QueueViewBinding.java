/*
 * Maps a six-slot view tree into the queue screen binding and passes every slot to
 * AbstractQueueViewBinding, so this class keeps no private view fields. The CoordinatorLayout at
 * slot 0 is found by tag, and the other five views come from ids. The binding only tracks whether
 * a rebind is pending, since there are no variables to apply.
 */
package app.databinding;

import android.view.View;

public class QueueViewBinding extends AbstractQueueViewBinding  {

    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.zoho.support.R.id.swipe_refresh_conversation_view, 1);
        viewIds.put(com.zoho.support.R.id.queue_view_fragment_layout, 2);
        viewIds.put(com.zoho.support.R.id.tab_layout_container, 3);
        viewIds.put(com.zoho.support.R.id.tab_layout, 4);
        viewIds.put(com.zoho.support.R.id.queue_view_fab, 5);
    }

    public QueueViewBinding(androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Six slots: index 0 for the tag-located coordinator and 1 to 5 for the ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIds));
    }
    private QueueViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: the refresh wrapper at slot 1 is passed fourth
        // and the header at slot 3 is passed last.
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            , (com.zoho.support.component.DynamicTabLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            );
        // The coordinator's tag is cleared because it was the marker that located slot 0, which
        // has no id entry.
        this.coordinator.setTag(null);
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
