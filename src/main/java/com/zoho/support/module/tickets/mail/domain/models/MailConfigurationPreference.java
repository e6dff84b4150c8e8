/*
 * Holds two boolean mail settings on top of BaseModel's id and carries them through Android
 * Parcels. writeToParcel writes BaseModel's part first and then each flag as one byte. The Parcel
 * constructor reads in the same order, so the two must change together. CREATOR rebuilds instances
 * through that private constructor.
 */
package com.zoho.support.module.tickets.mail.domain.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.BaseModel;

public class MailConfigurationPreference extends BaseModel implements Parcelable {

    private boolean isAutoCCToMailBoxEnabled;
    private boolean isPrivateThreadConfigEnabled;

    public MailConfigurationPreference(long id) {
        super(id);
    }

    private MailConfigurationPreference(Parcel in) {
        super(in);
        // Any byte other than 1 reads back as false.
        isAutoCCToMailBoxEnabled = in.readByte() == 1;
        isPrivateThreadConfigEnabled = in.readByte() == 1;
    }

    public static final Creator<MailConfigurationPreference> CREATOR = new Creator<MailConfigurationPreference>() {
        @Override
        public MailConfigurationPreference createFromParcel(Parcel in) {
            return new MailConfigurationPreference(in);
        }

        @Override
        public MailConfigurationPreference[] newArray(int size) {
            // A negative size is clamped to zero, which yields an empty array instead of an
            // exception.
            return new MailConfigurationPreference[Math.max(size, 0)];
        }
    };


    public boolean isAutoCCToMailBoxEnabled() {
        return isAutoCCToMailBoxEnabled;
    }

    public void setAutoCCToMailBoxEnabled(boolean autoCCToMailBoxEnabled) {
        isAutoCCToMailBoxEnabled = autoCCToMailBoxEnabled;
    }

    public boolean isPrivateThreadConfigEnabled() {
        return isPrivateThreadConfigEnabled;
    }

    public void setPrivateThreadConfigEnabled(boolean privateThreadConfigEnabled) {
        isPrivateThreadConfigEnabled = privateThreadConfigEnabled;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isAutoCCToMailBoxEnabled ? 1 : 0));
        dest.writeByte((byte) (isPrivateThreadConfigEnabled ? 1 : 0));
    }
}
