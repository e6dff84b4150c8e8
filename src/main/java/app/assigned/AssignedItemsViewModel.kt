/*
 * Holds the agents and teams picked for assignment in two LiveData lists, each created on its
 * first add, and counts them together.
 */
package app.assigned

import agent2.Agents
import androidx.lifecycle.MutableLiveData
import app.team.Team
import app.viewmodel.BaseViewModel

class AssignedItemsViewModel : BaseViewModel() {


    val recentItems = MutableLiveData<String>()

    val agents = MutableLiveData<MutableList<Agents>>()
    val teams = MutableLiveData<MutableList<Team>>()

    /**
     * Only the first add assigns a new list and notifies observers. Later adds change the existing
     * list in place with no notification. addTeam works the same way.
     */
    fun addAgent(agent: Agents) {
        if (agents.value != null) {
            agents.value?.add(agent)
        } else {
            agents.value = mutableListOf(agent)
        }
    }

    fun addTeam(team: Team) {
        if (teams.value != null) {
            teams.value?.add(team)
        } else {
            teams.value = mutableListOf(team)
        }
    }

    fun getTotalCount(): Int {
        val agentCount = agents.value?.size ?: 0
        val groupCount = teams.value?.size ?: 0
        return agentCount + groupCount
    }

    /**
     * Removes the first equal element, if there is one. A null list stays null.
     */
    fun removeAgent(agent: Agents) {
        if (agents.value != null) {
            agents.value?.remove(agent)
        }
    }

    fun removeTeam(team: Team) {
        if (teams.value != null) {
            teams.value?.remove(team)
        }
    }

    val primaryItems = MutableLiveData<Any>()

    val lastItems = MutableLiveData<Any>()
}
