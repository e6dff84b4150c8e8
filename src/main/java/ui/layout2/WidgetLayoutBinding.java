/*
 * Holds public final references to the views of a widget layout under a root ConstraintLayout: a
 * web view, a container, a progress bar, an action button and two separators. All of them are set
 * once in the constructor.
 */
package ui.layout2;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.zoho.desk.marketplace.ZDExtensionWidgetWebView;

public final class WidgetLayoutBinding {
    public final ConstraintLayout container;

    public final ProgressBar progressBar;

    public final Button actionButton;


    public final View separatorTop;

    public final View separatorBottom;

    public final ZDExtensionWidgetWebView webView;
    public final ConstraintLayout root;

    /**
     * Arguments must follow the declared order; several share a type, such as the two
     * ConstraintLayouts and the two Views, so swapping them still compiles but binds the wrong
     * view.
     */
    public WidgetLayoutBinding(ConstraintLayout root, ZDExtensionWidgetWebView webView, ConstraintLayout container, FragmentContainerView fragment, ProgressBar progressBar, TextView tvUnableToShow, TextView title, View separatorTop, View separatorBottom, Button actionButton) {
        this.root = root;
        this.webView=webView;
        this.container = container;
        this.progressBar = progressBar;
        this.separatorTop=separatorTop;
        this.separatorBottom=separatorBottom;
        this.actionButton = actionButton;
    }
}
