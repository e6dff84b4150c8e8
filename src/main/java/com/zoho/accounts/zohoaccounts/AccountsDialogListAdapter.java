/*
 * Shows a fixed list of UserData in the platform's two-line list item, with the name in the first
 * text view and the email in the second. The list, the current user's zuid and the click listener
 * are set once in the constructor. Each bound row marks itself selected when it is the current
 * user and passes its user to the listener when tapped.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The signed-in accounts of the chooser dialog, one row each (name and email); a tap picks one. */
class AccountsDialogListAdapter extends RecyclerView.Adapter<AccountsDialogListAdapter.AccountViewHolder> {

    interface OnAccountClickedListener {
        void onAccountClicked(UserData user);
    }

    private final Context context;
    /**
     * The caller's list is kept as passed, not copied. Changes to it appear only after the adapter
     * is notified.
     */
    private final List<UserData> accounts;
    private final String currentUserId;
    private final OnAccountClickedListener listener;

    AccountsDialogListAdapter(Context context, List<UserData> accounts, String currentUserId, OnAccountClickedListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.currentUserId = currentUserId;
        this.listener = listener;
    }

    static class AccountViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView email;

        AccountViewHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            email = view.findViewById(android.R.id.text2);
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new AccountViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    /** The current user's row is marked selected. */
    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        final UserData user = accounts.get(position);
        holder.name.setText(user.getDisplayName());
        holder.email.setText(user.getEmail());
        // getZuid() must not return null here. A null currentUserId just leaves every row
        // unselected.
        holder.itemView.setSelected(user.getZuid().equals(currentUserId));
        // The listener is replaced on every bind, so a recycled row reports the user it now shows.
        holder.itemView.setOnClickListener(v -> listener.onAccountClicked(user));
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }
}
