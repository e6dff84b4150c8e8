/*
 * Loads the agents of one channel through the IM client's chat actions, stores each agent in the
 * message cache by zuid and publishes them, sorted by name, through items. channelId must be
 * assigned before loadChannels is called, because it is lateinit. A timestamp kept per channel in
 * the shared cache picks the first argument passed to showFullDialog.
 */
package channels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.im.ImManager

internal class ChannelListViewModel : ViewModel() {

    val items = MutableLiveData<MutableList<AgentModel>>()

    lateinit var channelId: String
    lateinit var sessionId: String

    fun loadChannels() {
        // the per-channel timestamp is renewed when it is missing or older than a day
        var loadCount = 0
        if (!TextUtils.isEmpty(channelId)) {
            val recentItem =
                ImManager.sharedCache.get(channelId)
            // 86400000 ms is 24 hours: a stored 1000 read at 86401001 differs by 86400001, so the
            // entry is rewritten and loadCount becomes 0.
            if (TextUtils.isEmpty(recentItem) || System.currentTimeMillis() - recentItem!!.toLong() > 86400000) {
                ImManager.sharedCache.put(
                    channelId,
                    System.currentTimeMillis().toString() + ""
                )
                loadCount = 0
            } else {
                loadCount = 2
            }
        } else {
            loadCount = 2
        }

        ImManager.getInstance().imClientInterface.getChatActions()?.showFullDialog(
            loadCount,
            0,
            100,
            channelId,
            ImManager.getInstance().serviceOrgId!!,
            { list, _ ->
                for (agent in list as List<AgentModel>) {
                    ImManager.getInstance().messageCache.put(agent.zuid, agent)
                }
                items.value = list.sortedWith(NameComparator()).toMutableList()
            }
        ) { _, _ ->
            // on error the current list (or an empty one) is posted again so observers stop waiting
            items.value = items.value ?: mutableListOf()
        }
    }

    fun clear() {
    }

    class NameComparator : Comparator<AgentModel> {
        override fun compare(entity1: AgentModel, entity2: AgentModel): Int {
            // Lowercasing both names first makes the order case-insensitive, so "bob" sorts before
            // "Carol".
            return (entity1.name.lowercase().compareTo(entity2.name.lowercase()))
        }
    }
}
