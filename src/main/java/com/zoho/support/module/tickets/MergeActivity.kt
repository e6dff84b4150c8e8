/*
 * Builds a screen for merging several tickets into one primary ticket, where the user picks, field
 * by field, which ticket's value the merged ticket keeps. On create, the screen loads the ticket
 * field definitions, then fetches the tickets and builds one row per field plus a chip per ticket.
 * The chips change the primary ticket in entityId. Rows open a bottom sheet whose choice comes
 * back through onMergeSelected. The choices live in mergedFields, which is shared with saved
 * state. The merge call sends, for each chosen field, the id of the ticket that supplies it.
 * Fields must load before the tickets, because populateFields needs both fieldList and ticketMap.
 */
package com.zoho.support.module.tickets

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.snackbar.Snackbar
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.base.domain.model.Module
import com.zoho.support.coroutinebase.domain.model.Module as CoroutineModule
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.CustomFieldUtil
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.DialogUtils
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.loadLocalizationForModule
import com.zoho.support.view.VTextView
import com.zoho.evvevel.resources.FontManager
import app.callbacks2.AbstractProgressCallback
import com.zoho.support.model.ContactsInfo
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import usecase.UseCaseExecutor
import app.layout.fielditems.ModuleFieldsItem
import app.fields.usecase.FetchFieldsUseCase
import app.fields.FieldUtils
import app.request.AppLinkRouter
import organization.PortalCache
import ui.merge.MergePropertiesBottomSheet
import app.base.ErrorResult
import app.base.TicketData
import tickets.Ticket2
import app.tickets.TicketSearchUseCase
import app.tickets.TicketListUseCase
import app.locale2.EdgeToEdgeUtils
import theme.ThemeColors
import app.provider.BackgroundTask
import app.provider.AppProviders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable
import kotlin.text.Regex

/**
 * Also handles the field-picker callback from the bottom sheet and the positive, negative and
 * neutral buttons of the confirmation dialogs.
 */
class MergeActivity : BaseToolbarActivity(), Toolbar.OnMenuItemClickListener,
    MergePropertiesBottomSheet.MergePropertiesListener,
    DialogUtils.DialogActionListener {
    /**
     * Ids of all tickets to merge, read from the launching intent; the order set here is the order
     * of the chips and of the tickets handed to the picker.
     */
    private lateinit var mergeTicketIds: ArrayList<String>
    /**
     * Loaded tickets keyed by their id as a string, so that the string ids in mergeTicketIds, view
     * tags and mergedFields can be used as keys directly.
     */
    private val ticketMap = HashMap<String, Ticket2>()
    /**
     * Id of the primary ticket that the others are merged into; it starts as the first id in
     * mergeTicketIds and changes when a ticket chip is tapped.
     */
    private lateinit var entityId: String
    private lateinit var fieldsLayout: LinearLayout
    private lateinit var orgId: String
    private lateinit var deptId: String
    /**
     * Maps a field to the id of the ticket whose value it should take. It can briefly hold entries
     * pointing at the primary ticket after updateSelection, so every consumer drops those with
     * filterValues before use.
     */
    private var mergedFields = HashMap<ModuleFieldsItem, String>()
    /**
     * Field definitions shown as rows; populateFields removes the subject entry, and
     * onSaveInstanceState puts it back for saving.
     */
    private val fieldList = ArrayList<ModuleFieldsItem>()
    /**
     * Non-locked fields that no loaded ticket has a value for; they are drawn last, show "-" and
     * cannot be picked.
     */
    private val emptyFields = ArrayList<ModuleFieldsItem>()
    /**
     * These fields always show the primary ticket's value, get a lock icon instead of a picker,
     * and are shown even when every ticket leaves them empty.
     */
    private val lockedFieldNames = arrayOf(
        "dueDate", "status", "createdTime", "responseDueDate", "onHoldTime"
    )

    /**
     * Holds the subject entry taken out of fieldList, so that it can still be saved with the other
     * fields.
     */
    private var subjectField:ModuleFieldsItem? = null

    /**
     * Stays null until localization finishes loading, so values formatted before then skip the
     * localized picklist and multiselect branches and show raw values.
     */
    var localizedStrings: PortalCache? = null

    companion object {

        /**
         * Turns one field of a ticket into display text; branches are tested in order, so a custom
         * Date field is formatted as a date rather than by the custom-field branch. Any null or
         * empty result, including a null ticket, becomes "-".
         */
        fun formatFieldValue(
            context: Context?,
            ModuleFieldsItemitem: ModuleFieldsItem,
            ticket: Ticket2?,
            localizedStrings: PortalCache?
        ): String {
            var outputStr: String? = ""//Default value in case of the value is null
            when {
                // An email lookup is displayed only when the stored value is a list of contacts;
                // their names are joined with the default ", " separator.
                ModuleFieldsItemitem.type == Field.Type.EmailLookUp -> {
                    val value = ticket?.standardFields?.opt(ModuleFieldsItemitem.apiName)
                    if (value is List<*>) {
                        outputStr = value.joinToString {
                            (it as ContactsInfo).contactName
                        }
                    }
                }

                // A standard lookup stores a key in the field, and that key is looked up again in
                // the same object. For example, with "assigneeId":"15" and "15":"Ana", the display
                // value is "Ana".
                !ModuleFieldsItemitem.isCustomField && ModuleFieldsItemitem.type == Field.Type.LookUp -> {
                    outputStr = ticket?.standardFields?.optString(
                        ticket.standardFields?.optString(
                            ModuleFieldsItemitem.apiName
                        )
                    )
                    if (ModuleFieldsItemitem.apiName == "assigneeId") {
                        val assigneeId =
                            ticket?.standardFields?.optString(
                                ticket.standardFields?.optString(
                                    "assigneeId"
                                )
                            )
                        // When the ticket has no team, it shows the assignee, or the unassigned
                        // text if there is none. With a team, it shows "assignee / team", and "--
                        // / team" when no assignee is set, so "Ana / Support" or "-- / Support".
                        if (ticket?.standardFields?.isNull("teamId") == true) {
                            if (TextUtils.isEmpty(assigneeId)) {
                                outputStr = context?.getString(R.string.common_unassigned)
                            } else {
                                outputStr = assigneeId.toString()
                            }
                        } else {
                            val teamId = ticket?.standardFields?.optString("teamId")
                            val team = ticket?.standardFields?.optString(teamId)
                            if (TextUtils.isEmpty(assigneeId)) {
                                outputStr = "-- / $team"
                            } else {
                                outputStr = "$assigneeId / $team"
                            }
                        }
                    }
                }

                // isNull is also true for a missing key, so the date is formatted only when
                // exactly one of the two objects holds the field; a null ticket makes both sides
                // null and skips formatting.
                ModuleFieldsItemitem.type == Field.Type.Date || ModuleFieldsItemitem.type == Field.Type.DateTime -> {
                    if (ticket?.customFields?.isNull(ModuleFieldsItemitem.apiName) != ticket?.standardFields?.isNull(
                            ModuleFieldsItemitem.apiName
                        )
                    ) {
                        val dateValue = if (ModuleFieldsItemitem.isCustomField) ticket?.customFields?.optString(
                            ModuleFieldsItemitem.apiName
                        ) else ticket?.standardFields?.optString(ModuleFieldsItemitem.apiName)
                        // A DateTime such as 2020-03-05T14:07:00.000Z becomes "05 Mar 2020, 02:07
                        // PM", and a Date such as 2020-03-05 becomes "05 Mar 2020".
                        outputStr = DateTimeUtil.convertDateFormat(
                            dateValue,
                            if (ModuleFieldsItemitem.type == Field.Type.DateTime) "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" else "yyyy-MM-dd",
                            if (ModuleFieldsItemitem.type == Field.Type.DateTime) "dd MMM yyyy, hh:mm a" else "dd MMM yyyy"
                        )
                    }
                }

                ModuleFieldsItemitem.isCustomField -> {
                    val customFields = ticket?.customFields
                    if (customFields != null) {
                        if (!customFields.isNull(ModuleFieldsItemitem.apiName)) {
                            outputStr = customFields.optString(ModuleFieldsItemitem.apiName)
                            // A custom lookup value is a JSON object string; the record's module
                            // is detected from the object and its record name is shown instead of
                            // the raw JSON.
                            if (ModuleFieldsItemitem.type == Field.Type.LookUp && !outputStr.isNullOrEmpty()) {
                                val jsonValue = JSONObject(outputStr!!)
                                outputStr = AppLinkRouter.getRecordName(AppLinkRouter.detectModule(jsonValue), jsonValue)
                            } else if (ModuleFieldsItemitem.type == Field.Type.Picklist && localizedStrings!=null) {
                                outputStr = CustomFieldUtil.getLocalizedValue(
                                    localizedStrings,
                                    ModuleFieldsItemitem.apiName,
                                    customFields.optString(ModuleFieldsItemitem.apiName)
                                )
                            } else if (ModuleFieldsItemitem.type == Field.Type.Multiselect && localizedStrings!=null) {
                                // Multiselect values are stored joined by ";". Each part is
                                // localized on its own and the parts are joined back with ";", so
                                // "a;b" becomes "A;B" when both have translations.
                                val temp = customFields.optString(ModuleFieldsItemitem.apiName)
                                val locStrings = temp.split(";")
                                val stringBuilder = locStrings.toMutableList()

                                for (i in 0 until stringBuilder.size) {
                                    stringBuilder[i] = CustomFieldUtil.getLocalizedValue(
                                        localizedStrings,
                                        ModuleFieldsItemitem.apiName,
                                        stringBuilder[i]
                                    )
                                }
                                outputStr = AttachmentUtils.joinList(stringBuilder, ";")
                            }
                        }
                    }
                }

                // The description is stored as HTML, and it is reduced to plain text so that tags
                // are not shown in the row.
                ModuleFieldsItemitem.apiName == "description" -> {
                    outputStr = ticket?.standardFields?.optString(ModuleFieldsItemitem.apiName)
                    outputStr = Html.fromHtml(outputStr, Html.FROM_HTML_MODE_COMPACT).toString()
                }

                ModuleFieldsItemitem.type == Field.Type.Picklist && localizedStrings!=null -> {
                    outputStr = CustomFieldUtil.getLocalizedValue(
                        localizedStrings,
                        ModuleFieldsItemitem.apiName,
                        ticket?.standardFields?.optString(ModuleFieldsItemitem.apiName) ?: ""
                    )
                }

                else -> {
                    outputStr = ticket?.standardFields?.optString(ModuleFieldsItemitem.apiName)
                }
            }
            // TextUtils.isEmpty is true for null as well as "", so by the return below outputStr
            // always holds text and the !! cannot fail.
            if (TextUtils.isEmpty(outputStr)) {
                outputStr = "-"
            }
            return outputStr!!
        }
    }

    /**
     * Requests the tickets listed in mergeTicketIds through the ticket list use case. The request
     * carries the ticket ids in tagIds and the department id in createdTime, together with the org
     * id.
     */
    private fun fetchTickets() {
        val params = TicketData(0L)
        params.tagIds = mergeTicketIds
        params.createdTime = deptId.toLong()
        params.orgId = orgId.toLong()
        params.module = Module.TICKETS
        params.addFlag(1)
        params.addFlag(2)
        val requestValue = TicketListUseCase.TicketListRequestValue(params)
        AppProviders.getComponent().execute(
            AppProviders.UseCaseProvider.provideTicketListUseCase(),
            requestValue,
            object : BackgroundTask.TaskCallback<TicketListUseCase.TicketListResponseValue> {
                override fun onSuccess(responseValues: TicketListUseCase.TicketListResponseValue) {
                    // Each returned ticket is stored under its id as a string, so a ticket missing
                    // from the response leaves its id without an entry in ticketMap.
                    responseValues.tickets.forEach {
                        it as Ticket2
                        ticketMap[it.id.toString()] = it
                    }
                    // Rows can be built only now, since populateFields reads both fieldList and
                    // ticketMap. The merge action is shown only after this succeeds.
                    populateFields()
                    setProgressVisible(false)
                    findViewById<Toolbar>(R.id.common_toolbar)?.menu?.findItem(R.id.add_request)
                        ?.isVisible = true
                }

                // On failure, the field area is hidden and the error text takes its place; no
                // retry is offered, and the merge action is hidden.
                override fun onError(errorResponse: ErrorResult) {
                    setProgressVisible(false)
                    findViewById<TextView>(R.id.no_record_tv).visibility = View.VISIBLE
                    findViewById<View>(R.id.formFieldsLayout).visibility = View.GONE
                    //do not show retry
                    when (errorResponse.errorCode) {
                        ErrorCode.PERMISSION_DENIED -> {
                            findViewById<TextView>(R.id.no_record_tv).text = getString(R.string.common_merge_permission_denied_info)
                            ViewUtils.showSnackbar(
                                findViewById(R.id.coordinatorLayout),
                                getString(R.string.common_merge_permission_denied_info), Snackbar.LENGTH_LONG
                            )
                        }

                        ErrorCode.DOWNLOAD_FAILED -> {
                            findViewById<TextView>(R.id.no_record_tv).text =
                                getString(R.string.refresh_ticket)
                            ViewUtils.showSnackbar(
                                findViewById(R.id.coordinatorLayout),
                                getString(R.string.refresh_ticket), Snackbar.LENGTH_LONG
                            )
                        }

                        else -> {
                            findViewById<TextView>(R.id.no_record_tv).text =
                                getString(R.string.conversation_some_error)
                            ViewUtils.showSnackbar(
                                findViewById(R.id.coordinatorLayout),
                                getString(R.string.conversation_some_error), Snackbar.LENGTH_LONG
                            )
                        }
                    }
                    findViewById<Toolbar>(R.id.common_toolbar)?.menu?.findItem(R.id.add_request)
                        ?.isVisible = false
                }

                override fun onProgress(taskId: Int) {}


            })
    }


    /**
     * Builds the chip row and one card per field, first for non-empty or locked fields, then for
     * empty ones. It then reapplies any picks in mergedFields, which are non-empty only after a
     * state restore.
     */
    private fun populateFields() {
        setupFlexLayout()
        // The subject is shown on its own row, not as a mergeable field
        subjectField = fieldList.find { it.apiName.equals("subject", true) }
        fieldList.remove(subjectField)
        findViewById<TextView>(R.id.subject_label).text =
            CustomFieldUtil.getFieldValueOrDefault(localizedStrings, "subject", getString(R.string.common_subject))
        findViewById<TextView>(R.id.subject_value).text = ticketMap[entityId]?.subject
        // Standard fields get their label from a string resource when one is mapped (resId 0 means
        // none), and secondaryContacts always uses its own label.
        fieldList.forEach {
            if (!it.isCustomField) {
                val resId = FieldUtils.getFieldLabelResId(it.apiName, Module.TICKETS)
                if (resId != 0) {
                    it.displayName = getString(resId)
                }
            }
            if (it.apiName == "secondaryContacts") {
                it.displayName = getString(R.string.ticketinformation_secondary_contacts)
            }

            // A field is empty when none of the tickets has a value for it
            val key = it.apiName
            // assigneeId counts as empty only when both assignee and team are absent on every
            // ticket. A custom lookup also counts as empty when it is "" or an empty JSON object
            // "{}".
            val isFieldEmpty = when {
                key == "secondaryContacts" -> ticketMap.values.all { ticket -> ticket.standardFields?.isNull(key) == true }
                key == "assigneeId" -> ticketMap.values.all { ticket -> ticket.standardFields?.isNull("assigneeId") == true && ticket.standardFields?.isNull(
                    "teamId"
                ) == true }
                it.isCustomField && it.type==Field.Type.LookUp -> ticketMap.values.all { ticket -> ticket.customFields?.isNull(key) == true || ticket.customFields?.optString(key).isNullOrEmpty() || ticket.customFields?.optString(key) == "{}" }
                it.isCustomField -> ticketMap.values.all { ticket -> ticket.customFields?.isNull(key) == true }
                else -> {
                    ticketMap.values.all { ticket -> ticket.standardFields?.isNull(key) == true }
                }
            }

            // Empty fields are collected and skipped here, so that their cards are added after all
            // the selectable ones.
            if (isFieldEmpty && !lockedFieldNames.contains(it.apiName)) {
                emptyFields.add(it)
                return@forEach
            }

            // The card is tagged with the field's apiName so later lookups can find it with
            // findViewWithTag; it also holds the field and the id of the ticket currently
            // supplying its value.
            val flingItem = layoutInflater.inflate(R.layout.ticket_properties_cardview, null)
            flingItem.tag = it.apiName
            flingItem.setTag(R.id.field, it)
            flingItem.setTag(R.id.field_id, entityId)

            flingItem.findViewById<TextView>(R.id.field_label).text =
                CustomFieldUtil.getFieldValueOrDefault(localizedStrings, it.apiName, it.displayName)
            flingItem.findViewById<TextView>(R.id.ticket_number).text =
                String.format("#%s", ticketMap[entityId]?.ticketNumber)
            // The pattern is the locked names joined with "|", and matches needs the whole apiName
            // to match, so "status" is locked but a name like "statusCode" is not.
            if(Regex(lockedFieldNames.joinToString("|")).matches(it.apiName)){
                flingItem.findViewById<ImageView>(R.id.sel_icon).scaleType = ImageView.ScaleType.FIT_XY
                flingItem.findViewById<TextView>(R.id.field_value)
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.merge_ticket_flex
                        )
                    )
                flingItem.findViewById<ImageView>(R.id.sel_icon).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_merge_lock
                    )
                )
                // A locked card cannot open the picker; tapping it only explains that the field
                // follows the primary ticket.
                flingItem.setOnClickListener { _ ->
                    ViewUtils.showSnackbar(
                        findViewById(R.id.coordinatorLayout), getString(
                            R.string.locked_fields_msg, it.displayName
                        ), Snackbar.LENGTH_LONG
                    )
                }
            } else {
                flingItem.findViewById<AppCompatImageView>(R.id.sel_icon).setColorFilter(
                    ThemeColors.accentColor,
                    PorterDuff.Mode.SRC_ATOP
                )
                flingItem.findViewById<ImageView>(R.id.sel_icon).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_arrow_drop_down
                    )
                )

                // Here `it` is the clicked card, so the field and the current ticket id are read
                // back from its tags rather than captured from the loop.
                flingItem.setOnClickListener {
                    val field = it.getTag(R.id.field) as ModuleFieldsItem
                    val id = it.getTag(R.id.field_id) as String
                    showFieldPicker(field, id)
                }
            }
            // Each card starts with the primary ticket's value and number.
            setFieldValue(
                flingItem.findViewById(R.id.field_value),
                it,
                ticketMap[entityId]
            )
            fieldsLayout.addView(flingItem)
        }
        // Empty cards get no field or ticket tags and no click handler, so they can never be
        // picked.
        emptyFields.forEach {
            val flingItem = layoutInflater.inflate(R.layout.ticket_properties_cardview, null)
            flingItem.tag = it.apiName
            flingItem.findViewById<TextView>(R.id.field_label).text =
                CustomFieldUtil.getFieldValueOrDefault(localizedStrings, it.apiName, it.displayName)
            flingItem.findViewById<TextView>(R.id.ticket_number).text =
                String.format("#%s", ticketMap[entityId]?.ticketNumber)
            flingItem.findViewById<TextView>(R.id.field_value)?.text = "-"
            flingItem.findViewById<ImageView>(R.id.sel_icon).visibility = View.GONE
            flingItem.setOnClickListener(null)
            flingItem.isClickable = false
            fieldsLayout.addView(flingItem)
        }
        // Restored picks override the primary ticket's value on their cards and update the card's
        // ticket id tag, so a later picker opens with that ticket selected.
        mergedFields.forEach {
            val item = fieldsLayout.findViewWithTag<CardView>(it.key.apiName)
            setFieldValue(
                item.findViewById(R.id.field_value),
                it.key,
                ticketMap[it.value]
            )
            item.findViewById<TextView>(R.id.ticket_number)?.text =
                String.format("#%s", ticketMap[it.value]?.ticketNumber)
            item.setTag(R.id.field_id, it.value)
        }
    }

    /**
     * Boolean fields show only a tick or cross icon, with missing values treated as false. All
     * other types show text and clear any icon left over from a previous value.
     */
    private fun setFieldValue(
        valView: TextView?,
        fieldsItem: ModuleFieldsItem,
        ticket: Ticket2?
    ) {
        val outputStr = formatFieldValue(this, fieldsItem, ticket, localizedStrings)
        if (fieldsItem.type == Field.Type.Boolean) {
            valView?.text = ""
            val isTrue = if (fieldsItem.isCustomField) ticket?.customFields?.optBoolean(
                fieldsItem.apiName,
                false
            ) else ticket?.standardFields?.optBoolean(fieldsItem.apiName, false)
            valView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (isTrue == true) R.drawable.ic_merge_tick else R.drawable.ic_merge_close, 0,
                0,
                0
            )
        } else {
            valView?.text = outputStr
            valView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Only one picker is open at a time: an existing sheet with the same tag is dismissed before a
     * new one is shown. The user's choice comes back through onMergeSelected.
     */
    private fun showFieldPicker(selectedField: ModuleFieldsItem, selectedId: String) {
        val fragment =
            supportFragmentManager.findFragmentByTag("MERGE_TICKET_PROPERTIES")
        if (fragment is MergePropertiesBottomSheet) {
            fragment.dismiss()
        }
        val bundle = Bundle()
        bundle.putParcelable("field", selectedField)
        // Tickets are passed in mergeTicketIds order, and the !! needs every id to be present in
        // ticketMap.
        bundle.putParcelableArrayList("tickets", mergeTicketIds.mapTo(ArrayList()) { ticketMap[it]!! })
        bundle.putString("selectedId", selectedId)
        bundle.putParcelable("localizedStrings", localizedStrings)
        val sheet = MergePropertiesBottomSheet.newInstance(bundle)
        sheet.show(supportFragmentManager, "MERGE_TICKET_PROPERTIES")
    }

    private fun setProgressVisible(isShow: Boolean) {
        if (isShow) {
            findViewById<View>(R.id.list_progress).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.list_progress).visibility = View.GONE
        }
    }

    /**
     * Closes the screen with the exit animation pair; it is used for discard, for back with no
     * picks, and after a successful merge.
     */
    private fun finishActivity() {
        finish()
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }

    override fun onNavigationClick(v: View) {
        onBackPressed()
    }

    /**
     * The negative and neutral buttons need no action; closing the dialog is enough.
     */
    override fun onOptionNegative(fromModule: Int) {

    }

    override fun onNeutralClick(fromModule: Int) {

    }

    // 0: discard confirmation, 1: merge confirmation
    override fun onPositiveClick(fromModule: Int) {
        when (fromModule) {
            0 -> finishActivity()
            1 -> {
                mergeTickets()
            }
        }
    }

    /**
     * If nothing has been picked, the screen closes at once. Otherwise a discard confirmation with
     * code 0 is shown, and onPositiveClick then closes the screen.
     */
    override fun onBackPressed() {
        if (mergedFields.size == 0) {
            finishActivity()
        } else {
            ToastHelper.showDialogWithButtons(
                supportFragmentManager,
                getString(R.string.compose_draft_discard_content),
                getString(R.string.common_discard), getString(R.string.common_cancel), this,
                0
            )
        }
    }

    /**
     * Adds one chip per ticket to the flex row. The primary ticket's chip is marked selected with
     * the accent color, the medium font and the selection background.
     */
    private fun setupFlexLayout() {
        val flexLayout: FlexboxLayout = findViewById(R.id.flex_layout)
        flexLayout.setPadding(
            resources.getDimensionPixelSize(R.dimen.dp4),
            0,
            resources.getDimensionPixelSize(R.dimen.dp4),
            0
        )
        val layoutParams = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // All chips share this one params object, giving each a left margin.
        layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.dp8)
        mergeTicketIds.forEach {
            val cardView = CardView(this)
            cardView.layoutParams = layoutParams
            cardView.radius = 30F
            cardView.cardElevation = 4F
            cardView.maxCardElevation = 8F
            cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.merge_card_background
                )
            )
            // Card and text are tagged with the ticket id, which updateSelection and the click
            // handler compare with entityId; an id missing from ticketMap yields a null tag.
            cardView.tag = ticketMap[it]?.id
            cardView.useCompatPadding = true
            cardView.isSelected = it == entityId
            val item = VTextView(this)
            item.setPadding(
                resources.getDimensionPixelSize(R.dimen.dp16),
                resources.getDimensionPixelSize(R.dimen.dp8),
                resources.getDimensionPixelSize(R.dimen.dp16),
                resources.getDimensionPixelSize(R.dimen.dp8)
            )
            item.typeface =
                FontManager.getTypeface(if (it == entityId) FontManager.Font.MEDIUM else FontManager.Font.REGULAR)
            item.setTextColor(
                if (it == entityId) ThemeColors.accentColor else ContextCompat.getColor(
                    this,
                    R.color.merge_ticket_flex
                )
            )
            item.setBackgroundColor(if (it == entityId) ThemeColors.getThemeColor(R.attr.listItemSelColor) else Color.TRANSPARENT)
            item.textSize = 15F
            item.isSelected = it == entityId
            item.text = String.format("#%s", ticketMap[it]?.ticketNumber)
            item.tag = ticketMap[it]?.id
            // Tapping a chip makes that ticket the primary one and restyles the row and the field
            // values.
            item.setOnClickListener { textView ->
                entityId = textView.tag.toString()
                updateSelection()
            }
            cardView.addView(item)
            flexLayout.addView(cardView)
        }
    }

    /**
     * Applies a new primary ticket: it restyles the chips, updates the subject, and then updates
     * the field cards in one of two ways, depending on whether any picks exist yet.
     */
    private fun updateSelection() {
        val flexLayout: FlexboxLayout = findViewById(R.id.flex_layout)
        for (i in 0 until flexLayout.childCount) {
            val childView = flexLayout.getChildAt(i)
            // Every flex child is a chip added by setupFlexLayout, and its tag string is compared
            // with entityId.
            childView.isSelected = entityId == childView.tag.toString()
            if (childView is CardView && childView.getChildAt(0) is TextView) {
                (childView.getChildAt(0)).setBackgroundColor(
                    if (entityId == childView.tag.toString()) {
                        ThemeColors.getThemeColor(R.attr.listItemSelColor)
                    } else {
                        Color.TRANSPARENT
                    }
                )
                (childView.getChildAt(0) as TextView).setTextColor(
                    if (entityId == childView.tag.toString()) {
                        ThemeColors.accentColor
                    } else {
                        ContextCompat.getColor(this, R.color.merge_ticket_flex)
                    }
                )
                (childView.getChildAt(0) as TextView).typeface = FontManager.getTypeface(
                    if (entityId == childView.tag.toString()) {
                        FontManager.Font.MEDIUM
                    } else {
                        FontManager.Font.REGULAR
                    }
                )
            }
        }
        findViewById<TextView>(R.id.subject_value).text = ticketMap[entityId]?.subject

        // With picks present, locked fields move to the new primary, while other cards keep their
        // ticket. Each card's current ticket id is written into mergedFields. For example, with A
        // primary and priority picked from B, switching to B leaves priority on B, and a category
        // card still on A becomes an explicit pick of A.
        if (mergedFields.size != 0) {
            fieldList.forEach {
                val item = fieldsLayout.findViewWithTag<View>(it.apiName)
                if (lockedFieldNames.contains(it.apiName)) {
                    setFieldValue(
                        (item as CardView?)?.findViewById(R.id.field_value),
                        it,
                        ticketMap[entityId]
                    )
                    item?.findViewById<TextView>(R.id.ticket_number)?.text =
                        String.format("#%s", ticketMap[entityId]?.ticketNumber)
                } else if (!emptyFields.contains(it)) {
                    // Entries written here may equal the new entityId; mergeTickets and
                    // onSaveInstanceState drop those.
                    mergedFields[it] = (item as CardView?)?.getTag(R.id.field_id).toString()
                }
            }
        } else {
            // With no picks, every card simply follows the new primary ticket, including the
            // ticket number on empty cards, whose value stays "-".
            fieldList.forEach {
                val item = fieldsLayout.findViewWithTag<View>(it.apiName)
                if (!emptyFields.contains(it)) {
                    setFieldValue(
                        (item as CardView?)?.findViewById(R.id.field_value),
                        it,
                        ticketMap[entityId]
                    )
                }
                (item as CardView?)?.findViewById<TextView>(R.id.ticket_number)?.text =
                    String.format("#%s", ticketMap[entityId]?.ticketNumber)
                item?.setTag(R.id.field_id, entityId)
            }
        }

    }

    /**
     * Sends the merge request with entityId as the target id and the other ticket ids in tagIds,
     * plus a JSON body that says which ticket supplies each picked field. It runs after the merge
     * confirmation (dialog code 1).
     */
    private fun mergeTickets() {
        val progress = TicketUiUtils.showProgressDialog(
            this, resources?.getString(R.string.merging_tickets)
        )
        val param = TicketData(0L)
        // The primary ticket is left out, so with ids [A, B, C] and B primary the ids sent are [A,
        // C].
        param.tagIds = mergeTicketIds.filter { it != entityId }
        param.orgId = orgId.toLong()
        param.module = Module.TICKETS
        param.id = entityId.toLong()

        val mergeScope = JSONObject()

        // Lookup data of all tickets is combined into one object; when two tickets share a key,
        // the one iterated later wins, and HashMap iteration order is not defined.
        ticketMap.values.forEach {
            it.lookupFields.keys().forEach { key -> mergeScope.put(key, it.lookupFields[key]) }
        }

        val tab = JSONObject()
        val source = JSONObject()
        val customSource = JSONObject()
        // Standard fields go into "source", custom fields into its "cf" object
        mergedFields.filterValues { it != entityId }.forEach {
            if (it.key.isCustomField) {
                customSource.put(it.key.apiName, it.value)
            } else {
                source.put(it.key.apiName, it.value)
            }
        }
        // For example, with priority taken from A and a custom field cf_x taken from C, the body
        // is {"ids":["A","C"],"source":{"priority":"A","cf":{"cf_x":"C"}}}.
        source.put("cf", customSource)
        tab.put("ids", JSONArray(param.tagIds))
        tab.put("source", source)
        val mergeParams = tab.toString()
        val reqValue = TicketSearchUseCase.TicketSearchRequestValues(param, mergeParams, mergeScope)

        AppProviders.getComponent()
            .execute(AppProviders.UseCaseProvider.provideMergeUseCase(),
                reqValue,
                object : BackgroundTask.TaskCallback<TicketSearchUseCase.TicketSearchResponseValue> {
                    override fun onSuccess(responseValues: TicketSearchUseCase.TicketSearchResponseValue) {
                        progress?.dismiss()
                        // Success reports RESULT_OK to the caller and closes the screen. On
                        // failure the screen stays open with the user's picks, so the merge can be
                        // tried again.
                        setResult(Activity.RESULT_OK)
                        finishActivity()
                    }

                    override fun onError(errorResponse: ErrorResult) {
                        progress?.dismiss()
                        val msg = when (errorResponse.errorCode) {
                            ErrorCode.PERMISSION_DENIED ->
                                getString(R.string.common_merge_permission_denied_info)
                            ErrorCode.PRECONDITION_FAILED -> getString(R.string.agentlist_error)
                            else -> getString(R.string.conversation_some_error)
                        }
                        ViewUtils.showSnackbar(findViewById(R.id.coordinatorLayout), msg, Snackbar.LENGTH_LONG)
                    }

                    override fun onProgress(taskId: Int) {
                    }
                })
    }


    /**
     * Loads the ticket field definitions on an IO coroutine, then returns to the main thread to
     * fill fieldList and start fetchTickets.
     */
    private fun loadMergeFields() {
        CoroutineScope(Dispatchers.IO).launch {
            val params = ModuleFilter(
                orgId.toLong(),
                0L,
                deptId.toLong(),
                CoroutineModule.TICKETS
            ).also {
                // The flags are cleared before flag 16 is added, so only that flag is sent with
                // the request.
                it.moduleName = "TICKETS"
                it.resetFlags()
                it.addFlags(16)
            }
            val request = FetchFieldsUseCase.RequestValue(
                params,
                false
            )
            val useCase = AppProviders.UseCaseProvider.createRegionUseCase()
            val useCaseResponse =
                UseCaseExecutor.instance.execute(
                    useCase!!,
                    request
                )
            when (useCaseResponse) {
                is Result.Success -> withContext(Dispatchers.Main) {
                    (useCaseResponse.data as FetchFieldsUseCase.ResponseValue).fieldsList.filter {
                        // matches needs the whole name to match, so only these four exact apiNames
                        // are left out of the field list.
                        !it.apiName.matches(Regex("(departmentId|accountId|layoutId|isResponseOverdue)"))
                    }.forEach {
                        fieldList.add(it)
                    }
                    // Three timestamps are added as standard DateTime fields. Their names are in
                    // lockedFieldNames, so they always show the primary ticket's value.
                    fieldList.add(
                        ModuleFieldsItem(
                            "0",
                            "onHoldTime",
                            String.format("%s %s", getString(R.string.title_tickets), getString(R.string.ticketinformation_on_hold_time)),
                            Field.Type.DateTime, false
                        )
                    )
                    fieldList.add(
                        ModuleFieldsItem(
                            "1",
                            "responseDueDate",
                            getString(R.string.ticket_details_response_due_date),
                            Field.Type.DateTime, false
                        )
                    )
                    fieldList.add(
                        ModuleFieldsItem(
                            "2",
                            "createdTime",
                            getString(R.string.ticketinformation_created_time),
                            Field.Type.DateTime, false
                        )
                    )
                    // Tickets are fetched only after the field list is ready; if loading fails,
                    // the tickets are never requested.
                    fetchTickets()
                }

                is Result.Failure -> withContext(Dispatchers.Main) {
                    setProgressVisible(false)
                    findViewById<TextView>(R.id.no_record_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.no_record_tv).text =
                        getString(R.string.conversation_some_error)
                    ViewUtils.showSnackbar(
                        findViewById(R.id.coordinatorLayout),
                        getString(R.string.conversation_some_error), Snackbar.LENGTH_LONG
                    )
                }
            }
        }
    }

    /**
     * Reads the org, department and ticket ids from the intent. It then either rebuilds from saved
     * state or loads fields and tickets afresh, while localization loads separately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merge)
        setupToolbarWithMenu(
            findViewById<Toolbar>(R.id.common_toolbar), getString(R.string.common_merge_tickets),
            R.drawable.ic_close_white, R.string.talkback_exit, R.menu.request_add_menu
        )
        // The flag value 16 is passed unchanged to the base class toolbar helper.
        setToolbarScrollFlags(
            findViewById<Toolbar>(R.id.common_toolbar),
            16
        )
        this.fieldsLayout = findViewById<LinearLayout>(R.id.formFieldsLayout)

        val menuItem = findViewById<Toolbar>(R.id.common_toolbar)
        menuItem?.setOnMenuItemClickListener(this)
        EdgeToEdgeUtils.applyHorizontalPadding(findViewById(R.id.parent_frame))

        val extras = intent.extras
        // All three extras are required; a missing one makes the !! throw during onCreate.
        orgId = extras?.getString("orgId")!!
        deptId = extras.getString("departmentid")!!
        mergeTicketIds = extras.getStringArrayList("tickets")!!
        // The first ticket in the list is the default primary ticket.
        entityId = mergeTicketIds[0]

        setProgressVisible(true)
        // The merge action stays hidden until tickets are available; fetchTickets or the restore
        // branch shows it again.
        val menu = findViewById<Toolbar>(R.id.common_toolbar)?.menu?.findItem(R.id.add_request)
        menu?.isVisible = false
        // A saved state with both fields and tickets is rebuilt without network calls, using the
        // saved primary ticket and picks. If either list is empty, everything is loaded again.
        if (savedInstanceState == null) {
            loadMergeFields()
        } else {
            try {
                fieldList.addAll(savedInstanceState.getParcelableArrayList<ModuleFieldsItem>("fieldList")!!)
                savedInstanceState.getParcelableArrayList<Ticket2>("ticketList")!!.forEach {
                    ticketMap[it.id.toString()] = it
                }
                if (fieldList.isNotEmpty() && ticketMap.isNotEmpty()) {
                    entityId = savedInstanceState.getString("entityId")!!
                    mergedFields =
                        savedInstanceState.getSerializable("mergedProp") as HashMap<ModuleFieldsItem, String>
                    populateFields()
                    setProgressVisible(false)
                    menu?.isVisible = true
                } else {
                    fieldList.clear()
                    loadMergeFields()
                }
            } catch (e: Exception) {
                // If the saved state cannot be read, the activity relaunches with its own intent
                // and no transition animation, which starts over from a fresh load.
                startActivity(intent)
                finish()
                overridePendingTransition(0, 0)
            }
        }
        // Localization may arrive before or after the rows are built. Here only the subject label
        // is refreshed with it; field rows already drawn keep their text.
        loadLocalizationForModule(
            lifecycleScope,
            orgId,
            CoroutineModule.TICKETS,
            object : AbstractProgressCallback() {
                override fun onResult(data: Any?) {
                    localizedStrings = data as PortalCache
                    findViewById<TextView>(R.id.subject_label).text =
                        CustomFieldUtil.getFieldValueOrDefault(
                            localizedStrings,
                            "subject",
                            getString(R.string.common_subject)
                        )
                }
            })
    }

    /**
     * The add_request item serves as the merge action; it is consumed here and other items are
     * left to other handlers.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.add_request) {
            // Without loaded tickets there is nothing to merge, so the user is asked to refresh.
            if(ticketMap.isEmpty()){
                ViewUtils.showSnackbar(
                    findViewById(R.id.coordinatorLayout),
                    getString(R.string.refresh_ticket), Snackbar.LENGTH_LONG
                )
            }else{
                // The merge confirmation uses code 1, which onPositiveClick routes to
                // mergeTickets.
                if (ViewUtils.isNetworkAvailable(this)) {
                    ToastHelper.showOptionDialog(
                        supportFragmentManager,
                        getString(R.string.merge_warning_title),
                        getString(R.string.merge_warning_msg),
                        getString(R.string.common_ok), getString(R.string.common_cancel), this,
                        1
                    )
                } else {
                    ViewUtils.showSnackbar(
                        findViewById(R.id.coordinatorLayout),
                        getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG
                    )
                }
            }
            return true
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        /**
         * The subject field was removed from the field list when the layout was built,
         * so it is added back to the saved list
         */
        val savedFields = ArrayList(fieldList)
        subjectField?.let{
            savedFields.add(it)
        }
        outState.putParcelableArrayList("fieldList", savedFields)
        outState.putParcelableArrayList("ticketList", ArrayList(ticketMap.values))
        // Only picks pointing away from the primary ticket are saved. onCreate restores them
        // together with entityId and passes them to populateFields.
        outState.putSerializable(
            "mergedProp",
            mergedFields.filterValues { it != entityId } as Serializable
        )
        outState.putString("entityId", entityId)
    }

    /**
     * Receives the ticket chosen in the picker: the card shows that ticket's value and number, and
     * the card's tag records it for the next picker. Choosing a ticket other than the primary
     * records a pick; choosing the primary removes any earlier pick for that field.
     */
    override fun onMergeSelected(field: ModuleFieldsItem, selectedId: String) {
        val itemView = fieldsLayout.findViewWithTag<CardView>(field.apiName)
        setFieldValue(itemView?.findViewById(R.id.field_value), field, ticketMap[selectedId])
        itemView?.findViewById<TextView>(R.id.ticket_number)?.text =
            String.format("#%s", ticketMap[selectedId]?.ticketNumber)
        itemView?.setTag(R.id.field_id, selectedId)
        if (selectedId != entityId) {
            mergedFields[field] = selectedId
        } else if (mergedFields.containsKey(field)) {
            mergedFields.remove(field)
        }
    }
}
