/*
 * Builds a binding on top of TicketFormBinding for a LinearLayout root. mapBindings walks the root
 * once and places fifteen identified views in slots 1 to 15 using sViewsWithIds. The constructor
 * then passes all sixteen slots, root included, to the parent fields, so no private root field is
 * kept. mDirtyFlags records pending work, set by invalidateAll, checked by hasPendingBindings and
 * cleared by executeBindings under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zoho.support.R;

public class SharedDepartmentsBindingImpl extends TicketFormBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id gets a fixed slot in the mapBindings array. Slot 0 is the root, so it has no
        // entry here.
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.swipe_refresh_shared_department, 2);
        sViewsWithIds.put(R.id.scroll_view, 3);
        sViewsWithIds.put(R.id.search_departments_view_layout, 4);
        sViewsWithIds.put(R.id.search_departments_image, 5);
        sViewsWithIds.put(R.id.search_departments, 6);
        sViewsWithIds.put(R.id.shared_from_details_layout, 7);
        sViewsWithIds.put(R.id.shared_from_label, 8);
        sViewsWithIds.put(R.id.card_view, 9);
        sViewsWithIds.put(R.id.shared_department_name, 10);
        sViewsWithIds.put(R.id.shared_to_label, 11);
        sViewsWithIds.put(R.id.shared_department_list_container, 12);
        sViewsWithIds.put(R.id.ticket_shared_department_list_layout, 13);
        sViewsWithIds.put(R.id.shared_departments_count, 14);
        sViewsWithIds.put(R.id.ticket_shared_department_list, 15);
    }
    private long mDirtyFlags = -1L;

    public SharedDepartmentsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots hold the root plus fifteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }
    private SharedDepartmentsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor order, not slot order: app_bar from slot 1 comes
        // first as a plain View, card_view from slot 9 second, and the root from slot 0 third. Two
        // ScrollViews, four RelativeLayouts and four VTextViews share types, so a wrong slot index
        // here still compiles and binds the wrong view. A wrong cast type fails at construction
        // with ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.AutoCompleteTextView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ScrollView) bindings[12]
            , (com.zoho.support.view.VTextView) bindings[10]
            , (com.zoho.support.view.VTextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.zoho.support.view.VTextView) bindings[8]
            , (com.zoho.support.view.VTextView) bindings[11]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.RelativeLayout) bindings[13]
            );
        // The root is exposed as formContainer, so its mapping tag is cleared through that field.
        this.formContainer.setTag(null);
        setRootTag(root);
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
        // Nothing is stored, and every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so this never asks for a rebind.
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
