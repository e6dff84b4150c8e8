/*
 * Lists a widget's departments as plain TextView rows built in code, with header rows made by the
 * same builder in a bold, grey-backed style. The constructor copies the given list into the
 * adapter's own list, which every position lookup reads, and updateDepartments can replace it
 * later and redraw everything. Binding compares each row's portal and department ids with the ones
 * the adapter was made with. A click sends the row's ids and names, plus the widget id, to the
 * listener.
 */
package com.zoho.support.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.listing.StickyHeaderAdapter;
import selection.DepartmentSelectListener;

/**
 * The departments a ticket-count widget can show, grouped under a sticky header per portal. The
 * widget's current department is marked; a tap hands the chosen one to the listener.
 */
public class PortalAdapter extends RecyclerView.Adapter<PortalAdapter.RowHolder> implements StickyHeaderAdapter {

    /**
     * The adapter's own copy: later changes to the caller's list show only after updateDepartments
     * is called again.
     */
    private final List<WidgetData> departments = new ArrayList<>();
    private final Context context;
    private final int widgetId;
    /**
     * Together with departmentId this marks the current row; a row counts as current only when
     * both ids match.
     */
    private final long portalId;
    private final long departmentId;
    private final DepartmentSelectListener listener;

    public PortalAdapter(List departments, Context context, int widgetId, long portalId, long departmentId,
                         RecyclerView list, DepartmentSelectListener listener) {
        this.context = context;
        this.widgetId = widgetId;
        this.portalId = portalId;
        this.departmentId = departmentId;
        this.listener = listener;
        updateDepartments(departments);
    }

    /**
     * Clears first, then casts each item to WidgetData, so an item of another type throws
     * ClassCastException partway and leaves only the items before it; an empty list gives an empty
     * adapter.
     */
    public void updateDepartments(List departments) {
        this.departments.clear();
        for (Object item : departments) {
            this.departments.add((WidgetData) item);
        }
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(newRow(false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final WidgetData data = departments.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(data.getDepartment());
        boolean current = data.getPortalId() == portalId && data.getDepartmentId() == departmentId;
        row.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        row.setSelected(current);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped row's own ids and names plus this adapter's widget id.
                listener.onDepartmentSelected(data.getPortalId(), data.getDepartmentId(), data.getDepartment(),
                        data.getPortalName(), widgetId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header key is the row's portal id, and the header text is the portal name of the row
        // at that position.
        return departments.get(position).getPortalId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new RowHolder(newRow(true));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(departments.get(position).getPortalName());
    }

    private TextView newRow(boolean header) {
        TextView view = new TextView(context);
        // Headers get 8dp and rows 14dp; at density 2.0 that is 16px and 28px, and a header's left
        // padding doubles to 32px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, header ? 8 : 14,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding * (header ? 2 : 1), padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (header) {
            view.setTypeface(null, Typeface.BOLD);
            view.setBackgroundColor(0xFFEEEEEE);
        }
        return view;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
