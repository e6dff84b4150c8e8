/*
 * Holds one record's text fields, status, star state, module data and a RecordDetails object, and
 * carries them across an Android Parcel. Most details getters and setters read or write the
 * RecordDetails fields directly, so changes show through anything else holding the same object.
 * writeToParcel and the Parcel constructor must match field for field after the base class's part.
 * hashCode mixes id, star state, details name, summary, the details object and the dirty flag.
 */
package app.model5;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.AttachmentUtils;

import app.base.EntityId;

import java.util.Objects;

public class RecordModel extends EntityId {

	private String note = "";

	protected RecordModel(Parcel in) {
		super(in);
		// id is read again after the base class's part, matching the extra writeLong in
		// writeToParcel.
		id = in.readLong();
		// 0 = null, 1 = true, any other value = false
		byte tmpStarred = in.readByte();
		this.starred = tmpStarred == 0 ? null : tmpStarred == 1;
		this.sequence = in.readLong();
		this.timestamp = in.readLong();
		this.label = in.readString();
		this.subtitle = in.readString();
		this.summary = in.readString();
		this.title = in.readString();
		this.extension = in.readString();
		this.status = in.readString();
		module = Module.valueOf(in.readString());
		// an empty string stands for no parent module
		String parentModuleStr = in.readString();
		parentModule = (!parentModuleStr.isEmpty() ? Module.valueOf(parentModuleStr) : null);
		// details comes last, mirroring the writer's final writeParcelable.
		this.details = in.readParcelable(RecordDetails.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Boolean getStarred() {
		return starred;
	}

	public Module getParentModule() {
		return parentModule;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	protected Module module;

	private String subtitle;

	public String getNote() {
		return note;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	private String extension = "";

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public int hashCode() {
		// Reads details.name, so details must not be null here. Flipping dirty alone changes the
		// result.
		return AttachmentUtils.inst.combineHashCodes(id, starred, details.name, summary, details, dirty);
	}

	public String getExtension() {
		return extension;
	}

	public RecordDetails details;

	protected Boolean starred;

	private volatile boolean dirty;

	public long getDetailsRank() {
		return details.rank;
	}

	public boolean isDetailsHidden() {
		return details.isHidden();
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setDetailsName(String name) {
		details.name = name;
		// The extension is the text after the last dot: report.pdf gives pdf, archive.tar.gz gives
		// gz, and a trailing dot gives an empty string. A null name throws at lastIndexOf.
		if (name.lastIndexOf('.') != -1) {
			extension = details.name.substring(details.name.lastIndexOf('.') + 1);
		} else {
			extension = "";
		}
	}

	private String status = "";

	public void setDetailsHidden(boolean isHidden) {
		details.setHidden(isHidden);
	}

	public boolean isValid() {
		// Only the exact status VALID counts, so the default empty status gives false.
		return Objects.equals(status, "VALID");
	}

	private String label;

	private String summary;

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setDetailsCaption(String caption) {
		this.details.caption = caption;
	}

	public String getDetailsCaption() {
		return this.details.caption;
	}

	public void setDetailsRank(long rank) {
		this.details.rank = rank;
	}

	public void setDetailsUri(Uri uri) {
		details.uri = uri;
	}

	public Uri getDetailsUri() {
		return details.uri;
	}

	public void setDetailsDescription(String description) {
		details.description = description;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RecordModel && obj.hashCode() == hashCode();
	}

	public void setDetailsReadOnly(boolean readOnly) {
		details.readOnly = readOnly;
	}

	private String title = null;

	public long getSequence() {
		return sequence;
	}

	public void setDetailsSize(long size) {
		details.size = size;
	}

	public void setStarred(Boolean starred) {
		this.starred = starred;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public String getDetailsDescription() {
		return details.description;
	}

	@Override
	public String toString() {
		// When id is 0 or a title is set, the details rank is shown instead of the id. For
		// example, id 42 with no title prints 42.
		return (id == 0 || title != null) ? String.valueOf(details.rank) : String.valueOf(id);
	}

	public RecordModel() {
		super(0);
		// A fresh model gets its own empty RecordDetails, so details is non-null after this
		// constructor.
		this.details = new RecordDetails();
	}

	public Module getModule() {
		return module;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setModule(Module module) {
		this.module = module;
	}

	public String getDetailsName() {
		return details.name;
	}

	private long timestamp;

	protected long sequence;

	public void setNote(String note) {
		this.note = note;
	}

	public void setParentModule(Module parentModule) {
		this.parentModule = parentModule;
	}

	public long getDetailsSize() {
		return details.size;
	}

	public String getDetailsSizeText() {
		return AttachmentUtils.inst.formatBytes(details.size);
	}

	private Module parentModule;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(id);
		// Encodes the three-state star as 0 for null, 1 for true and 2 for false.
		dest.writeByte((byte) (starred == null ? 0 : starred ? 1 : 2));
		dest.writeLong(sequence);
		dest.writeLong(timestamp);
		// note is not written, so a model rebuilt from a Parcel has the empty default note.
		dest.writeString(label);
		dest.writeString(subtitle);
		dest.writeString(summary);
		dest.writeString(title);
		dest.writeString(extension);
		dest.writeString(status);
		// A null module is replaced by TICKETS and kept, so the reader's valueOf gets a constant
		// name.
		if (module == null) {
			module = Module.TICKETS;
		}
		dest.writeString(module.name());
		// A missing parent module is written as an empty string, which the reader turns back into
		// null.
		String parentModuleStr = parentModule != null ? parentModule.name() : "";
		dest.writeString(parentModuleStr);
		dest.writeParcelable(details, 0);
	}

	public boolean isDetailsReadOnly() {
		return this.details.readOnly;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Uses the details' rank as the model's base id and keeps the given object itself rather than
	 * a copy.
	 */
	public RecordModel(RecordDetails details) {
		super(details.rank);
		this.details = details;
	}

	public String getLabel() {
		return this.label;
	}

	public static final Parcelable.Creator<RecordModel> CREATOR = new Parcelable.Creator<RecordModel>() {
		@Override
		public RecordModel createFromParcel(Parcel in) {
			return new RecordModel(in);
		}

		@Override
		public RecordModel[] newArray(int size) {
			return new RecordModel[size];
		}
	};
}
