/*
 * Names the three phases of a network request: in progress, succeeded and failed.
 */
package com.zoho.desk.marketplace.extension.geolocalization.ui.providers.agentfilter

enum class ZDUpdateFilterBottomSheetState {
    NETWORK_IN_PROGRESS,
    NETWORK_SUCCEED,
    NETWORK_ERROR
}
