/*
 * Holds one detail row; a null field makes DetailAdapter show fieldValue as a section header.
 */
package presenter

import com.zoho.support.layouts.domain.models.Field

data class CustomModuleRecordDetail(val fieldName: String, val fieldValue: String, val field: Field? = null)
