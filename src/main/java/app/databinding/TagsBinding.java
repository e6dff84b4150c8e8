/*
 * Fills the nineteen view parameters of FragmentFormBinding from a view tree rooted at a
 * CoordinatorLayout, plus one inner ConstraintLayout kept in rootLayout2. Slot 0 is the root and
 * slot 1 is the inner layout, found by its binding tag; the other eighteen views come from the id
 * map. After the super call, both views have their tags cleared, the root tag is set, and
 * invalidateAll schedules a rebind that only clears the dirty flag. There are no variables or
 * observable fields, so setVariable stores nothing and onFieldChange reports no change.
 */
package app.databinding;

import android.view.View;

import com.zoho.support.R;

public class TagsBinding extends FragmentFormBinding {

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ids fill slots 2 through 19, eighteen entries in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 2);
        sViewsWithIds.put(R.id.swipe_refresh_tags_list, 3);
        sViewsWithIds.put(R.id.parent, 4);
        sViewsWithIds.put(R.id.search_parent, 5);
        sViewsWithIds.put(R.id.tag_icon, 6);
        sViewsWithIds.put(R.id.ticket_tag_search, 7);
        sViewsWithIds.put(R.id.tag_search_close, 8);
        sViewsWithIds.put(R.id.line, 9);
        sViewsWithIds.put(R.id.all_tags_label, 10);
        sViewsWithIds.put(R.id.manual_chip_group, 11);
        sViewsWithIds.put(R.id.card_view, 12);
        sViewsWithIds.put(R.id.new_tag_parent, 13);
        sViewsWithIds.put(R.id.new_tag, 14);
        sViewsWithIds.put(R.id.add_new_tag, 15);
        sViewsWithIds.put(R.id.tag_list, 16);
        sViewsWithIds.put(R.id.tags_linear_progress, 17);
        sViewsWithIds.put(R.id.content_progress_bar, 18);
        sViewsWithIds.put(R.id.no_tags_layout, 19);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout2;

    public TagsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count is 20: 18 ids, plus root slot 0, plus tagged slot 1. A new id needs both a map
        // entry and a larger count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }
    private TagsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow FragmentFormBinding's parameter order, which has nothing to do with
        // slot order. The first argument is slot 15, and the root, slot 0, is the eleventh.
        super(bindingComponent, root, 0
            , (com.zoho.support.view.VTextView) bindings[15]
            , (com.zoho.support.view.VTextView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.ProgressBar) bindings[18]
            , (android.view.View) bindings[9]
            , (com.google.android.material.chip.ChipGroup) bindings[11]
            , (com.zoho.support.view.VTextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (com.zoho.support.component.NoDataLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[17]
            , (com.zoho.support.view.VEditText) bindings[7]
            , (android.view.View) bindings[2]
            );
        // Kept in this class rather than the base, and used only to clear its binding tag.
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout2.setTag(null);
        // rootLayout is an inherited field holding slot 0. Both tags are cleared once view lookup
        // is complete.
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
