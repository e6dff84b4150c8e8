/*
 * Groups the bot ids from a successful bot-list result by department id, in first-seen order, and
 * passes the map with the caller's position to onSuccess.
 */
package app.ai.analysis

import app.chat.GetBotList
import ai.result.Result2

class GroupByKeyCollector(private val result: Result2.Success<*>, private val onSuccess: (Any?, Any?) -> Any?, private val position: Int) {
    fun run() {
        val data = result.data as GetBotList.ResponseValues
        val botModels = data.bots
        val botMessageModelsHashMap = LinkedHashMap<String?, ArrayList<String?>?>()
        val allBots = LinkedHashSet<String?>()
        for (model in botModels) {
            val departmentId = model.departmentId
            val botIds: ArrayList<String?>?
            if (botMessageModelsHashMap.containsKey(departmentId)) {
                botIds = botMessageModelsHashMap[departmentId]
            } else {
                botIds = ArrayList()
            }
            val botId = model.botId
            botIds!!.add(botId)
            allBots.add(botId)
            // Bots with a null department get no group of their own but still reach key "0"; for
            // example, bots (d1, a), (null, b), (d1, c) give {d1: [a, c], 0: [a, b, c]}, and
            // repeated ids appear only once under "0".
            if (departmentId != null) {
                botMessageModelsHashMap.put(departmentId, botIds)
            }
        }
        // Key "0" holds every bot id across all departments
        botMessageModelsHashMap.put("0", ArrayList(allBots))
        onSuccess(botMessageModelsHashMap, position)
    }

}
