package com.zoho.support.module.tickets.blueprint

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.loader.app.LoaderManager
import com.google.android.material.textfield.TextInputLayout
import com.zoho.desk.marketplace.ZDExtensionLocation
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.lookup.view.LookUpActivityNew
import com.zoho.support.marketplace.view.MarketplaceExtensionActivity
import com.zoho.support.module.tickets.list.TicketsListActions
import com.zoho.support.tags.domain.model.Tags
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.FieldLabelFormatter
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.MessageUtil
import analytics.AnalyticsTracker
import channels.ChannelHelper
import comments.Comment
import forms.FormListener
import images.AgentImageLoader
import org.json.JSONArray
import org.json.JSONObject
import theme.ThemeColors
import tickets.Ticket
import ui.ApprovalListener
import ui.MultiSelectionSheet

class BlueprintFormActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Bundle>,
    ComponentCallbacks.Listener, ApprovalListener.Listener, MultiSelectionSheet.Listener,
    FormListener.Listener {

    private var emptyView: View? = null
    private var actionsPerformed = 0
    private var isApprovalRequired = false
    private var formFields: ArrayList<*>? = null
    private var ticket: Ticket? = null
    private var entityId: String? = null
    private var moduleId: String? = null
    private var departmentId: String? = null
    private var toolbar: Toolbar? = null
    private var formContainer: LinearLayout? = null
    private var actionsArray: JSONArray? = null
    private var loaderArgs: Bundle? = null
    private var formJson = JSONObject()
    private var actionBundles: Bundle? = Bundle()
    private var fieldValues: Bundle? = Bundle()
    private var sharedDepartments: ArrayList<Parcelable>? = ArrayList()

    companion object

    private fun onSharingDetailsLoaded(draftContent: JSONObject, isMandatory: Boolean) {
        bindSharingSection(draftContent, isMandatory)
    }

    private fun openSharingEditor(sharedDepartmentDetails: ArrayList<Parcelable>, isMandatory: Boolean) {
        val intent = Intent(this, BlueprintFormEditActivity::class.java).apply {
            putExtra("caseid", entityId)
            putExtra("portalid", moduleId)
            putExtra("departmentid", departmentId)
            putExtra("isFromBlueprintActivity", true)
        }

        // A cached SHARING bundle takes precedence over the field. Its list also replaces
        // sharedDepartments, so later opens without a cache reuse it.
        val cached = actionBundles!!.getBundle("SHARING")
        if (cached != null) {
            // Marks the SHARING row as done only when the cached count is nonzero.
            if (cached.getInt("sharedCount", 0) != 0) {
                setActionSuccessVisible(formContainer!!.findViewWithTag("SHARING"), true)
            }
        }
        if (cached != null) {
            val shared = cached.getParcelableArrayList<Parcelable>("sharedDepartments")
            intent.putExtra("sharedDepartments", shared)
            sharedDepartments = shared
        } else {
            intent.putExtra("sharedDepartments", sharedDepartments)
        }

        AnalyticsTracker.trackEvent(1045)
        startActivityForResult(intent, 7)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    private fun openMarketplaceExtension(installationId: String?, titleView: TextView, view: View) {
        val intent = Intent(this, MarketplaceExtensionActivity::class.java)
        // Requires the launching intent to carry "ticketDetailsExtras"; otherwise this throws.
        intent.putExtras(this.intent.getBundleExtra("ticketDetailsExtras")!!)
        intent.putExtra("installationId", installationId)
        intent.putExtra("portalid", moduleId)
        intent.putExtra("title", titleView.text.toString())
        intent.putExtra("isFromBlueprintActivity", true)
        intent.putExtra("marketplace_position", ZDExtensionLocation.DESK_TICKET_BLUEPRINT_TRANSITION)
        startActivity(intent)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    private fun openReplyEditor(channel: String, replyEditData: Bundle?) {
        val intent = Intent(this, BlueprintFormEditActivity::class.java).apply {
            putExtra("caseid", entityId)
            putExtra("portalid", moduleId)
            putExtra("departmentid", departmentId)
            putExtra("mode", 7)
        }
        // Order matters: putExtras overwrites keys that already exist, so the loader's reply
        // defaults go in first, then the channel, and edit data added last wins over both,
        // including its own "channel".
        loaderArgs!!.getBundle("REPLY")?.let { intent.putExtras(it) }
        intent.putExtra("channel", channel)
        if (replyEditData != null) {
            intent.putExtra("edit", true)
            intent.putExtras(replyEditData)
        }

        startActivityForResult(intent, 4)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    private fun openProductLookup(fieldId: String?, view: View) {
        val intent = Intent(this, LookUpActivityNew::class.java)
        intent.putExtra("portalid", moduleId)
        intent.putExtra("departmentid", departmentId)
        intent.putExtra("CURRENTLY_SELECTED_ID", "")
        intent.putExtra("lookup_Field_Id", fieldId)
        intent.putExtra("moduleType", Module.PRODUCTS)
        intent.putExtra("enableAddEntity", true)
        startActivityForResult(intent, 17)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    private fun openTagsEditor() {
        val intent = Intent(this, BlueprintFormEditActivity::class.java).apply {
            putExtra("orgId", moduleId)
            putExtra("departmentid", departmentId)
            putExtra("entityId", entityId)
            putExtra("isFromBlueprintActivity", true)
        }

        // Passes the tags already held on the chip group so the editor starts from the current
        // selection.
        formContainer?.let { container ->
            container.findViewById<View>(R.id.manual_chip_group)?.let { chipGroup ->
                chipGroup.getTag(R.id.tag_list)?.let { existing ->
                    intent.putParcelableArrayListExtra("tags", existing as ArrayList<Tags>)
                }
            }
        }

        startActivityForResult(intent, 6)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    private fun toggleCheckBox(checkBox: CheckBox, view: View) {
        // performClick toggles the box and fires its listeners as a tap would, so fieldValues is
        // updated the same way.
        checkBox.performClick()
    }

    // For a "::" separated path, shows the last segment above the full path.
    private fun formatSelectedValue(selectedValue: String?): String {
        // Throws on null input. Example: "A::B::C" becomes "C" on one line and "A :: B :: C" on
        // the next, because trimIndent strips the shared indent and the blank first and last
        // lines.
        if (selectedValue!!.contains("::")) {
            // dropLastWhile drops trailing empty segments, so "A::B::" still shows "B" as its last
            // segment.
            val values = selectedValue.split("::".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return ("\n\t        \t" + values[values.size - 1] + "\n\t        \t" +
                    selectedValue.replace("::", " :: ") + "\n\t        \t").trimIndent()
        }
        return selectedValue
    }

    private fun onCheckBoxChanged(apiName: String?, button: CompoundButton, isChecked: Boolean) {
        // Stored as the string "true" or "false", not as a boolean.
        fieldValues!!.putString(apiName, isChecked.toString())
    }

    private fun loadFormActions() {
        try {
            setupTransitions()
            actionsArray = formJson.optJSONArray("formActions")
            // Draft details go in before any action view, and only when approval is required.
            if (isApprovalRequired && formJson.has("draftDetails")) {
                addDraftDetailsView(formJson.optJSONObject("draftDetails"))
            }
            if (actionsArray != null) {
                for (index in 0 until actionsArray!!.length()) {
                    val actionObj = actionsArray!!.optJSONObject(index)
                    if (actionObj != null) {
                        addFormAction(actionObj)
                    }
                }
                // This pass starts only after every action has been added, so dependent fields are
                // registered against the full set whatever their order in the array.
                run {
                    var index = 0
                    val imax = actionsArray!!.length()
                    while (index < imax) {
                        val actionObj = actionsArray!!.optJSONObject(index)
                        if (actionObj != null && actionObj.optString("actionType").equals("FIELD_UPDATE", ignoreCase = true)) {
                            val childFieldObj = actionObj.optJSONObject("fieldDetails")
                            registerDependentField(childFieldObj)
                        }
                        index++
                    }
                }
                // Reached only when actionsArray is non-null, so a missing "formActions" key
                // leaves emptyView's visibility unchanged.
                if (actionsArray!!.length() == 0 || actionsArray == null) {
                    emptyView!!.visibility = View.VISIBLE
                } else {
                    emptyView!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun openCommentEditor(isMandatory: Boolean, view: View) {
        val cached = actionBundles!!.getBundle("COMMENT")
        val comment: Comment?
        if (cached?.getParcelable<Parcelable>("comment") != null) {
            comment = cached.getParcelable("comment")
            if (comment != null) {
                val content = ActivityUtils.processStringForUsers(comment.content.toString(), comment.mentionedUsers)
                comment.content = content
            }
        } else {
            // With no cache a blank comment is built; toLong throws if entityId is null or not
            // numeric.
            comment = Comment(0L, entityId!!.toLong(), "", "", HashMap(), false, ArrayList(), null, null, null, null, null)
        }
        val intent = Intent(this, BlueprintFormEditActivity::class.java)
        intent.putExtra("mode", 2)
        intent.putExtra("comment", comment)
        // Unlike the other editors, the ids here are sent as Long, so each must parse as a number.
        intent.putExtra("caseid", entityId!!.toLong())
        intent.putExtra("portalid", moduleId!!.toLong())
        intent.putExtra("departmentid", departmentId!!.toLong())
        intent.putExtra("isMandatory", isMandatory)
        startActivityForResult(intent, 5)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    // Copies the text of field-update inputs, except date fields, into fieldValues.
    private fun collectFieldValues() {
        // Requires actionsArray to be non-null; null entries are skipped.
        for (index in 0 until actionsArray!!.length()) {
            val actionObj = actionsArray!!.optJSONObject(index) ?: continue
            val actionType = actionObj.optString("actionType")
            if (actionType.equals("FIELD_UPDATE", ignoreCase = true)) {
                val field = actionObj.optJSONObject("fieldDetails")
                val apiName = field.optString("apiName")
                val type = field.optString("type")
                val view = formContainer!!.findViewWithTag<View>(apiName)
                if (view is TextInputLayout) {
                    // Inputs without an EditText are skipped.
                    val editField = view.editText ?: continue
                    val fieldValue = editField.text.toString()
                    val value = FieldLabelFormatter.formatValue(editField, fieldValue)
                    // An empty string, or a type of exactly "Date" or "DateTime" (case-sensitive,
                    // whole-string match), is skipped, so an earlier value for apiName stays. A
                    // null from formatValue passes this check and is stored.
                    if (value?.isEmpty() != true && !type.matches("Date|DateTime".toRegex())) {
                        fieldValues!!.putString(apiName, value)
                    }
                }
            }
        }
    }

    private fun refreshComment() {
        bindComment()
    }

    private fun updateOwnerView(agentName: String, teamName: String, field: View, agentPhotoURL: String) {
        val agentImageView = field.findViewById<ImageView>(R.id.agent_image)
        val teamImageView = field.findViewById<ImageView>(R.id.team_image)
        val teamSmallImageView = field.findViewById<ImageView>(R.id.team_image_small)
        val ownerName = field.findViewById<TextView>(R.id.owner_name_view)

        // Branch order matters: unassigned is tested first, then agent with team, then team only,
        // and anything else is shown as agent only.
        when {
            TicketsListActions.isUnassigned(agentName, teamName) -> {
                teamImageView.visibility = View.GONE
                teamSmallImageView.visibility = View.GONE
                agentImageView.visibility = View.VISIBLE
                val icon = resources.getDrawable(R.drawable.ic_unassigned_40)
                icon.setColorFilter(ThemeColors.unassignedIconColor, PorterDuff.Mode.SRC_ATOP)
                agentImageView.setImageDrawable(icon)
                ownerName.setText(R.string.common_unassigned)
            }
            TicketsListActions.isAgentWithTeam(agentName, teamName) -> {
                teamImageView.visibility = View.GONE
                agentImageView.visibility = View.VISIBLE
                // The agent photo goes in the main image, with the team's initials as a small
                // badge.
                teamSmallImageView.visibility = View.VISIBLE
                AgentImageLoader.loadAgentImage(this, agentName, agentPhotoURL, agentImageView)
                val teamColor = ActivityUtils.spToPx(9).toInt()
                teamSmallImageView.setImageBitmap(ImageUtility.createInitialsBitmap(teamName, teamName, ActivityUtils.dpToPx(33f), teamColor))
                ownerName.text = agentName
            }
            TicketsListActions.isTeamOnly(teamName) -> {
                teamImageView.visibility = View.VISIBLE
                teamSmallImageView.visibility = View.GONE
                agentImageView.visibility = View.GONE
                val teamColor = ActivityUtils.spToPx(12).toInt()
                teamImageView.setImageBitmap(ImageUtility.createInitialsBitmap(teamName, teamName, ActivityUtils.dpToPx(33f), teamColor))
                ownerName.text = teamName
            }
            else -> {
                teamImageView.visibility = View.GONE
                teamSmallImageView.visibility = View.GONE
                agentImageView.visibility = View.VISIBLE
                AgentImageLoader.loadAgentImage(this, agentName, agentPhotoURL, agentImageView)
                ownerName.text = agentName
            }
        }
    }

    private fun onReplyActionClick(conversationId: String?, replyIcon: ImageView, view: View) {
        val replyBundle = loaderArgs!!.getBundle("REPLY")
        val replyEditData = actionBundles!!.getBundle("REPLY")
        // For IM tickets the chat opens only while it is active; otherwise the click does nothing.
        if (isImTicket()) {
            if (ticket?.isChatActive() == true) {
                if (conversationId == null) {
                    MessageUtil.showMessage(getString(R.string.common_error_occurred))
                } else {
                    ChannelHelper.openChat(this, conversationId, true)
                }
            }
        } else {
            if (replyBundle != null) {
                // Channel falls back to "EMAIL" when the reply bundle has none.
                if (isSocialChannel(replyBundle.getString("channel", "EMAIL"))) {
                    if (replyEditData == null) {
                        // First click on a social channel shows a dialog; once edit data is
                        // cached, the editor reopens with it instead.
                        showReplyDialog(replyBundle.getString("channel", "EMAIL"), null, null)
                    } else {
                        openReplyEditor(replyEditData.getString("channel", "EMAIL"), replyEditData)
                    }
                    // Later taps on the icon go straight to onReplyClick with the loader's reply
                    // bundle.
                    replyIcon.setOnClickListener { onReplyClick(this, replyBundle, it) }
                    return
                }
            }
            // Non-social channels, or a missing reply bundle, always open the email editor,
            // carrying any cached edit data.
            openReplyEditor("EMAIL", replyEditData)
        }
    }
}
