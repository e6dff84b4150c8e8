/*
 * Wraps a RecordModel with a sequence, page index, page size, module, title and child list, and
 * carries it across an Android Parcel. The Parcel constructor reads sequence, page index, page
 * size, record and module name in the order writeToParcel writes them, after the base class's
 * part.
 */
package app.model5;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.Module;

import app.base.EntityId;

import java.util.List;

public class RecordItem extends EntityId implements Parcelable {

	private RecordModel record;

	public List getChildren() {
		return children;
	}

	private Module module = Module.TICKETS;

	@Override
	public int describeContents() {
		return 0;
	}

	public long getSequence() {
		return sequence;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(sequence);
		dest.writeInt(pageIndex);
		dest.writeInt(pageSize);
		dest.writeParcelable(record, 0);
		// Only sequence, page values, record and module are written. Title and children are left
		// out, so an item rebuilt from a Parcel has both null.
		dest.writeString(module.name());
	}

	private int pageIndex;

	private long sequence;

	public void setTitle(String title) {
		this.title = title;
	}

	protected RecordItem(Parcel in) {
		super(in);
		this.sequence = in.readLong();
		this.pageIndex = in.readInt();
		this.pageSize = in.readInt();
		this.record = in.readParcelable(RecordModel.class.getClassLoader());
		// The module travels as its enum name, and valueOf throws if the name matches no constant.
		this.module = Module.valueOf(in.readString());
	}

	public String getTitle() {
		return title;
	}

	private int pageSize;

	public void setChildren(List children) {
		this.children = children;
	}

	private List children;

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public static final Parcelable.Creator<RecordItem> CREATOR = new Parcelable.Creator<RecordItem>() {
		@Override
		public RecordItem createFromParcel(Parcel in) {
			return new RecordItem(in);
		}

		@Override
		public RecordItem[] newArray(int size) {
			return new RecordItem[size];
		}
	};

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	private String title;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public RecordModel getRecord() {
		return record;
	}

	public RecordItem(RecordModel record) {
		// The item takes its id from the wrapped record.
		super(record.getId());
		this.record = record;
	}

	public RecordItem(long sequence, long recordSequence, long id) {
		super(id);
		this.sequence = sequence;
		// Builds a bare RecordModel that carries only the given id and record sequence.
		record = new RecordModel();
		record.setId(id);
		record.setSequence(recordSequence);
	}
}
