package com.zoho.support.util

import app.form.FormRule

/** Layout rule helpers of the record save checks (CaseApi). */
object LayoutUtil {

    /** True for a null, empty or "null" field name or value. */
    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty() || value == "null"

    /** The rules of a layout that a change of the given field sets off: those whose field is that field. */
    @JvmStatic
    fun getRulesForField(rules: List<FormRule>, fieldName: String): List<FormRule> =
        rules.filter { it.fieldName == fieldName }
}
