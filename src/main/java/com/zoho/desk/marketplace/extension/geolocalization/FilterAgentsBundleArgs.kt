/*
 * Holds string keys for bundle arguments carrying agent lists, plus string values naming which
 * button was clicked: clear all, apply or add agent.
 */
package com.zoho.desk.marketplace.extension.geolocalization

internal object FilterAgentsBundleArgs{
    const val ACTION = "action"
    const val AGENTS = "agents"
    const val SELECTED_AGENTS = "selectedAgents"
    const val FILTERED_AGENTS = "filteredAgents"
    const val TRACKED_AGNETS = "trackedAgents"
    const val CLEAR_ALL_BUTTON_ACTION = "clearAllButtonClicked"
    const val APPLY_BUTTON_ACTION = "applyButtonClicked"
    const val ADD_AGENT_BUTTON_ACTION = "addAgentButtonClicked"
}
