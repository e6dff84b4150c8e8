/*
 * Holds sixteen public final view references for one layout, each assigned once from a subclass
 * constructor. The parameters, like the fields, are in alphabetical order by name, so a subclass
 * must place each view by name rather than by its position in the layout. There is no binding
 * behaviour here; setVariable, executeBindings and ViewDataBinding's other abstract methods are
 * left to the subclass.
 */
package app.databinding;

import android.view.View;

public abstract class TimeTrackingBaseBinding extends androidx.databinding.ViewDataBinding {

    public final androidx.cardview.widget.CardView costTimeDetailsView;
    public final com.zoho.support.view.VTextView currentViewName;
    /**
     * Three fields, divider, listSummaryDivider and toolbar, are typed only as View, so only their
     * parameter positions keep them apart at compile time.
     */
    public final android.view.View divider;
    public final com.zoho.support.component.NoDataLayout emptyView;
    public final androidx.appcompat.widget.AppCompatImageView expandArrow;
    public final android.view.View listSummaryDivider;
    /**
     * summaryTotalCost, summaryTotalTimeSpent, totalCostLabel, totalTimeSpentLabel and
     * currentViewName are all VTextView. Swapping two of their arguments still compiles but binds
     * the wrong view.
     */
    public final com.zoho.support.view.VTextView summaryTotalCost;
    public final com.zoho.support.view.VTextView summaryTotalTimeSpent;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeToRefreshTt;
    public final android.view.View toolbar;
    public final com.zoho.support.view.VTextView totalCostLabel;
    public final com.zoho.support.view.VTextView totalTimeSpentLabel;
    public final com.google.android.material.floatingactionbutton.FloatingActionButton ttFab;
    public final androidx.recyclerview.widget.RecyclerView ttListView;
    public final androidx.constraintlayout.widget.ConstraintLayout viewInfoHeader;
    public final android.widget.LinearLayout viewNameAndCount;

    /**
     * localFieldCount is handed to ViewDataBinding unchanged and sizes its observable-field
     * tracking; the sixteen views follow it.
     */
    protected TimeTrackingBaseBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.cardview.widget.CardView costTimeDetailsView
        , com.zoho.support.view.VTextView currentViewName
        , android.view.View divider
        , com.zoho.support.component.NoDataLayout emptyView
        , androidx.appcompat.widget.AppCompatImageView expandArrow
        , android.view.View listSummaryDivider
        , com.zoho.support.view.VTextView summaryTotalCost
        , com.zoho.support.view.VTextView summaryTotalTimeSpent
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeToRefreshTt
        , android.view.View toolbar
        , com.zoho.support.view.VTextView totalCostLabel
        , com.zoho.support.view.VTextView totalTimeSpentLabel
        , com.google.android.material.floatingactionbutton.FloatingActionButton ttFab
        , androidx.recyclerview.widget.RecyclerView ttListView
        , androidx.constraintlayout.widget.ConstraintLayout viewInfoHeader
        , android.widget.LinearLayout viewNameAndCount
    ) {
        super(bindingComponent, root, localFieldCount);
        this.costTimeDetailsView = costTimeDetailsView;
        this.currentViewName = currentViewName;
        this.divider = divider;
        this.emptyView = emptyView;
        this.expandArrow = expandArrow;
        this.listSummaryDivider = listSummaryDivider;
        this.summaryTotalCost = summaryTotalCost;
        this.summaryTotalTimeSpent = summaryTotalTimeSpent;
        this.swipeToRefreshTt = swipeToRefreshTt;
        this.toolbar = toolbar;
        this.totalCostLabel = totalCostLabel;
        this.totalTimeSpentLabel = totalTimeSpentLabel;
        this.ttFab = ttFab;
        this.ttListView = ttListView;
        this.viewInfoHeader = viewInfoHeader;
        this.viewNameAndCount = viewNameAndCount;
    }
}
