/*
 * A data row with a name, a value and a SECTION or FIELD tag; its field type defaults to
 * Field.Type.Text.
 */
package com.zoho.support.custommodule.view

import com.zoho.support.layouts.domain.models.Field

data class CustomModuleRecordDetail (
    val fieldName:String,
    val fieldValue:String,
    val detailType:DetailType,
    val fieldType: Field.Type = Field.Type.Text){

    enum class DetailType {
        SECTION,
        FIELD
    }
}
