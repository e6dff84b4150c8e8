/*
 * Holds one custom button's settings together with its optional linked custom function and layout
 * list; equality, hashing and copy come from the data class.
 */
package app.custom.model

data class CustomButtonFunction(
    val sequenceNumber: Long,
    val module: String,
    val name: String,
    val location : String,

    val buttonId : String,
    val visibilityType: String,
    val type: String,
    val departmentId: String,
    val portalId : String,
    val customFunctionId: String?,
    val customFunction: CustomFunction?,
    val layouts: List<Any>? = null
)
