/*
 * Lists departments from a cursor, one row per cursor row with no header, and marks the row whose
 * id equals the current department id. The bottom-sheet flag, set only by the four-argument
 * constructor, changes the normal text colour and hides each row's separator line. Row clicks go
 * to the listener registered with setOnClickListener, which has to be set before any row is
 * tapped. Cursors are replaced with changeCursor, which closes the old one, or with swapCursor,
 * which returns the old one open.
 */
package com.zoho.support.util;

import android.app.Activity;
import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.evvevel.resources.FontManager;

public class DepartmentLookupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    DepartmentLookupListClickListener departmentClickListener;
    Activity mActivity;
    Cursor mCursor;
    String mCurrentDepartmentId;
    /**
     * Read both when binding and when each holder is created, so it must be set before the list
     * creates any holders; only the four-argument constructor sets it.
     */
    boolean isFromChooseDepartmentBottomSheet = false;

    public DepartmentLookupAdapter(){
        super();
    }
    /** No rows until a cursor is swapped in. */
    public DepartmentLookupAdapter(Activity activity, String currentDepartmentId){
        this(activity, null, currentDepartmentId);
    }
    public DepartmentLookupAdapter(Activity activity, Cursor cursor, String currentDepartmentId){
        mActivity  = activity;
        mCursor = cursor;
        mCurrentDepartmentId = currentDepartmentId;
    }


    public DepartmentLookupAdapter(Activity activity, Cursor cursor, String currentDepartmentId, boolean isFromBottomSheet){
        mActivity  = activity;
        mCursor = cursor;
        mCurrentDepartmentId = currentDepartmentId;
        isFromChooseDepartmentBottomSheet = isFromBottomSheet;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.departmentlookup_item,null);
        return new DepartmentListHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Adapter position maps straight to the cursor row because this list has no header rows.
        mCursor.moveToPosition(position);
        DepartmentListHolder viewHolder = (DepartmentListHolder)holder;

        viewHolder.departmentName.setText(mCursor.getString(mCursor.getColumnIndex("DEPARTMENT_NAME")));
        String departmentId = mCursor.getString(mCursor.getColumnIndex("DEPARTMENTID"));
        // The department id is stored as the tag of the whole row view, where a click listener
        // that receives the holder can read it.
        holder.itemView.setTag(departmentId);
        // The base colour is set on every bind so a recycled row loses any highlight colour left
        // over from its previous department.
        if(isFromChooseDepartmentBottomSheet){
            viewHolder.departmentName.setTextColor(mActivity.getResources().getColor(R.color.black));
        }else {
            viewHolder.departmentName.setTextColor(mActivity.getResources().getColor(R.color.navigationlist_normal_text));
        }

        // mCurrentDepartmentId must not be null because equals is called on it; a match turns the
        // text the toolbar colour and selects the row.
        if(mCurrentDepartmentId.equals(departmentId)){
            holder.itemView.setSelected(true);
            viewHolder.departmentName.setTextColor(ThemeUtil.toolbarColor);
        }else {
            holder.itemView.setSelected(false);
        }
    }



    @Override
    public int getItemViewType(int position) {
        // Delegates to RecyclerView's default, which gives the same type for every position, so
        // onCreateViewHolder ignores viewType.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null cursor gives 0 rows, which is the state left by the two-argument constructor.
        if(mCursor != null){
            return mCursor.getCount();
        }
        return 0;
    }

    public void changeCursor(Cursor cursor) {
        // swapCursor returns null when the same cursor is passed again, so the cursor still in use
        // is not closed.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * The old cursor is returned without being closed; the adapter is notified only when the new
     * cursor is non-null.
     */
    public Cursor swapCursor(Cursor c) {
        if (c == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        this.mCursor = c;
        if (c != null) {
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    public void setOnClickListener(DepartmentLookupListClickListener listener){
        departmentClickListener = listener;
    }

    public class DepartmentListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView departmentName ;
        public DepartmentListHolder(View itemView) {
            super(itemView);
            departmentName = (TextView)itemView.findViewById(R.id.department_name);
            departmentName.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            if(isFromChooseDepartmentBottomSheet){
                View view = itemView.findViewById(R.id.line_separator);
                // INVISIBLE hides the separator but keeps its space, so row height is the same in
                // both modes.
                view.setVisibility(View.INVISIBLE);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Calls the listener without a null check, so setOnClickListener has to be called
            // before any row is tapped.
            departmentClickListener.onDepartmentLookupClick(this);
        }
    }


    public interface DepartmentLookupListClickListener{
        public void onDepartmentLookupClick(RecyclerView.ViewHolder holder);
        public void onError(String error);
    }
}
