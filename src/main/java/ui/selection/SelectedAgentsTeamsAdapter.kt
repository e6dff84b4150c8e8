/*
 * Shows selected agents and teams as removable chips in a RecyclerView, limited to maxShown chips
 * plus a "+N more" chip until the user expands the list. The adapter changes the passed-in
 * selectedTeamsAndAgentList directly, so the caller sees every removal. A chip's remove icon also
 * deletes the entry from the agents or teams list of the SelectionGroup at groupIndex. When the
 * last chip goes, it swaps parentView back to the selection layout and clears that group's
 * isSelected flag. Tapping the more chip notifies the listener, sets expanded and rebinds every
 * row, so getItemCount then returns the full list size.
 */
package ui.selection

import agent2.Agents
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.locale2.ThemeHelper
import app.sharing.SelectionGroup
import app.team.Team
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ImageUtility
import media.AgentCache

/**
 * expanded is a var because the more chip switches it to true. Nothing in this adapter sets it
 * back to collapsed.
 */
class SelectedAgentsTeamsAdapter(
    val parentView: View,
    val groupIndex: Int,
    val selectedTeamsAndAgentList: ArrayList<Any>,
    private val showRemove: Boolean,
    private val maxShown: Int,
    val groups: ArrayList<SelectionGroup>?,
    private var expanded: Boolean,
    private val listener: SharedDepartmentAdapter.ActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var hasOverflow = false

    /**
     * Each chip's remove handler reads bindingAdapterPosition when clicked, not when bound, so it
     * acts on the chip's current slot after earlier removals have shifted the list.
     */
    private inner class ChipViewHolder internal constructor(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.agent_teams_chips_layout,
            parent,
            false
        )
    ) {
        private val closeLayout: FrameLayout = itemView.findViewById(R.id.close)
        val nameText: TextView = itemView.findViewById(R.id.agent_or_team_name_text)
        val avatarImage: ImageView = itemView.findViewById(R.id.agent_name_image)
        val removeImage: ImageView = itemView.findViewById(R.id.agent_remove_image)

        init {
            nameText.isClickable = false
            nameText.isFocusable = false
            closeLayout.setOnClickListener { closeLayout ->
                // Consumes clicks on the close area without further action
            }
            removeImage.setOnClickListener { removeImage ->
                try {
                    // With a null groups list the bound is 0, so only groupIndex 0 or below gets
                    // past this check. Then g is null: the item still leaves the chip list, but no
                    // group list changes.
                    if (groupIndex <= (groups?.size
                            ?: 0)
                    ) {
                        val g = groups?.get(groupIndex)
                        // The type check sends Agents to g.agents, and anything else is treated as
                        // a team.
                        if (selectedTeamsAndAgentList[bindingAdapterPosition] is Agents) {
                            g?.agents?.remove(selectedTeamsAndAgentList[bindingAdapterPosition])
                        } else {
                            g?.teams?.remove(selectedTeamsAndAgentList[bindingAdapterPosition])
                        }
                        // This runs after the group update because that update still reads the
                        // item at bindingAdapterPosition.
                        selectedTeamsAndAgentList.removeAt(bindingAdapterPosition)
                        if (selectedTeamsAndAgentList.isEmpty()) {
                            // Show agents/teams selection layout. Hide the chips layout
                            parentView.findViewById<LinearLayout>(R.id.agents_and_teams_selection_layout).visibility =
                                View.VISIBLE
                            parentView.findViewById<RelativeLayout>(R.id.selected_agents_and_teams_layout).visibility =
                                View.GONE
                            g?.isSelected = false
                        }
                        // itemCount is read after the removal, so this range covers every row from
                        // the removed slot to the new end. Later chips shift up and get new tags.
                        notifyItemRangeChanged(bindingAdapterPosition, itemCount)
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * For example, 7 items with maxShown 5 while collapsed give 6 rows, and row 5 becomes the more
     * chip. Once expanded, all 7 show.
     */
    override fun getItemCount(): Int {
        return if (selectedTeamsAndAgentList.size > maxShown && !expanded) {
            hasOverflow = true
            maxShown + 1
        } else {
            selectedTeamsAndAgentList.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chipHolder = holder as ChipViewHolder
        // Cancel any pending image load for the recycled chip
        AgentCache.cancelImageRequest(chipHolder.avatarImage)
        // This position is only reachable when getItemCount added the extra row. With 7 items and
        // maxShown 5, the chip reads " +2 more".
        if (position == maxShown && !expanded) {
            chipHolder.nameText.text = " +" + (selectedTeamsAndAgentList.size - maxShown) + " " + chipHolder.nameText.context.getString(R.string.common_more)
            chipHolder.removeImage.visibility = View.GONE
            chipHolder.avatarImage.visibility = View.GONE
            holder.itemView.setBackgroundResource(R.drawable.more_values_chip_background)
            holder.itemView.setOnClickListener { v ->
                listener?.onChanged()
                // The full rebind is needed because the row count changes from maxShown + 1 to the
                // full list size.
                expanded = true
                notifyDataSetChanged()
            }
            chipHolder.nameText.setTextColor(ThemeHelper.accentColor)
        } else {
            // The background and text colour are reset here because a recycled holder may last
            // have shown the more chip.
            holder.itemView.setBackgroundResource(R.drawable.approvers_background)
            chipHolder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.approvers_chip_text))
            if (selectedTeamsAndAgentList[position] is Agents) {
                val agent = selectedTeamsAndAgentList[position] as Agents
                chipHolder.nameText.text = agent.fullName
                AgentCache.loadImage(
                    holder.itemView.context,
                    agent.fullName,
                    agent.photoUrl,
                    chipHolder.avatarImage
                )
                chipHolder.removeImage.visibility = View.VISIBLE
                chipHolder.avatarImage.visibility = View.VISIBLE
            } else {
                val team = selectedTeamsAndAgentList[position] as Team
                chipHolder.nameText.text = team.teamName
                // The team avatar is an initials bitmap drawn from teamName at 33dp with 12sp
                // text, set over the default team icon background.
                val initialBitmap = ImageUtility.createInitialsBitmapWithBorder(
                    team.teamName,
                    team.teamName,
                    AppUtils.dpToPx(33.0f),
                    AppUtils.spToPx(12).toInt(),
                    AppConstants.instance.getResources()
                        .getColor(R.color.ticket_item_team_icon)
                )
                chipHolder.avatarImage.setImageBitmap(initialBitmap)
                chipHolder.avatarImage.setBackgroundResource(R.drawable.ic_team_default_icon)
                chipHolder.removeImage.visibility = View.VISIBLE
                chipHolder.avatarImage.visibility = View.VISIBLE
            }
            // showRemove overrides the remove-icon visibility set in either branch above.
            if (showRemove) {
                chipHolder.removeImage.visibility = View.VISIBLE
            } else {
                chipHolder.removeImage.visibility = View.GONE
            }

            // The tag carries the bound agent or team so other code can reach the item from the
            // view.
            holder.itemView.tag = selectedTeamsAndAgentList[position]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ChipViewHolder(inflater, parent)
    }

}
