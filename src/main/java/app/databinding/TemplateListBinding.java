/*
 * Fills TicketEmailTemplateListBinding's seven view parameters from a view tree whose root, slot
 * 0, is a LinearLayout; otherwise it only tracks a dirty flag. The public constructor maps the
 * tree into seven slots. The private one casts them into the base class's parameter order, clears
 * the tag on the inherited footerLayout, sets the root tag and schedules a rebind through
 * invalidateAll.
 */
package app.databinding;

import android.view.View;

import com.zoho.support.R;

public class TemplateListBinding extends TicketEmailTemplateListBinding {

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // All six non-root views come from ids, filling slots 1 to 6 with no gaps.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.list_progress, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.swipe_refresh_templatelist, 3);
        sViewsWithIds.put(R.id.template_list, 4);
        sViewsWithIds.put(R.id.no_templates_layout, 5);
        sViewsWithIds.put(R.id.fragment_container, 6);
    }

    public TemplateListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private TemplateListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is the base class's: fragment_container (slot 6) comes first and the root
        // (slot 0) fourth.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.zoho.support.component.NoDataLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (com.zoho.support.component.MaterialProgressBar) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (com.zoho.support.component.listView.ListViewLayout) bindings[4]
            );
        this.footerLayout.setTag(null);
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
        // Nothing is bound, so a rebind only resets the flag that hasPendingBindings reads.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
