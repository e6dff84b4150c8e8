/*
 * Pages through agents by from and limit, either all of them or only those matching a search
 * string, and reports the result through success or failure callbacks.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.local

import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.exceptions.ZDBaseException

interface ZDAgentsProvider {
    fun provideAgents(from: Int, limit: Int, onSuccess: (ZDAgentList) -> Unit, onFail: (ZDBaseException) -> Unit)
    fun searchAgents(from: Int, limit: Int, searchStr: String, onSuccess: (ZDAgentList) -> Unit, onFail: (ZDBaseException) -> Unit)
}
