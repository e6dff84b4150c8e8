/*
 * Stars or selects entries into a capped primary group and reorders it, with one RecyclerView
 * adapter serving three screens chosen by the fromFragment string. Two structures must stay in
 * step: columnGroups, whose group 0 is the primary group, and rowItems, the flat list of headers,
 * entries and empty placeholders indexed by adapter position. A checkbox change flows from
 * NormalViewHolder.onCheckedChanged into handleSelectionChange, or handleReorderSelectionChange in
 * search mode, which move the model between groups and, outside search, patch rowItems. Drag and
 * the screen-reader arrows both end in moveItem. onAttachedToRecyclerView, setData and, for
 * templates, setStarredTemplates must run before rows are bound or toggled.
 */
package editlist.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import app.brush.ViewUtils
import app.editlist2.EditGroup
import app.editlist2.EditListModel
import app.layout.fielditems.ViewFieldsItem
import app.locale2.ThemeHelper
import app.velmetia.ModuleView
import app.prefs.DialogHelper
import com.zoho.support.R
import com.zoho.support.util.AccessibilityUtils
import com.zoho.support.util.ModuleDataUtils
import com.zoho.evvevel.resources.FontManager
import listeners.SignInListListener
import organization.PortalCache
import emailtemplates.model.EmailTemplateItem
import kotlin.properties.Delegates

/**
 * starLimit caps the size of the primary group, fromFragment picks the per-screen branch in nearly
 * every method, and dragListener is handed the holder whose row should start a drag, from a long
 * press or a touch-down on the handle.
 */
class ColumnEditAdapter(
    private val starLimit: Int,
    private val fromFragment: String,
    private val editListCommunicator: SignInListListener,
    private val dragListener: (NormalViewHolder) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Group 0 is the primary (starred or selected) group, group 1 the secondary group, and group 2
     * the blueprint views on "ViewsPickerSheet". Methods index these slots directly, so the list
     * must hold as many groups as the screen uses. Helpers replace a group's editList with a fresh
     * list instead of editing it, except swapInGroup and the selection flags.
     */
    private var columnGroups: List<EditGroup> = ArrayList()
    private var fieldsContext: PortalCache? = null
    /**
     * searchResults and searchItems hold the same models in the same order: getItemCount counts
     * the first and onBindViewHolder binds from the second.
     */
    private var searchResults: List<EditListModel> = emptyList()
    private var searchItems: List<NormalListItem> = emptyList()
    /**
     * setData stores the caller's list itself, so every insert, removal and swap made here is also
     * seen by whoever else holds that list.
     */
    private var rowItems: MutableList<ListItem> = ArrayList()
    /**
     * Set only in onAttachedToRecyclerView. Bind paths call context!! and several accessibility
     * labels are skipped while it is null, so the adapter must be attached first.
     */
    private var context: Context? = null
    /**
     * Reading this before onAttachedToRecyclerView assigns it throws IllegalStateException, and
     * NormalViewHolder's init reads it. It is assigned only at attach time.
     */
    private var isScreenReaderOn: Boolean by Delegates.notNull()
    /**
     * Template ids starred when the screen opened. The net starred count is initial minus pending
     * unstars plus pending stars: 5 initial, 1 unstarred and 2 newly starred give 6.
     */
    private lateinit var initialStarredTemplate: Set<Long>
    /**
     * Pending stars and unstars; their combined size is held to at most 10 by hasRoomForStar and
     * the unstar branch of handleSelectionChange. All three sets are lateinit, so a template
     * toggle before setStarredTemplates throws.
     */
    private lateinit var newStarredTemplate: MutableSet<Long>
    private lateinit var newUnStarredTemplate: MutableSet<Long>

    companion object

    /**
     * Leaving search needs a full refresh because getItemCount and getItemViewType switch from
     * searchResults back to rowItems; entering search leaves the refresh to the searchQuery
     * setter.
     */
    var searchMode: Boolean = false
        set(value) {
            field = value
            if (!value) notifyDataSetChanged()
        }

    /**
     * The listener gets true only when a non-empty query found nothing; an empty query reports
     * false although searchResults is then empty too. The full refresh follows because the result
     * list can change size arbitrarily.
     */
    var searchQuery: String = ""
        set(value) {
            field = value
            filterBySearch()
            if (searchResults.isEmpty() && searchQuery.isNotEmpty()) {
                editListCommunicator.onRefreshChanged(true)
            } else {
                editListCommunicator.onRefreshChanged(false)
            }
            notifyDataSetChanged()
        }

    /**
     * Passed to ModuleDataUtils.getFieldValueOrDefault whenever a field's display name is
     * resolved; it may be null.
     */
    fun setFieldsContext(fieldsContext: PortalCache?) {
        this.fieldsContext = fieldsContext
    }

    /**
     * The holder is its own checked-change, click and long-click listener, so every handler reads
     * the model through boundItem rather than through a captured item.
     */
    inner class NormalViewHolder(view: View) :
        RecyclerView.ViewHolder(view),
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener,
        View.OnLongClickListener {
        /**
         * Assigned by bind on both of its paths and read by the click, long-click and check
         * handlers; it stays null until the first bind, and those handlers then do nothing.
         */
        var boundItem: EditListModel? = null
            private set
        private val dragHandle: ImageView = view.findViewById(R.id.column_drag_handle)
        private val nameText: TextView = view.findViewById(R.id.columnName_TextView)
        private val checkBox: CheckBox = view.findViewById(R.id.selectionStatus)
        private val upDownLayout: LinearLayout = view.findViewById(R.id.up_down_arrows_layout)
        private val upArrow: AppCompatImageView =
            view.findViewById(R.id.up_arrow)
        private val downArrow: AppCompatImageView =
            view.findViewById(R.id.down_arrow)

        init {
            // These two screens star entries, so the checkbox takes the star drawable;
            // "TicketTableViewFragment" keeps the plain box.
            if (fromFragment == "ViewsPickerSheet" || fromFragment == "EmailTemplateActivity") {
                checkBox.setButtonDrawable(R.drawable.checkbox_star_view)
            }
            checkBox.setOnCheckedChangeListener(this)
            itemView.setOnClickListener(this)
            // A long press starts a drag through onLongClick; with a screen reader no long-click
            // listener is set, and the up and down arrows take its place.
            itemView.setOnLongClickListener(if (isScreenReaderOn) null else this)
            // Sets the arrows' initial visibility; bind calls it again because searchMode and the
            // primary size can change between binds.
            updateArrowVisibility()
            upArrow.setOnClickListener { onUpClicked(this, this@ColumnEditAdapter, it) }
            upArrow.isFocusable = true; upArrow.isClickable = true
            downArrow.setOnClickListener { onDownClicked(this, this@ColumnEditAdapter, it) }
            downArrow.isFocusable = true; downArrow.isClickable = true
        }

        /**
         * Moves the row one position up through moveItem using the holder's current position, so a
         * row already shifted by earlier moves still moves from where it is. updateArrowStates
         * disables this arrow on the first primary row, keeping the move inside the primary
         * section.
         */
        private fun onUpClicked(
            holder: NormalViewHolder,
            adapter: ColumnEditAdapter,
            view: View,
        ) {
            val currentPosition = holder.absoluteAdapterPosition
            val newPosition = currentPosition - 1
            adapter.moveItem(currentPosition, newPosition)
        }

        /**
         * Mirror of onUpClicked: position 4 moves to 5; updateArrowStates disables this arrow on
         * the last primary row.
         */
        private fun onDownClicked(
            holder: NormalViewHolder,
            adapter: ColumnEditAdapter,
            view: View,
        ) {
            val currentPosition = holder.absoluteAdapterPosition
            val newPosition = currentPosition + 1
            adapter.moveItem(currentPosition, newPosition)
        }

        /**
         * Touch-down on the handle starts the drag at once, without waiting for a long press, and
         * returning true consumes it; all other actions return false and pass on.
         */
        private fun onDragTouch(
            adapter: ColumnEditAdapter,
            holder: NormalViewHolder,
            view: View,
            event: MotionEvent,
        ): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                adapter.dragListener(holder)
                return true
            }
            return false
        }

        /**
         * Starred templates appear as copies whose templateData.name is "Starred Templates", set
         * in updateStarredGroup; only those copies get a drag handle and the arrow layout, while
         * the template's own row in its group never does. The checked state comes from boundItem,
         * which bind assigns before calling this.
         */
        private fun bindTemplateItem(item: NormalListItem) {
            val templateItem = item.item.itemModel as EmailTemplateItem
            nameText.text = templateItem.title
            val isDefaultTemplate = templateItem.templateData.name == "Starred Templates"
            if (isDefaultTemplate) {
                // A single starred template cannot be reordered, so the handle and long press
                // appear only from two starred onward.
                if (columnGroups[0].editList.size > 1) {
                    dragHandle.visibility = if (isScreenReaderOn) View.GONE else View.VISIBLE
                    itemView.isLongClickable = !isScreenReaderOn
                } else {
                    dragHandle.visibility = View.GONE
                    itemView.isLongClickable = false
                }
            } else {
                dragHandle.visibility = View.GONE
                upDownLayout.visibility = View.GONE
                itemView.isLongClickable = false
            }
            checkBox.isChecked = boundItem?.isSelected ?: false
            // An archived template (archivedAt set) gets a grey tint and a disabled box, and
            // onClick's isEnabled check then ignores taps on the row.
            if (templateItem.templateData.archivedAt != null) {
                val disabledColor = ContextCompat.getColor(checkBox.context, R.color.button_disabled)
                checkBox.buttonTintList = android.content.res.ColorStateList.valueOf(disabledColor)
                checkBox.isEnabled = false
            } else {
                checkBox.buttonTintList = android.content.res.ColorStateList.valueOf(ThemeHelper.getAccentColor())
                checkBox.isEnabled = true
            }
            // Runs last because updateStarDisplay reads the checkbox state set just above.
            updateStarDisplay(itemView, templateItem)
        }

        fun updateArrowVisibility() {
            // Arrows show only with a screen reader, outside search and with at least two primary
            // entries. Because of short-circuiting, columnGroups[0] is not read when the screen
            // reader is off.
            if (isScreenReaderOn && !searchMode && columnGroups[0].editList.size > 1) {
                upDownLayout.visibility = View.VISIBLE
            } else {
                upDownLayout.visibility = View.GONE
            }
        }

        private fun updateArrowStates(position: Int) {
            // Primary rows span primaryStart to primaryEnd; on "TicketTableViewFragment" they
            // start one row later. With 4 primary entries there the span is 2 to 5: row 2 disables
            // up, row 5 disables down. With one entry both bounds meet and the first branch wins,
            // but updateArrowVisibility hides the arrows then.
            val primaryStart = if (fromFragment == "TicketTableViewFragment") 2 else 1
            val primaryEnd = if (fromFragment == "TicketTableViewFragment") columnGroups[0].editList.size + 1 else columnGroups[0].editList.size
            if (position == primaryStart) {
                upArrow.isEnabled = false
                upArrow.alpha = 0.5f
                downArrow.isEnabled = true
                downArrow.alpha = 1f
            } else if (position == primaryEnd) {
                upArrow.isEnabled = true
                upArrow.alpha = 1f
                downArrow.isEnabled = false
                downArrow.alpha = 0.5f
            } else {
                upArrow.isEnabled = true
                downArrow.isEnabled = true
                downArrow.alpha = 1f
                upArrow.alpha = 1f
            }
        }

        /**
         * Resolves a string resource id through the row's context; used for the accessibility
         * click-action labels in bind.
         */
        fun Int.getResourceText(): CharSequence =
            itemView.context.getString(this)

        /**
         * Builds the text a screen reader speaks for the name from the checkbox state and the
         * displayed name, so it must run after both are set. On "EmailTemplateActivity", a
         * template with archivedAt set always takes the default_email_template wording whatever
         * its checkbox shows. Nothing is set while the adapter context is null.
         */
        private fun updateContentDescription(item: EditListModel) {
            when (fromFragment) {
                "TicketTableViewFragment" -> {
                    context?.let {
                        nameText.contentDescription = if (checkBox.isChecked) {
                            it.getString(R.string.selected_column, nameText.text.toString())
                        } else {
                            it.getString(R.string.un_selected_column, nameText.text.toString())
                        }
                    }
                }

                "EmailTemplateActivity" -> {
                    val isDefault = (item.itemModel as? EmailTemplateItem)?.templateData?.archivedAt != null
                    context?.let {
                        nameText.contentDescription = if (isDefault) {
                            it.getString(R.string.default_email_template, nameText.text.toString())
                        } else if (checkBox.isChecked) {
                            it.getString(R.string.starred_email_template, nameText.text.toString())
                        } else {
                            it.getString(R.string.un_starred_email_template, nameText.text.toString())
                        }
                    }
                }

                "ViewsPickerSheet" -> {
                    context?.let {
                        nameText.contentDescription = if (checkBox.isChecked) {
                            it.getString(R.string.starred_view, nameText.text.toString())
                        } else {
                            it.getString(R.string.un_starred_view, nameText.text.toString())
                        }
                    }
                }
            }
        }

        /**
         * Binds one entry row on two paths: search rows only toggle selection, while normal rows
         * get per-screen drag, arrow and accessibility setup. Recycled holders keep the previous
         * row's listeners, tints and enabled states, which is why the branches set them
         * explicitly.
         */
        fun bind(
            item: NormalListItem,
            position: Int,
        ) {
            // Re-evaluated on every bind, since leaving search or a change in primary size alters
            // the outcome.
            updateArrowVisibility()
            if (searchMode) {
                boundItem = item.item
                val viewFieldsItem = item.item.itemModel as? ViewFieldsItem
                // In search, the "ticketNumber" column and fields whose isVisible is false cannot
                // be toggled; models that are not ViewFieldsItem are never disabled here.
                val isSearchDisabled =
                    viewFieldsItem?.let {
                        it.apiName == "ticketNumber" || !it.isVisible
                    } ?: false

                if (isSearchDisabled) {
                    nameText.setTextColor(ContextCompat.getColor(context!!, R.color.text_disabled))
                    val disabledColor = ContextCompat.getColor(checkBox.context, R.color.button_disabled)
                    checkBox.buttonTintList = android.content.res.ColorStateList.valueOf(disabledColor)
                    checkBox.isEnabled = false
                    // Listeners are removed along with the disabled look so that neither a row tap
                    // nor the isChecked update below reaches the selection handlers.
                    itemView.setOnClickListener(null)
                    itemView.isClickable = false
                    checkBox.setOnCheckedChangeListener(null)
                } else {
                    nameText.setTextColor(
                        ContextCompat.getColor(
                            nameText.context,
                            R.color.primary_text_color,
                        ),
                    )
                    checkBox.buttonTintList = android.content.res.ColorStateList.valueOf(ThemeHelper.getAccentColor())
                    checkBox.isEnabled = true
                    itemView.setOnClickListener(this)
                    checkBox.setOnCheckedChangeListener(this)
                }

                // Search rows show the name resolved through fieldsContext, which is the same text
                // filterBySearch matched against.
                if (item.item.itemModel is ViewFieldsItem) {
                    val data = item.item.itemModel as ViewFieldsItem
                    val fieldName =
                        ModuleDataUtils.getFieldValueOrDefault(
                            fieldsContext,
                            data.apiName,
                            data.displayName,
                        )
                    nameText.text = fieldName
                }
                // Search positions index searchItems while moveItem swaps rowItems, so drag and
                // arrows are hidden for every search row.
                dragHandle.visibility = View.GONE
                upDownLayout.visibility = View.GONE
                // With the listener attached this fires onCheckedChanged, but both handlers return
                // at once because the model already holds this value.
                checkBox.isChecked = item.item.isSelected
            } else {
                // Arrow states depend only on the adapter position, so they are recalculated on
                // each normal bind.
                updateArrowStates(position)
                val groupedItem = item.item
                boundItem = groupedItem
                if (fromFragment == "ViewsPickerSheet") {
                    val itemModel = groupedItem.itemModel as ModuleView
                    // A viewId of -1 marks a row without a checkbox, which therefore can never be
                    // starred.
                    if (itemModel.viewId != -1L) {
                        checkBox.visibility = View.VISIBLE
                        checkBox.isChecked = groupedItem.isSelected
                        if (groupedItem.isSelected) {
                            checkBox.contentDescription =
                                checkBox.context.getString(R.string.accessibility_label_star_view, groupedItem.displayName)
                            // The accessibility click label names the action a tap will perform: a
                            // starred view offers unstar, an unstarred one offers star.
                            ViewCompat.replaceAccessibilityAction(itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, R.string.talkback_unStar_view.getResourceText(), null)
                            itemView.isLongClickable = !isScreenReaderOn
                        } else {
                            checkBox.contentDescription =
                                checkBox.context.getString(R.string.accessibility_label_unStar_view, groupedItem.displayName)
                            ViewCompat.replaceAccessibilityAction(itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, R.string.talkback_star_view.getResourceText(), null)
                            itemView.isLongClickable = false
                        }
                    } else {
                        checkBox.visibility = View.GONE
                    }
                    // Drag is offered only for starred real views, and only when at least two are
                    // starred; the previous branch is overridden on every other row.
                    if (itemModel.viewId != -1L && groupedItem.isSelected && columnGroups[0].editList.size > 1) {
                        dragHandle.visibility = if (isScreenReaderOn) View.GONE else View.VISIBLE
                        itemView.isLongClickable = !isScreenReaderOn
                    } else {
                        dragHandle.visibility = View.GONE
                        upDownLayout.visibility = View.GONE
                        itemView.isLongClickable = false
                    }
                    nameText.text = groupedItem.displayName
                } else if (fromFragment == "TicketTableViewFragment") {
                    val viewFieldsItem = item.item.itemModel as ViewFieldsItem
                    val fieldName =
                        ModuleDataUtils.getFieldValueOrDefault(
                            fieldsContext,
                            viewFieldsItem.apiName,
                            viewFieldsItem.displayName,
                        )
                    nameText.text = fieldName
                    if (groupedItem.isSelected) {
                        if (groupedItem.isVisible) {
                            dragHandle.visibility = if (isScreenReaderOn) View.GONE else View.VISIBLE
                            nameText.setTextColor(
                                ContextCompat.getColor(nameText.context, R.color.primary_text_color),
                            )
                            checkBox.buttonTintList = android.content.res.ColorStateList.valueOf(ThemeHelper.getAccentColor())
                            checkBox.setOnCheckedChangeListener(this)
                            itemView.setOnClickListener(this)
                            ViewCompat.replaceAccessibilityAction(itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, R.string.talkback_unselect_column.getResourceText(), null)
                            checkBox.isEnabled = true
                        } else {
                            dragHandle.visibility = if (isScreenReaderOn) View.GONE else View.VISIBLE
                            nameText.setTextColor(ContextCompat.getColor(nameText.context, R.color.text_disabled))
                            val disabledColor = ContextCompat.getColor(checkBox.context, R.color.button_disabled)
                            checkBox.buttonTintList = android.content.res.ColorStateList.valueOf(disabledColor)
                            checkBox.isEnabled = false
                            itemView.setOnClickListener(null)
                            itemView.isClickable = false
                            ViewCompat.removeAccessibilityAction(itemView, AccessibilityNodeInfoCompat.ACTION_CLICK)
                            checkBox.setOnCheckedChangeListener(null)
                        }
                        // Every selected column supports long-press reordering unless a screen
                        // reader is on, including hidden ones.
                        itemView.isLongClickable = !isScreenReaderOn
                    } else {
                        dragHandle.visibility = View.GONE
                        upDownLayout.visibility = View.GONE
                        checkBox.setOnCheckedChangeListener(this)
                        itemView.setOnClickListener(this)
                        itemView.isLongClickable = false
                        checkBox.isEnabled = true
                        nameText.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.primary_text_color,
                            ),
                        )
                        checkBox.buttonTintList = android.content.res.ColorStateList.valueOf(ThemeHelper.getAccentColor())
                        ViewCompat.replaceAccessibilityAction(itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, R.string.talkback_select_column.getResourceText(), null)
                    }
                    // Same echo rule as on the search path: the handlers ignore it because it
                    // matches the model.
                    checkBox.isChecked = groupedItem.isSelected
                    if (groupedItem.itemModel is ViewFieldsItem) {
                        val itemModel = groupedItem.itemModel as ViewFieldsItem
                        // Runs after the selection branches and overrides them, so the
                        // "ticketNumber" column is always greyed, unclickable and without a click
                        // action, whether or not it is selected.
                        if (itemModel.apiName == "ticketNumber") {
                            val viewFieldsItem = item.item.itemModel as ViewFieldsItem
                            val fieldName =
                                ModuleDataUtils.getFieldValueOrDefault(
                                    fieldsContext,
                                    viewFieldsItem.apiName,
                                    viewFieldsItem.displayName,
                                )
                            nameText.text = fieldName
                            nameText.setTextColor(
                                ContextCompat.getColor(
                                    nameText.context,
                                    R.color.text_disabled,
                                ),
                            )
                            val disabledColor = ContextCompat.getColor(checkBox.context, R.color.button_disabled)
                            checkBox.buttonTintList = android.content.res.ColorStateList.valueOf(disabledColor)
                            ViewCompat.removeAccessibilityAction(itemView, AccessibilityNodeInfoCompat.ACTION_CLICK)
                            checkBox.isEnabled = false
                            itemView.setOnClickListener(null)
                            itemView.isClickable = false
                            checkBox.setOnCheckedChangeListener(null)
                        }
                    }
                } else if (fromFragment == "EmailTemplateActivity") {
                    // Template rows are fully configured by bindTemplateItem.
                    bindTemplateItem(item)
                }
                // The handle's touch listener is set only when the handle is visible and the row
                // is checked, so only primary rows can start a drag from it.
                if (dragHandle.visibility == View.VISIBLE && checkBox.isChecked) {
                    dragHandle.setOnTouchListener { view, event ->
                        onDragTouch(
                            this@ColumnEditAdapter,
                            this,
                            view,
                            event,
                        )
                    }
                }
                // Last step, because the description reads the name text and checkbox state chosen
                // above.
                updateContentDescription(groupedItem)
            }
        }

        /**
         * Normal-mode check handling. The first test drops the echo from bind and from the
         * handlers' own isChecked resets, where the box already agrees with the model. Checking
         * needs room under the limit and, on templates, records a pending change before
         * onSelectStarred moves the entry; refusing resets the box and shows the toast. Unchecking
         * records the template change, or refuses it at the 10-change cap, then onUnselectStarred
         * moves the entry back.
         */
        private fun handleSelectionChange(
            model: EditListModel,
            isChecked: Boolean,
            buttonView: CompoundButton,
        ) {
            if (model.isSelected != isChecked) {
                if (isChecked) {
                    if (hasRoomForStar()) {
                        if (fromFragment == "EmailTemplateActivity") {
                            val templateId = (model.itemModel as EmailTemplateItem).templateData.id
                            // Re-starring a template that was starred when the screen opened
                            // cancels its pending unstar instead of adding a pending star, so the
                            // net count stays right.
                            if (initialStarredTemplate.contains(templateId)) {
                                newUnStarredTemplate.remove(templateId)
                            } else {
                                newStarredTemplate.add(templateId)
                            }
                        }
                        onSelectStarred(itemView, model)
                        // Once the primary group reaches the limit, rows from starLimit + 2 onward
                        // are rebound: with starLimit 15 that starts at position 17.
                        if (countPrimaryItems() == starLimit) {
                            notifyItemRangeChanged(starLimit + 2, rowItems.size)
                        }
                    } else {
                        // A template with a pending unstar can be re-checked, which cancels the
                        // unstar, unless the net starred count is already at the limit. Otherwise
                        // the toast names whichever limit was hit: 10 pending changes, or
                        // starLimit starred. notifyDataSetChanged rebinds every row from the
                        // models, so a refused box is reset on screen and a re-checked template
                        // shows as starred again.
                        if (fromFragment == "EmailTemplateActivity") {
                            val templateId = (model.itemModel as EmailTemplateItem).templateData.id
                            if (newUnStarredTemplate.contains(templateId)) {
                                if (initialStarredTemplate.size - newUnStarredTemplate.size + newStarredTemplate.size >= starLimit) {
                                    DialogHelper.showToast(itemView.context.getString(R.string.starred_email_template_max_limit_message))
                                } else {
                                    newUnStarredTemplate.remove(templateId)
                                    onSelectStarred(itemView, model)
                                }
                            } else {
                                // Resetting the box fires onCheckedChanged(false), which the first
                                // test ignores because the model is still unselected.
                                buttonView.isChecked = false
                                if (newStarredTemplate.size + newUnStarredTemplate.size == 10) {
                                    DialogHelper.showToast(itemView.context.getString(R.string.starred_email_template_modification_limit_message))
                                } else if (initialStarredTemplate.size - newUnStarredTemplate.size + newStarredTemplate.size == starLimit) {
                                    DialogHelper.showToast(itemView.context.getString(R.string.starred_email_template_max_limit_message))
                                }
                            }
                            notifyDataSetChanged()
                            return
                        }
                        // Other screens simply revert the box; the toast wording depends on the
                        // screen, and any fromFragment other than the two named shows none.
                        buttonView.isChecked = false
                        if (fromFragment == "TicketTableViewFragment") {
                            DialogHelper.showToast(itemView.context.getString(R.string.common_cannot_select_more_than_15_columns))
                        } else if (fromFragment == "ViewsPickerSheet") {
                            DialogHelper.showToast(itemView.context.getString(R.string.starred_views_max_limit_message))
                        }
                        notifyDataSetChanged()
                    }
                } else {
                    if (fromFragment == "EmailTemplateActivity") {
                        val templateId = (model.itemModel as EmailTemplateItem).templateData.id
                        // Templates allow at most 10 pending star changes
                        if (newStarredTemplate.size + newUnStarredTemplate.size < 10) {
                            // Unstarring an initially starred template records a pending unstar;
                            // unstarring one starred during this session just drops its pending
                            // star.
                            if (initialStarredTemplate.contains(templateId)) {
                                newUnStarredTemplate.add(templateId)
                            } else {
                                newStarredTemplate.remove(templateId)
                            }
                        } else {
                            // At the cap only removing a pending star is allowed, since it lowers
                            // the change count; anything else is refused and the box is
                            // re-checked, whose echo the first test ignores.
                            if (!newStarredTemplate.contains(templateId)) {
                                DialogHelper.showToast(itemView.context.getString(R.string.starred_email_template_modification_limit_message))
                                buttonView.isChecked = true
                                return
                            }
                            newStarredTemplate.remove(templateId)
                        }
                    }
                    onUnselectStarred(itemView.context, model)
                    // Dropping from the limit to one below rebinds rows from starLimit + 1 onward:
                    // with starLimit 15 that is position 16 and later.
                    if (countPrimaryItems() == starLimit - 1) {
                        notifyItemRangeChanged(
                            starLimit + 1,
                            rowItems.size,
                        )
                    }
                }
            }
        }

        /**
         * Search-mode check handling: it updates the group membership and model flags in
         * columnGroups, without touching rowItems, and hands the groups to the listener through
         * onListLoaded. removeSelectionForItem runs before isSelected flips because it chooses the
         * source group from that flag.
         */
        private fun handleReorderSelectionChange(
            model: EditListModel,
            isChecked: Boolean,
            buttonView: CompoundButton,
        ) {
            if (model.isSelected != isChecked) {
                if (isChecked) {
                    if (hasRoomForStar()) {
                        removeSelectionForItem(model)
                        model.isSelected = true
                        if (fromFragment == "ViewsPickerSheet") (model.itemModel as ModuleView).isStarredView = true
                        addToPrimaryGroup(model)
                        editListCommunicator.onListLoaded(columnGroups)
                    } else {
                        buttonView.isChecked = false
                        if (fromFragment == "TicketTableViewFragment") {
                            DialogHelper.showToast(itemView.context.getString(R.string.common_cannot_select_more_than_15_columns))
                        } else if (fromFragment == "ViewsPickerSheet") {
                            DialogHelper.showToast(itemView.context.getString(R.string.starred_views_max_limit_message))
                        }
                        notifyDataSetChanged()
                    }
                } else {
                    removeSelectionForItem(model)
                    model.isSelected = false
                    if (fromFragment == "ViewsPickerSheet") (model.itemModel as ModuleView).isStarredView = false
                    addToSecondaryGroup(model)
                    editListCommunicator.onListLoaded(columnGroups)
                    // Dropping one below the limit triggers a full refresh instead of the ranged
                    // rebind used in normal mode.
                    if (countPrimaryItems() == starLimit - 1) {
                        notifyDataSetChanged()
                    }
                }
            }
        }

        override fun onCheckedChanged(
            buttonView: CompoundButton,
            isChecked: Boolean,
        ) {
            // Holders without an adapter position, such as rows being removed or not yet laid out,
            // are ignored.
            if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                boundItem?.let { model ->
                    if (searchMode) {
                        handleReorderSelectionChange(model, isChecked, buttonView)
                    } else {
                        handleSelectionChange(model, isChecked, buttonView)
                    }
                }
            }
        }

        override fun onClick(v: View) {
            // A row tap toggles the checkbox, and the change then reaches onCheckedChanged;
            // unselectable models and disabled boxes ignore the tap.
            boundItem?.let {
                if (it.canBeSelected && checkBox.isEnabled) {
                    checkBox.isChecked = !checkBox.isChecked
                }
            }
        }

        /**
         * Only selected entries can be dragged. For those, dragListener returns Unit, which is
         * non-null, so the press is consumed; otherwise let yields null and the press is reported
         * as not handled.
         */
        override fun onLongClick(v: View): Boolean = boundItem?.let { if (it.isSelected) dragListener(this) else null } != null
    }

    /**
     * Placeholder row for an empty section; the row at position 0 is styled as an information
     * banner with its own background and text colours, every other position only gets the 16 dp
     * padding.
     */
    inner class EmptyViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
        fun bind(
            item: EmptyListItem,
            position: Int,
        ) {
            textView.text = item.getMessage()
            val regularTypeface = FontManager.b(FontManager.Font.REGULAR)
            textView.typeface = regularTypeface
            val padding = ViewUtils.dpToPxInt(textView.context, 16)
            if (position == 0) {
                textView.setPadding(padding, padding, padding, padding)
                textView.setBackgroundColor(ContextCompat.getColor(textView.context, R.color.manage_columns_info_bg_color))
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.manage_columns_info_text_color))
            } else {
                textView.setPadding(padding, padding, padding, padding)
            }
        }
    }

    /**
     * Header rows are marked as headings for screen readers: natively from API 28 (P), and on
     * older versions through a delegate that adds the heading role description.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textView: TextView = view as TextView

        init {
            setupAccessibility(textView)
        }

        private fun setupAccessibility(view: TextView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(
                    view,
                    object : AccessibilityDelegateCompat() {
                        override fun onInitializeAccessibilityNodeInfo(
                            host: View,
                            info: AccessibilityNodeInfoCompat,
                        ) {
                            super.onInitializeAccessibilityNodeInfo(host, info)
                            info.roleDescription = view.context.getString(R.string.displayfields_elementtype_text_heading)
                        }
                    },
                )
            }
        }

        fun bind(
            item: HeaderListItem,
            showCount: Boolean = false,
        ) {
            // On "EmailTemplateActivity" the count comes from the group whose groupType string
            // equals the header text, so each section shows its own size; if none matches, the
            // result reads "Name ()". Other screens with showCount use the primary group's size,
            // for example "Selected (3)".
            val text =
                if (showCount &&
                    fromFragment == "EmailTemplateActivity"
                ) {
                    item.headerName + " (" + (columnGroups.find { (it.groupType as String) == item.headerName }?.editList?.size ?: "") + ")"
                } else {
                    if (showCount) {
                        item.headerName + " (" + columnGroups[0].editList.size + ")"
                    } else {
                        item.headerName
                    }
                }
            textView.text = text
        }
    }

    // Within each group, prefix matches are listed before the remaining substring matches
    private fun filterBySearch() {
        // Matching ignores case through lowercase. The matches.contains check keeps a model that
        // passes both loops, or sits in two groups, from appearing twice. Every model is cast to
        // ViewFieldsItem, so search applies to field lists only. With query "st", "Status" comes
        // before "Last name" within the same group.
        if (searchQuery.isNotEmpty()) {
            val matches = mutableListOf<EditListModel>()
            val matchedItems = mutableListOf<NormalListItem>()
            for (group in columnGroups) {
                for (model in group.editList) {
                    val displayName =
                        ModuleDataUtils.getFieldValueOrDefault(
                            fieldsContext,
                            (model.itemModel as ViewFieldsItem).apiName,
                            model.displayName,
                        )
                    if (displayName.lowercase().startsWith(searchQuery.lowercase()) && !matches.contains(model)) {
                        matches.add(model)
                        matchedItems.add(NormalListItem(model))
                    }
                }
                for (model in group.editList) {
                    val displayName =
                        ModuleDataUtils.getFieldValueOrDefault(
                            fieldsContext,
                            (model.itemModel as ViewFieldsItem).apiName,
                            model.displayName,
                        )
                    if (displayName.lowercase().contains(searchQuery.lowercase()) && !matches.contains(model)) {
                        matches.add(model)
                        matchedItems.add(NormalListItem(model))
                    }
                }
            }
            searchResults = matches
            searchItems = matchedItems
        } else {
            searchResults = emptyList()
            searchItems = emptyList()
        }
    }

    /**
     * Updates the row an entry leaves when it is starred; it runs after removeSelectionForItem, so
     * the emptiness checks already reflect the removal. A template's own row stays in place and is
     * only rebound to show its new star. On "ViewsPickerSheet", a section that just became empty
     * keeps one row by turning it into a placeholder, rather than losing the row after its header.
     */
    private fun notifyStarChanged(
        view: View,
        model: EditListModel,
    ) {
        if (fromFragment == "EmailTemplateActivity") {
            val templateId = (model.itemModel as EmailTemplateItem).templateData.id
            rowItems.find { rowItem ->
                rowItem is NormalListItem &&
                    (rowItem.item.itemModel as EmailTemplateItem).templateData.id == templateId &&
                    (rowItem.item.itemModel as EmailTemplateItem).templateData.name != "Starred Templates"
            }?.let {
                notifyItemChanged(rowItems.indexOf(it))
            }
        } else if (fromFragment == "ViewsPickerSheet") {
            val itemModel = model.itemModel as ModuleView
            if (itemModel.isBlueprintView && columnGroups[2].editList.isEmpty()) {
                val thirdHeaderIndex = getThirdHeaderIndex()
                val emptyThirdIndex = thirdHeaderIndex + 1
                val message = view.context.getStringRes(R.string.empty_all_views)
                rowItems[emptyThirdIndex] = EmptyListItem(message)
                notifyItemChanged(emptyThirdIndex)
            } else if (!itemModel.isBlueprintView && isSecondaryEmpty()) {
                val secondHeaderIndex = getSecondHeaderIndex()
                val emptySecondIndex = secondHeaderIndex + 1
                val message = view.context.getStringRes(R.string.empty_all_views)
                rowItems[emptySecondIndex] = EmptyListItem(message)
                notifyItemChanged(emptySecondIndex)
            } else {
                removeItemFromRows(model)
            }
        } else {
            removeItemFromRows(model)
        }
    }

    /**
     * Returns the position of the third header in rowItems; needs at least three headers, or the
     * list index throws.
     */
    private fun getThirdHeaderIndex(): Int {
        val headersList = rowItems.filterIsInstance<HeaderListItem>()
        return rowItems.indexOf(headersList[2])
    }

    /**
     * Position of the second header, which is also the row just after the last primary entry.
     */
    private fun getSecondHeaderIndex(): Int {
        val headersList = rowItems.filterIsInstance<HeaderListItem>()
        return rowItems.indexOf(headersList[1])
    }

    /**
     * Builds a new list and assigns it, so the previous list object is left unchanged; removal
     * goes by equality.
     */
    private fun removeFromThirdGroup(model: EditListModel) {
        val currentList = ArrayList<EditListModel>()
        currentList.addAll(columnGroups[2].editList)
        currentList.remove(model)
        columnGroups[2].editList = currentList
    }

    private fun countPrimaryItems(): Int = columnGroups[0].editList.size

    /**
     * Appends a starred entry to the primary section of both columnGroups and rowItems. When the
     * section is empty, row 1 holds its placeholder and is replaced in place. Otherwise the row
     * goes just before the second header: primary rows at 1 to 3 with the header at 4 put the new
     * row at 4, and row 3 is rebound so its arrows and handle refresh.
     */
    private fun updateStarredGroup(model: EditListModel) {
        if (isPrimaryEmpty()) {
            // A template is starred as a copy renamed "Starred Templates", while the original
            // keeps its own row; the name is how bindTemplateItem, notifyStarChanged and
            // removeItemFromRows tell the copy apart.
            if (model.itemModel is EmailTemplateItem) {
                rowItems.removeAt(1)
                val defaultItem = model.copy()
                val templateItem = model.itemModel as EmailTemplateItem
                val updatedTemplate =
                    templateItem.templateData.copy(
                        name = "Starred Templates",
                        starredOrder = columnGroups.size,
                    )
                defaultItem.itemModel = EmailTemplateItem(updatedTemplate)
                rowItems.add(1, NormalListItem(defaultItem))
                addToPrimaryGroup(defaultItem)
                notifyItemChanged(1)
            } else {
                rowItems[1] = NormalListItem(model)
                addToPrimaryGroup(model)
                notifyItemChanged(1)
            }
        } else {
            val toIndex = getSecondHeaderIndex()
            if (model.itemModel is EmailTemplateItem) {
                val defaultItem = model.copy()
                val templateItem = model.itemModel as EmailTemplateItem
                val updatedTemplate =
                    templateItem.templateData.copy(
                        name = "Starred Templates",
                        starredOrder = columnGroups.size,
                    )
                defaultItem.itemModel = EmailTemplateItem(updatedTemplate)
                rowItems.add(toIndex, NormalListItem(defaultItem))
                addToPrimaryGroup(defaultItem)
                notifyItemInserted(toIndex)
                notifyItemChanged(toIndex - 1)
            } else {
                rowItems.add(toIndex, NormalListItem(model))
                addToPrimaryGroup(model)
                notifyItemInserted(toIndex)
                notifyItemChanged(toIndex - 1)
                // Reaching two primary entries rebinds row 1, so the first entry gains the drag
                // handle and arrows it lacked when alone.
                if (columnGroups[0].editList.size == 2) {
                    notifyItemChanged(1)
                }
            }
        }
    }

    private fun isPrimaryEmpty(): Boolean = columnGroups[0].editList.isEmpty()

    private fun isSecondaryEmpty(): Boolean = columnGroups[1].editList.isEmpty()

    /**
     * Rebinds the header that shows the primary count. notifyItemChanged only schedules a rebind,
     * so calling it before the groups change still displays the new count; "ViewsPickerSheet"
     * headers carry no count and are skipped.
     */
    private fun notifyHeaderChanged() {
        if (fromFragment == "TicketTableViewFragment") {
            val index = getFirstHeaderIndex()
            notifyItemChanged(index)
        } else if (fromFragment == "EmailTemplateActivity") {
            notifyItemChanged(0)
        }
    }

    /**
     * Position of the first header; needs at least one header in rowItems.
     */
    private fun getFirstHeaderIndex(): Int {
        val headersList = rowItems.filterIsInstance<HeaderListItem>()
        return rowItems.indexOf(headersList[0])
    }

    private fun Context.getStringRes(resId: Int): String = getString(resId)

    /**
     * Clears the selected flag on the template's own row and returns its position. It runs after
     * removeItemFromRows or updateEmptyStarred has taken the starred copy out of rowItems, so the
     * first row with this id is the template's own row. Every row is cast to EmailTemplateItem.
     */
    private fun uncheckTemplate(model: EditListModel): Int {
        val templateId = (model.itemModel as EmailTemplateItem).templateData.id
        val index =
            rowItems.indexOfFirst {
                it is NormalListItem && (it.item.itemModel as EmailTemplateItem).templateData.id == templateId
            }
        val item = rowItems[index] as NormalListItem
        item.item.isSelected = false
        return index
    }

    /**
     * For templates, removes the starred copy found by name and id and rebinds the rows whose drag
     * or arrow state changes. When the removed position lies past the new primary size, the new
     * last starred row is rebound: size 2 and position 3 rebind row 2. Position 1 rebinds the new
     * first row, and a single remaining entry rebinds row 1 to lose its handle.
     */
    private fun removeItemFromRows(model: EditListModel) {
        if (fromFragment == "EmailTemplateActivity") {
            val templateId = (model.itemModel as EmailTemplateItem).templateData.id
            rowItems.find { rowItem ->
                rowItem is NormalListItem &&
                    (rowItem.item.itemModel as EmailTemplateItem).templateData.name == "Starred Templates" &&
                    (rowItem.item.itemModel as EmailTemplateItem).templateData.id == templateId
            }?.let {
                val position = rowItems.indexOf(it)
                rowItems.removeAt(position)
                notifyItemRemoved(position)
                if (position > columnGroups[0].editList.size) {
                    notifyItemChanged(columnGroups[0].editList.size)
                }
                if (position == 1) {
                    notifyItemChanged(1)
                }
            }
            if (columnGroups[0].editList.size == 1) {
                notifyItemChanged(1)
            }
        } else {
            val viewHolder =
                rowItems.find { rowItem ->
                    rowItem is NormalListItem && rowItem.item == model
                }
            // If no row holds the model, indexOf returns -1, which equals
            // RecyclerView.NO_POSITION, so nothing is removed; otherwise the row above is rebound
            // as well.
            val index = rowItems.indexOf(viewHolder)
            if (index != RecyclerView.NO_POSITION) {
                rowItems.removeAt(index)
                notifyItemRemoved(index)
                notifyItemChanged(index - 1)
            }
        }
    }

    /**
     * Puts an unstarred entry back into its source section. On "TicketTableViewFragment" the
     * secondary group keeps every column, so the row position skips the selected ones. On
     * "ViewsPickerSheet" the entry is inserted in sorted order into group 1 or 2, replacing that
     * section's placeholder when it is empty. Templates never left their section, so only their
     * row is rebound.
     */
    private fun insertItemIntoRows(model: EditListModel) {
        if (fromFragment == "TicketTableViewFragment") {
            addToSecondaryGroup(model)
            val toIndex = getSecondHeaderIndex() + indexWithinGroup(model) + 1
            rowItems.add(toIndex, NormalListItem(model))
            notifyItemInserted(toIndex)
            // One entry left in the primary group rebinds row 1, so that row drops its drag handle
            // and arrows.
            if (columnGroups[0].editList.size == 1) {
                notifyItemChanged(1)
            }
        } else if (fromFragment == "ViewsPickerSheet") {
            val itemModel = model.itemModel as ModuleView
            if (itemModel.isBlueprintView) {
                if (columnGroups[2].editList.isEmpty()) {
                    val emptyStateIndex = getThirdHeaderIndex() + 1
                    addToSortedGroup(model)
                    rowItems[emptyStateIndex] = NormalListItem(model)
                    notifyItemChanged(emptyStateIndex)
                } else {
                    addToSortedGroup(model)
                    val insertIndex = getThirdHeaderIndex() + indexInGroup(2, model) + 1
                    rowItems.add(insertIndex, NormalListItem(model))
                    notifyItemInserted(insertIndex)
                }
            } else if (isSecondaryEmpty()) {
                val emptyStateIndex = getSecondHeaderIndex() + 1
                addToSecondaryGroup(model)
                rowItems[emptyStateIndex] = NormalListItem(model)
                notifyItemChanged(emptyStateIndex)
            } else {
                addToSecondaryGroup(model)
                val insertIndex = getSecondHeaderIndex() + indexInGroup(1, model) + 1
                rowItems.add(insertIndex, NormalListItem(model))
                notifyItemInserted(insertIndex)
            }
            if (columnGroups[0].editList.size == 1) {
                notifyItemChanged(1)
            }
        } else if (fromFragment == "EmailTemplateActivity") {
            val index = uncheckTemplate(model)
            if (index != RecyclerView.NO_POSITION) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Runs after the model has left the primary group: an empty group turns row 1 into the
     * placeholder with the empty_starred_views text, otherwise the model's starred row is removed.
     */
    private fun updateEmptyStarred(
        context: Context,
        model: EditListModel,
    ) {
        if (isPrimaryEmpty()) {
            val message = context.getStringRes(R.string.empty_starred_views)
            rowItems[1] = EmptyListItem(message)
            notifyItemChanged(1)
        } else {
            removeItemFromRows(model)
        }
    }

    /**
     * Both branches append the item to a fresh copy of the primary list and mark it selected, so
     * the entry becomes the last row of the starred section.
     */
    private fun addToPrimaryGroup(item: EditListModel) {
        if (fromFragment == "EmailTemplateActivity") {
            val currentList = ArrayList<EditListModel>()
            currentList.addAll(columnGroups[0].editList)
            item.isSelected = true
            currentList.add(item)
            columnGroups[0].editList = currentList
        } else {
            val primaryGroup = columnGroups[0]
            val newList = ArrayList<EditListModel>()
            newList.addAll(primaryGroup.editList)
            item.isSelected = true
            newList.add(item)
            primaryGroup.editList = newList
        }
    }

    /**
     * Removal is by equality with the given model.
     */
    private fun removeFromPrimaryGroup(model: EditListModel) {
        val currentList = ArrayList<EditListModel>()
        currentList.addAll(columnGroups[0].editList)
        currentList.remove(model)
        columnGroups[0].editList = currentList
    }

    /**
     * Matches by template id rather than by model because the primary group holds the renamed
     * copies; does nothing if the template is not starred.
     */
    private fun removeTemplateFromPrimary(model: EditListModel) {
        val templateId = (model.itemModel as EmailTemplateItem).templateData.id
        val itemToRemove =
            columnGroups[0].editList.find {
                (it.itemModel as EmailTemplateItem).templateData.id == templateId
            }
        itemToRemove?.let {
            val currentList = ArrayList<EditListModel>()
            currentList.addAll(columnGroups[0].editList)
            currentList.remove(it)
            columnGroups[0].editList = currentList
        }
    }

    /**
     * On "ViewsPickerSheet" the view is added back to the secondary list, which is then re-sorted.
     * On "TicketTableViewFragment" the secondary group keeps every column, so only the flag of the
     * entry with the same itemModel is cleared, the last match winning; that column must be
     * present in the group. The sort reads displayName[0], so names must be non-empty.
     */
    private fun addToSecondaryGroup(item: EditListModel) {
        if (fromFragment == "ViewsPickerSheet") {
            val secondaryGroup = columnGroups[1]
            val newList = ArrayList<EditListModel>()
            newList.addAll(secondaryGroup.editList)
            newList.add(item)
            secondaryGroup.editList = newList
            // Names not starting with a letter come first, then alphabetical order
            secondaryGroup.editList =
                secondaryGroup.editList.sortedWith(
                    compareBy<EditListModel> { it.displayName[0].isLetter() }
                        .thenBy { it.displayName.lowercase() },
                )
        } else if (fromFragment == "TicketTableViewFragment") {
            var targetIndex = -1
            val modelToMatch = item.itemModel
            val secondSection = columnGroups[1]
            for (i in 0 until secondSection.editList.size) {
                if (secondSection.editList[i].itemModel == modelToMatch) {
                    targetIndex = i
                }
            }
            secondSection.editList[targetIndex].isSelected = false
        }
    }

    /**
     * Reverse of addToSecondaryGroup: a starred view leaves the secondary list entirely, while a
     * selected column stays in its group and is only flagged selected; the column must be present
     * there.
     */
    private fun setCheckedInGroup(model: EditListModel) {
        if (fromFragment == "ViewsPickerSheet") {
            val secondaryGroup = columnGroups[1]
            val newList = ArrayList<EditListModel>()
            newList.addAll(secondaryGroup.editList)
            newList.remove(model)
            secondaryGroup.editList = newList
        } else {
            var updatedIndex = -1
            val modelToMatch = model.itemModel
            val secondSection = columnGroups[1]
            for (i in 0 until secondSection.editList.size) {
                if (secondSection.editList[i].itemModel == modelToMatch) {
                    updatedIndex = i
                }
            }
            secondSection.editList[updatedIndex].isSelected = true
        }
    }

    /**
     * Turns a column's index in the full secondary group into its offset among the rows under the
     * second header, which are only the unselected columns. For [A selected, B, C selected, D] and
     * D, index 3 minus the two selected before it gives 1, so D goes right after B.
     */
    private fun indexWithinGroup(model: EditListModel): Int {
        var added = columnGroups[1].editList.indexOf(model)
        for (c in columnGroups[1].editList) {
            if (model == c) {
                break
            }
            if (c.isSelected) {
                added--
            }
        }
        return added
    }

    /**
     * Position in an already sorted group, so that header index + this + 1 is the matching row.
     */
    private fun indexInGroup(
        from: Int,
        model: EditListModel,
    ): Int = columnGroups[from].editList.indexOf(model)

    /**
     * Finds the checkbox inside the row view by id. Archived templates lose the click action and
     * stay unclickable; others get a click label naming the opposite action, set only while the
     * adapter context is non-null.
     */
    private fun updateStarDisplay(
        view: View,
        templateItem: EmailTemplateItem,
    ) {
        val checkBox: CompoundButton = view.findViewById(R.id.selectionStatus)
        if (templateItem.templateData.archivedAt != null) {
            ViewCompat.removeAccessibilityAction(view, AccessibilityNodeInfoCompat.ACTION_CLICK)
            view.isClickable = false
        } else {
            if (checkBox.isChecked) {
                context?.getString(R.string.un_star_email_template)?.let {
                    ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, it, null)
                    view.isClickable = true
                }
            } else {
                context?.getString(R.string.star_email_template)?.let {
                    ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, it, null)
                    view.isClickable = true
                }
            }
        }
    }

    /**
     * The blueprint section is sorted by displayName in plain case-sensitive string order, unlike
     * the secondary section, which lowercases and puts non-letter names first.
     */
    private fun addToSortedGroup(item: EditListModel) {
        val blueprintSection = columnGroups[2]
        val newList = ArrayList<EditListModel>()
        newList.addAll(blueprintSection.editList)
        newList.add(item)
        blueprintSection.editList = newList
        blueprintSection.editList = blueprintSection.editList.sortedBy { it.displayName }
    }

    /**
     * Swaps two rows of the primary section, whether the caller is a drag or an arrow tap:
     * rowItems first, then the matching pair in group 0, then listener onDataReset, then the move
     * notification. Both positions must lie inside the primary section, or the group offsets land
     * on other entries or out of range.
     */
    fun moveItem(
        fromPosition: Int,
        toPosition: Int,
    ) {
        java.util.Collections
            .swap(rowItems, fromPosition, toPosition)
        swapInGroup(fromPosition, toPosition)
        editListCommunicator.onDataReset()
        onItemMoved(fromPosition, toPosition)
    }

    /**
     * Converts adapter positions to primary-group indices by subtracting the rows above the first
     * primary entry: one on most screens, two on "TicketTableViewFragment", where rows 3 and 4
     * swap group entries 1 and 2. The swap is in place, so the group's list must accept element
     * updates.
     */
    private fun swapInGroup(
        fromPosition: Int,
        toPosition: Int,
    ) {
        if (fromFragment == "EmailTemplateActivity") {
            val primaryGroup = columnGroups[0]
            java.util.Collections
                .swap(primaryGroup.editList, fromPosition - 1, toPosition - 1)
        } else if (fromFragment == "TicketTableViewFragment") {
            val primaryGroup = columnGroups[0]
            java.util.Collections
                .swap(primaryGroup.editList, fromPosition - 2, toPosition - 2)
        } else {
            val primaryGroup = columnGroups[0]
            java.util.Collections
                .swap(primaryGroup.editList, fromPosition - 1, toPosition - 1)
        }
    }

    /**
     * Besides the move animation, with a screen reader it rebinds rows at either end of the
     * primary range when a move touches them, because updateArrowStates enables arrows by
     * position. On "TicketTableViewFragment" a move from 3 to 2 rebinds rows 2 and 3. The spoken
     * announcement uses the raw adapter position.
     */
    fun onItemMoved(
        fromPosition: Int,
        toPosition: Int,
    ) {
        notifyItemMoved(fromPosition, toPosition)
        if (isScreenReaderOn) {
            val moveDone = context?.getString(R.string.moved_to, toPosition)
            val start =
                if (fromFragment ==
                    "TicketTableViewFragment"
                ) {
                    2
                } else {
                    1
                }
            val end = if (fromFragment == "TicketTableViewFragment") 3 else 2
            val primaryEnd = if (fromFragment == "TicketTableViewFragment") columnGroups[0].editList.size + 1 else columnGroups[0].editList.size
            val beforePrimaryEnd = primaryEnd - 1
            if ((fromPosition == start && toPosition == end) || (fromPosition == end && toPosition == start)) {
                notifyItemChanged(start)
                notifyItemChanged(end)
            } else if ((fromPosition == primaryEnd && toPosition == beforePrimaryEnd) || (fromPosition == beforePrimaryEnd && toPosition == primaryEnd)) {
                notifyItemChanged(primaryEnd)
                notifyItemChanged(beforePrimaryEnd)
            }
            moveDone?.let { announcement ->
                context?.let { ctx ->
                    AccessibilityUtils.announce(ctx, announcement)
                }
            }
        }
    }

    /**
     * Keeps the caller's sets themselves, so every pending change recorded here is visible to the
     * caller. Must run before any template checkbox changes, because the fields are lateinit.
     */
    fun setStarredTemplates(
        initialStarredTemplate: Set<Long>,
        newStarredTemplate: MutableSet<Long>,
        newUnStarredTemplate: MutableSet<Long>,
    ) {
        this.initialStarredTemplate = initialStarredTemplate
        this.newStarredTemplate = newStarredTemplate
        this.newUnStarredTemplate = newUnStarredTemplate
    }

    /**
     * Search mode counts only the matches; otherwise every row, headers and placeholders included.
     */
    override fun getItemCount(): Int =
        if (searchMode) {
            searchResults.size
        } else {
            rowItems.size
        }

    /**
     * 0 is a header, 1 an entry and 2 an empty placeholder; in search every row is an entry.
     */
    override fun getItemViewType(position: Int): Int =
        if (searchMode) {
            1
        } else {
            when (rowItems[position]) {
                is HeaderListItem -> 0
                is NormalListItem -> 1
                else -> 2
            }
        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
        // The screen-reader state is read here only, so later changes to it are not picked up by
        // this adapter.
        recyclerView.context?.let { isScreenReaderOn = AccessibilityUtils.isAccessibilityEnabled(it.applicationContext) }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // In search, every position binds from searchItems as an entry row.
        if (searchMode) {
            (holder as NormalViewHolder).bind(searchItems[position], position)
        } else {
            when (getItemViewType(position)) {
                0 -> {
                    // Counts appear on the headers at positions 0 and 1 for
                    // "TicketTableViewFragment" and on every header for "EmailTemplateActivity";
                    // other headers show the bare name.
                    if ((position == 1 || position == 0) && fromFragment == "TicketTableViewFragment") {
                        (
                            holder as HeaderViewHolder
                        ).bind(rowItems[position] as HeaderListItem, showCount = true)
                    } else {
                        if (fromFragment == "EmailTemplateActivity") {
                            (
                                holder as HeaderViewHolder
                            ).bind((rowItems[position] as HeaderListItem), showCount = true)
                        } else {
                            (holder as HeaderViewHolder).bind(rowItems[position] as HeaderListItem)
                        }
                    }
                }

                1 -> (holder as NormalViewHolder).bind(rowItems[position] as NormalListItem, position)
                2 -> (holder as EmptyViewHolder).bind(rowItems[position] as EmptyListItem, position)
            }
        }
    }

    /**
     * Inflates one layout per view type; the empty layout's root must be a TextView for the cast.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.layout_header_column_item, parent, false)
                HeaderViewHolder(view as View)
            }

            1 -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.layout_normal_column_item, parent, false)
                NormalViewHolder(view as View)
            }

            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.layout_empty_column_item, parent, false)
                EmptyViewHolder(view as TextView)
            }
        }

    /**
     * Replaces both structures together so they describe the same state. In search mode the
     * refresh is skipped because the visible list is searchResults, which this call does not
     * recompute.
     */
    fun setData(
        listCollection: List<EditGroup>,
        listViewItems: MutableList<ListItem>,
    ) {
        rowItems = listViewItems
        columnGroups = listCollection
        if (!searchMode) notifyDataSetChanged()
    }

    /**
     * The order matters. removeSelectionForItem checks the flag before isSelected flips,
     * notifyStarChanged then sees the source group after the removal, and updateStarredGroup adds
     * the entry to the primary group and its rows. The listener receives the groups and rows last,
     * once both reflect the change.
     */
    private fun onSelectStarred(
        view: View,
        model: EditListModel,
    ) {
        notifyHeaderChanged()
        removeSelectionForItem(model)
        notifyStarChanged(view, model)
        model.isSelected = true
        if (fromFragment == "ViewsPickerSheet") {
            (model.itemModel as ModuleView).isStarredView = true
        }
        updateStarredGroup(model)
        context?.let {
            if (fromFragment
                ==
                "EmailTemplateActivity"
            ) {
                ViewCompat.replaceAccessibilityAction(
                    view,
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                    it.getString(R.string.un_star_email_template),
                    null,
                )
            }
        }
        editListCommunicator.onListLoaded(columnGroups)
        editListCommunicator.onListUpdated(rowItems)
    }

    /**
     * Takes the model out of its current group, chosen by the current isSelected flag, so callers
     * run it before flipping that flag. Templates are removed from the primary group by id only.
     * Unselected views leave the blueprint or secondary group; unselected columns are flagged
     * selected in the secondary group.
     */
    private fun removeSelectionForItem(model: EditListModel) {
        if (fromFragment == "EmailTemplateActivity") {
            removeTemplateFromPrimary(model)
        } else {
            if (model.isSelected) {
                removeFromPrimaryGroup(model)
            } else {
                if (fromFragment == "ViewsPickerSheet") {
                    val itemModel = model.itemModel as ModuleView
                    if (itemModel.isBlueprintView) {
                        removeFromThirdGroup(model)
                    } else {
                        setCheckedInGroup(model)
                    }
                } else {
                    setCheckedInGroup(model)
                }
            }
        }
    }

    /**
     * Mirror of onSelectStarred: leave the primary group, repair the starred section through
     * updateEmptyStarred, clear the flag, reinsert into the source section and rows, then report
     * groups and rows.
     */
    private fun onUnselectStarred(
        context: Context,
        model: EditListModel,
    ) {
        notifyHeaderChanged()
        removeSelectionForItem(model)
        updateEmptyStarred(context, model)
        model.isSelected = false
        if (fromFragment == "ViewsPickerSheet") {
            (model.itemModel as ModuleView).isStarredView = false
        }
        insertItemIntoRows(model)
        editListCommunicator.onListLoaded(columnGroups)
        editListCommunicator.onListUpdated(rowItems)
    }

    /**
     * For templates, with starLimit 10: 4 pending changes and a net of 9 starred leave room, a net
     * of 10 does not. Other screens only compare the primary size with the limit: with starLimit
     * 15, 14 entries leave room and 15 do not.
     */
    private fun hasRoomForStar(): Boolean {
        if (fromFragment == "EmailTemplateActivity") {
            // At most 10 pending star changes, and the resulting starred count must stay below the limit
            if (newStarredTemplate.size + newUnStarredTemplate.size < 10) {
                val starredCount = initialStarredTemplate.size - newUnStarredTemplate.size + newStarredTemplate.size
                if (starredCount < starLimit) {
                    return true
                }
            }
        } else {
            return columnGroups[0].editList.size < starLimit
        }
        return false
    }
}
