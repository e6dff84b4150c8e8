/*
 * Gives typed access to a single frame container, which a subclass finds in its inflated layout
 * and passes up along with the root view.
 */
package app.databinding;

public abstract class AbstractFrameBinding extends androidx.databinding.ViewDataBinding {

@androidx.annotation.NonNull
public final android.widget.FrameLayout frameContainer;

    protected AbstractFrameBinding(
        Object bindingComponent, @androidx.annotation.NonNull android.view.View root, int localFieldCount
        ,@androidx.annotation.NonNull android.widget.FrameLayout frameContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
    }

}
