package app.loading

import com.zoho.appx.peldevo.desk.ZDModule
import ui.mvi.MviProps

/**
 * Input properties for the [ViewHeaderViewModel].
 */
data class ViewHeaderProps(
    /**
     * Org whose view to load.
     */
    val orgId: Long,
    /**
     * Department hosting the view.
     */
    val departmentId: Long,
    /**
     * Module the view belongs to.
     */
    val module: ZDModule,
    /**
     * Whether the more-action button should be shown.
     */
    val showMoreAction:Boolean,
    /**
     * The view ID to load.
     */
    val viewId:Long
): MviProps()
