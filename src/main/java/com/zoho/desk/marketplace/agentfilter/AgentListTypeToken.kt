/*
 * Gson type token used to deserialize the JSON list of selected agents.
 */
package com.zoho.desk.marketplace.agentfilter

import com.google.gson.reflect.TypeToken
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent

class AgentListTypeToken:  TypeToken<ArrayList<ZDGAgent>>() {}
