/*
 * Maps a three-slot view tree into the toolbar binding. The toolbar and frame are found by id, and
 * the root LinearLayoutCompat is found by tag, which is then cleared. Afterwards the binding only
 * tracks a pending-rebind flag that invalidateAll sets and executeBindings clears.
 */
package app.databinding;

import android.view.View;

public class ExtensionToolbarBinding extends AbstractExtensionToolbarBinding  {

    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.zoho.support.R.id.tool_bar, 1);
        viewIds.put(com.zoho.support.R.id.extension_container, 2);
    }
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public ExtensionToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The slot count of 3 covers the root at index 0 and the two ids mapped to 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private ExtensionToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2, the frame, is passed before slot 1, the toolbar, to match the superclass
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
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
        // Returns true for every id without storing a value.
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
