/*
 * Adapts an ArrayList of User rows for a RecyclerView, filling each inflated account_chooser_row
 * with the user's email and display name. A status indicator is tinted by asking IAMClientSDK
 * whether the row's user is the signed-in current user. In edit mode each row shows a close button
 * instead of that indicator. Taps on the close button and on the row go to
 * OnAccountClickedListener, and setEditMode rebinds every row so the whole list switches mode
 * together.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.accounts.externalportal.database.User;

import java.util.ArrayList;

class AccountsDialogListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference as passed in; bindAccountRow casts each element to User, so every element
     * must be a User.
     */
    private ArrayList users;
    private OnAccountClickedListener listener;
    private boolean editMode;
    private Context context;

    AccountsDialogListAdapter(Context context, ArrayList users, String selected_user, OnAccountClickedListener listener) {
        this.users = users;
        this.listener = listener;
        // The context is kept for the IAMClientSDK lookups and colour resources used while binding
        // rows.
        this.context=context;
    }

    /**
     * Removal is left to the listener: this adapter never changes its list, so the listener's
     * owner must update the list and notify the adapter.
     */
    private void removeUser(User user, View v) {
        listener.onAccountRemoved(user);
    }

    /**
     * With no listener, row taps are ignored.
     */
    private void selectUser(User user,View v) {
        if(listener != null) {
            listener.onAccountClicked(user);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so changes to the shared list show after a notify call.
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AccountsViewHolder instances.
        bindAccountRow((AccountsViewHolder) holder, position);
    }

    public void bindAccountRow(AccountsViewHolder holder, int position) {
        User user = (User) users.get(position);

        holder.emailView.setText(user.email);
        holder.nameView.setText(user.displayName);

        // A row is highlighted only when its user is signed in and matches the current user on
        // both portal id and zuid. With no current user, the neutral tint is used.
        if(IAMClientSDK.getInstance(context).hasUser(user.portalId,user.zuid) && IAMClientSDK.getInstance(context).getCurrentUser() != null && IAMClientSDK.getInstance(context).getCurrentUser().portalId.equals(user.portalId)
                && IAMClientSDK.getInstance(context).getCurrentUser().zuid.equals(user.zuid)) {
            holder.currentSignInView.setBackgroundTintList(ContextCompat.getColorStateList(context,R.color.selected_color));
        }
        else{
            holder.currentSignInView.setBackgroundTintList(ContextCompat.getColorStateList(context,R.color.bottom_sheet_scroll_icon));
        }

        // These two views are hidden on every bind, so a recycled row can never keep them visible.
        holder.profileCircle.setVisibility(View.GONE);
        holder.ssoIcon.setVisibility(View.GONE);

        // Both branches set both views because rows are recycled; skipping either would leave a
        // previous row's state showing.
        if(editMode){
            holder.currentSignInView.setVisibility(View.GONE);
            holder.closeButton.setVisibility(View.VISIBLE);
            holder.closeButton.setOnClickListener(v -> removeUser(user,v));
        }
        else{
            holder.currentSignInView.setVisibility(View.VISIBLE);
            holder.closeButton.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled row reports the user now shown in it, not the one it
        // held before.
        holder.container.setOnClickListener((view) -> selectUser(user,view));
    }

    @Override
    public AccountsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_chooser_row,parent,false);
        return new AccountsViewHolder(view);
    }

    /**
     * notifyDataSetChanged rebinds all visible rows, which is what swaps the indicator and close
     * button on each of them.
     */
    void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets their contents.
     */
    class AccountsViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout currentSignInView;
        private TextView nameView;
        private View profileCircle;
        private TextView emailView;
        private ImageView closeButton;
        private FrameLayout userImageLayout;
        private ImageView ssoIcon;
        private ImageView userImage;
        private RelativeLayout container;

        AccountsViewHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.tvName);
            profileCircle = itemView.findViewById(R.id.profile_circle_line);
            emailView=itemView.findViewById(R.id.tvEmail);
            closeButton=itemView.findViewById(R.id.iv_close);
            userImage = itemView.findViewById(R.id.ivUserImage);
            currentSignInView=itemView.findViewById(R.id.current_sign_in_view);
            container = itemView.findViewById(R.id.rlContainer);
            userImageLayout = itemView.findViewById(R.id.fl_user_image_layout);
            ssoIcon = itemView.findViewById(R.id.iv_sso_icon);
        }
    }

    /**
     * Callbacks for a row tap and for the close button in edit mode.
     */
    interface OnAccountClickedListener {
        void onAccountClicked(User user);
        void onAccountRemoved(User user);

    }
}
