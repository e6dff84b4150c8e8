/*
 * Holds a record's uri, name, size, type, description, rank, caption and two flags, and carries
 * them across an Android Parcel. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order after the base class's own part, and CREATOR calls that constructor.
 * equals and hashCode cover the same nine fields, and openStream reads the content behind uri
 * through the content resolver held by AppConstants.inst.
 */
package app.model5;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;

import app.base.EntityId;

import java.io.InputStream;


public class RecordDetails extends EntityId {

	protected boolean readOnly;

	public InputStream openStream() {
		try {
			return AppConstants.inst.getContentResolver().openInputStream(uri);
		} catch (Throwable th) {
			// Any failure from opening the stream is rethrown unchanged, and rethrow lets a
			// checked exception leave without a throws clause.
			throw rethrow(th);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so it never fails at run time. The
		// RuntimeException return type only lets callers write throw rethrow(th).
		throw (T) thrown;
	}

	public static final Parcelable.Creator<RecordDetails> CREATOR = new Parcelable.Creator<RecordDetails>() {
		@Override
		public RecordDetails createFromParcel(Parcel in) {
			return new RecordDetails(in);
		}

		@Override
		public RecordDetails[] newArray(int size) {
			return new RecordDetails[size];
		}
	};

	@Override
	public int hashCode() {
		// Uses the same nine fields that equals compares, so records that pass equals feed
		// identical values into the combination.
		return AttachmentUtils.inst.combineHashCodes(uri, name, size, type, description, rank, readOnly, hidden, caption);
	}

	private boolean hidden;

	public String getDescription() {
		return this.description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getSize() {
		return this.size;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	protected String name;

	public void setName(String name) {
		this.name = name;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base class writes first, so its data must also be read first.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(uri, flags);
		dest.writeString(name);
		dest.writeLong(size);
		dest.writeString(type);
		dest.writeString(description);
		dest.writeLong(rank);
		// Booleans go out as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(this.readOnly ? 1 : 0);
		dest.writeInt(this.hidden ? 1 : 0);
		dest.writeString(caption);
	}

	public String getType() {
		return this.type;
	}

	@Override
	public boolean equals(Object o) {
		// Requires both base-class equality and matching values in all nine fields, so changing
		// any field changes the result.
		if (!(o instanceof RecordDetails) || !super.equals(o)) {
			return false;
		}
		RecordDetails other = (RecordDetails) o;
		return same(uri, other.uri) && same(name, other.name) && size == other.size
				&& same(type, other.type) && same(description, other.description) && rank == other.rank
				&& readOnly == other.readOnly && hidden == other.hidden && same(caption, other.caption);
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	protected String caption;

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public Uri getUri() {
		return this.uri;
	}

	protected long size;

	protected long rank;

	public void setSize(long size) {
		this.size = size;
	}

	protected Uri uri;

	public String getName() {
		return this.name;
	}

	public String getSizeText() {
		return AttachmentUtils.inst.formatBytes(this.size);
	}

	public String getCaption() {
		return this.caption;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	public RecordDetails() {
		// A new record starts with base id 0.
		super(0);
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	protected String type;

	protected String description;

	public RecordDetails(Parcel in) {
		super(in);
		// Reads in exactly the order writeToParcel writes, so reordering either side shifts every
		// later field.
		this.uri = in.readParcelable(Uri.class.getClassLoader());
		this.name = in.readString();
		this.size = in.readLong();
		this.type = in.readString();
		this.description = in.readString();
		this.rank = in.readLong();
		this.readOnly = in.readInt() == 1;
		this.hidden = in.readInt() == 1;
		this.caption = in.readString();
	}
}
