/*
 * Splits a batch of action results by each entry's "name". A "myinfo" body becomes the signed-in
 * agent, which is handed to the callback's onItemSelected and also returned. A "myPreferences"
 * body is parsed and handed to onItemsLoaded. Entries with any other name are skipped, and the
 * agent is still returned when there is no callback.
 */
package agentdata

import agent.usecases.SyncListener
import agent2.Agents
import ai.result.ModuleFilter
import api.parser.RecordParser
import com.zoho.support.coroutinebase.domain.model.Module
import org.json.JSONArray
import domain.GetMyPreferencesParser

class ActionResponseParser(private val callback: SyncListener?) : RecordParser {
    override fun parseList(
        jsonArray: JSONArray,
        filter: ModuleFilter
    ): List<Agents> {
        var selfAgent: Agents? = null
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val action = jsonObject.optString("name")
            val actionResponseCode = jsonObject.optString("code")
            val actionResponseBody = jsonObject.optJSONObject("body")
            when (action) {

                "myinfo" -> {
                    // This runs again for each "myinfo" entry, so the last one decides the result.
                    // A missing or non-object body yields null, because AgentJsonParser skips such
                    // entries.
                    selfAgent = AgentJsonParser().parseList(JSONArray().put(actionResponseBody), filter).firstOrNull()
                    selfAgent?.let { callback?.onItemSelected(it) }
                }

                "myPreferences" -> {
                    callback?.onItemsLoaded(
                        GetMyPreferencesParser().parseList(
                            JSONArray().put(actionResponseBody),
                            ModuleFilter(filter.recordId, 0L, 0L, module = Module.TICKETS)
                        )
                    )
                }

                else -> {}
            }
        }

        return selfAgent?.let { listOf(it) } ?: emptyList()
    }

}
