/*
 * Base binding that exposes six views as final fields: a header view, a content LinearLayout, a
 * NoDataLayout, a FrameLayout container and a RelativeLayout with a MaterialProgressBar. It has no
 * inflate factories or variables; a subclass locates the views and passes them to the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ExtensionsLoadingBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final View headerView;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final com.zoho.support.component.NoDataLayout emptyView;
    @NonNull
    public final android.widget.FrameLayout listContainer;
    @NonNull
    public final android.widget.RelativeLayout progressLayout;
    @NonNull
    public final com.zoho.support.component.MaterialProgressBar progressBar;

    /**
     * Each parameter is stored one-to-one into its field, in declaration order.
     */
    protected ExtensionsLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View headerView
        , android.widget.LinearLayout contentLayout
        , com.zoho.support.component.NoDataLayout emptyView
        , android.widget.FrameLayout listContainer
        , android.widget.RelativeLayout progressLayout
        , com.zoho.support.component.MaterialProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.contentLayout = contentLayout;
        this.emptyView = emptyView;
        this.listContainer = listContainer;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
    }

}
