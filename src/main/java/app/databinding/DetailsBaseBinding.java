/*
 * Holds thirty-one public final references to the views of one layout, so callers reach each view
 * without a lookup. A concrete subclass hands the views over once, from its constructor. There is
 * no binding logic here: the constructor passes bindingComponent, root and localFieldCount
 * straight to ViewDataBinding, then copies each view argument into the field of the same name.
 * Whatever the subclass passes, in whatever order, decides what each field points to.
 */
package app.databinding;

import android.view.View;

/**
 * Abstract because ViewDataBinding's abstract methods, such as setVariable and executeBindings,
 * are left for a subclass to implement.
 */
public abstract class DetailsBaseBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Every field is final and public: it is set exactly once in the constructor and read directly
     * by callers, with no getters.
     */
    public final android.widget.LinearLayout messagePreviewContentLayout;
    /**
     * Three fields share the ShimmerLayout type: extraShimmerLayout, shimmerLayoutBottom and
     * shimmerLayoutTop. Only their argument position tells them apart.
     */
    public final io.supercharge.shimmerlayout.ShimmerLayout extraShimmerLayout;
    public final android.widget.LinearLayout bottomContainer;
    public final android.widget.LinearLayout checkContainer;
    public final android.widget.LinearLayout detailsContainer;
    /**
     * Nine fields are VTextView. If two of these arguments are swapped, the code still compiles
     * but the wrong view is bound.
     */
    public final com.zoho.support.view.VTextView detailsText;
    public final android.widget.LinearLayout extraContainer;
    public final com.zoho.support.view.VTextView overlayText;
    public final com.zoho.support.component.NoDataLayout noDataView;
    public final com.zoho.support.view.VTextView primaryText;
    public final com.zoho.support.view.VTextView secondaryText;
    public final android.widget.LinearLayout footerContainer;
    /**
     * Eleven fields are LinearLayouts, the largest group of same-typed parameters. Their order in
     * a subclass's super call must match this parameter list exactly.
     */
    public final android.widget.LinearLayout leftContainer;
    public final io.supercharge.shimmerlayout.ShimmerLayout shimmerLayoutBottom;
    public final android.widget.LinearLayout middleContainer;
    public final android.widget.LinearLayout rowContainer;
    public final android.widget.RelativeLayout overlayLayout;
    public final com.zoho.support.view.VTextView statusSubtext;
    /**
     * channelArrow, statusIcon and trailingIcon are the three AppCompatImageView fields and are
     * just as easy to interchange by mistake.
     */
    public final androidx.appcompat.widget.AppCompatImageView channelArrow;
    public final androidx.constraintlayout.widget.ConstraintLayout statusLayout;
    public final com.zoho.support.view.VTextView statusText;
    public final com.zoho.support.view.VTextView titleText;
    public final androidx.appcompat.widget.AppCompatImageView statusIcon;
    public final com.zoho.support.view.VTextView sendButton;
    public final androidx.appcompat.widget.AppCompatImageView trailingIcon;
    public final androidx.constraintlayout.widget.ConstraintLayout trailingLayout;
    public final com.zoho.support.view.VTextView trailingText;
    public final android.widget.LinearLayout rowContainerTwo;
    public final com.zoho.support.component.VCheckBox checkBox;
    public final android.widget.LinearLayout topContainer;
    public final io.supercharge.shimmerlayout.ShimmerLayout shimmerLayoutTop;

    /**
     * Parameters appear in the same order as the fields. localFieldCount is the number of
     * observable objects the subclass tracks; ViewDataBinding uses it to size its listener
     * storage.
     */
    protected DetailsBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout messagePreviewContentLayout
        , io.supercharge.shimmerlayout.ShimmerLayout extraShimmerLayout
        , android.widget.LinearLayout bottomContainer
        , android.widget.LinearLayout checkContainer
        , android.widget.LinearLayout detailsContainer
        , com.zoho.support.view.VTextView detailsText
        , android.widget.LinearLayout extraContainer
        , com.zoho.support.view.VTextView overlayText
        , com.zoho.support.component.NoDataLayout noDataView
        , com.zoho.support.view.VTextView primaryText
        , com.zoho.support.view.VTextView secondaryText
        , android.widget.LinearLayout footerContainer
        , android.widget.LinearLayout leftContainer
        , io.supercharge.shimmerlayout.ShimmerLayout shimmerLayoutBottom
        , android.widget.LinearLayout middleContainer
        , android.widget.LinearLayout rowContainer
        , android.widget.RelativeLayout overlayLayout
        , com.zoho.support.view.VTextView statusSubtext
        , androidx.appcompat.widget.AppCompatImageView channelArrow
        , androidx.constraintlayout.widget.ConstraintLayout statusLayout
        , com.zoho.support.view.VTextView statusText
        , com.zoho.support.view.VTextView titleText
        , androidx.appcompat.widget.AppCompatImageView statusIcon
        , com.zoho.support.view.VTextView sendButton
        , androidx.appcompat.widget.AppCompatImageView trailingIcon
        , androidx.constraintlayout.widget.ConstraintLayout trailingLayout
        , com.zoho.support.view.VTextView trailingText
        , android.widget.LinearLayout rowContainerTwo
        , com.zoho.support.component.VCheckBox checkBox
        , android.widget.LinearLayout topContainer
        , io.supercharge.shimmerlayout.ShimmerLayout shimmerLayoutTop
    ) {
        // The base binding must be set up with the root first, as Java requires, before any view
        // field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.messagePreviewContentLayout = messagePreviewContentLayout;
        this.extraShimmerLayout = extraShimmerLayout;
        this.bottomContainer = bottomContainer;
        this.checkContainer = checkContainer;
        this.detailsContainer = detailsContainer;
        this.detailsText = detailsText;
        this.extraContainer = extraContainer;
        this.overlayText = overlayText;
        this.noDataView = noDataView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.footerContainer = footerContainer;
        this.leftContainer = leftContainer;
        this.shimmerLayoutBottom = shimmerLayoutBottom;
        this.middleContainer = middleContainer;
        this.rowContainer = rowContainer;
        this.overlayLayout = overlayLayout;
        this.statusSubtext = statusSubtext;
        this.channelArrow = channelArrow;
        this.statusLayout = statusLayout;
        this.statusText = statusText;
        this.titleText = titleText;
        this.statusIcon = statusIcon;
        this.sendButton = sendButton;
        this.trailingIcon = trailingIcon;
        this.trailingLayout = trailingLayout;
        this.trailingText = trailingText;
        this.rowContainerTwo = rowContainerTwo;
        this.checkBox = checkBox;
        this.topContainer = topContainer;
        this.shimmerLayoutTop = shimmerLayoutTop;
    }
}
