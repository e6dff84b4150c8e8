/*
 * Filters chat search lists in place: onFilter keeps bots whose name contains the text, and
 * onSearch keeps agents whose name or zuid contains it, both ignoring case.
 */
package app.ai.analysis

import app.im.model.BotMessageModel
import channels.AgentModel
import app.chat.ui.SearchListener

class BotFilter : SearchListener {

    @Suppress("UNCHECKED_CAST")
    override fun onFilter(text: CharSequence, bots: MutableList<Any?>) {
        (bots as MutableList<BotMessageModel>).retainAll { bot -> matchesBot(text, bot) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSearch(text: CharSequence, agents: MutableList<Any?>) {
        (agents as MutableList<AgentModel>).retainAll { agent -> matchesAgent(text, agent) }
    }

    private fun matchesAgent(query: CharSequence, item: AgentModel): Boolean {
        // An empty query matches every item, so the list stays whole.
        return item.name.contains(query, ignoreCase = true) ||
                item.zuid.contains(query, ignoreCase = true)
    }

    private fun matchesBot(query: CharSequence, item: BotMessageModel): Boolean {
        return item.name.contains(query, ignoreCase = true)
    }
}
