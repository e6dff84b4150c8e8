/*
 * Holds one selectable entry, with its id, the id of the message it belongs to, a display value
 * and a selection flag. Gson fills it from JSON using the serialized names. It can travel between
 * Android components as a Parcelable; the Parcel constructor and writeToParcel must handle the
 * fields in the same order. clone gives a shallow copy.
 */
package com.zoho.desk.conversation.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatLayout implements Cloneable, Parcelable {
    @SerializedName("id")
    public String id = "";
    @SerializedName("messageId")
    public String messageId;
    @SerializedName("value")
    public String value = "";
    @SerializedName("isSelected")
    public boolean isSelected = false;

    public ChatLayout() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, messageId, value, then one byte. If
     * either side is reordered, values land in the wrong fields. Any non-zero byte becomes true.
     */
    public ChatLayout(Parcel in) {
        id = in.readString();
        messageId = in.readString();
        value = in.readString();
        isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; each one is built through the Parcel
     * constructor above.
     */
    public static final Creator<ChatLayout> CREATOR = new Creator<ChatLayout>() {
        @Override
        public ChatLayout createFromParcel(Parcel in) {
            return new ChatLayout(in);
        }

        @Override
        public ChatLayout[] newArray(int size) {
            return new ChatLayout[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }


    /**
     * Object.clone copies the field references, so the copy shares the same String instances.
     * Cloneable is implemented, so super.clone does not throw here.
     */
    @Override
    public ChatLayout clone() throws CloneNotSupportedException {
        return (ChatLayout) super.clone();
    }

    @Override
    public String toString() {
        return "ChatLayout{" +
                "id='" + id + '\'' +
                ", messageId='" + messageId + '\'' +
                ", value='" + value + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(messageId);
        dest.writeString(value);
        // The flag is stored as a single byte, 1 for true and 0 for false, and read back as
        // non-zero for true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
