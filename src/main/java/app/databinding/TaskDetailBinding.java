/*
 * Holds the FrameLayout task detail container and a tool bar typed only as View, both final and
 * set by the protected constructor. No inflate helpers are declared, so instances come from
 * subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TaskDetailBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout taskDetailContainer;
    @NonNull
    public final View toolBar;

    protected TaskDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout taskDetailContainer, View toolBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.taskDetailContainer = taskDetailContainer;
        this.toolBar = toolBar;
    }
}
