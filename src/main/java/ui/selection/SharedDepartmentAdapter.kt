/*
 * Shows a list of SelectionGroup entries, each a department with an access type and optional
 * agents and teams, using one of two row layouts. The blueprint flag picks the layout when each
 * holder is created: CompactViewHolder when it is true, ExpandedViewHolder when it is false. Row
 * taps go to ActionListener with the row's current adapter position. Expanded rows merge agents
 * and teams into one nested flexbox list. Their checkbox writes the group's unchecked flag and
 * switches between a selected-items panel and a selection panel.
 */
package ui.selection

import analytics.Analytics
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.zoho.support.R
import com.zoho.support.module.tickets.blueprint.NoTouchRecyclerView
import formatting.AccessTypeFormatter
import res.ResourceUtils
import app.sharing.SelectionGroup
import app.locale2.ThemeHelper

/**
 * departments backs every row and is indexed by adapter position. Rows whose id is in sharedIds,
 * and every row when readOnly is set, cannot open the access choice. Compact rows dereference
 * sharedIds with !!, so it must be non-null whenever blueprint is true.
 */
class SharedDepartmentAdapter(
    private val context: Context,
    var departments: ArrayList<SelectionGroup>?,
    val sharedIds: ArrayList<String>?,
    val readOnly: Boolean,
    private val listener: SharedDepartmentAdapter.ActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read in onCreateViewHolder to pick the holder type, and again in bindExpandedHolder to hide
     * the agent section, so it should be set before the list is first laid out.
     */
    var blueprint = false
    /**
     * -1 matches no position. Each bind compares its position with this value and passes the
     * result to the nested adapter.
     */
    var selectedPosition = -1
    private val spanCount = 3

    interface ActionListener {
        fun onRemove(pos: Int)
        fun onAgentsClick(view: View, id: String, pos: Int, isLastItem: Boolean)
        fun onAccessChosen(depId: String, depName: String, pos: Int, accessType: String)
        fun onChanged()
    }

    /**
     * The remove icon and dropdown icon are hidden at bind time for read-only or shared rows. The
     * row click checks the same rule again.
     */
    private inner class CompactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val departmentName: TextView
        val accessText: TextView
        val removeIcon: ImageView
        val dropdownIcon: ImageView

        init {
            departmentName = itemView.findViewById(R.id.shared_department_name)
            accessText = itemView.findViewById(R.id.shared_access)
            removeIcon = itemView.findViewById(R.id.remove_shared_department)
            dropdownIcon = itemView.findViewById(R.id.dropdown_icon)

            // The drawable may come back null, and then the icon is cleared.
            val dropdownIc = ResourceUtils.getDrawable(context, R.drawable.ic_dropdown)
            dropdownIc?.setColorFilter(ThemeHelper.accentColor, PorterDuff.Mode.SRC_ATOP)
            dropdownIcon.setImageDrawable(dropdownIc)

            // adapterPosition is read when the click happens, so it reflects moves since binding.
            // The last flag is true only for the final row, for example position 4 of 5 rows.
            removeIcon.setOnClickListener { view ->
                val selectionGroup = departments!![adapterPosition]
                val id = selectionGroup.id
                listener?.onAgentsClick(itemView, id, adapterPosition, adapterPosition == departments!!.size - 1)
            }

            // The row opens the access choice only when it is editable and not shared. The group's
            // current accessType is sent so the chooser can start from it.
            itemView.setOnClickListener { view ->
                if (!readOnly && !sharedIds!!.contains(departments!![adapterPosition].id)) {
                    listener?.onAccessChosen(
                        departments!![adapterPosition].id,
                        departments!![adapterPosition].name,
                        adapterPosition,
                        departments!![adapterPosition].accessType
                    )
                }
            }
        }
    }

    /**
     * The holder type used when blueprint is false. It adds the agents checkbox, the two agent
     * panels and the nested agent list.
     */
    inner class ExpandedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val departmentName: TextView
        val accessText: TextView
        val removeIcon: ImageView
        val dropdownIcon: ImageView
        val allowAgentCheckbox: CheckBox
        val selectedAgentsLayout: RelativeLayout
        val agentsSelectionLayout: LinearLayout
        val agentSelectionLayout: LinearLayout
        val agentList: NoTouchRecyclerView

        init {
            departmentName = itemView.findViewById(R.id.shared_department_name)
            accessText = itemView.findViewById(R.id.shared_access)
            removeIcon = itemView.findViewById(R.id.remove_shared_department)
            dropdownIcon = itemView.findViewById(R.id.dropdown_icon)
            allowAgentCheckbox = itemView.findViewById(R.id.allow_agent_checkbox)
            selectedAgentsLayout = itemView.findViewById(R.id.selected_agents_and_teams_layout)
            agentsSelectionLayout = itemView.findViewById(R.id.agents_and_teams_selection_layout)
            agentSelectionLayout = itemView.findViewById(R.id.agent_selection_layout)
            agentList = itemView.findViewById(R.id.agent_list)

            val dropdownIc = ResourceUtils.getDrawable(context, R.drawable.ic_dropdown)
            dropdownIc?.setColorFilter(ThemeHelper.accentColor, PorterDuff.Mode.SRC_ATOP)
            dropdownIcon.setImageDrawable(dropdownIc)

            // Same report as the compact remove icon, preceded by an analytics event.
            removeIcon.setOnClickListener { view ->
                val selectionGroup = departments!![adapterPosition]
                val id = selectionGroup.id
                Analytics.track(1044)
                listener?.onAgentsClick(itemView, id, adapterPosition, adapterPosition == departments!!.size - 1)
            }

            // This manager is replaced by a new one on every bind in bindExpandedHolder.
            val layoutManager = FlexboxLayoutManager(context)
            layoutManager.flexWrap = 1
            layoutManager.flexDirection = 0
            layoutManager.alignItems = 4
            agentList.layoutManager = layoutManager

            // Unlike the compact row, a null sharedIds here counts as no shared departments, so
            // the access choice still opens.
            itemView.findViewById<RelativeLayout>(R.id.shared_access_display_layout).setOnClickListener { view ->
                if (!readOnly && (sharedIds == null || !sharedIds.contains(departments!![adapterPosition].id))) {
                    listener?.onAccessChosen(
                        departments!![adapterPosition].id,
                        departments!![adapterPosition].name,
                        adapterPosition,
                        departments!![adapterPosition].accessType
                    )
                }
            }

            // Tapping either agent panel asks the listener to act on this row via onRemove.
            selectedAgentsLayout.setOnClickListener { view ->
                listener?.onRemove(adapterPosition)
            }

            agentsSelectionLayout.setOnClickListener { view ->
                listener?.onRemove(adapterPosition)
            }

            selectedAgentsLayout.setOnClickListener { view ->
                listener?.onRemove(adapterPosition)
            }
        }
    }

    /**
     * Binds text, then the checkbox listener, then the panel visibility, then a fresh nested
     * adapter built from the merged agents and teams.
     */
    private fun bindExpandedHolder(holder: ExpandedViewHolder, selectionGroup: SelectionGroup, position: Int) {
        holder.departmentName.text = selectionGroup.name
        holder.accessText.text = AccessTypeFormatter.format(context, selectionGroup.accessType)

        // Agents come first, then teams. For example, 2 agents and 1 team give 3 items in that
        // order, and null or empty lists add nothing.
        val allAgentsAndTeams = ArrayList<Any>()
        if (selectionGroup.agents != null && selectionGroup.agents.size != 0) {
            allAgentsAndTeams.addAll(selectionGroup.agents as Collection<Any>)
        }
        if (selectionGroup.teams != null && selectionGroup.teams.size != 0) {
            allAgentsAndTeams.addAll(selectionGroup.teams as Collection<Any>)
        }

        // This is the same object as selectionGroup, so toggling the checkbox changes the bound
        // item's unchecked flag directly.
        var dep: SelectionGroup? = null
        if (departments != null) {
            dep = departments!![position]
        }

        // The listener is installed before the checked state is set below. CompoundButton calls it
        // only when the state really changes, so a bind that flips the box also calls onChanged
        // and rewrites unchecked. Reinstalling it on each bind drops the listener left by a
        // recycled row.
        holder.allowAgentCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            listener?.onChanged()
            if (isChecked) {
                dep?.unchecked = false
                if (allAgentsAndTeams.size != 0) {
                    holder.selectedAgentsLayout.visibility = View.VISIBLE
                    holder.agentsSelectionLayout.visibility = View.GONE
                } else {
                    holder.agentsSelectionLayout.visibility = View.VISIBLE
                }
            } else {
                dep?.unchecked = true
                holder.selectedAgentsLayout.visibility = View.GONE
                holder.agentsSelectionLayout.visibility = View.GONE
            }
        }

        // In blueprint mode the agent section is hidden and no nested adapter is attached. The
        // checkbox listener above is still in place.
        if (blueprint) {
            holder.agentSelectionLayout.visibility = View.GONE
            return
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.rounded_bordered_view)
            .setBackgroundResource(R.drawable.rounded_border_for_shared_dept_card_for_blueprint)

        // The unchecked block below sets both panels again, so the final panel visibility comes
        // from that block.
        if (allAgentsAndTeams.size == 0) {
            holder.agentSelectionLayout.visibility = View.VISIBLE
            holder.allowAgentCheckbox.visibility = View.VISIBLE
            if (selectionGroup.unchecked) {
                holder.allowAgentCheckbox.isChecked = false
            }
            holder.selectedAgentsLayout.visibility = View.GONE
            holder.agentsSelectionLayout.visibility = View.GONE
        } else {
            holder.agentSelectionLayout.visibility = View.VISIBLE
            holder.selectedAgentsLayout.visibility = View.VISIBLE
            holder.agentsSelectionLayout.visibility = View.GONE
            holder.allowAgentCheckbox.visibility = View.VISIBLE
            if (!selectionGroup.unchecked) {
                holder.allowAgentCheckbox.isChecked = true
            }
        }

        // Worked case: unchecked is false with 0 items, so the box is checked and only the
        // selection panel shows. With 3 items, only the selected-items panel shows. When unchecked
        // is true, both panels are hidden whatever the count.
        if (!selectionGroup.unchecked) {
            holder.allowAgentCheckbox.visibility = View.VISIBLE
            holder.allowAgentCheckbox.isChecked = true
            if (allAgentsAndTeams.size > 0) {
                holder.agentsSelectionLayout.visibility = View.GONE
                holder.selectedAgentsLayout.visibility = View.VISIBLE
            } else {
                holder.agentsSelectionLayout.visibility = View.VISIBLE
                holder.selectedAgentsLayout.visibility = View.GONE
            }
        } else {
            holder.allowAgentCheckbox.visibility = View.VISIBLE
            if (selectionGroup.unchecked) {
                holder.allowAgentCheckbox.isChecked = false
            }
            holder.agentsSelectionLayout.visibility = View.GONE
            holder.selectedAgentsLayout.visibility = View.GONE
        }

        // A new manager and adapter are made per bind. The nested adapter gets the row view,
        // position, merged items, span count, the whole departments list, whether this row is
        // selectedPosition, and the same listener.
        val itemBoxManager = FlexboxLayoutManager(context)
        itemBoxManager.flexWrap = 1
        itemBoxManager.flexDirection = 0
        itemBoxManager.alignItems = 4
        holder.agentList.layoutManager = itemBoxManager
        holder.agentList.adapter = SelectedAgentsTeamsAdapter(
            holder.itemView, position, allAgentsAndTeams, true, spanCount,
            departments, position == selectedPosition, listener
        )
        holder.agentList.adapter?.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list shows no rows, which also keeps onBindViewHolder from running against a null
        // list.
        return departments?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Safe to force-unwrap because a bind only happens when getItemCount returned more than
        // zero.
        val selectionGroup = departments!![position]
        val accessType = selectionGroup.accessType

        if (holder is ExpandedViewHolder) {
            bindExpandedHolder(holder, selectionGroup, position)
            return
        }

        val compactHolder = holder as CompactViewHolder
        compactHolder.departmentName.text = selectionGroup.name
        compactHolder.accessText.text = AccessTypeFormatter.format(context, accessType)

        // Shared or read-only rows lose both icons. The else branch restores them, because a
        // recycled holder may have had them hidden.
        if (readOnly || sharedIds!!.contains(selectionGroup.id)) {
            compactHolder.removeIcon.visibility = View.GONE
            compactHolder.dropdownIcon.visibility = View.GONE
        } else {
            compactHolder.removeIcon.visibility = View.VISIBLE
            compactHolder.dropdownIcon.visibility = View.VISIBLE
        }
    }

    /**
     * viewType is ignored, so every holder in one adapter is of the type chosen by the current
     * blueprint value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (blueprint) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.shared_department_list, null)
            return CompactViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.shared_department_list_for_blueprint, null)
        return ExpandedViewHolder(view)
    }
}
