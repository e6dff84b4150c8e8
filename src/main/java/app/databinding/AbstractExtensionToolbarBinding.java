/*
 * Exposes a toolbar and a frame layout as final fields, set once by a subclass constructor after
 * it has found both views in the inflated tree.
 */
package app.databinding;

public abstract class AbstractExtensionToolbarBinding extends androidx.databinding.ViewDataBinding {

@androidx.annotation.NonNull
public final android.widget.FrameLayout toolbarFrame;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.Toolbar toolbar;

    protected AbstractExtensionToolbarBinding(
        Object bindingComponent, @androidx.annotation.NonNull android.view.View root, int localFieldCount
        ,@androidx.annotation.NonNull android.widget.FrameLayout toolbarFrame
        ,@androidx.annotation.NonNull androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbarFrame = toolbarFrame;
        this.toolbar = toolbar;
    }

}
