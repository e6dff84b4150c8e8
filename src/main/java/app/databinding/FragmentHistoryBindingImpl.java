/*
 * Builds the history binding over a FrameLayout root. mapBindings fills a twelve-slot array using
 * sViewsWithIds, the constructor passes slots 1 to 11 to the parent's view fields, and slot 0 is
 * kept privately as mboundView0. mDirtyFlags holds pending work, set by invalidateAll, tested by
 * hasPendingBindings and cleared by executeBindings under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zoho.support.R;

public class FragmentHistoryBindingImpl extends FragmentHistoryBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids map to array slots 1 to 11, and slot 0 is the root, which needs no entry. The
        // CoordinatorLayout in slot 2 is therefore not the root; the FrameLayout in slot 0 is.
        sViewsWithIds.put(R.id.history_shimmer, 1);
        sViewsWithIds.put(R.id.root_layout_view, 2);
        sViewsWithIds.put(R.id.history_filter_app_bar, 3);
        sViewsWithIds.put(R.id.history_filters_layout, 4);
        sViewsWithIds.put(R.id.picklist_layout, 5);
        sViewsWithIds.put(R.id.history_picklist, 6);
        sViewsWithIds.put(R.id.history_filter, 7);
        sViewsWithIds.put(R.id.history_swipe_refresh_layout, 8);
        sViewsWithIds.put(R.id.error_layout, 9);
        sViewsWithIds.put(R.id.no_data_layout, 10);
        sViewsWithIds.put(R.id.history_recyclerview, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentHistoryBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots hold the root plus the eleven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private FragmentHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor order, not slot order: error_layout from slot 9
        // comes first, history_recyclerview from slot 11 sixth, and root_layout_view from slot 2
        // last. Each cast throws ClassCastException at construction if the view found at that slot
        // has a different type.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.zoho.support.view.VTextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.view.View) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (com.zoho.support.component.NoDataLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

}
