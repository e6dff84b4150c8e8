package com.zoho.displayfields

/**
 * The id part of FieldHostView.FieldConfig, as a property: the configs declare it as
 * `override var id`, and callers read and assign `config.id`.
 */
interface FieldId {
    var id: String
}
