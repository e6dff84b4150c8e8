/*
 * Shows a list of sender addresses as one-line rows in a RecyclerView. Each row shows the item's
 * toString value and stores the same string as the row view's tag. A tap on a row passes its
 * holder to the listener, which can read the address from the holder's itemView tag.
 */
package com.zoho.support.module.tickets.mail;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.support.R;

import java.util.List;

public class ComposeFromAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list; only each element's toString is used, for both the label and the tag.
     */
    private List fromAddressList;
    private FromAddressItemClickListener mListener;

    ComposeFromAddressListAdapter(List fromAddressList, FromAddressItemClickListener listener) {
        this.fromAddressList = fromAddressList;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.compose_from_address_single_item, parent, false);
        return new FromAddressRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FromAddressRecyclerViewHolder mHolder = (FromAddressRecyclerViewHolder) holder;
        mHolder.fromAddressTv.setText(fromAddressList.get(position).toString());
        // The tag carries the address string, so the click listener can recover it from the holder
        // without the position.
        mHolder.itemView.setTag(fromAddressList.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return fromAddressList.size();
    }

    public class FromAddressRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView fromAddressTv;

        FromAddressRecyclerViewHolder(View view) {
            super(view);
            fromAddressTv = (TextView) view.findViewById(R.id.compose_from_address_tv_single_item);
            // The click listener is set once when the holder is created, covers the whole row, and
            // reports the holder instead of the data.
            view.setOnClickListener(v -> mListener.onItemClick(FromAddressRecyclerViewHolder.this));
        }
    }

    public interface FromAddressItemClickListener {
        void onItemClick(FromAddressRecyclerViewHolder item);
    }
}
