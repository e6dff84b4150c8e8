package com.zoho.desk.provider.roles

import com.google.gson.annotations.SerializedName

/**
 * This class is a model class for ZDRolesAgentIds
 */
open class ZDRolesAgentIds {

    /**
     * Starts empty, so a response without this key yields no agents.
     */
    @SerializedName(value = "associatedAgents")
    var associatedAgents = ArrayList<String>()
}
