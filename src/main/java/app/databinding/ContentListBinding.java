/*
 * Binds the views of a layout rooted at a CoordinatorLayout to the fields declared in
 * TimezoneBinding; it binds no data variables and watches no observable fields. The public
 * constructor walks the view tree through mapBindings into a five-slot array. The private
 * constructor then casts each slot into a superclass field and calls invalidateAll, which sets a
 * one-bit dirty flag. executeBindings later clears that flag, and the flag is all that
 * hasPendingBindings reports.
 */
package app.databinding;

import android.view.View;

import com.zoho.support.R;

public class ContentListBinding extends TimezoneBinding {

    /**
     * Maps view ids to binding slots. Slot 0 is the root and slot 1 is found by its binding tag,
     * so ids start at slot 2.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_layout, 2);
        sViewsWithIds.put(R.id.list, 3);
        sViewsWithIds.put(R.id.empty_view, 4);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public ContentListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots cover the root, the tagged shimmer view and the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ContentListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.zoho.support.component.NoDataLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.zoho.support.component.ShimmerLinearLayout) bindings[1]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The binding tags were needed only while mapBindings located these views, so they are
        // cleared here.
        this.rootLayout.setTag(null);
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
            // Any nonzero flag counts as pending, including the all-ones starting value.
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
