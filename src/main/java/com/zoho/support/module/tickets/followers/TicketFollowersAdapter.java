/*
 * Binds a followers Cursor to a RecyclerView list, one row per cursor row, showing a name and
 * photo with a remove button. Binding and click handling share the one cursor, and each moves it
 * to the adapter position before reading FULL_NAME, PHOTO_URL or FOLLOWERSID. A remove tap builds
 * a SelectableAgent from that row and hands it to the hosting context, which must implement
 * FollowerRemoveListener. New data arrives through swapCursor, which closes the replaced cursor;
 * the mode string decides between an insert-at-top notification and a full refresh.
 */
package com.zoho.support.module.tickets.followers;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.support.R;
import com.zoho.support.component.RoundedBorderedImageView;

import agent2.SelectableAgent;

import media.AgentCache;

class TicketFollowersAdapter extends RecyclerView.Adapter {

    private Cursor cursor;
    private Context context;
    private String mode= "";
    private boolean hideRemove = false;
    private FollowerRemoveListener listener;

    /**
     * The context is cast here, so a host that does not implement FollowerRemoveListener fails
     * with ClassCastException at construction rather than on the first tap.
     */
    TicketFollowersAdapter(Context cxt, Cursor cr){
        this.cursor = cr;
        this.context = cxt;
        listener = (FollowerRemoveListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_followers_list, parent, false);
        return new FollowerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null cursor yields an empty list instead of an exception.
        if(cursor != null){
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(cursor != null && !cursor.isClosed() && cursor.getCount() >= position) {
            // The cursor is positioned on every bind because one cursor serves all rows.
            cursor.moveToPosition(position);
            FollowerViewHolder viewHolder = (FollowerViewHolder) holder;
            String name = cursor.getString(cursor.getColumnIndex("FULL_NAME"));
            String photoUrl = cursor.getString(cursor.getColumnIndex("PHOTO_URL"));
            viewHolder.nameView.setText(name);
            AgentCache.instance.loadImage(context, name, photoUrl, viewHolder.photoView,true);
        }
    }

    private class FollowerViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        RoundedBorderedImageView photoView;
        ImageView removeButton;

        FollowerViewHolder(final View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.ticket_follower_name);
            photoView = (RoundedBorderedImageView) itemView.findViewById(R.id.ticket_follower_image);
            removeButton = (ImageView) itemView.findViewById(R.id.ticket_follower_remove);
            removeButton.setOnClickListener(v -> onRemoveClicked(itemView,v));
            // hideRemove is read only when a holder is built, so setHideRemove must be called
            // before rows are created; holders made earlier keep their button.
            if(hideRemove){
                removeButton.setVisibility(View.GONE);
            }
        }

        private void onRemoveClicked(View rootView,View removeHolder) {

            // getAdapterPosition returns -1 while the row has no position, for example during a
            // pending update, and the tap is then ignored.
            if(cursor != null && !cursor.isClosed() && getAdapterPosition()>-1) {
                cursor.moveToPosition(getAdapterPosition());
                String followerId = cursor.getString(cursor.getColumnIndex("FOLLOWERSID"));
                String follower = cursor.getString(cursor.getColumnIndex("FULL_NAME"));
                String photo = cursor.getString(cursor.getColumnIndex("PHOTO_URL"));
                SelectableAgent agent = new SelectableAgent(followerId, follower, photo, null);
                listener.onRemove(rootView,agent,getAdapterPosition());
            }
        }
    }

    interface FollowerRemoveListener{
        void onRemove(View rootView,SelectableAgent follower,int position);
    }

    /**
     * Unlike replaceCursor, this closes the old cursor; passing the current cursor again makes
     * replaceCursor return null, so the live cursor is not closed.
     */
    public void swapCursor(Cursor cursor){
        Cursor old = replaceCursor(cursor);
        if(old != null){
            old.close();
        }
    }

    void setMode(String mode){
        this.mode = mode;
    }

    public void setHideRemove(boolean hideRemove) {
        this.hideRemove = hideRemove;
    }

    public Cursor replaceCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        // A null cursor triggers no notification, so the rows on screen stay until the next
        // change.
        if (newCursor != null) {
            // With mode "add", the change is reported as a single row inserted at index 0; any
            // other mode, including the default empty string, redraws every row.
            if(mode.equals("add")){
                notifyItemInserted(0);
            }else {
                notifyDataSetChanged();
            }
        }
        return oldCursor;
    }
}
