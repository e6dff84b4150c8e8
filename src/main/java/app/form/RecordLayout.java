/*
 * A form layout made of LayoutSection objects, with its module, title, query, sort fields, filters
 * and string properties, plus lookups of a section by id and of a field by API name across
 * sections. Parceling writes and reads, in one fixed order, the EntityId data, the sections,
 * module, timestamp, expanded flag, query, sort fields and properties. itemMap, items, title,
 * sortOrder and filters are not written, so after unparceling title is "" and the others hold null
 * or 0.
 */
package app.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.layouts.domain.models.Field;

import app.base.EntityId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordLayout extends EntityId implements Parcelable {

    /**
     * Despite the name, these are sections; getFieldById and getFieldByName search them.
     */
    private List<LayoutSection> fields;
    private HashMap itemMap;
    private List items;
    private Module module;
    /**
     * Starts as an empty string, which is also its value after unparceling.
     */
    private String title="";
    private long sortOrder;
    private long timestamp;
    private boolean expanded;

    private Map<String, String> properties;
    private List<FormRule> sortFields;
    private String query;
    private List<FormRule> filters;

    public Map<String, String> getProperties() {
        return properties;
    }

    public List<FormRule> getFilters() {
        return filters;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public RecordLayout(long id) {
        super(id);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setItemMap(HashMap itemMap) {
        this.itemMap = itemMap;
    }


    public void setSortFields(List<FormRule> sortFields) {
        this.sortFields = sortFields;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setFields(List<LayoutSection> fields) {
        this.fields = fields;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public void setFilters(List<FormRule> filters) {
        this.filters = filters;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public List getItems() {
        return this.items;
    }

    public HashMap getItemMap() {
        return this.itemMap;
    }


    /**
     * Asks each section in list order and returns the first field with that API name, or null.
     * fields must be set first, because the list is iterated without a null check.
     */
    public Field getFieldByName(String name) {
        Iterator it = this.fields.iterator();
        while (it.hasNext()) {
            LayoutSection field = (LayoutSection) it.next();
            Field fieldApi = field.findField(name);
            if (fieldApi!=null) {
                return fieldApi;
            }
        }
        return null;
    }

    public List<FormRule> getSortFields() {
        return this.sortFields;
    }

    public Module getModule() {
        return this.module;
    }

    public String getTitle() {
        return this.title;
    }

    public String getQuery() {
        return this.query;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeList(this.fields);
        parcel.writeSerializable(this.module);
        parcel.writeLong(this.timestamp);
        parcel.writeByte((byte) (this.expanded ? 1 : 0));
        parcel.writeString(this.query);


        // A 1 or 0 flag comes before the list, so a null list is read back as null rather than as
        // an empty list.
        if (this.sortFields == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeList(this.sortFields);
        }
        Map map = this.properties;
        // -1 marks a null map and keeps it apart from an empty map, which writes 0. For example,
        // {"a":"b"} writes 1, then "a", then "b".
        if (map == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(map.size());
        for (Map.Entry<String, String> entry : this.properties.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    public long getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Matches on the EntityId id from getId, not on sectionId.
     */
    public LayoutSection getFieldById(long id) {
        Iterator it = this.fields.iterator();
        while (it.hasNext()) {
            LayoutSection field = (LayoutSection) it.next();
            if (field.getId() == id) {
                return field;
            }
        }
        return null;
    }

    public List<LayoutSection> getFields() {
        return this.fields;
    }

    public RecordLayout(Parcel in) {
        super(in);
        this.fields = new ArrayList<>();
        in.readList(this.fields, LayoutSection.class.getClassLoader());
        this.module = (Module) in.readSerializable();
        this.timestamp = in.readLong();
        // Any nonzero byte reads back as expanded.
        this.expanded = in.readByte() != (byte) 0;
        this.query = in.readString();

        if (in.readInt() == 1) {
            List<FormRule> arrayList = new ArrayList<>();
            in.readList(arrayList, FormRule.class.getClassLoader());
            this.sortFields = arrayList;
        } else {
            this.sortFields = null;
        }
        int size = in.readInt();
        if (size != -1) {
            Map<String, String> hashMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                // Java evaluates arguments left to right, so the key is read before its value,
                // matching the write order.
                hashMap.put(in.readString(), in.readString());
            }
            this.properties = hashMap;
            return;
        }
        this.properties = null;
    }


    /**
     * The Creator Android uses to rebuild a layout from a parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public RecordLayout createFromParcel(Parcel source) {
            return new RecordLayout(source);
        }

        @Override
        public RecordLayout[] newArray(int size) {
            return new RecordLayout[size];
        }
    };
}
