/*
 * Shows teams in a RecyclerView list with paging turned off. It works either as a single-choice
 * list, which highlights one chosen team and its assigned agent, or as a multi-select list for
 * picking owners. Row taps go to TeamListListener. In multi-select mode, selectedIds keeps the
 * chosen team ids, and bind reads them so reused rows show the right state. For single choice, the
 * caller sets selectedTeam and setAgent, then redraws so bind can show the agent line.
 */
package app.team.list

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import loadmore.LoadMoreAdapter
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import app.team.Team
import app.locale2.ThemeHelper
import java.util.Locale

class TeamListAdapter(private val recyclerView: RecyclerView, recyclerViewLayoutManager: RecyclerView.LayoutManager, val multiSelect : Boolean, val teamListListener: TeamListListener) : LoadMoreAdapter(recyclerView, recyclerViewLayoutManager, null) {
    var selectedTeam : Team? = null
    var agentName : String? = null
        private set
    var agentId : String? = null
        private set
    /**
     * Holds teamId values of the teams picked in multi-select mode, and is never used in
     * single-choice mode.
     */
    val selectedIds : MutableSet<Any?> = mutableSetOf()
    interface TeamListListener{
        fun onTeamClicked(team: Team)
        fun onAgentClicked(team: Team, agent: String?)
        fun onOwnerSelectionChanged(team: Team, isSelected: Boolean)
        fun canSelectMoreOwners(): Boolean
        fun onListCleared()
    }

    init {
        setLoadMoreEnabled(false)
    }
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because onCreateItemViewHolder only ever makes TeamListVH, and every item
        // is expected to be a Team.
        holder as TeamListVH
        holder.bind(items[position] as Team)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.fragment_team_item, parent, false)
        val holder = TeamListVH(view)
        // The arrow and divider are hidden once when the row is created, so bind never has to
        // restore them in this mode.
        if(multiSelect){
            holder.nextImageView.visibility = View.GONE
            holder.dividerView.visibility = View.GONE
        }
        return holder
    }

    inner class TeamListVH(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val teamNameView : TextView = itemView.findViewById(R.id.team_name)
        private val agentNameView : TextView = itemView.findViewById(R.id.agent_name)
        private val teamLetterView : TextView = itemView.findViewById(R.id.team_letter)
        val nextImageView : ImageView = itemView.findViewById(R.id.next_img)
        val dividerView: View = itemView.findViewById(R.id.divider)
        private fun onItemClicked(adapter: TeamListAdapter, view: View) {
            if (adapter.multiSelect) {
                val team = view.getTag(R.id.team_id) as Team
                // The row's own selected flag decides whether to add or remove, and bind keeps
                // that flag in step with selectedIds.
                if (view.isSelected) {
                    view.isSelected = false
                    adapter.selectedIds.remove(team.teamId)
                    adapter.teamListListener.onOwnerSelectionChanged(team, false)
                } else if (adapter.teamListListener.canSelectMoreOwners()) {
                    view.isSelected = true
                    adapter.selectedIds.add(team.teamId)
                    adapter.teamListListener.onOwnerSelectionChanged(team, true)
                } else {
                    ToastHelper.showErrorToast(R.string.maximum_owners_reached)
                }
                return
            }
            adapter.teamListListener.onTeamClicked(view.getTag(R.id.team_id) as Team)
        }

        private fun onNextClicked(adapter: TeamListAdapter, view: View){
            // The agent tag is non-null only for the selected team with a usable agentId, so the
            // listener gets null otherwise.
            adapter.teamListListener.onAgentClicked(view.getTag(R.id.team_id) as Team, view.getTag(R.id.agent)?.toString())
        }

        fun bind(item: Team){
            itemView.setTag(R.id.team_id,item)
            nextImageView.setTag(R.id.team_id,item)
            teamNameView.text = item.teamName
            // Initials taken from the first two words of the team name
            teamLetterView.text = item.teamName.split(" ", limit = 2).joinToString("") {
                it.take(1).uppercase(Locale.ENGLISH)
            }
            itemView.setOnClickListener {
                onItemClicked(this@TeamListAdapter, it)
            }
            nextImageView.setOnClickListener { onNextClicked(this@TeamListAdapter, it) }
            // Multi-select membership is checked first, and the final branch resets every view
            // state because rows are reused for other teams.
            if (multiSelect && selectedIds.contains(item.teamId)) {
                itemView.isSelected = true
                teamNameView.isSelected = true
            } else if (selectedTeam != null && selectedTeam?.teamId == item.teamId) {
                itemView.isSelected = true
                teamNameView.isSelected = true
                // The arrow is marked selected only when the app is not in dark mode.
                nextImageView.setSelected(!ThemeHelper.isDarkMode(itemView.context))
                // The literal text "null" counts as no agent, the same as an empty or missing id.
                if(!TextUtils.isEmpty(agentId) && !(agentId.equals("null"))){
                    agentNameView.visibility = View.VISIBLE
                    agentNameView.text = itemView.context.getString(R.string.common_assigned_to, agentName)
                    nextImageView.setTag(R.id.agent, agentId)
                    nextImageView.setTag(R.id.agent_name, agentName)
                }
                else{
                    agentNameView.visibility = View.GONE
                    nextImageView.setTag(R.id.agent, null)
                    nextImageView.setTag(R.id.agent_name, null)
                }
            }
            else{
                itemView.isSelected = false
                teamNameView.isSelected = false
                agentNameView.visibility = View.GONE
                nextImageView.setTag(R.id.agent, null)
                nextImageView.setTag(R.id.agent_name, null)
            }
        }

    }

    /**
     * Every full refresh also tells the listener that the list was cleared.
     */
    override fun notifyAdapterDataSetChanged() {
        super.notifyAdapterDataSetChanged()
        notifyListenerCleared()
    }

    private fun notifyListenerCleared() {
        teamListListener.onListCleared()
    }

    /**
     * Only stores the values and redraws nothing, so the list must be refreshed before bind shows
     * the new agent.
     */
    fun setAgent(agentId : String, agentName : String?){
        this.agentName = agentName
        this.agentId = agentId
    }
}
