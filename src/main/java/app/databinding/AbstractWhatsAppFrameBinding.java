/*
 * Exposes a frame container and a placeholder view as final fields, set once from views that a
 * subclass maps out of its inflated layout.
 */
package app.databinding;

public abstract class AbstractWhatsAppFrameBinding extends androidx.databinding.ViewDataBinding {

@androidx.annotation.NonNull
public final android.widget.FrameLayout frameContainer;
@androidx.annotation.NonNull
public final android.view.View placeholderView;

    /**
     * The placeholder is typed only as View, so a view of any type can be passed for it.
     */
    protected AbstractWhatsAppFrameBinding(
        Object bindingComponent, @androidx.annotation.NonNull android.view.View root, int localFieldCount
        ,@androidx.annotation.NonNull android.widget.FrameLayout frameContainer
        ,@androidx.annotation.NonNull android.view.View placeholderView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
        this.placeholderView = placeholderView;
    }

}
