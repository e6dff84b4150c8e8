/*
 * Holds the views of an approval screen as public final fields, so callers reach them without
 * searching the tree. The fields cover a refresh container, a task spinner in its own frame, a
 * list, an empty-state view, a loading shimmer, a floating button and an action bar. A subclass
 * finds each view in an inflated tree and passes it to the constructor. The constructor forwards
 * the root to the data binding base class and stores the other views as they are.
 */
package app.databinding;

public abstract class AbstractApprovalBinding extends androidx.databinding.ViewDataBinding {

@androidx.annotation.NonNull
public final android.view.View actionBar;
@androidx.annotation.NonNull
public final com.google.android.material.floatingactionbutton.FloatingActionButton approvalFab;
@androidx.annotation.NonNull
public final androidx.recyclerview.widget.RecyclerView approvalList;
@androidx.annotation.NonNull
public final com.zoho.support.component.NoDataLayout emptyView;
@androidx.annotation.NonNull
public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
@androidx.annotation.NonNull
public final com.zoho.support.component.ShimmerLinearLayout loadingShimmer;
@androidx.annotation.NonNull
public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatSpinner taskSpinner;
@androidx.annotation.NonNull
public final android.widget.FrameLayout taskSpinnerContainer;

    /**
     * Each view is assigned once and never reassigned, so the fields stay tied to one view tree
     * for the life of the binding. localFieldCount tells the base class how many observable fields
     * it must track.
     */
    protected AbstractApprovalBinding(
        Object bindingComponent, @androidx.annotation.NonNull android.view.View root, int localFieldCount
        ,@androidx.annotation.NonNull android.view.View actionBar
        ,@androidx.annotation.NonNull com.google.android.material.floatingactionbutton.FloatingActionButton approvalFab
        ,@androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView approvalList
        ,@androidx.annotation.NonNull com.zoho.support.component.NoDataLayout emptyView
        ,@androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout _coordinator
        ,@androidx.annotation.NonNull com.zoho.support.component.ShimmerLinearLayout loadingShimmer
        ,@androidx.annotation.NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatSpinner taskSpinner
        ,@androidx.annotation.NonNull android.widget.FrameLayout taskSpinnerContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.actionBar = actionBar;
        this.approvalFab = approvalFab;
        this.approvalList = approvalList;
        this.emptyView = emptyView;
        this.coordinator = _coordinator;
        this.loadingShimmer = loadingShimmer;
        this.swipeRefresh = swipeRefresh;
        this.taskSpinner = taskSpinner;
        this.taskSpinnerContainer = taskSpinnerContainer;
    }
}
