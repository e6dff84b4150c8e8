/*
 * Shows rows of a department cursor in a RecyclerView, using one item layout per row. The
 * department whose id matches the session's request department id is drawn as selected.
 * onBindViewHolder reads the cursor by position, and the cursor is replaced through swapCursor, or
 * through closeOldCursor, which also closes the replaced cursor. Each holder forwards item clicks
 * to the listener set by setListener and marks the clicked view selected first; with no listener
 * set, clicks do nothing.
 */
package com.zoho.support.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.locale2.ThemeHelper;
import app.prefs.SessionPrefs;
import com.zoho.support.R;
import com.zoho.evvevel.resources.FontManager;

public class DepartmentAdapter extends RecyclerView.Adapter {

    public interface OnDepartmentClickListener {

        void onDepartmentClick(DepartmentViewHolder holder);

    }

    Cursor cursor;
    Context context;
    OnDepartmentClickListener listener;
    /**
     * Drawable resource id taken from the theme, reapplied on every bind so that a recycled row
     * never keeps an earlier background.
     */
    int defaultBackground;

    public DepartmentAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.context = context;
        defaultBackground = ThemeHelper.getNavigationListBackground(context);
    }

    @Override
    public int getItemCount() {
        // A null or empty cursor gives zero items, so binding never runs against a null cursor.
        return cursor != null && cursor.getCount() > 0 ? cursor.getCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so onCreateViewHolder ignores viewType.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DepartmentViewHolder viewHolder = (DepartmentViewHolder) holder;
        // The move must come first because the column reads below come from the cursor's current
        // row.
        cursor.moveToPosition(position);
        String deptId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));

        viewHolder.nameView.setText(cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")));

        ViewCompat.setBackground(viewHolder.itemView, ContextCompat.getDrawable(context, defaultBackground));

        viewHolder.nameView.setTag(deptId);

        // Selection and text colour are reset before the match test because holders are recycled;
        // without the reset, a row that was once selected would stay highlighted.
        viewHolder.itemView.setSelected(false);
        viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.navigationlist_normal_text));
        String currentDeptId = SessionPrefs.INSTANCE.getRequestDepartmentId();

        // A null session department id selects no row.
        if (currentDeptId != null && currentDeptId.equals(deptId)) {
            viewHolder.itemView.setSelected(true);
            viewHolder.nameView.setTextColor(ThemeHelper.getThemeColor(R.attr.selectedTextColor));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.navigationlist_dept_item, parent, false);
        return new DepartmentViewHolder(v);
    }

    /**
     * Takes ownership of the old cursor and closes it here, unless swapCursor returned null
     * because the same cursor was passed again.
     */
    public void closeOldCursor(Cursor newCursor) {
        Cursor oldCursor = swapCursor(newCursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public void setListener(OnDepartmentClickListener listener) {
        this.listener = listener;
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor is a no-op that returns null, so closeOldCursor does not
        // close the cursor that is still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        // Setting a null cursor does not notify; getItemCount then reports zero, but the list is
        // not refreshed until something else notifies.
        if (newCursor != null) {
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    public class DepartmentViewHolder extends RecyclerView.ViewHolder
                                      implements View.OnClickListener {

        public TextView nameView;

        public DepartmentViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.deptName);
            nameView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The row is marked selected before the callback so it shows as chosen; the next
                // bind resets it from the session id.
                v.setSelected(true);
                listener.onDepartmentClick(this);
            }
        }


    }
}
