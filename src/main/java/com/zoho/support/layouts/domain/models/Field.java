/*
 * Holds one form field's layout metadata: names, type, editing rules, limits, picklist and formula
 * settings, and the placement that the layout forms use. Mappers fill it through setters, and
 * several layout-side accessors reuse older members, so getDisplayLabel reads internalName,
 * getDefaultValue reads placeholder and getErrorTag reads modifiedTime. Equality and hashing use
 * ten identity and rule members rather than every member. The object crosses Android parcels
 * through writeToParcel and the Parcel constructor, which must read members in exactly the order
 * they are written.
 */
package com.zoho.support.layouts.domain.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.zoho.support.base.domain.model.BaseModel;

import com.zoho.support.util.AttachmentUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Field extends BaseModel implements Parcelable {

    private String internalName;
    private String apiName;
    private String displayName;
    private String placeholder;
    /**
     * filterable, mandatory and editable, together with the names, type, length and the two times,
     * take part in equals and hashCode.
     */
    private boolean filterable;
    private int length;
    private int digits;
    private boolean editable;
    private boolean mandatory;
    private boolean readOnly;
    private boolean multiValued;
    private int position;
    private boolean visible;
    private int decimalPlaces;
    /**
     * Both times are compared in equals, so a field whose modifiedTime has changed is not equal to
     * its older copy.
     */
    private long createdTime;
    private long modifiedTime;
    private TooltipType tooltipType;
    private PicklistType picklistType;
    private Type type;
    private FormulaType formulaType;
    private SortBy sortBy;
    private RoundingOption roundingOption;
    /**
     * values, picklistValues and attributes are raw collections; values goes through the parcel as
     * a string list, so it must hold only strings when parcelled.
     */
    private List values;
    private List picklistValues;
    private Map attributes;

    /**
     * Only the id is set here; every other member keeps its Java default (null, false or 0) until
     * a setter or the Parcel constructor fills it.
     */
    public Field(long id) {
        super(id);
    }

    public PicklistType getPicklistType() {
        return picklistType;
    }

    public FormulaType getFormulaType() {
        return formulaType;
    }

    public RoundingOption getRoundingOption() {
        return roundingOption;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public SortBy getSortBy() {
        return sortBy;
    }

    public String getDisplayName() {
        return displayName;
    }

    public TooltipType getTooltipType() {
        return tooltipType;
    }

    public Type getType() {
        return type;
    }

    /**
     * A null picklistType yields false, so a picklist counts as plain until its type is set.
     */
    public boolean isColorCodedPicklist() {
        return this.picklistType == PicklistType.ColorCoded;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Matches both the spaced and the camel-case form of the API name; apiName must be set first,
     * since calling equals on a null apiName throws NullPointerException.
     */
    public boolean isSecondaryContactsField() {
        return apiName.equals("Secondary Contacts") || apiName.equals("secondaryContacts");
    }

    public void setValues(List values) {
        this.values = values;
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPicklistValues(List picklistValues) {
        this.picklistValues = picklistValues;
    }

    public List getValues() {
        return values;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public Map getAttributes() {
        return attributes;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setMultiValued(boolean multiValued) {
        this.multiValued = multiValued;
    }

    public int getPosition() {
        return position;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only the members listed in hashCode. Fields that
        // differ only in displayName, visible, readOnly, placeholder or values compare equal.
        if (!(o instanceof Field)) return false;
        Field f = (Field) o;
        // Objects.equals is used for the id and the two names so that null names compare equal to
        // each other, and == is used for the primitives and the enum type.
        return Objects.equals(this.id, f.id)
                && Objects.equals(this.apiName, f.apiName)
                && Objects.equals(this.internalName, f.internalName)
                && this.length == f.length
                && this.type == f.type
                && this.editable == f.editable
                && this.filterable == f.filterable
                && this.mandatory == f.mandatory
                && this.modifiedTime == f.modifiedTime
                && this.createdTime == f.createdTime;
    }

    @Override
    public int hashCode() {
        // Passes the same ten members that equals compares, keeping hashing consistent with
        // equality for hash-based collections.
        return AttachmentUtils.instance.combineHashCodes(
                this.id,
                this.apiName,
                this.internalName,
                this.length,
                this.type,
                this.editable,
                this.filterable,
                this.mandatory,
                this.modifiedTime,
                this.createdTime
        );
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List getPicklistValues() {
        return picklistValues;
    }

    public void setPicklistType(PicklistType picklistType) {
        this.picklistType = picklistType;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setFormulaType(FormulaType formulaType) {
        this.formulaType = formulaType;
    }

    public int getLength() {
        return length;
    }

    public void setRoundingOption(RoundingOption roundingOption) {
        this.roundingOption = roundingOption;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTooltipType(TooltipType tooltipType) {
        this.tooltipType = tooltipType;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isMultiValued() {
        return multiValued;
    }


    /**
     * Rebuilds fields from a parcel through the protected Parcel constructor; newArray only sizes
     * the array.
     */
    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The superclass writes its own members first, and the Parcel constructor calls super(in)
        // first to read them back from the same position.
        super.writeToParcel(dest, flags);
        // editable, position, decimalPlaces, the tooltip, picklist, formula, sort and rounding
        // settings, picklistValues and attributes are not written, so a field rebuilt from a
        // parcel has them at their defaults.
        dest.writeString(internalName);
        dest.writeString(apiName);
        dest.writeByte((byte) (filterable ? 1 : 0));
        dest.writeInt(digits);
        dest.writeByte((byte) (mandatory ? 1 : 0));
        dest.writeInt(this.length);
        dest.writeLong(createdTime);
        dest.writeLong(modifiedTime);
        dest.writeString(placeholder);
        // type is written as a Serializable enum, so a null type reads back as null and a parcel
        // only reads back into a Type that has the same constant name.
        dest.writeSerializable(type);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (readOnly ? 1 : 0));
        dest.writeByte((byte) (multiValued ? 1 : 0));
        // Read back with createStringArrayList, so values returns as a new ArrayList, and a null
        // list stays null.
        dest.writeStringList(values);
        // The layout-form members follow the older ones; any member added here needs a read at the
        // matching position in the Parcel constructor.
        dest.writeString(name);
        dest.writeByte((byte) (customField ? 1 : 0));
        dest.writeStringList(allowedValues);
        dest.writeInt(maxLength);
        dest.writeInt(displayOrder);
        dest.writeInt(roundingPrecision);
        dest.writeLong(layoutId);
        dest.writeLong(sectionId);
        // writeMap stores keys and values with their types; the constructor reads them back with
        // readHashMap using the String class loader.
        dest.writeMap(statusMapping);
        dest.writeByte((byte) (dependents ? 1 : 0));
    }


    public long getCreatedTime() {
        return createdTime;
    }

    public int getDigits() {
        return digits;
    }

    public String getApiName() {
        return apiName;
    }

    // The members below serve the layout forms (FieldsParser, FormView, FormUtil): the field as the
    // layouts API and the SupportFields table describe it.
    private String name;
    private boolean customField;
    private List<String> allowedValues;
    private int maxLength;
    private int displayOrder;
    private int roundingPrecision;
    private long layoutId;
    private long sectionId;
    private Map<String, String> statusMapping;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The label, which the layout mappers keep as internalName. */
    public String getDisplayLabel() {
        return internalName;
    }

    public void setDisplayLabel(String displayLabel) {
        // Shares internalName with setInternalName, so setting one overwrites the other, and
        // equals and hashCode then see the new label.
        this.internalName = displayLabel;
    }

    public boolean isCustomField() {
        return customField;
    }

    /** A custom lookup's value is a JSON object ({id, name...}); the system lookups hold a plain id. */
    public boolean isJsonLookup() {
        return customField;
    }

    /**
     * isJsonLookup returns this same flag, so marking a field custom also changes that answer.
     */
    public void setCustomField(boolean customField) {
        this.customField = customField;
    }

    /** The tag of the field's section view: the section id, which the layout mappers keep in modifiedTime. */
    public long getErrorTag() {
        return modifiedTime;
    }

    private boolean dependents;

    /** Whether other fields depend on this one; no layout data read so far sets it. */
    public boolean hasDependents() {
        return dependents;
    }

    /** The default value, which the layout mappers keep as placeholder. */
    public String getDefaultValue() {
        return placeholder;
    }

    public void setDefaultValue(String defaultValue) {
        // Writes the same member as setPlaceholder, so getPlaceholder and getDefaultValue return
        // the latest value set through either one.
        this.placeholder = defaultValue;
    }

    public List<String> getAllowedValues() {
        return allowedValues;
    }

    public void setAllowedValues(List<String> allowedValues) {
        this.allowedValues = allowedValues;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getRoundingPrecision() {
        return roundingPrecision;
    }

    public void setRoundingPrecision(int roundingPrecision) {
        this.roundingPrecision = roundingPrecision;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public Map<String, String> getStatusMapping() {
        return statusMapping;
    }

    public void setStatusMapping(Map<String, String> statusMapping) {
        this.statusMapping = statusMapping;
    }
    /**
     * Reads members in the exact order writeToParcel writes them; each boolean comes from one
     * byte, where any non-zero value means true.
     */
    protected Field(Parcel in) {
        super(in);
        internalName = in.readString();
        apiName = in.readString();
        filterable = in.readByte() != 0;
        digits = in.readInt();
        mandatory = in.readByte() != 0;
        length = in.readInt();
        createdTime = in.readLong();
        modifiedTime = in.readLong();
        placeholder = in.readString();

        // The cast assumes the serializable that was written is a Type or null.
        type = (Type) in.readSerializable();
        visible = in.readByte() != 0;
        readOnly = in.readByte() != 0;
        multiValued = in.readByte() != 0;
        values = in.createStringArrayList();
        name = in.readString();
        customField = in.readByte() != 0;
        allowedValues = in.createStringArrayList();
        maxLength = in.readInt();
        displayOrder = in.readInt();
        roundingPrecision = in.readInt();
        layoutId = in.readLong();
        sectionId = in.readLong();
        // readHashMap returns an untyped HashMap that is assigned to Map<String, String>; the
        // entries were written from statusMapping, so they hold strings.
        statusMapping = in.readHashMap(String.class.getClassLoader());
        dependents = in.readByte() != 0;
    }


    // Nested Enum Classes

    public enum RoundingOption {
        Normal, RoundOff, RoundUp, RoundDown
    }

    public enum FormulaType {
        DECIMAL, CURRENCY, DATE, DATETIME, BOOLEAN, STRING, EMPTY
    }

    public enum SortBy {
        UserDefined, Alphabetical
    }

    /**
     * The field's data kind; equals and hashCode include it, so changing a field's type makes it
     * unequal to its earlier copy.
     */
    public enum Type {
        Text, Number, Textarea, Percent,
        Decimal, Currency, Date, DateTime,
        Email, Phone, Picklist, URL,
        Checkbox, Multiselect, LookUp, Boolean, Empty, Fax, EmailLookUp, Custom, Formula
    }

    /**
     * isColorCodedPicklist checks for ColorCoded, so Plain and a null type both count as not color
     * coded.
     */
    public enum PicklistType {
        Plain, ColorCoded
    }

    public enum TooltipType {
        Icon, PlaceHolder
    }
}
