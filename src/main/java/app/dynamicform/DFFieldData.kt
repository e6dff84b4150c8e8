/*
 * Pairs a field's id with its display name; isRemovable defaults to true.
 */
package app.dynamicform

data class DFFieldData(val fieldId: String, val displayName:String, val isRemovable:Boolean = true)
