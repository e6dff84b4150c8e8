/*
 * Holds one attachment's size, name and id, which Gson fills from the keys given in
 * @SerializedName. It adds two fields without annotations, uploadedTime and index, and can be
 * passed between Android components as a Parcel.
 */
package com.zoho.deskportalsdk.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeskAttachmentResponse implements Parcelable {

	
	@Expose
	@SerializedName("size")
	private long size;
	
	@Expose
	@SerializedName("name")
	private String name;
	
	@Expose
	@SerializedName("id")
	private String id;

	private long uploadedTime;
	private int index;

	public DeskAttachmentResponse() {
		super();
	}

	public long getUploadedTime() {
		return uploadedTime;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public void setUploadedTime(long uploadedTime) {
		this.uploadedTime = uploadedTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes size, name and id in an order the Parcel constructor must mirror. uploadedTime
		// and index are not written, so a copy rebuilt from a parcel holds 0 for both.
		out.writeLong(size);
		out.writeString(name);
		out.writeString(id);
	}

	public static final Parcelable.Creator<DeskAttachmentResponse> CREATOR
			= new Parcelable.Creator<DeskAttachmentResponse>()
	{
		public DeskAttachmentResponse createFromParcel(Parcel in) {
			return new DeskAttachmentResponse(in);
		}

		public DeskAttachmentResponse[] newArray(int size) {
			return new DeskAttachmentResponse[size];
		}
	};

	/**
	 * Reads the values back in the same order writeToParcel wrote them. Reordering either side
	 * would shift values into the wrong fields.
	 */
	public DeskAttachmentResponse(Parcel in) {
		size = in.readLong();
		name = in.readString();
		id = in.readString();
	}
}
