package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Returns null when the owner has no view model.
 */
internal class DataErrorBinder(
    private val owner: ZPlatformUIFragment,
    private val errorType: ZPlatformUIProtoConstants.ZPUIStateType
) : Function1<ArrayList<Any>, Any?> {
    override fun invoke(items: ArrayList<Any>): Any? {
        return owner.viewModel?.bindDataError(errorType, items)
    }
}
