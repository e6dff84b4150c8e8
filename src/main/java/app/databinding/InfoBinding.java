/*
 * Fills the six InfoBaseBinding fields from a view tree rooted at a CoordinatorLayout and keeps
 * only a dirty flag, since the layout has no variables to bind. Construction maps the tree into
 * seven slots, casts them into the base fields and clears the root's binding tag. It then marks
 * everything dirty so a rebind is scheduled; executeBindings only resets the flag.
 */
package app.databinding;

import android.view.View;

import com.zoho.support.R;

public class InfoBinding extends InfoBaseBinding {

    /**
     * Every non-root view is found by id, so ids take slots 1 to 6 and slot 0 is left for the
     * root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.info, 2);
        sViewsWithIds.put(R.id.ic_info, 3);
        sViewsWithIds.put(R.id.ticket_notification_info, 4);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 5);
        sViewsWithIds.put(R.id.listView, 6);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public InfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: one for the root plus six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private InfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow InfoBaseBinding's parameter order, not slot order. For example,
        // actionBar is slot 1, but icInfo, the next argument, is slot 3 and info is slot 2.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (com.zoho.support.view.VTextView) bindings[4]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0 is used. requestRebind runs outside the lock, so the lock is held just
            // for the flag write.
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
