/*
 * Holds a module's identifiers, display data and flags; only module is mutable.
 */
package app.user.model

data class ModuleInfo(
    val moduleId: Long,
    var module: String,
    val apiName: String,
    val displayName: String,
    val moduleIcon: Int,
    val isCustomModule: Boolean,
    val isDepartmentSpecific: Boolean,
    val isEnabled: Boolean
) {
    /** The same as [isDepartmentSpecific]. */
    val isDepartmentLevel: Boolean get() = isDepartmentSpecific
}
