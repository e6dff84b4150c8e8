/*
 * Turns a teams response for one portal and department into one insert per team, plus a delete of
 * that department's stored teams that the response no longer lists. parse reads the portal and
 * department ids from the status bundle, walks data[0].teams and maps each JSON key to a column
 * through the Properties from initProperties, collecting team ids and their placeholders as it
 * goes. deleteTeams then queues the delete with the department, portal and team ids as arguments.
 * An empty teams array deletes every team of that department and portal; a missing first element
 * gives an empty list.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.os.Bundle

import com.zoho.support.provider.ZohoSupportContract

import java.util.Properties

import org.json.JSONArray
import org.json.JSONObject

class TeamsListParser(statusBundle: Bundle) : JsonRestParser(statusBundle) {

    companion object {
        private val DATA_ARRAY = "data"
        private val TEAMS_LIST = "teams"
        private val ROLES_WITH_SUBORDINATES = "rolesWithSubordinates"
        private val DEPARTMENT_ID = "departmentId"
        private val ROLES = "roles"
        private val TEAM_NAME = "name"
        private val TEAM_ID = "id"
        private val DESCRIPTION = "description"
        private val DERIVED_AGENT = "derivedAgents"
        private val SUBTEAMS = "subTeams"
        private val AGENTS = "agents"
    }

    override fun parse(successResponse: JSONArray, resolver: ContentResolver): ArrayList<ContentProviderOperation> {
        var agents = StringBuilder()
        val teamIds = ArrayList<String>()
        val teams = initProperties()
        val operationslist = ArrayList<ContentProviderOperation>()
        // Both keys must be in the bundle, or !! throws a NullPointerException that parse does not
        // catch.
        val orgId = statusBundle!!.getString("portalid")!!
        val departmentId = statusBundle!!.getString("departmentid")!!
        var key: String
        var jsonObject: JSONObject

        val jsonresp = successResponse.optJSONObject(0)

        if (jsonresp != null) {
            // If data, its first object or teams is missing, this chained call throws a
            // NullPointerException.
            val data = jsonresp.optJSONArray("data").optJSONObject(0).optJSONArray("teams")

            if (data.length() > 0) {

                for (i in 0..data.length() - 1) {
                    jsonObject = data.getJSONObject(i)
                    val builder = ContentProviderOperation.newInsert(ZohoSupportContract.TeamsListDataEntity.CONTENT_URI)
                    builder.withValue("portalid", orgId)

                    val keys = jsonObject.keys()
                    while (keys.hasNext()) {
                        key = keys.next()
                        var objectType: String

                        // Array values are stored as their JSON text, except derivedAgents, which
                        // is joined with commas.
                        if (jsonObject.get(key) is org.json.JSONArray) {
                            objectType = jsonObject.get(key).toString()

                            if (key == "derivedAgents") {
                                val agentsarr = jsonObject.getJSONArray(key)
                                var derived = ""
                                if (agentsarr.length() > 0) {
                                    for (i in 0..agentsarr.length() - 1) {
                                        derived += agentsarr.getString(i) + ","
                                    }
                                    // For ["a","b"], derived is "a,b," and substring up to
                                    // lastIndex drops the trailing comma, giving "a,b"; an empty
                                    // array stores null.
                                    builder.withValue(teams.getProperty(key), derived.substring(0, derived.lastIndex))
                                } else {
                                    builder.withValue(teams.getProperty(key), null)
                                }
                            } else {
                                builder.withValue(teams.getProperty(key), objectType)
                            }


                        } else {
                            // Scalars are stored through toString, so numbers and booleans become
                            // text and a JSON null becomes "null".
                            objectType = jsonObject.get(key).toString()
                            builder.withValue(teams.getProperty(key), objectType)
                        }

                        // one placeholder per team id, the ids themselves go in as selection arguments
                        if (key == "id") {
                            // For three teams, agents grows to "?,?,?", matching the three ids
                            // added to teamIds.
                            if (agents.length == 0) {
                                agents = agents.append("?")
                            } else {
                                agents = agents.append(",").append("?")
                            }
                            teamIds.add(jsonObject.optString(key))
                        }
                    }
                    operationslist.add(builder.build())
                }
                // For teams 1 and 2 the arguments are [departmentId, orgId, "1", "2"], which
                // removes this department's other teams.
                deleteTeams(operationslist, "DEPARTMENTID = ? AND PORTALID = ? AND TEAM_ID NOT IN (  " + agents + " ) ", orgId, departmentId, teamIds)

            } else {
                deleteTeams(operationslist, "DEPARTMENTID = ? AND PORTALID = ? ", orgId, departmentId)
            }
        }
        return operationslist
    }

    /**
     * Maps JSON keys to team columns; a key not listed here returns null from getProperty.
     */
    private fun initProperties(): Properties {
        val mapper = Properties()
        with(mapper) {
            put(ROLES_WITH_SUBORDINATES, "ROLESWITHSUBORDINATE")
            put(DEPARTMENT_ID, "DEPARTMENTID")
            put(ROLES, "ROLES")
            put(TEAM_NAME, "TEAM_NAME")
            put(TEAM_ID, "TEAM_ID")
            put(DESCRIPTION, "DESCRIPTION")
            put(DERIVED_AGENT, "DERIVED_AGENTS")
            put(SUBTEAMS, "SUB_TEAMS")
            put(AGENTS, "AGENTS")
        }

        return mapper
    }

    /**
     * Arguments are added as department first, then portal, then team ids, matching the order of
     * the placeholders in both selections; teamIds defaults to empty for the selection without NOT
     * IN.
     */
    private fun deleteTeams(operationslist: ArrayList<ContentProviderOperation>, selection: String, orgId: String?, departmentid: String, teamIds: List<String> = emptyList()) {
        val deletebuilder: ContentProviderOperation.Builder = ContentProviderOperation.newDelete(ZohoSupportContract.TeamsListDataEntity.CONTENT_URI)
        val values = ArrayList<String>()
        with(values) {
            add(departmentid)
            add(orgId.toString())
            addAll(teamIds)
        }
        deletebuilder.withSelection(selection, values.toTypedArray())
        operationslist.add(deletebuilder.build())
    }


}
