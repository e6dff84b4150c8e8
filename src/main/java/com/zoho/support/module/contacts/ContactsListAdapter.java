/*
 * Binds rows of one cursor into a recycler list that shows one of three record kinds, chosen by
 * the module type: contacts (1), products (2) or accounts (3). For each row, onBindNormalItemView
 * moves the cursor to the position and reads that kind's columns. It fills the text views, using
 * fallback strings for blank values, and tags the item view with a model object built from the row
 * so a click handler can read it back. The same cursor feeds the sticky headers, which group rows
 * by the upper-cased first letter of the kind's name column. swapCursor keeps this class's cursor
 * reference in step with the one passed to the base adapter.
 */
package com.zoho.support.module.contacts;

import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.model.AccountsInfo;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.model.ProductsInfo;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.vtouch.recyclerviewhelper.EndlessScrollRecyclerViewAdapterBase;
import com.zoho.vtouch.recyclerviewhelper.OnLoadMoreListener;
import com.zoho.evvevel.recyclerviewhelper.RecyclerViewStickyHeaderAdapter;
import com.zoho.evvevel.resources.FontManager;

public class ContactsListAdapter extends EndlessScrollRecyclerViewAdapterBase implements RecyclerViewStickyHeaderAdapter {
    /**
     * Every bind and header call moves this cursor, so it has no stable current row between calls;
     * replace it only through swapCursor so it stays the cursor given to the base class.
     */
    Cursor mCursor;
    ContactsItemClickListener mListener;
    /**
     * Picks the columns read: 1 contacts, 2 products, 3 accounts. Any other value binds nothing in
     * onBindNormalItemView, and getHeaderId reads the account name for it.
     */
    int mModuleType;
    RecyclerView mRecyclerView;
    /**
     * 16dp converted to pixels once, used as top and bottom padding of the first line in product
     * and account rows.
     */
    int mDp16;
    /**
     * Starts false, so getHeaderId returns -1 for every row until setIsStickyHeaderNeeded(true) is
     * called.
     */
    boolean mIsStickyHeaderNeeded;
    /**
     * Letter tile size and letter font size, 45dp and 16sp converted to pixels once at
     * construction instead of on every bind.
     */
    private final int mTileSize = AppUtil.convertDpToPixel(45);
    private final int mLetterFontSize = (int) AppUtil.convertSpToPixel(16);
    private ImageUtility imageUtility = ImageUtility.INSTANCE;

    public ContactsListAdapter(RecyclerView recyclerView, Cursor cursor, int type, OnLoadMoreListener onLoadMoreListener, ContactsItemClickListener click) {
        super(recyclerView, cursor, onLoadMoreListener);
        mCursor = cursor;
        mListener = click;
        mModuleType = type;
        mRecyclerView = recyclerView;
        mDp16 = AppConstants.appContext.getResources().getDimensionPixelOffset(R.dimen.dp16);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.contacts_list_item, parent, false);
        ContactViewHolder viewHolder = new ContactViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder normalHolder, int position) {
        ContactViewHolder holder = (ContactViewHolder) normalHolder;
        // Must run before any getString, because the shared cursor was left wherever the last bind
        // or header call put it.
        mCursor.moveToPosition(position);
        switch (mModuleType) {
            case 1:
                holder.contactLetterImage.setVisibility(View.VISIBLE);
                ContactsInfo contactInfo = new ContactsInfo();
                String name = mCursor.getString(mCursor.getColumnIndex("CONTACT_NAME"));
                // A blank CONTACT_NAME falls back to first name followed by last name with no
                // separator, so "Ann" and "Lee" give "AnnLee". If both are blank too, the
                // no-contact-name string is shown.
                if ((name == null) || (name.trim().length() == 0)) {
                    String firstName = mCursor.getString(mCursor.getColumnIndex("CONTACT_FIRSTNAME"));
                    String lastName = mCursor.getString(mCursor.getColumnIndex("CONTACT_LASTNAME"));
                    name = firstName != null && firstName.trim().length() != 0 ? firstName : "";
                    name += lastName != null && lastName.trim().length() != 0 ? lastName : "";
                    if (name.trim().length() == 0) {
                        name = AppConstants.appContext.getResources().getString(R.string.common_no_contact_name);
                    }
                }
                holder.fieldOne.setText(name);
                contactInfo.contactName = name;
                // The display name is passed both as the tile text and as its id argument.
                setContactImage(contactInfo.contactName, contactInfo.contactName, holder.contactLetterImage);
                String email = mCursor.getString(mCursor.getColumnIndex("CONTACT_EMAIL"));
                String phoneNumber = mCursor.getString(mCursor.getColumnIndex("CONTACT_PHONE"));
                String type = mCursor.getString(mCursor.getColumnIndex("CONTACT_TYPE"));
                contactInfo.type = type;
                contactInfo.phone = phoneNumber;
                // The paid badge shows only for a type equal to "paid user", ignoring case. The
                // else branch is needed because a recycled holder may still show the badge from an
                // earlier row.
                if (type != null && type.equalsIgnoreCase("paid user")) {
                    holder.paidIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.paidIcon.setVisibility(View.GONE);
                }
                if (email == null || email.trim().length() == 0) {
                    holder.fieldTwo.setText(AppConstants.appContext.getResources().getString(R.string.common_no_email));
                } else {
                    holder.fieldTwo.setText(email);
                }
                contactInfo.email = email;

                // Account fields from the row are kept on the contact model for the click handler
                // but are not displayed.
                AccountsInfo accountInfo = new AccountsInfo();

                String accountId = mCursor.getString(mCursor.getColumnIndex("ACCOUNTID"));
                String accountName = mCursor.getString(mCursor.getColumnIndex("ACCOUNT_NAME"));
                String accountOwner = mCursor.getString(mCursor.getColumnIndex("ACCOUNT_OWNER"));
                accountInfo.accountId = accountId;
                accountInfo.accountName = accountName;
                accountInfo.accountOwner = accountOwner;
                contactInfo.accountsInfo = accountInfo;
                contactInfo.contactId = mCursor.getString(mCursor.getColumnIndex("CONTACT_ID"));
                // The tag carries this row's model to the click handler, since the cursor will
                // have moved by the time the user taps.
                holder.itemView.setTag(R.id.contacts_list_item, contactInfo);
                break;
            case 2:
                // Product rows hide the second line and pad the first by mDp16 above and below.
                holder.fieldTwo.setVisibility(View.GONE);
                ProductsInfo productInfo = new ProductsInfo();
                name = mCursor.getString(mCursor.getColumnIndex("PRODUCTNAME"));
                if (name == null || name.trim().length() == 0) {
                    name = AppConstants.appContext.getResources().getString(R.string.common_no_name);
                }
                // The owner, with its own fallback text, goes only into the model and is never
                // shown in the row.
                String productOwner = mCursor.getString(mCursor.getColumnIndex("PRODUCT_OWNER"));
                if (productOwner == null || productOwner.trim().length() == 0) {
                    productOwner = AppConstants.appContext.getResources().getString(R.string.common_no_product_owner);
                }
                String productId = mCursor.getString(mCursor.getColumnIndex("PRODUCTID"));
                holder.fieldOne.setPadding(0, mDp16, 0, mDp16);
                holder.fieldOne.setText(name);
                productInfo.productOwner = productOwner;
                productInfo.productName = name;
                productInfo.productID = productId;
                // Each kind uses a different tag key, so a reader must use the key that matches
                // the module type.
                holder.itemView.setTag(R.id.product_products_list_item, productInfo);
                holder.paidIcon.setVisibility(View.GONE);
                break;
            case 3:
                holder.fieldTwo.setVisibility(View.GONE);
                AccountsInfo accountsInfo = new AccountsInfo();
                // Account rows follow the same steps as product rows, with account columns and
                // fallbacks.
                name = mCursor.getString(mCursor.getColumnIndex("ACCOUNT_NAME"));
                if (name == null || name.trim().length() == 0) {
                    name = AppConstants.appContext.getResources().getString(R.string.common_no_name);
                }
                accountOwner = mCursor.getString(mCursor.getColumnIndex("ACCOUNT_OWNER"));
                if (accountOwner == null || accountOwner.trim().length() == 0) {
                    accountOwner = AppConstants.appContext.getResources().getString(R.string.common_no_account_owner);
                }
                accountId = mCursor.getString(mCursor.getColumnIndex("ACCOUNTID"));
                holder.fieldOne.setPadding(0, mDp16, 0, mDp16);
                holder.fieldOne.setText(name);
                accountsInfo.accountId = accountId;
                accountsInfo.accountName = name;
                accountsInfo.accountOwner = accountOwner;
                holder.itemView.setTag(R.id.accounts_list_item, accountsInfo);
                holder.paidIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Draws the letter tile bitmap at the precomputed tile and font sizes.
     */
    private void setContactImage(String name, String id, ImageView contactLetterImage) {
        contactLetterImage.setImageBitmap(imageUtility.getContactLetterImage(name, id, mTileSize, mLetterFontSize));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.tickets_list_load_more_progress, parent, false);
        ContactsListRecyclerViewFooterHolder viewHolder = new ContactsListRecyclerViewFooterHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder footerHolder, int position) {
        // The footer holds only the load-more progress bar.
        ContactsListRecyclerViewFooterHolder holder = (ContactsListRecyclerViewFooterHolder) footerHolder;

        //toggle visibility so the indeterminate progress animation restarts
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Set before delegating, so later binds read the new cursor; the base class's result is
        // returned unchanged.
        mCursor = cursor;
        return super.swapCursor(cursor);
    }

    @Override
    public long getHeaderId(int i) {
        if (!mIsStickyHeaderNeeded) {
            // -1 is the id for every row while sticky headers are off.
            return -1;
        }

        // Rows that share a first letter get the same id, which puts them under one header.
        mCursor.moveToPosition(i);
        String name;
        if (mModuleType == 1) {
            name = mCursor.getString(mCursor.getColumnIndex("CONTACT_NAME"));
        } else if (mModuleType == 2) {
            name = mCursor.getString(mCursor.getColumnIndex("PRODUCTNAME"));
        } else {
            name = mCursor.getString(mCursor.getColumnIndex("ACCOUNT_NAME"));
        }
        // Only null or empty names reach this branch. They all share the hash of one fixed string,
        // so they group together. A name of only spaces takes the letter path with a space as its
        // letter.
        if (name == null || name.length() <= 0) {
            String dummyString = "evvevel";
            return String.valueOf(dummyString).hashCode();
        }
        // Upper-casing makes "anna" and "Adam" both give "A", whose hashCode is 65, so both get id
        // 65.
        String firstLetterLC = String.valueOf(name.charAt(0)).toUpperCase();
        return Math.abs(firstLetterLC.hashCode());
    }

    @Override
    public RecyclerView.ViewHolder onCreateStickyHeadViewHolder(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.list_sticky_header, viewGroup, false);
        return new ContactsHeaderHolder(view);
    }

    @Override
    public void onBindStickyHeadViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Any module type other than 1, 2 or 3 leaves name empty, and the header text is
        // cleared.
        mCursor.moveToPosition(i);
        String name = "";
        ContactsHeaderHolder holder = (ContactsHeaderHolder) viewHolder;
        if (mModuleType == 1) {
            name = mCursor.getString(mCursor.getColumnIndex("CONTACT_NAME"));
        } else if (mModuleType == 2) {
            name = mCursor.getString(mCursor.getColumnIndex("PRODUCTNAME"));
        } else if (mModuleType == 3) {
            name = mCursor.getString(mCursor.getColumnIndex("ACCOUNT_NAME"));
        }
        // The name is trimmed before its first letter is taken, so "  bob" shows "B", while
        // getHeaderId uses the untrimmed first character.
        if (name != null && name.trim().length() > 0) {
            name = name.trim().toUpperCase();
            holder.headerView.setText("" + name.charAt(0));
        } else {
            holder.headerView.setText("");
        }
    }

    /**
     * Wraps the load-more footer view and its progress bar.
     */
    public class ContactsListRecyclerViewFooterHolder extends RecyclerView.ViewHolder {
        MaterialProgressBar progressBar;

        public ContactsListRecyclerViewFooterHolder(View view) {
            super(view);

            this.progressBar = (MaterialProgressBar) view
                    .findViewById(R.id.progress_bar);
        }

    }

    /**
     * Holds one list row's views. A tap passes the holder and the tapped view to the adapter's
     * listener.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView fieldOne;
        TextView fieldTwo;
        ImageView contactLetterImage;
        ImageView paidIcon;

        public ContactViewHolder(View itemView) {
            super(itemView);
            fieldOne = (TextView) itemView.findViewById(R.id.field_one);
            fieldTwo = (TextView) itemView.findViewById(R.id.field_two);
            contactLetterImage = (ImageView) itemView.findViewById(R.id.contact_letter_image);
            paidIcon = (ImageView) itemView.findViewById(R.id.paid_user);
            final ContactViewHolder holder = this;
            // mListener is read when the tap happens, not when the holder is created.
            itemView.setOnClickListener(view -> mListener.onItemClick(holder, view));
        }
    }

    public class ContactsHeaderHolder extends RecyclerView.ViewHolder {
        TextView headerView;

        public ContactsHeaderHolder(final View itemView) {
            super(itemView);
            headerView = (TextView) itemView.findViewById(R.id.section_title);
            // Header letters use the medium typeface.
            headerView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        }
    }

    /**
     * Receives row taps; the row's model is in the item view's tag under the module's key.
     */
    public interface ContactsItemClickListener {
        public void onItemClick(ContactViewHolder holder, View v);
    }

    /**
     * Takes effect for header ids computed after the call.
     */
    public void setIsStickyHeaderNeeded(boolean mIsStickyHeaderNeeded) {
        this.mIsStickyHeaderNeeded = mIsStickyHeaderNeeded;
    }
}
