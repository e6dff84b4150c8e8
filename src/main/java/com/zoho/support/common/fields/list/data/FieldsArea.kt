package com.zoho.support.common.fields.list.data

/**
 * Area in which field lists are displayed or edited.
 */
enum class FieldsArea {
    /**
     * Constants are declared in this order, so ordinal() and values() follow it.
     */
    FILTER,
    MASS_UPDATE,
    VIEW_AVAILABLE_FIELDS,
    MODULE_FIELDS,
    ASSOCIATED_DEPT_FIELDS
}
