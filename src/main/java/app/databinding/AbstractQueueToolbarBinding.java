/*
 * Exposes a toolbar and a frame layout as final fields, assigned once in the constructor from
 * views that a subclass has already found in its inflated tree.
 */
package app.databinding;

public abstract class AbstractQueueToolbarBinding extends androidx.databinding.ViewDataBinding {

@androidx.annotation.NonNull
public final android.widget.FrameLayout toolbarFrame;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.Toolbar toolbar;

    protected AbstractQueueToolbarBinding(
        Object bindingComponent, @androidx.annotation.NonNull android.view.View root, int localFieldCount
        ,@androidx.annotation.NonNull android.widget.FrameLayout toolbarFrame
        ,@androidx.annotation.NonNull androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbarFrame = toolbarFrame;
        this.toolbar = toolbar;
    }

}
