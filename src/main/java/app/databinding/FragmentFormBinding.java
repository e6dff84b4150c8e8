/*
 * Holds typed references to nineteen views, including a chip group, a recycler view, a swipe
 * refresh layout, a progress bar and an edit text. Each is kept in a final public field set once
 * by the protected constructor. No inflate helpers are declared, so instances come only from
 * subclasses that locate the views and call that constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.view.VEditText;
import com.zoho.support.view.VTextView;

public abstract class FragmentFormBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;
    @NonNull
    public final FrameLayout containerLayout;
    @NonNull
    public final ChipGroup chipGroup;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final NoDataLayout noDataLayout;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final VTextView subtitleView;
    @NonNull
    public final VEditText inputText;
    @NonNull
    public final CoordinatorLayout rootLayout;
    /**
     * Typed as plain View, so any view type can fill this slot, and the same holds for
     * bottomDivider.
     */
    @NonNull
    public final View separatorView;
    @NonNull
    public final VTextView statusText;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final VTextView titleView;
    @NonNull
    public final AppCompatImageView iconView;

    /**
     * Parameters are ordered differently from the field declarations, starting with titleView and
     * ending with bottomDivider. Several share a type: three VTextViews, two ConstraintLayouts,
     * two LinearLayouts and two plain Views. Swapping two of them still compiles and binds the
     * wrong view, so callers must match this order exactly.
     */
    protected FragmentFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
        VTextView titleView, VTextView subtitleView, CardView cardView, ProgressBar progressBar,
        View separatorView, ChipGroup chipGroup, VTextView statusText,
        ConstraintLayout contentLayout, NoDataLayout noDataLayout, LinearLayout footerLayout,
        CoordinatorLayout rootLayout, ConstraintLayout headerLayout,
        SwipeRefreshLayout swipeRefreshLayout, LinearLayout bottomLayout,
        RecyclerView recyclerView, AppCompatImageView iconView, FrameLayout containerLayout,
        VEditText inputText, View bottomDivider) {
        // _localFieldCount tells the base class how many observable local fields to track, and
        // each view field below is assigned exactly once.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.cardView = cardView;
        this.progressBar = progressBar;
        this.separatorView = separatorView;
        this.chipGroup = chipGroup;
        this.statusText = statusText;
        this.contentLayout = contentLayout;
        this.noDataLayout = noDataLayout;
        this.footerLayout = footerLayout;
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.bottomLayout = bottomLayout;
        this.recyclerView = recyclerView;
        this.iconView = iconView;
        this.containerLayout = containerLayout;
        this.inputText = inputText;
        this.bottomDivider = bottomDivider;
    }

}
