/*
 * Shows a list of IamUser accounts as rows in a RecyclerView account chooser, with one row per
 * list entry. onCreateViewHolder inflates the row layout and AccountViewHolder looks up its child
 * views once. onBindViewHolder casts the holder and hands off to bindAccount, which fills in the
 * row and sets its click handler. A tap on an account that has a refresh token starts a token
 * refresh through AccountStore, and failures come back to the listener through
 * ChooserAuthCallback. A tap on an account without a refresh token goes straight to the listener.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class AccountChooserAdapter extends RecyclerView.Adapter{
    /**
     * Raw list whose elements bindAccount casts to IamUser. The constructor keeps the caller's
     * list object, so later changes to that list show up on the next bind, but nothing here calls
     * notify.
     */
    private ArrayList accounts;
    /**
     * Package-visible so ChooserAuthCallback can reach it through adapter.listener. It may be
     * null: the click handler checks it before the direct call.
     */
    OnAccountSelectedListener listener;
    private Context context;
    AccountChooserAdapter(Context context, ArrayList accounts, OnAccountSelectedListener listener){
        this.accounts = accounts;
        this.listener = listener;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds an AccountViewHolder and there
        // is a single view type.
        bindAccount((AccountViewHolder) holder,position);
    }

    public void bindAccount(AccountViewHolder holder, int position) {
        IamUser account = (IamUser) accounts.get(position);
        holder.emailText.setText(account.getEmail());
        holder.nameText.setText(account.getDisplayName());
        holder.dcLocation.setText(account.getDcLocation());
        // A row gets the selected tint only when a current account exists and its user id equals
        // this row's. hasCurrentAccount is checked first so getCurrentAccount is not called when
        // there is no current account.
        if (AccountStore.getInstance(context).hasCurrentAccount() && AccountStore.getInstance(context).getCurrentAccount().getUserId().equals(account.getUserId())) {
            holder.currentSignInView.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.selected_color));
        } else {
            holder.currentSignInView.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.bottom_sheet_scroll_icon));
        }
        // The SSO icon and the profile ring are shown or hidden together.
        if (account.isSsoUser()) {
            holder.ssoIcon.setVisibility(View.VISIBLE);
            holder.profileCircle.setVisibility(View.VISIBLE);
        } else {
            holder.ssoIcon.setVisibility(View.GONE);
            holder.profileCircle.setVisibility(View.GONE);
        }
        // Each visibility is set on every bind because holders are recycled, and a row could
        // otherwise keep state left over from another account.
        holder.currentSignInView.setVisibility(View.VISIBLE);
        holder.closeButton.setVisibility(View.GONE);
        // With a refresh token, only a failed refresh reaches the listener, through
        // ChooserAuthCallback.onFailure; that callback's onSuccess does nothing. Without a token,
        // the account is handed to the listener directly, but only if one was given.
        holder.container.setOnClickListener(v -> {
            if(account.refreshToken != null)
                AccountStore.getInstance(context).refreshToken(account,account.refreshToken,new ChooserAuthCallback(this));
            else if(listener != null)
                listener.onAccountSelected(account);
        });

        account.loadImage(holder.userImage,true);
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ssokit_account_chooser_row, parent, false);
        return new AccountViewHolder(view);
    }
    /**
     * Inner class, so each holder also holds a reference to its adapter.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText,emailText,dcLocation;
        private final ImageView closeButton,userImage,ssoIcon;
        private final RelativeLayout currentSignInView,container;
        private final View profileCircle;

        AccountViewHolder(View item){
            super(item);
            nameText = item.findViewById(R.id.tvName);
            profileCircle = item.findViewById(R.id.profile_circle_line);
            emailText = item.findViewById(R.id.tvEmail);
            closeButton = item.findViewById(R.id.iv_close);
            userImage = item.findViewById(R.id.ivUserImage);
            currentSignInView = item.findViewById(R.id.current_sign_in_view);
            container = item.findViewById(R.id.rlContainer);
            ssoIcon = item.findViewById(R.id.iv_sso_icon);
            dcLocation = item.findViewById(R.id.dc_location);
        }
    }

    interface OnAccountSelectedListener{
        void onAccountSelected(IamUser account);
        void onError(IAMErrorCodes iamErrorCodes);
    }
}
