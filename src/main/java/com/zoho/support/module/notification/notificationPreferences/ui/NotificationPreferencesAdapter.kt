/*
 * Builds the notification preference list, with one row per event name from
 * SharedPrefKeys.NotificationEvents, each row showing the departments opted into that event.
 * updateDepartments is the entry point: it keeps the full department list, groups departments into
 * per-event CustomNotification rows by their newTicketPreference and taskReminderPreference flags,
 * then refreshes everything. With exactly one department every row uses a switch layout; otherwise
 * each row hosts a nested DepartmentListAdapter that shows chips in a flexbox and collapses beyond
 * five. Add taps, switch toggles and chip removals are reported to the caller's listener.
 */
package com.zoho.support.module.notification.notificationPreferences.ui

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.locale2.ThemeHelper
import app.notifications2.NotificationPreferenceItem
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.chip.Chip
import com.zoho.support.R
import com.zoho.support.util.SharedPrefKeys
import com.zoho.evvevel.resources.FontManager
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * The activity supplies the strings and receives a background colour on every bind.
 */
class NotificationPreferencesAdapter(
    private val activity: NotificationPreferencesActivity,
    val listener: NotificationPreferencesListAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks implemented by the caller; notificationType is always the event name string of the
     * row that raised the event.
     */
    interface NotificationPreferencesListAdapterListener {
        fun onAddDepartmentClicked(notificationType: String)
        fun onDepartmentSelected(
            notificationType: String,
            item: NotificationPreferenceItem?
        )

        fun onDepartmentUnselected(
            notificationType: String,
            item: NotificationPreferenceItem?
        )
    }

    /**
     * One row: an event name and the departments opted in for it; DepartmentListAdapter removes
     * entries from departmentList in place.
     */
    data class CustomNotification(
        val notificationType: String,
        val departmentList: ArrayList<NotificationPreferenceItem> = arrayListOf()
    )

    /**
     * Row layout for the multi-department case: a title, an add button and a nested chip list.
     */
    inner class NotificationTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val typeNameText: TextView = itemView.findViewById(R.id.custom_notification_type_name)
        val addView: View =
            itemView.findViewById(R.id.custom_notification_department_add_layout)
        private val addImage: ImageView =
            addView.findViewById(R.id.custom_notification_department_add)
        val departmentRecycler: RecyclerView =
            itemView.findViewById(R.id.custom_notification_department_list)

        /**
         * Assigned on every bind because holders are recycled, so an add tap reports the event of
         * the row now shown.
         */
        var notificationType: String = ""

        init {
            // The add icon is tinted with the accent colour once, when the holder is created.
            addImage.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_IN)
            addView.setOnClickListener { onAddClicked(this@NotificationPreferencesAdapter,this,it) }
        }

        private fun onAddClicked(notificationPreferencesAdapter:NotificationPreferencesAdapter, notificationTypeViewHolder: NotificationPreferencesAdapter.NotificationTypeViewHolder, it: View?) {
            notificationPreferencesAdapter.listener.onAddDepartmentClicked(notificationType)
        }
    }

    inner class SingleDepartmentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Assigned in onBindViewHolder and read when the switch is tapped.
         */
        var notificationType: String = ""

        val nameText: TextView = itemView.findViewById(R.id.custom_notification_name_single)

        val toggleSwitch: Switch = itemView.findViewById(R.id.custom_notification_switch_single)

        init {
            // A click listener is used instead of a checked-change listener, so setting isChecked
            // during bind fires no callback.
            toggleSwitch.setOnClickListener { onSwitchClicked(toggleSwitch,this@NotificationPreferencesAdapter,this,it) }
        }

        // Only used when there is exactly one department, so the switch acts on that one
        private fun onSwitchClicked(toggleSwitch: Switch, notificationPreferencesAdapter: NotificationPreferencesAdapter, singleDepartmentViewHolder: NotificationPreferencesAdapter.SingleDepartmentViewHolder, it: View?) {

            // By the time the click listener runs, the switch has already toggled, so isChecked
            // holds the new state.
            if(toggleSwitch.isChecked) {
                notificationPreferencesAdapter.listener.onDepartmentSelected(singleDepartmentViewHolder.notificationType, departments[0])
            } else {
                notificationPreferencesAdapter.listener.onDepartmentUnselected(singleDepartmentViewHolder.notificationType, departments[0])
            }
        }
    }

    /**
     * One entry per event name, rebuilt on each updateDepartments call.
     */
    private val items = arrayListOf<CustomNotification>()
    /**
     * The full department list; its size alone picks the view type for every row.
     */
    private val departments = arrayListOf<NotificationPreferenceItem>()

    fun updateDepartments(departmentsList:ArrayList<NotificationPreferenceItem>){
        departments.clear()
        departments.addAll(departmentsList)
        items.clear()
        // The event name at index 0 collects departments with newTicketPreference and the one at
        // index 1 collects those with taskReminderPreference. Any other name gets an empty list.
        // For example, A (new ticket only) and B (both) give row 0 [A, B] and row 1 [B].
        SharedPrefKeys.NotificationEvents.getEventNames().forEach {
            val customNotification = CustomNotification(it)

            departmentsList.forEach {  department ->

                if(it == SharedPrefKeys.NotificationEvents.getEventNames()[0] && department.newTicketPreference)
                    customNotification.departmentList.add(department)
                else if(it == SharedPrefKeys.NotificationEvents.getEventNames()[1] && department.taskReminderPreference)
                    customNotification.departmentList.add(department)
            }
            items.add(customNotification)
        }

        // A full refresh is used because both the rows and the view type may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // 0: single department layout with a switch, 1: list of department chips
    override fun getItemViewType(position: Int): Int {
        // The position is ignored, so all rows share one type; zero departments also falls to type
        // 1.
        return if(departments.size == 1) 0 else 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        return if (viewType == 1) {
            val rawView = LayoutInflater.from(parent.context)
                .inflate(R.layout.custom_notification_list_item_layout, parent, false)
            NotificationTypeViewHolder(rawView)
        } else {
            val rawView = LayoutInflater.from(parent.context)
                .inflate(R.layout.custom_notification_list_single_department_layout, parent, false)
            SingleDepartmentViewHolder(rawView)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

        if (holder is NotificationTypeViewHolder) {
            holder.notificationType = items[position].notificationType
            holder.typeNameText.text =
                if (items[position].notificationType == SharedPrefKeys.NotificationEvents.getEventNames()[0])
                    activity.baseContext.getString(R.string.new_ticket_notification)
                else
                    activity.baseContext.getString(R.string.task_reminder)

            holder.typeNameText.typeface = FontManager.b(FontManager.Font.MEDIUM)
            holder.departmentRecycler.apply {
                // A fresh layout manager and chip adapter are created on each bind, so a row's
                // expanded state resets whenever it is rebound.
                layoutManager = FlexboxLayoutManager(this.context)
                adapter = DepartmentListAdapter(
                    items[position].notificationType,
                    items[position].departmentList,
                    listener
                )
            }

            // Gives TalkBack a custom label for the add button's click action instead of the
            // default.
            ViewCompat.replaceAccessibilityAction(
                holder.addView,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                activity.getString(
                    R.string.talkback_open_bottom_sheet,
                    activity.getString(R.string.common_department)
                ),
                null
            )
            // The screen background color is set on every bind and depends on which row layout is in use.
            activity.setBackgroundColorRes(R.color.notification_list_subject_background)
        } else if(holder is SingleDepartmentViewHolder) {

            holder.notificationType = items[position].notificationType
            holder.nameText.text =
                if (items[position].notificationType == SharedPrefKeys.NotificationEvents.getEventNames()[0])
                    activity.baseContext.getString(R.string.new_ticket_notification)
                else
                    activity.baseContext.getString(R.string.task_reminder)

            // With a single department, the switch is on exactly when that department was grouped
            // into this event.
            holder.toggleSwitch.isChecked = items[position].departmentList.isNotEmpty()
            activity.setBackgroundColorRes(R.color.primary_surface_color)
        }
    }

    /**
     * Shares the row's departmentList reference, so a removed chip also disappears from the outer
     * CustomNotification.
     */
    class DepartmentListAdapter(
        private val notificationType: String,
        private val departmentList: ArrayList<NotificationPreferenceItem>,
        private val listener: NotificationPreferencesListAdapterListener
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        DepartmentListAdapterListener {

        /**
         * Starts collapsed and only ever becomes true for the life of this adapter instance.
         */
        private var expanded = false

        inner class DepartmentChipViewHolder(
            itemView: View,
            departmentListAdapterListener: DepartmentListAdapterListener
        ) :
            RecyclerView.ViewHolder(itemView) {

            val chip: Chip = itemView.findViewById(R.id.custom_notification_department_chip)
            /**
             * Marks the overflow chip, which also has no department.
             */
            var moreChip = false
            var department : NotificationPreferenceItem? = null

            init {
                chip.setOnCloseIconClickListener {
                    onCloseClicked(departmentListAdapterListener,this,it)
                }

                chip.setOnClickListener {
                    onChipClicked(this,this@DepartmentListAdapter,it)
                }
            }

            private fun onCloseClicked(departmentListAdapterListener: DepartmentListAdapterListener, departmentChipViewHolder: DepartmentListAdapter.DepartmentChipViewHolder, it: View?) {
                // While collapsed, positions 0 to 4 match list indexes, so adapterPosition can be
                // used directly to remove from departmentList.
                departmentListAdapterListener.onDepartmentRemoved(departmentChipViewHolder.adapterPosition,departmentChipViewHolder.department)
            }

            // Tapping the "more" chip expands the list to show all departments
            private fun onChipClicked(departmentChipViewHolder: DepartmentListAdapter.DepartmentChipViewHolder, departmentListAdapter: DepartmentListAdapter, it: View?) {
                // Only the overflow chip has a null department and moreChip set; taps on other
                // chips do nothing.
                if (departmentChipViewHolder.department == null && departmentChipViewHolder.moreChip) {
                    departmentListAdapter.expanded = true
                    departmentListAdapter.notifyDataSetChanged()
                }
            }
        }

        // While collapsed, show five departments plus one "more" chip
        override fun getItemCount(): Int {
            return if (!expanded && departmentList.size > 5)
                // For example, 8 departments while collapsed gives 6 items: five department chips
                // plus one chip reporting 3 more.
                6
            else
                departmentList.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DepartmentChipViewHolder {

            val rawView = LayoutInflater.from(parent.context)
                .inflate(R.layout.custom_notification_department_list_item, parent, false)
            return DepartmentChipViewHolder(rawView, this)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindChip(holder, position)
        }

        private fun bindChip(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as DepartmentChipViewHolder).chip.typeface = FontManager.b(FontManager.Font.MEDIUM)
            // Position 5 exists while collapsed only when there are more than five departments, so
            // this is the overflow slot.
            if (position == 5 && !expanded) {
                holder.moreChip = true
                holder.department = null
                // The count shown is the number of departments hidden beyond the first five.
                holder.chip.chipText =
                    holder.itemView.context.getString(R.string.more_departments, departmentList.size - 5)
                holder.chip.isCloseIconVisible = false
            } else {
                holder.moreChip = false
                // Every field is reset because a holder may have been the overflow chip before it
                // was reused.
                holder.chip.isCloseIconVisible = true
                holder.department = departmentList[position]
                holder.chip.chipText = departmentList[position].departmentName
            }
        }

        override fun onDepartmentRemoved(
            position: Int,
            item: NotificationPreferenceItem?
        ) {
            // notifyDataSetChanged recomputes the count, so dropping from 6 departments to 5
            // removes the overflow chip.
            departmentList.removeAt(position)
            notifyDataSetChanged()
            listener.onDepartmentUnselected(notificationType,item)
        }
    }

    /**
     * Implemented by DepartmentListAdapter itself and handed to each chip holder, so close taps
     * reach the adapter that owns the list.
     */
    interface DepartmentListAdapterListener {
        fun onDepartmentRemoved(position: Int, item: NotificationPreferenceItem?)
    }
}
