/*
 * Builds the flat list an assignee picker shows from four LiveData holders: the selected entries
 * first, then the agent list framed by Agents(-1L) and Agents(-2L) markers. Callers set the
 * holders and then call buildItems, which returns a new list each time. refresh re-posts
 * trailingItems so its observers run again.
 */
package agents.viewmodel

import agent2.Agents
import androidx.lifecycle.MutableLiveData
import app.viewmodel.BaseViewModel

class AssigneeListViewModel  : BaseViewModel() {


    val trailingItems = MutableLiveData<Any>()

    val agentItems = MutableLiveData<List<Agents>>()

    val primarySelection = MutableLiveData<Any>()

    val secondarySelection = MutableLiveData<Any>()

    /**
     * Example: primary p, secondary s (s != p), agents [a, b] and a non-empty trailing list give
     * [s, p, Agents(-1L), a, b, Agents(-2L)]. When p equals s, p appears only once. trailingItems
     * only decides the second marker and is not appended here.
     */
    fun buildItems(): List<Any> {
        val mList = ArrayList<Any>()

        if (primarySelection.value != null && primarySelection.value == secondarySelection.value) {
            mList.add(0, primarySelection.value!!)
        } else if (primarySelection.value != null && secondarySelection.value != null) {
            mList.add(0, secondarySelection.value!!)
            mList.add(1, primarySelection.value!!)
        } else if (primarySelection.value != null) {
            mList.add(0, primarySelection.value!!)
        } else if (secondarySelection.value != null) {
            mList.add(0, secondarySelection.value!!)
        }

        if (agentItems.value != null) {
            // marker entry ahead of the agent items
            if (agentItems.value!!.isNotEmpty()) {
                mList.add(Agents(-1L))
            }
            mList.addAll(agentItems.value!!)
            // marker entry between the agent items and the trailing items
            if (agentItems.value!!.isNotEmpty() && (trailingItems.value as Collection<*>?)?.isNotEmpty() == true) {
                mList.add(Agents(-2L))
            }
        }
        return mList
    }

    fun refresh() {
       // Assigning the current value back makes LiveData notify its observers again, and setValue
       // must run on the main thread.
       trailingItems.value=trailingItems.value
    }
}
