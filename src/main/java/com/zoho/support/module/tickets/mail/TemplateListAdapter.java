/*
 * Binds rows of a template cursor into a RecyclerView list with sticky folder headers. Each row
 * shows TEMPLATENAME and keeps TEMPLATEID in its item view tag. Taps on the row and on its
 * view-template area go to a TicketEmailTemplateClickListener with the holder, from which the tag
 * can be read. Headers come from TEMPLATEFOLDERNAME through getHeaderId and
 * onBindStickyHeadViewHolder, and changeCursor or swapCursor replace the data and refresh the
 * list.
 */
package com.zoho.support.module.tickets.mail;

import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.evvevel.recyclerviewhelper.RecyclerViewStickyHeaderAdapter;
import com.zoho.evvevel.resources.FontManager;

/**
 * Template list adapter
 *
 */

public class TemplateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewStickyHeaderAdapter {
    /**
     * Shared by every row and header; may be null, which gives an empty list, and its position is
     * only valid right after a moveToPosition.
     */
    Cursor mCursor;
    TicketEmailTemplateClickListener ticketEmailTemplateClickListener;

    public TemplateListAdapter(Cursor cursor) {
        mCursor = cursor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticketemail_template_list_item, null);
        return new TicketEmailTemplateHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The one cursor serves all rows, so it is moved to the adapter position before any column
        // is read.
        mCursor.moveToPosition(position);
        ((TicketEmailTemplateHolder)holder).templateName.setText(mCursor.getString(mCursor.getColumnIndex("TEMPLATENAME")));
        String templateid = mCursor.getString(mCursor.getColumnIndex("TEMPLATEID"));
        // The template id goes in the tag so click listeners can recover it from holder.itemView.
        holder.itemView.setTag(templateid);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (mCursor != null)
            return mCursor.getCount();
        return 0;
    }

    public void changeCursor(Cursor cursor) {
        // Passing the current cursor again makes swapCursor return null, so it is not closed; any
        // other replaced cursor is closed here.
        Cursor old = swapCursor(cursor);
        if (old != null)
            old.close();
    }

    public Cursor swapCursor(Cursor cursor) {
        // Unlike changeCursor, the old cursor is returned unclosed and the caller becomes
        // responsible for it.
        if (cursor == mCursor)
            return null;
        Cursor oldCursor = mCursor;
        this.mCursor = cursor;
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Holders call this listener on every tap without a check, so it must be set before the list
     * can be tapped.
     */
    public void setOnClickListener(TemplateListAdapter.TicketEmailTemplateClickListener listener){
        this.ticketEmailTemplateClickListener = listener;
    }

    public class TicketEmailTemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView templateName;
        RelativeLayout viewTemplateIv;

        public TicketEmailTemplateHolder(final View itemView) {
            super(itemView);
            templateName = itemView.findViewById(R.id.template_name);
            templateName.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            viewTemplateIv = itemView.findViewById(R.id.view_template);
            // The view-template area has its own listener, so a tap on it calls
            // onViewTemplateContent instead of onTemplateClick.
            viewTemplateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ticketEmailTemplateClickListener.onViewTemplateContent(TicketEmailTemplateHolder.this);
                }
            });
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ticketEmailTemplateClickListener.onTemplateClick(this);
        }
    }

    public interface TicketEmailTemplateClickListener{
        void onTemplateClick(RecyclerView.ViewHolder holder);
        void onViewTemplateContent(RecyclerView.ViewHolder holder);
        void onError(String errorMsg);
    }

    @Override
    public long getHeaderId(int position) {
        mCursor.moveToPosition(position);
        // Rows with equal folder names get equal header ids; for example two rows in folder
        // "General" both return "General".hashCode().
        return mCursor.getString(mCursor.getColumnIndex("TEMPLATEFOLDERNAME")).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateStickyHeadViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TemplatesHeaderHolder(inflater.inflate(R.layout.list_sticky_header, parent, false));
    }

    @Override
    public void onBindStickyHeadViewHolder(RecyclerView.ViewHolder headHolder, int position) {
        // The header text is the folder name of the row at the given position, read after moving
        // the shared cursor.
        mCursor.moveToPosition(position);
        ((TemplatesHeaderHolder)headHolder).headerView.setText(mCursor.getString(mCursor.getColumnIndex("TEMPLATEFOLDERNAME")));
    }

    public class TemplatesHeaderHolder extends RecyclerView.ViewHolder {
        TextView headerView;

        public TemplatesHeaderHolder(View v) {
            super(v);
            headerView = v.findViewById(R.id.section_title);
            headerView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        }

    }
}
