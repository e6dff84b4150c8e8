/*
 * Fills the sixteen TimeTrackingBaseBinding fields from a view tree rooted at a LinearLayout and
 * keeps only a dirty flag, since no variables are bound. The public constructor maps the tree into
 * seventeen slots using the id table. The private one casts each slot into the base class's
 * alphabetical parameter order, clears the root's binding tag, sets the root tag and calls
 * invalidateAll. invalidateAll sets bit 0 and schedules executeBindings, which clears it;
 * hasPendingBindings reports true only while the flag is nonzero.
 */
package app.databinding;

import android.view.View;

import com.zoho.support.R;

public class TimeTrackingBinding extends TimeTrackingBaseBinding {

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ids take slots 1 to 16 in the order listed; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.swipe_to_refresh_tt, 2);
        sViewsWithIds.put(R.id.viewInfoHeader, 3);
        sViewsWithIds.put(R.id.viewNameAndCount, 4);
        sViewsWithIds.put(R.id.currentViewName, 5);
        sViewsWithIds.put(R.id.expandArrow, 6);
        sViewsWithIds.put(R.id.divider, 7);
        sViewsWithIds.put(R.id.tt_list_view, 8);
        sViewsWithIds.put(R.id.tt_fab, 9);
        sViewsWithIds.put(R.id.cost_time_details_view, 10);
        sViewsWithIds.put(R.id.list_summary_divider, 11);
        sViewsWithIds.put(R.id.total_time_spent_label, 12);
        sViewsWithIds.put(R.id.summary_total_time_spent, 13);
        sViewsWithIds.put(R.id.total_cost_label, 14);
        sViewsWithIds.put(R.id.summary_total_cost, 15);
        sViewsWithIds.put(R.id.empty_view, 16);
    }
    private final android.widget.LinearLayout rootLayout;

    public TimeTrackingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 slots = 16 ids + the root. Adding an id means raising this count too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }
    private TimeTrackingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and argument order differ. For example, costTimeDetailsView is slot 10 but
        // goes first, and toolbar is slot 1 but goes tenth.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[10]
            , (com.zoho.support.view.VTextView) bindings[5]
            , (android.view.View) bindings[7]
            , (com.zoho.support.component.NoDataLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.view.View) bindings[11]
            , (com.zoho.support.view.VTextView) bindings[15]
            , (com.zoho.support.view.VTextView) bindings[13]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.view.View) bindings[1]
            , (com.zoho.support.view.VTextView) bindings[14]
            , (com.zoho.support.view.VTextView) bindings[12]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's binding tag was needed only for mapping. It is cleared before setRootTag
        // marks the root with this binding.
        this.rootLayout.setTag(null);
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
