/*
 * Base binding holding a FrameLayout container and a spacer View, each set once through the
 * protected constructor; it declares no variables or factories.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class MarketplaceFrameBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final View spacer;

    protected MarketplaceFrameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout container
        , View spacer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.spacer = spacer;
    }

}
