/*
 * Shows record layouts in a RecyclerView with a title filter. The constructor attaches the adapter
 * to the given list. setAllLayouts stores the set to search, and filter narrows it into the shown
 * list through setLayouts. When bound, the row whose id equals currentLayoutId is marked selected
 * and drawn in the toolbar colour. A tap hands that row's layout to the listener.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.form.RecordLayout;
import com.zoho.support.R;
import com.zoho.support.module.settings.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The layout list of DepartmentLookupActivity (lookup "layoutId"): one row per layout, the current
 * layout marked as DepartmentLookupAdapter marks the current department. It sets itself on the
 * given list.
 */
public class LayoutLookupAdapter extends RecyclerView.Adapter<LayoutLookupAdapter.LayoutHolder> {

    public interface OnLayoutSelectedListener {
        void onItemSelected(RecordLayout layout);
    }

    private final Activity activity;
    private final Long currentLayoutId;
    private final OnLayoutSelectedListener listener;
    /**
     * Raw lists whose elements are cast to RecordLayout when bound, filtered and tapped, so any
     * other element type fails with ClassCastException at those points.
     */
    private List layouts = new ArrayList();
    private List allLayouts = new ArrayList();

    public LayoutLookupAdapter(Activity activity, Long currentLayoutId, RecyclerView recyclerView,
            OnLayoutSelectedListener listener) {
        this.activity = activity;
        this.currentLayoutId = currentLayoutId;
        this.listener = listener;
        // Because the adapter attaches itself here, rows appear as soon as setLayouts is called,
        // with no setAdapter call needed from the caller.
        recyclerView.setAdapter(this);
    }

    public void setLayouts(List layouts) {
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    /** The full list that filter searches. */
    public void setAllLayouts(List layouts) {
        this.allLayouts = layouts;
    }

    /** Shows the layouts whose title contains the query (any case) and returns how many there are. */
    public int filter(String query) {
        // Both sides are lowercased in the default locale, e.g. the titles "Default" and "Sales"
        // with query "DE" match only "Default". An empty query matches every title and restores
        // the full list.
        List matches = new ArrayList();
        for (Object item : allLayouts) {
            if (((RecordLayout) item).getTitle().toLowerCase(Locale.getDefault())
                    .contains(query.toLowerCase(Locale.getDefault()))) {
                matches.add(item);
            }
        }
        setLayouts(matches);
        return matches.size();
    }

    @Override
    public LayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayoutHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.departmentlookup_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LayoutHolder holder, int position) {
        RecordLayout layout = (RecordLayout) layouts.get(position);
        holder.name.setText(layout.getTitle());
        // A null currentLayoutId marks no row as current.
        boolean current = currentLayoutId != null && currentLayoutId == layout.getId();
        holder.itemView.setSelected(current);
        // Non-current rows are set back to the normal colour on every bind, because reused holders
        // would otherwise keep the highlight of an earlier binding.
        holder.name.setTextColor(current ? ThemeUtil.toolbarColor
                : activity.getResources().getColor(R.color.navigationlist_normal_text));
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    class LayoutHolder extends RecyclerView.ViewHolder {
        final TextView name;

        LayoutHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.department_name);
            // Set once per holder. The layout is looked up at tap time from the list then shown,
            // so a filter run after binding still yields the tapped item.
            itemView.setOnClickListener(v -> listener.onItemSelected((RecordLayout) layouts.get(getAdapterPosition())));
        }
    }
}
