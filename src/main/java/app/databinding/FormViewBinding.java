/*
 * Holds eleven final view references: a ScrollView inside a SwipeRefreshLayout setup, two
 * LinearLayouts, an attachments RecyclerView, error and empty views, two plain Views and a shimmer
 * layout. No variables or inflate factories are declared, so all behaviour lives in the subclass,
 * which supplies every view through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class FormViewBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final View topSpacer;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView attachmentsList;
    @NonNull
    public final com.zoho.support.component.NoDataLayout emptyView;
    @NonNull
    public final android.widget.RelativeLayout errorView;
    @NonNull
    public final View bottomSpacer;
    @NonNull
    public final android.widget.LinearLayout formLayout;
    @NonNull
    public final android.widget.LinearLayout formView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    @NonNull
    public final com.zoho.support.view.VTextView errorText;
    @NonNull
    public final android.widget.ScrollView scrollView;
    /**
     * The subclass clears this view's binding tag during construction, because the view is located
     * by tag rather than by id.
     */
    @NonNull
    public final com.zoho.support.component.ShimmerLinearLayout loadingShimmer;

    /**
     * Each argument is copied straight into its same-named field. No null checks are made; the
     * NonNull annotations only document the expectation.
     */
    protected FormViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View topSpacer
        , androidx.recyclerview.widget.RecyclerView attachmentsList
        , com.zoho.support.component.NoDataLayout emptyView
        , android.widget.RelativeLayout errorView
        , View bottomSpacer
        , android.widget.LinearLayout formLayout
        , android.widget.LinearLayout formView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout
        , com.zoho.support.view.VTextView errorText
        , android.widget.ScrollView scrollView
        , com.zoho.support.component.ShimmerLinearLayout loadingShimmer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topSpacer = topSpacer;
        this.attachmentsList = attachmentsList;
        this.emptyView = emptyView;
        this.errorView = errorView;
        this.bottomSpacer = bottomSpacer;
        this.formLayout = formLayout;
        this.formView = formView;
        this.refreshLayout = refreshLayout;
        this.errorText = errorText;
        this.scrollView = scrollView;
        this.loadingShimmer = loadingShimmer;
    }

}
