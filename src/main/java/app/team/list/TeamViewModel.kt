package app.team.list

import agent2.Agents
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.team.Team

/** The team list's state, which the presenter sets and TeamListFragment observes. */
class TeamViewModel : ViewModel() {
    /** An agent whose details were loaded (the assignee row shows it). */
    val agent = MutableLiveData<Agents>()

    /** The team the user picked. */
    val selectedTeam = MutableLiveData<Team>()

    /** The loaded teams (the first page, or the search results). */
    val teams = MutableLiveData<List<Team>>()

    /** The teams shown when no search text is entered. */
    fun getDefaultTeams(): List<Team> = teams.value.orEmpty()

    /** Ends a sync that could not run: the list is delivered again as it is. */
    fun clearSyncState() {
        teams.value = teams.value.orEmpty()
    }
}
