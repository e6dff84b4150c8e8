/*
 * Immutable value holding a view's id, names, optional count, module and submodule.
 */
package app.desk2

import app.state.SubModule
import com.zoho.appx.peldevo.desk.ZDModule

data class ModuleView(
    val viewId: Long,
    val viewName: String,
    val displayName: String,
    val count: Int?,
    val module: ZDModule,
    val subModule: SubModule
)
