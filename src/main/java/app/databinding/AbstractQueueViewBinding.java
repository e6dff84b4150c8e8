/*
 * Holds typed references to a queue screen's views: a coordinator layout, a floating action
 * button, a content frame, a swipe-to-refresh wrapper, a tab layout and a header layout. The
 * constructor forwards the root view and localFieldCount to the data binding base class, then
 * assigns each view once. The fields never change for the life of the binding.
 */
package app.databinding;

public abstract class AbstractQueueViewBinding extends androidx.databinding.ViewDataBinding {

@androidx.annotation.NonNull
public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
@androidx.annotation.NonNull
public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;
@androidx.annotation.NonNull
public final android.widget.FrameLayout contentFrame;
@androidx.annotation.NonNull
public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
@androidx.annotation.NonNull
public final com.zoho.support.component.DynamicTabLayout tabLayout;
@androidx.annotation.NonNull
public final android.widget.RelativeLayout headerLayout;

    /**
     * Each of the six views has a distinct type, so a subclass that passes them out of order fails
     * to compile rather than binding the wrong view.
     */
    protected AbstractQueueViewBinding(
        Object bindingComponent, @androidx.annotation.NonNull android.view.View root, int localFieldCount
        ,@androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
        ,@androidx.annotation.NonNull com.google.android.material.floatingactionbutton.FloatingActionButton fab
        ,@androidx.annotation.NonNull android.widget.FrameLayout contentFrame
        ,@androidx.annotation.NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        ,@androidx.annotation.NonNull com.zoho.support.component.DynamicTabLayout tabLayout
        ,@androidx.annotation.NonNull android.widget.RelativeLayout headerLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.coordinator = coordinator;
        this.fab = fab;
        this.contentFrame = contentFrame;
        this.swipeRefresh = swipeRefresh;
        this.tabLayout = tabLayout;
        this.headerLayout = headerLayout;
    }

}
