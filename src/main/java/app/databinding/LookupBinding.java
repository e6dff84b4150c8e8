/*
 * Maps the lookup screen's eight-slot view tree into the fields of AbstractLookupBinding. It also
 * keeps two containers that have no id entry, the root ConstraintLayout and a LinearLayout, as
 * private fields of its own. Both are found by tag, and those tags are then cleared. There are no
 * variables or observed fields, so a rebind only resets the dirty flag.
 */
package app.databinding;

import android.view.View;

public class LookupBinding extends AbstractLookupBinding  {

    private static final android.util.SparseIntArray viewIds;
    static {
        // Id entries start at slot 2 because slots 0 and 1 belong to the two containers located by
        // tag.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.zoho.support.R.id.choose_department_view, 2);
        viewIds.put(com.zoho.support.R.id.swipe_to_refresh_lookup, 3);
        viewIds.put(com.zoho.support.R.id.tabs, 4);
        viewIds.put(com.zoho.support.R.id.sheet, 5);
        viewIds.put(com.zoho.support.R.id.empty_text, 6);
        viewIds.put(com.zoho.support.R.id.look_add_fab, 7);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Kept only so the constructor can clear its tag; nothing else here reads it.
     */
    private final android.widget.LinearLayout mboundView1;

    public LookupBinding(androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIds));
    }
    private LookupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The six views are passed in superclass order, so slot 2 comes first and slot 3, the
        // refresh wrapper, comes fifth.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (com.zoho.support.view.VTextView) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (com.evvevel.sheetview.SheetView) bindings[5]
            , (com.zoho.support.component.ScrollOptimizedSwipeRefreshLayout) bindings[3]
            , (com.zoho.support.component.CustomTabLayout) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, since only zero versus non-zero matters to
                // hasPendingBindings.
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
