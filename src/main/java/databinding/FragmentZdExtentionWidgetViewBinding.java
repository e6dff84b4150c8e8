/*
 * Gives typed access to the views of an inflated fragment_zd_extention_widget_view layout, so
 * callers do not repeat findViewById lookups. bind is the only factory: it casts the root to
 * FrameLayout, finds each child by id and hands them to the private constructor in one fixed
 * order. The retry button is looked up inside the no-extension layout, not under the root, so that
 * nesting decides which button the field refers to.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.desk.marketplace.R;
import com.zoho.desk.marketplace.ZDExtensionWidgetWebView;

/**
 * View binding of layout fragment_zd_extention_widget_view: the extension web view, the container
 * that native extensions are placed in, the progress bar and the three states (something went
 * wrong, no network, no extension found), each with its retry button.
 */
public final class FragmentZdExtentionWidgetViewBinding implements ViewBinding {

    /**
     * Returned by getRoot; this is the view given to bind, cast to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ZDExtensionWidgetWebView webView;
    @NonNull
    public final FrameLayout nativeExtensionWrapper;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout zdExtensionSomethingWentWrongLayout;
    @NonNull
    public final LinearLayout zdExtensionNoNetworkLayout;
    @NonNull
    public final LinearLayout llNoExtensionFound;
    /**
     * Only the button nested under llNoExtensionFound is held; the binding keeps no button for the
     * other two state layouts.
     */
    @NonNull
    public final Button zdTryAgainButton;

    /**
     * The constructor is private, so every instance comes from bind. Each argument is stored as
     * given, with no lookup or check here.
     */
    private FragmentZdExtentionWidgetViewBinding(@NonNull FrameLayout rootView, @NonNull ZDExtensionWidgetWebView webView,
            @NonNull FrameLayout nativeExtensionWrapper, @NonNull ProgressBar progressBar,
            @NonNull LinearLayout zdExtensionSomethingWentWrongLayout, @NonNull LinearLayout zdExtensionNoNetworkLayout,
            @NonNull LinearLayout llNoExtensionFound, @NonNull Button zdTryAgainButton) {
        this.rootView = rootView;
        this.webView = webView;
        this.nativeExtensionWrapper = nativeExtensionWrapper;
        this.progressBar = progressBar;
        this.zdExtensionSomethingWentWrongLayout = zdExtensionSomethingWentWrongLayout;
        this.zdExtensionNoNetworkLayout = zdExtensionNoNetworkLayout;
        this.llNoExtensionFound = llNoExtensionFound;
        this.zdTryAgainButton = zdTryAgainButton;
    }

    /**
     * Declares FrameLayout instead of View, so callers get the narrower type without a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in an inflated fragment_zd_extention_widget_view; the top-level retry
     * button is the one of the no-extension-found state.
     */
    @NonNull
    public static FragmentZdExtentionWidgetViewBinding bind(@NonNull View rootView) {
        // Looked up first and kept in a local because it is used twice: as a constructor argument
        // and as the parent searched for the retry button.
        LinearLayout noExtension = ViewBindings.findChildViewById(rootView, R.id.llNoExtensionFound);
        // The cast throws ClassCastException unless the layout's root is a FrameLayout. Arguments
        // follow the constructor's order, and three of them are LinearLayouts. Swapping two of
        // those would still compile but would bind the wrong views.
        return new FragmentZdExtentionWidgetViewBinding((FrameLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.webView),
                ViewBindings.findChildViewById(rootView, R.id.nativeExtensionWrapper),
                ViewBindings.findChildViewById(rootView, R.id.progressBar),
                ViewBindings.findChildViewById(rootView, R.id.zdExtensionSomethingWentWrongLayout),
                ViewBindings.findChildViewById(rootView, R.id.zdExtensionNoNetworkLayout),
                noExtension,
                ViewBindings.findChildViewById(noExtension, R.id.zdTryAgainButton));
    }
}
