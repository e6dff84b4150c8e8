/*
 * Describes one chat attachment: size, name, creation time, id, URL and type, all kept as strings.
 * Gson maps it from JSON by the serialized names. It is passed between Android components as a
 * Parcelable. The Parcel order (name, size, type, createdTime, id, url) differs from the field
 * declaration order, so the constructor and writeToParcel must be changed together.
 */
package com.zoho.desk.conversation.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZDAttachment implements Cloneable, Parcelable {

    /**
     * Kept as a string, as received, not as a number, so callers must parse it themselves before
     * any arithmetic.
     */
    @SerializedName("size")
    public String size = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("createdTime")
    public String createdTime = "";
    @SerializedName("id")
    public String id = "";
    @SerializedName("url")
    public String url = "";
    /**
     * Has no default, so it stays null unless JSON or setType supplies it, unlike the other
     * fields, which start as empty strings.
     */
    @SerializedName("type")
    public String type;

    public ZDAttachment() {
    }

    /**
     * The read order must match writeToParcel exactly; it does not follow the declaration order of
     * the fields.
     */
    public ZDAttachment(Parcel in) {
        name = in.readString();
        size = in.readString();
        type = in.readString();
        createdTime = in.readString();
        id = in.readString();
        url = in.readString();
    }

    public static final Creator<ZDAttachment> CREATOR = new Creator<ZDAttachment>() {
        @Override
        public ZDAttachment createFromParcel(Parcel in) {
            return new ZDAttachment(in);
        }

        @Override
        public ZDAttachment[] newArray(int size) {
            return new ZDAttachment[size];
        }
    };

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This is a shallow copy: the String references are shared, and Cloneable makes super.clone
     * succeed.
     */
    @Override
    public ZDAttachment clone() throws CloneNotSupportedException {
        return (ZDAttachment) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first string written is read back into name, the second into size, and so on.
        // Inserting a field anywhere except at the same point on both sides shifts every later
        // value.
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(type);
        dest.writeString(createdTime);
        dest.writeString(id);
        dest.writeString(url);
    }
}
