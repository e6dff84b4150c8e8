/*
 * Describes every kind of row that a sectioned detail view can show as one sealed hierarchy, so a
 * `when` over SectionItem can be exhaustive. Each subtype carries id, sectionId, isShown and a
 * viewType string. Fixed-layout rows such as Divider, Section, Shimmer, Chips and ErrorView pass a
 * constant to the base class, while field rows take viewType from the caller. Every subtype is a
 * data class, so equality, hashCode and copy cover all constructor properties, and a changed row
 * can be built with copy instead of being mutated.
 */
package app.section.view

import app.model2.CustomModule

/**
 * viewType is open, so a subclass that redeclares it as an overriding constructor property
 * replaces the base value; reading viewType then returns that subclass argument, not the string
 * passed to the base constructor.
 */
sealed class SectionItem(open val viewType: String) {
    abstract val id: String
    abstract val sectionId: String
    abstract val isShown: Boolean

    /**
     * Separator row where isShown defaults to true, so a caller need give only id and sectionId.
     */
    data class Divider(
        override val id: String,
        override val isShown: Boolean = true,
        override val sectionId: String
    ) : SectionItem("Divider")

    /**
     * Plain label-value row; fieldValue is nullable so a field with no value can still be listed,
     * isSectionLastRow marks the final row of its section, and clickType defaults to null.
     */
    data class PropertiesItem(
        override val id: String,
        override val sectionId: String,
        override val isShown: Boolean = true,
        val fieldName: String,
        val fieldValue: String?,
        val isCustomField: Boolean = false,
        val isEPhi: Boolean = false,
        val toolTipText: String? = null,
        override val viewType: String,
        val apiName: String? = null,
        val isSectionLastRow: Boolean = false,
        val subText: String? = null,
        val subItemColor: String? = null,
        val clickType: String? = null
    ) : SectionItem(viewType)
    
    /**
     * Label-value row with optional icons beside the name and the value, each paired with a
     * description string. The placement flags are nullable Booleans, so leaving one null is a
     * distinct state from false; fieldType has no default and must be given.
     */
    data class PropertiesIconItem(
        override val id: String,
        override val sectionId: String,
        override val isShown: Boolean = true,
        val fieldName: String,
        val fieldValue: String?,
        val isCustomField: Boolean = false,
        val isEPhi: Boolean = false,
        val toolTipText: String? = null,
        val fieldType: String,
        override val viewType: String,
        val fieldColor: Int? = null,
        val apiName: String? = null,
        val isSectionLastRow: Boolean = false,
        val fieldNameIcon: Int? = null,
        val fieldValueIcon: Int? = null,
        val fieldValueIconDescription: String? = null,
        val fieldNameIconDescription: String? = null,
        val showfieldNameIconAtFirst: Boolean? = null,
        val showfieldValueIconAtFirst: Boolean? = null,
        val subText: String? = null,
        val subItemColor: String? = null
    ) : SectionItem(viewType)

    /**
     * Error row with no defaults, so isShown and isSectionLastRow must always be passed
     * explicitly.
     */
    data class PropertiesErrorView(
        override val id: String,
        val errorTitle: String,
        val errorMessage: String,
        override val isShown: Boolean,
        override val sectionId: String,
        val isSectionLastRow: Boolean
    ) : SectionItem("ErrorView")

    /**
     * fieldValue holds the selected values as untyped elements, and chipsForThatRow is required;
     * colorCodeMap maps keys to untyped colour values, and showCount defaults to false.
     */
    data class PropertiesMultiSelectItem(
        override val id: String,
        override val sectionId: String,
        override val isShown: Boolean = true,
        val fieldName: String,
        val fieldValue: List<Any>?,
        val isCustomField: Boolean = false,
        val isEPhi: Boolean = false,
        val toolTipText: String? = null,
        override val viewType: String,
        val apiName: String? = null,
        val fieldString: String? = null,
        val colorCodeMap: Map<String,Any>?=null,
        val showCount : Boolean = false,
        val chipsForThatRow: List<Any>, ) : SectionItem(viewType)

    /**
     * Chip row linked to its multi-select field by multiSelectItemName, with sectionId defaulted
     * here. isVisible is separate from the inherited isShown, and showExpandShrink defaults to
     * false alongside a showExpandShrinkIndex of -1.
     */
    data class PropertiesMultiSelectChips(
        override val id: String,
        override val sectionId: String = "",
        override val isShown: Boolean = true,
        val multiSelectItemName: String,
        val fieldValue: List<Any>?,
        val isChipLastRow: Boolean,
        val isVisible: Boolean,
        val showExpandShrinkIndex: Int = -1,
        val showExpandShrink: Boolean = false
    ) : SectionItem("Chips")

    /**
     * Keeps the stored fieldValue apart from the fieldDisplayValue shown to the user, along with
     * an optional colorCode; all three may be null.
     */
    data class PropertiesColoredPickListItem(
        override val id: String,
        override val sectionId: String,
        override val isShown: Boolean = true,
        val fieldName: String,
        val fieldValue: String?,
        val fieldDisplayValue: String?,
        val colorCode: String?,
        val isCustomField: Boolean = false,
        val isEPhi: Boolean = false,
        val toolTipText: String? = null,
        override val viewType: String,
        val apiName: String? = null,
        val isSectionLastRow: Boolean = false,
        val clickType: String? = null,
    ) : SectionItem(viewType)

    /**
     * Row with up to two action icons: iconOne is required while iconTwo may be null, showIconOne
     * and showIconTwo toggle each icon separately, and each icon has its own click type and
     * description.
     */
    data class ActionView(
        override val id: String,
        override val sectionId: String,
        override val isShown: Boolean = true,
        override val viewType: String,
        val fieldName: String,
        val fieldType :String?,
        val fieldValue: String?,
        val enableActions: Boolean,
        val iconOne: Int,
        val iconTwo: Int?,
        val showIconOne: Boolean,
        val showIconTwo: Boolean,
        val firstItemClickType: String?,
        val secondItemClickType: String?,
        val iconOneDescription: String? = null,
        val iconTwoDescription: String? = null,
        val isSectionLastRow: Boolean = false,
    ) : SectionItem(viewType)

    /**
     * Name row carrying spam, paid and end-user flags plus an optional rating; apiName has no
     * default, so it must be passed even when null.
     */
    data class ContactNameView(
        override val id: String,
        override val sectionId: String,
        override val isShown: Boolean = true,
        override val viewType: String,
        val fieldName: String,
        val fieldValue: String?,
        val isSpam: Boolean,
        val isPaidUser: Boolean,
        val customerRating:CustomerHappinessRating?,
        val isEndUser: Boolean,
        val apiName: String?,
        val isSectionLastRow: Boolean = false,
        ) : SectionItem(viewType)

    /**
     * Header row whose fields list is untyped, so consumers must check element types themselves.
     */
    data class Section(
        override val id: String,
        override val sectionId: String,
        override val isShown: Boolean = true,
        val sectionName: String,
        val fields: List<Any>,
    ) : SectionItem("Section")

    /**
     * Unlike the other field rows, fieldValue and clickType are non-null here, and a required
     * fieldId plus an optional CustomModule travel with the value.
     */
    data class PropertiesLookUp(
        override val id: String,
        override val sectionId: String,
        override val isShown: Boolean = true,
        val fieldName: String,
        val fieldValue: String,
        val isCustomField: Boolean = false,
        val isEPhi: Boolean = false,
        val toolTipText: String? = null,
        override val viewType: String,
        val fieldId: String,
        val apiName: String? = null,
        val customModule: CustomModule?,
        val clickType: String
    ) : SectionItem(viewType)

    /**
     * Placeholder row with a constant viewType; like the error row, it requires isShown and
     * isSectionLastRow.
     */
    data class ShimmerView(
        override val id: String,
        override val isShown: Boolean,
        override val sectionId: String,
        val isSectionLastRow: Boolean
    ) : SectionItem("Shimmer")

    /**
     * Keeps assignee and team ids, names and the photo URL as separate nullable fields, so either
     * one, both or neither can be set.
     */
    data class TicketOwnerView(
        override val id: String,
        override val sectionId: String,
        override val isShown: Boolean = true,
        override val viewType: String,
        val apiName: String?,
        val subText: String? = null,
        val fieldName: String,
        val fieldValue: String?,
        val assigneeId: String?,
        val assigneeName: String?,
        val assigneePhotoUrl: String?,
        val teamId: String?,
        val teamName: String?
    ) : SectionItem("TicketOwnerView")
}
