/*
 * A named section of a form layout that holds its list of Field objects, a collapsed flag, a
 * display name and a sort order, and can be sent through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same order: EntityId data, sectionId, fields, name, displayName,
 * collapsed, order.
 */
package app.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.layouts.domain.models.Field;

import app.base.EntityId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutSection extends EntityId implements Parcelable {
    private List<Field> fields;
    private String name;
    private long sectionId;
    private boolean collapsed;
    private String displayName;
    private int order;


    public LayoutSection(long id) {
        super(id);
    }


    public int getOrder() {
        return this.order;
    }

    /**
     * Linear search by API name. Returns the first match, or null when no field matches or the
     * list was never set.
     */
    public Field findField(String name) {
        if (this.fields != null) {
            Iterator it = this.fields.iterator();
            while (it.hasNext()) {
                Field field = (Field) it.next();
                if (field.getApiName().equals(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public List<Field> getFields() {
        return this.fields;
    }

    public long getSectionId() {
        return this.sectionId;
    }

    public String getName() {
        return this.name;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeLong(this.sectionId);
        parcel.writeList(this.fields);
        parcel.writeString(this.name);
        parcel.writeString(this.displayName);
        // The collapsed flag travels as one byte, 1 or 0; the reader treats any nonzero byte as
        // true.
        parcel.writeByte((byte) (this.collapsed ? 1 : 0));
        parcel.writeInt(this.order);
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LayoutSection(Parcel in) {
        super(in);
        this.sectionId = in.readLong();
        // A new list is always built here, so a section read back from a parcel has a non-null
        // fields list.
        this.fields = new ArrayList();
        in.readList(this.fields, Field.class.getClassLoader());
        this.name = in.readString();
        this.displayName = in.readString();
        boolean isCollapsed = true;
        if (in.readByte() == (byte) 0) {
            isCollapsed = false;
        }
        this.collapsed = isCollapsed;
        this.order = in.readInt();
    }


    /**
     * Lets Android rebuild sections, including those inside RecordLayout's parceled list.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public LayoutSection createFromParcel(Parcel source) {
            return new LayoutSection(source);
        }

        @Override
        public LayoutSection[] newArray(int size) {
            return new LayoutSection[size];
        }
    };
}
