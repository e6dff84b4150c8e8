/*
 * Unpacks a triple of UI state type, flag and optional string, and passes them in that order to
 * the fragment's showUiState.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlin.Triple

class LocaleMenuPopup (private val fragment: ZPlatformUIFragment) : (Triple<ZPlatformUIProtoConstants.ZPUIStateType, Boolean, String?>) -> Unit {

    override fun invoke(popupData: Triple<ZPlatformUIProtoConstants.ZPUIStateType, Boolean, String?>) {
        fragment.showUiState(popupData.first, popupData.second, popupData.third)
    }

}
