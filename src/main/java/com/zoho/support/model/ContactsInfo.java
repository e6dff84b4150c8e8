/*
 * Holds a contact's id, name, email, phone and type, plus the AccountsInfo it belongs to, and
 * flattens them into a Parcel so a contact can travel between Android components. The nested
 * account is written as its own Parcelable after the five strings.
 */
package com.zoho.support.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactsInfo implements Parcelable{

    public String contactId;
    public String contactName;
    public String email;
    public String phone;
    public String type;
    public AccountsInfo accountsInfo;

    public ContactsInfo(){}

    protected ContactsInfo(final Parcel in) {
        contactId = in.readString();
        contactName = in.readString();
        email = in.readString();
        phone = in.readString();
        type = in.readString();
        // Uses AccountsInfo's class loader so the nested Parcelable class can be resolved; an
        // account that was null when written reads back as null.
        accountsInfo = in.readParcelable(AccountsInfo.class.getClassLoader());

    }

    @SuppressWarnings("unused")
    public static final Creator<ContactsInfo> CREATOR = new Creator<ContactsInfo>() {

        @Override
        public ContactsInfo createFromParcel(final Parcel in) {
            return new ContactsInfo(in);
        }

        @Override
        public ContactsInfo[] newArray(final int size) {
            return new ContactsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(contactId);
        dest.writeString(contactName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(type);
        dest.writeParcelable(accountsInfo, flags);
    }
}
