/*
 * Parcelable entity with two ids fixed at construction, plus mutable text fields and boolean
 * flags. Several fields have two accessor pairs that read and write the same storage: name is also
 * getDisplayName and setDisplayName, and code is also getLocaleCode and setLocaleCode. Likewise
 * description is getLocalName, label is getSubtitle and isDefault is getDefaultOption, so a write
 * through either name is visible through both. The ids are exposed three ways: getOwnerId and
 * getId2 both return ownerId, while getEntityId and getUpdatedAt both return entityId. The same
 * entityId is also passed to the EntityId superclass.
 */
package app.selectable;

import android.os.Parcelable;

import app.base.EntityId;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class LanguageOption extends EntityId implements Parcelable {
    private String name;
    private String label;
    private String description;
    private boolean enabled;
    private boolean visible;
    private boolean selected;
    private boolean editable;
    private boolean removable;
    private String code;
    private boolean isDefault;
    private final long ownerId;
    /**
     * Stored here as well as passed to super, and both getEntityId and getUpdatedAt read this
     * field.
     */
    private final long entityId;
    private List items;
    private boolean required;
    private boolean pinned;

    public LanguageOption(long ownerId, long entityId) {
        super(entityId);
        this.ownerId = ownerId;
        this.entityId = entityId;
        // Kotlin's emptyList is read-only, and this constructor is the only assignment to items.
        items = CollectionsKt.emptyList();
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getCode() {
        return code;
    }

    public final long getEntityId() {
        return entityId;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final boolean isDefault() {
        return isDefault;
    }

    public final boolean isRemovable() {
        return removable;
    }

    public final String getLabel() {
        return label;
    }

    public final long getOwnerId() {
        return ownerId;
    }

    public final boolean isEditable() {
        return editable;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    // A department in this form (app.department2.DepartmentMapper): the portal id is the owner id,
    // the department id the entity id, and the name, description, code and label hold the
    // department's name, description, customer-portal name and creator.

    /** The portal the department belongs to (the owner id). */
    public final long getId2() {
        return ownerId;
    }

    /** The department's id (the entity id). */
    public final long getUpdatedAt() {
        return entityId;
    }

    public final String getDisplayName() {
        return name;
    }

    /**
     * Shares the name field with setName, so whichever of the two is called last wins.
     */
    public final void setDisplayName(String displayName) {
        this.name = displayName;
    }

    public final String getLocaleCode() {
        return code;
    }

    public final void setLocaleCode(String localeCode) {
        this.code = localeCode;
    }

    public final String getLocalName() {
        return description;
    }

    public final void setLocalName(String localName) {
        this.description = localName;
    }

    public final String getSubtitle() {
        return label;
    }

    public final void setSubtitle(String subtitle) {
        this.label = subtitle;
    }

    public final boolean getDefaultOption() {
        return isDefault;
    }

    /**
     * Writes the same field as setDefault, and both isDefault and getDefaultOption read it.
     */
    public final void setDefaultOption(boolean defaultOption) {
        this.isDefault = defaultOption;
    }

    /**
     * Returns the same field as isVisible, just as getSelected and getEnabled below mirror
     * isSelected and isEnabled.
     */
    public final boolean getVisible() {
        return visible;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    /** The department has a logo. */
    public final boolean getRequired() {
        return required;
    }

    public final void setRequired(boolean required) {
        this.required = required;
    }

    /** Tickets of the department may be assigned to teams. */
    public final boolean getPinned() {
        return pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
