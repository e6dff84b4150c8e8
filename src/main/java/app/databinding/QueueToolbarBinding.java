/*
 * Maps a three-slot tree into the queue toolbar binding. The frame at slot 1 and the toolbar at
 * slot 2 are found by id, and the root FrameLayout at slot 0 by tag. The constructor clears that
 * tag and links the root to this binding. It then requests the first rebind, which only clears the
 * pending flag.
 */
package app.databinding;

import android.view.View;

public class QueueToolbarBinding extends AbstractQueueToolbarBinding  {

    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        // The frame sits at slot 1 and the toolbar at slot 2. This is also the superclass argument
        // order, so the casts below read in slot order.
        viewIds.put(com.zoho.support.R.id.queue_view_fragment_layout, 1);
        viewIds.put(com.zoho.support.R.id.tool_bar, 2);
    }
    private final android.widget.FrameLayout mboundView0;

    public QueueToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private QueueToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // Locks on this, like invalidateAll and executeBindings, so the flag is read consistently
        // across threads.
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
