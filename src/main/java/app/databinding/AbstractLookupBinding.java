/*
 * Keeps typed references to the parts of a lookup screen: tabs, a sheet view, a refresh wrapper,
 * an empty-text label, an add button and a view for choosing a department. A subclass maps these
 * from its inflated layout and passes them in. The constructor forwards the root and binding
 * component to the base class and then assigns each field.
 */
package app.databinding;

public abstract class AbstractLookupBinding extends androidx.databinding.ViewDataBinding {

@androidx.annotation.NonNull
public final android.view.View chooseDepartmentView;
@androidx.annotation.NonNull
public final com.zoho.support.view.VTextView emptyText;
@androidx.annotation.NonNull
public final com.google.android.material.floatingactionbutton.FloatingActionButton addFab;
@androidx.annotation.NonNull
public final com.evvevel.sheetview.SheetView sheetView;
@androidx.annotation.NonNull
public final com.zoho.support.component.ScrollOptimizedSwipeRefreshLayout lookupSwipeRefresh;
@androidx.annotation.NonNull
public final com.zoho.support.component.CustomTabLayout tabs;

    /**
     * The root and localFieldCount go to the base class first, because Java requires the super
     * call to run before any field assignment.
     */
    protected AbstractLookupBinding(
        Object bindingComponent, @androidx.annotation.NonNull android.view.View root, int localFieldCount
        ,@androidx.annotation.NonNull android.view.View chooseDepartmentView
        ,@androidx.annotation.NonNull com.zoho.support.view.VTextView emptyText
        ,@androidx.annotation.NonNull com.google.android.material.floatingactionbutton.FloatingActionButton addFab
        ,@androidx.annotation.NonNull com.evvevel.sheetview.SheetView sheetView
        ,@androidx.annotation.NonNull com.zoho.support.component.ScrollOptimizedSwipeRefreshLayout lookupSwipeRefresh
        ,@androidx.annotation.NonNull com.zoho.support.component.CustomTabLayout tabs
    ) {
        super(bindingComponent, root, localFieldCount);
        this.chooseDepartmentView = chooseDepartmentView;
        this.emptyText = emptyText;
        this.addFab = addFab;
        this.sheetView = sheetView;
        this.lookupSwipeRefresh = lookupSwipeRefresh;
        this.tabs = tabs;
    }

}
