/*
 * Holds string keys for filter actions, updated filter results and agent plotting.
 */
package com.zoho.desk.marketplace.extension.geolocalization

internal object FilterAgentResultRequestKeys {
    const val FILTER_ACTION = "filterAction"
    const val UPDATE_FILTER_RESULT = "updateFilterResult"
    const val PLOT_AGENTS = "plotAgents"
}
