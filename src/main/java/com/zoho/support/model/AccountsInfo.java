/*
 * Carries an account's id, name and owner as three public strings and makes them Parcelable, so an
 * account can be handed between Android components and rebuilt with the same values.
 */
package com.zoho.support.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountsInfo implements Parcelable{

    public String accountId;
    public String accountName;
    public String accountOwner;

    public AccountsInfo(){}

    /**
     * Reads id, name and owner in the order writeToParcel writes them; Parcel values carry no
     * names, so swapping one side alone mixes the fields up.
     */
    protected AccountsInfo(final Parcel in) {
        accountId = in.readString();
        accountName = in.readString();
        accountOwner = in.readString();
    }

    @SuppressWarnings("unused")
    public static final Creator<AccountsInfo> CREATOR = new Creator<AccountsInfo>() {

        @Override
        public AccountsInfo createFromParcel(final Parcel in) {
            return new AccountsInfo(in);
        }

        @Override
        public AccountsInfo[] newArray(final int size) {
            return new AccountsInfo[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(accountId);
        dest.writeString(accountName);
        dest.writeString(accountOwner);
    }
}
