/*
 * Exposes sixteen views of a form screen as final fields. They include an AutoCompleteTextView and
 * an attach ImageView, two ScrollViews, four VTextViews, a SwipeRefreshLayout with a RecyclerView,
 * and four RelativeLayout sections. The class declares no variables, expressions or inflate
 * factories, so it only carries references. A subclass must supply all sixteen views through the
 * protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class TicketFormBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final View headerView;
    @NonNull
    public final android.widget.RelativeLayout searchLayout;
    @NonNull
    public final android.widget.LinearLayout formContainer;
    @NonNull
    public final android.widget.ScrollView scrollView;
    /**
     * As an AutoCompleteTextView, this field offers the suggestion dropdown API in addition to
     * plain text input.
     */
    @NonNull
    public final android.widget.AutoCompleteTextView subjectInput;
    @NonNull
    public final android.widget.ImageView attachIcon;
    @NonNull
    public final android.widget.RelativeLayout attachLayout;
    /**
     * A second ScrollView, separate from scrollView; each field refers to a different view.
     */
    @NonNull
    public final android.widget.ScrollView contentScroll;
    @NonNull
    public final com.zoho.support.view.VTextView titleText;
    @NonNull
    public final com.zoho.support.view.VTextView descriptionText;
    @NonNull
    public final android.widget.RelativeLayout footerLayout;
    @NonNull
    public final com.zoho.support.view.VTextView submitText;
    @NonNull
    public final com.zoho.support.view.VTextView cancelText;
    /**
     * refreshLayout and recyclerView are separate fields; any nesting between them is decided by
     * the layout, not here.
     */
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.RelativeLayout bottomBar;

    /**
     * Parameter order is the contract with the subclass. Swapping two arguments of the same type,
     * such as two of the four RelativeLayouts or VTextViews, still compiles but binds the wrong
     * view.
     */
    protected TicketFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View headerView
        , android.widget.RelativeLayout searchLayout
        , android.widget.LinearLayout formContainer
        , android.widget.ScrollView scrollView
        , android.widget.AutoCompleteTextView subjectInput
        , android.widget.ImageView attachIcon
        , android.widget.RelativeLayout attachLayout
        , android.widget.ScrollView contentScroll
        , com.zoho.support.view.VTextView titleText
        , com.zoho.support.view.VTextView descriptionText
        , android.widget.RelativeLayout footerLayout
        , com.zoho.support.view.VTextView submitText
        , com.zoho.support.view.VTextView cancelText
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.RelativeLayout bottomBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.searchLayout = searchLayout;
        this.formContainer = formContainer;
        this.scrollView = scrollView;
        this.subjectInput = subjectInput;
        this.attachIcon = attachIcon;
        this.attachLayout = attachLayout;
        this.contentScroll = contentScroll;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.footerLayout = footerLayout;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.bottomBar = bottomBar;
    }

}
