package com.zoho.support.module.tickets.blueprint

import android.database.Cursor
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import approval.Approver
import callbacks.ResultCallback
import com.zoho.desk.marketplace.ZDExtensionAPIHandler
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtension
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.CollectionUtils
import com.zoho.support.util.FieldLabelFormatter
import com.zoho.support.util.TicketLoader
import com.zoho.support.util.TicketResult
import com.zoho.support.view.VTextView
import com.zoho.evvevel.resources.FontManager
import details.FieldConfigStore
import forms.FormListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import models.BlueprintModel
import org.json.JSONObject
import photos.PhotoUtils
import retrofit2.Call
import sheets.ApprovalListener
import sheets.MultiSelectionSheet
import theme.ThemeColors
import wx.z0_2
import java.util.ArrayList
import java.util.HashMap

/**
 * Builds the blueprint transition form, one row per action object. Picked field values are kept as
 * strings in fieldValuesBundle, and payloads for note-style actions are kept under their action
 * type in notesActionBundle.
 */
class BlueprintFormActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor>, ComponentCallbacks.Listener, ApprovalListener.Listener, MultiSelectionSheet.Listener, FormListener.Listener {

    private var mode: Int = 0
    /**
     * Bit set of the action kinds present on this form. Each kind ORs in its own flag: 1 field
     * update, 4 comment, 0x10 approval, 0x20 reply, 0x80 resolution, 0x200 attachment, 0x4000
     * sharing. Two actions of the same kind leave the value unchanged.
     */
    private var actionsPerformed: Int = 0
    private var fieldConfigStore: FieldConfigStore? = null
    private var isEntityRemoved: Boolean = false
    private var mandatoryStatus: HashMap<*, *>? = null
    private var tags: ArrayList<String>? = null
    private var blueprintModel: BlueprintModel? = null
    private var entityId: String? = null
    private var orgId: String? = null
    private var toolbar: Toolbar? = null
    private var formContainer: LinearLayout? = null
    private var confirmDialog: AlertDialog? = null
    var notesActionBundle: Bundle? = Bundle()
    private var fieldValuesBundle: Bundle? = Bundle()

    /**
     * Appends one row to formContainer for one action object. An empty or missing actionType adds
     * nothing, and so does a MESSAGE with empty content. Any other unrecognised type still gets a
     * common action row, with no icon, title or click handler.
     */
    private fun addFormAction(formActionObject: JSONObject) {
        val actionType = formActionObject.optString("actionType")
        val draftContent = formActionObject.optJSONObject("draftContent")
        val isMandatory = formActionObject.optBoolean("isMandatory")
        if (actionType.isNotEmpty()) {
            if (actionType == "MESSAGE") {
                val content = formActionObject.optString("content")
                if (TextUtils.isEmpty(content)) {
                    return
                }
                val message = CollectionUtils.fromHtml(content.replace("\n", " "))
                val messageLayout = LayoutInflater.from(this).inflate(R.layout.action_message_layout, this.formContainer, false)
                this.formContainer!!.addView(messageLayout)
                val vTextView = messageLayout.findViewById<VTextView>(R.id.message_content_view)
                vTextView.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
                vTextView.setText(message)
            } else if (actionType == "FIELD_UPDATE") {
                // Field rows are attached before they are filled in, unlike action rows, which are
                // attached last.
                val fieldLayout = LayoutInflater.from(this).inflate(R.layout.blueprint_fields_common_layout, this.formContainer, false) as RelativeLayout
                this.formContainer!!.addView(fieldLayout)
                val fieldDetails = formActionObject.optJSONObject("fieldDetails")
                val fieldType = fieldDetails?.optString("type")
                val displayLabel = fieldDetails?.optString("displayLabel") ?: ""
                val apiName = fieldDetails?.optString("apiName")
                val isCustomField = fieldDetails?.optBoolean("isCustomField") ?: false
                val textView = fieldLayout.findViewById<TextView>(R.id.field_name_view)
                val relativeLayout = fieldLayout.findViewById<RelativeLayout>(R.id.fields_title_layout)
                textView.setVisibility(View.VISIBLE)
                textView.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
                if (isMandatory) {
                    this.setMandatoryFieldLabel(FieldLabelFormatter.formatLabel(this.blueprintModel, apiName!!, displayLabel), textView)
                } else {
                    textView.text = FieldLabelFormatter.formatLabel(this.blueprintModel, apiName!!, displayLabel)
                }
                // The row is tagged with the field's API name so the row identifies which field it
                // edits.
                fieldLayout.tag = apiName
                this.actionsPerformed = this.actionsPerformed or 1
                if (fieldType == "LookUp") {
                    if ("assigneeId" == apiName) {
                        val lookupView = View.inflate(this, R.layout.blueprint_lookup_layout, fieldLayout)
                        var assigneeId: String?
                        val assigneeName: String?
                        var teamId: String?
                        val teamName: String?
                        val photoUrl: String?
                        // Values already picked in this form win over the draft, which wins over the ticket's current values.
                        if (this.fieldValuesBundle!!.getString("teamId") != null || this.fieldValuesBundle!!.getString("assigneeId") != null) {
                            assigneeId = this.fieldValuesBundle!!.getString("assigneeId")
                            assigneeName = this.fieldValuesBundle!!.getString("agentName")
                            teamId = this.fieldValuesBundle!!.getString("teamId")
                            teamName = this.fieldValuesBundle!!.getString("teamName")
                            photoUrl = this.fieldValuesBundle!!.getString("assigneePhotoUrl")
                        } else if (draftContent != null) {
                            val draftValue = draftContent.optJSONObject(actionType)
                            assigneeId = draftValue?.optString("assigneeId")
                            assigneeName = draftValue?.optString("asigneeName")
                            teamId = draftValue?.optString("teamId")
                            teamName = draftValue?.optString("teamName")
                            photoUrl = PhotoUtils.getPhotoUrl(draftValue?.optString("photoURL"))
                            // optString returns the text "null" for a JSON null, so both IDs are
                            // mapped back to a real null. Without this the literal word would be
                            // kept as an ID. Names and photo URL are not normalised this way.
                            if ("null".equals(teamId, ignoreCase = true)) {
                                teamId = null
                            }
                            if ("null".equals(assigneeId, ignoreCase = true)) {
                                assigneeId = null
                            }
                        } else {
                            // Lookup data holds each ID under a fixed key and the display name
                            // under the ID itself. For example, {"assigneeId": "7", "7": "Name"}
                            // yields assigneeName "Name". A missing key gives an empty string
                            // rather than null.
                            assigneeId = this.fieldConfigStore!!.getLookupData().optString("assigneeId")
                            assigneeName = this.fieldConfigStore!!.getLookupData().optString(assigneeId)
                            teamId = this.fieldConfigStore!!.getLookupData().optString("teamId")
                            teamName = this.fieldConfigStore!!.getLookupData().optString(teamId)
                            photoUrl = this.fieldConfigStore!!.getLookupData().optString(assigneeName)
                        }
                        // The chosen values are written back, so a later rebuild of this row takes
                        // the first branch and keeps them. The exception is when both IDs ended up
                        // null, as with a draft holding nulls; the draft is then read again.
                        this.fieldValuesBundle!!.putString("teamId", teamId)
                        this.fieldValuesBundle!!.putString("assigneeId", assigneeId)
                        this.fieldValuesBundle!!.putString("agentName", assigneeName)
                        this.fieldValuesBundle!!.putString("teamName", teamName)
                        this.fieldValuesBundle!!.putString("assigneePhotoUrl", photoUrl)
                        // The lookup view carries the field details and the currently selected
                        // assignee and team IDs as view tags.
                        lookupView.setTag(R.id.field_value_view, fieldDetails)
                        lookupView.setTag(R.id.agentlist_agent_id, assigneeId)
                        lookupView.setTag(R.id.team_id, teamId)
                        this.updateOwnerView(assigneeName, teamName, lookupView, photoUrl)
                        fieldLayout.setOnClickListener({ v -> this.openAssignTabActivity(apiName, fieldLayout, v) })
                    } else if ("productId" == apiName) {
                        val productId: String?
                        val productName: String?
                        if (this.fieldValuesBundle!!.getString("productId") != null) {
                            productId = this.fieldValuesBundle!!.getString("productId")
                            productName = this.fieldValuesBundle!!.getString("productName")
                        } else if (draftContent != null) {
                            val draftValue = draftContent.optJSONObject(actionType)
                            productId = draftValue?.optString("productId")
                            productName = draftValue?.optString("productName")
                        } else {
                            productId = this.fieldConfigStore!!.getLookupData().optString("productId")
                            productName = this.fieldConfigStore!!.getLookupData().optString(productId)
                        }
                        this.fieldValuesBundle!!.putString("productId", productId)
                        this.fieldValuesBundle!!.putString("productName", productName)
                        val valueView = VTextView(this)
                        // The ID must be set before the view is used as the anchor for the error
                        // view placed below it.
                        valueView.id = R.id.field_value_view
                        valueView.setTag(R.id.field_value_view, fieldDetails)
                        valueView.setTextSize(2, 16f)
                        valueView.setTextColor(ContextCompat.getColor(this, R.color.blueprint_form_item_value))
                        // An empty or missing product name is shown as "-".
                        valueView.text = if (TextUtils.isEmpty(productName)) "-" else productName
                        valueView.setPadding(0, ActivityUtils.dpToPx(8f), 0, 0)
                        fieldLayout.addView(valueView, this.createBelowLayoutParams(relativeLayout.id))
                        fieldLayout.addView(this.createErrorView(), this.createBelowLayoutParams(valueView.id))
                        valueView.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                        fieldLayout.setOnClickListener({ v -> this.openProductLookup(apiName, v) })
                    }
                } else if (fieldType == "Boolean") {
                    val layoutParams = textView.layoutParams as RelativeLayout.LayoutParams
                    // The theme wrapper gives this checkbox the AppCompat checkbox style.
                    val appCompatCheckBox: CheckBox = AppCompatCheckBox(ContextThemeWrapper(this, androidx.appcompat.R.style.Widget_AppCompat_CompoundButton_CheckBox))
                    appCompatCheckBox.setTag(R.id.field_value_view, fieldDetails)
                    // The ID is needed before the label can be laid out relative to the checkbox.
                    appCompatCheckBox.id = R.id.field_value_boolean
                    relativeLayout.addView(appCompatCheckBox)
                    val checkBoxParams = appCompatCheckBox.layoutParams as RelativeLayout.LayoutParams
                    // Keeps a long label from running under the checkbox at the end of the title
                    // row.
                    layoutParams.addRule(RelativeLayout.START_OF, appCompatCheckBox.id)
                    checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    // -1 is RelativeLayout.TRUE, which enables the rule.
                    checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL, -1)
                    checkBoxParams.setMargins(0, 0, ActivityUtils.dpToPx(8f), 0)
                    appCompatCheckBox.gravity = 17
                    appCompatCheckBox.setLayoutParams(checkBoxParams)
                    textView.setLayoutParams(layoutParams)
                    // Tapping anywhere on the row toggles the checkbox, not just the box itself.
                    fieldLayout.setOnClickListener({ v -> this.performCheckClick(appCompatCheckBox, v) })
                    appCompatCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                        this.onBooleanFieldChanged(apiName, compoundButton, isChecked)
                    }
                    fieldLayout.addView(this.createErrorView())
                    // Precedence: value already in this form, then draft, then the ticket's custom
                    // or standard field, and the field's default as the fallback.
                    var checked = fieldDetails!!.optBoolean("defaultValue")
                    if (this.fieldValuesBundle!!.containsKey(apiName) && this.fieldValuesBundle!!.getString(apiName) != null) {
                        // Values are stored as strings, and parseBoolean treats anything other
                        // than "true" (any case) as false.
                        checked = java.lang.Boolean.parseBoolean(this.fieldValuesBundle!!.getString(apiName))
                    } else if (draftContent != null) {
                        val draftValue = draftContent.optJSONObject(actionType)
                        if (draftValue != null) {
                            checked = draftValue.optBoolean(apiName)
                        }
                    } else if (isCustomField) {
                        // A custom field that is null on the ticket keeps the field's default
                        // value.
                        if (!this.fieldConfigStore!!.customFields.isNull(apiName)) {
                            checked = this.fieldConfigStore!!.customFields.optBoolean(apiName)
                        }
                    } else {
                        checked = this.fieldConfigStore!!.ticketFields.optBoolean(apiName)
                    }
                    appCompatCheckBox.isChecked = checked
                    // The resolved state is written back as "true" or "false" so every field value
                    // in the bundle is a string.
                    this.fieldValuesBundle!!.putString(apiName, java.lang.Boolean.toString(checked))
                } else {
                    // Other field types are built by addFieldView. Without field details only the
                    // label row is shown.
                    if (fieldDetails != null) {
                        this.addFieldView(fieldLayout, fieldDetails, draftContent)
                    }
                }
            } else {
                val actionLayout = LayoutInflater.from(this).inflate(R.layout.blueprint_action_common_layout, this.formContainer, false) as LinearLayout
                // The row is tagged with its action type.
                actionLayout.tag = actionType
                val frameLayout: ViewGroup = actionLayout.findViewById<FrameLayout>(R.id.blueprint_action_container_layout)
                val textView2 = actionLayout.findViewById<TextView>(R.id.action_name_view)
                textView2.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
                val imageView = actionLayout.findViewById<ImageView>(R.id.action_image_view)
                if (actionType == "WIDGET") {
                    val widgetView = LayoutInflater.from(this).inflate(R.layout.action_comment_layout, frameLayout, false)
                    formActionObject.optJSONObject("widgetDetails")?.getString("widgetId")
                    val installationId = formActionObject.optJSONObject("widgetDetails")?.getString("installationId")
                    frameLayout.addView(widgetView)
                    val drawable = this.getResources().getDrawable(R.drawable.ic_marketplace)
                    drawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    imageView.setImageDrawable(drawable)
                    this.setActionSuccessVisible(actionLayout, false)
                    if (installationId != null) {
                        // The shimmer stays visible until the extension lookup answers. Both
                        // outcomes hide it.
                        this.findViewById<ShimmerLinearLayout>(R.id.blueprint_shimmer).setVisibility(View.VISIBLE)
                        ZDExtensionAPIHandler.getMyInstalledExtension(object : ZDCallback<ZDMyInstalledExtension> {
                            override fun onSuccess(result: ZDResult<ZDMyInstalledExtension>) {
                                this@BlueprintFormActivity.findViewById<ShimmerLinearLayout>(R.id.blueprint_shimmer).setVisibility(View.GONE)
                                textView2.text = this@BlueprintFormActivity.getExtensionName(result.data as ZDMyInstalledExtension)
                            }

                            override fun onFailure(call: Call<ZDMyInstalledExtension>?, exception: ZDBaseException) {
                                this@BlueprintFormActivity.findViewById<ShimmerLinearLayout>(R.id.blueprint_shimmer).setVisibility(View.GONE)
                                // On failure the row falls back to a generic widget title.
                                textView2.setText(R.string.extension_widget)
                            }
                        }, this.orgId!!, installationId, null, null)
                    }
                    imageView.setImageDrawable(drawable)
                    actionLayout.setOnClickListener({ v -> this.openMarketplaceExtension(installationId, textView2, v) })
                } else if (actionType == "COMMENT") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_comment_layout, frameLayout, false))
                    val commentDrawable = this.getResources().getDrawable(R.drawable.ic_comment_blueprint)
                    commentDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    textView2.setText(R.string.common_blueprint_list_comment)
                    imageView.setImageDrawable(commentDrawable)
                    actionLayout.setOnClickListener({ v -> this.openCommentEditor(isMandatory, v) })
                    if (draftContent != null) {
                        val draftValueObj = draftContent.optJSONObject("COMMENT")
                        if (draftValueObj != null) {
                            val commentBundle = Bundle()
                            // The comment draft is built off the calling path, so the COMMENT
                            // entry appears in notesActionBundle only after this row has been
                            // added. refreshOptions must stay after putBundle so it sees the
                            // entry.
                            CoroutineScope(z0_2.b()).launch {
                                val comment = this@BlueprintFormActivity.buildDraftValue(draftValueObj)
                                commentBundle.putParcelable("comment", comment)
                                this@BlueprintFormActivity.notesActionBundle!!.putBundle("COMMENT", commentBundle)
                                this@BlueprintFormActivity.refreshOptions()
                            }
                        }
                    } else {
                        // Posting to the row delays the call until the row has been attached to
                        // the window, which happens after the row is added below.
                        actionLayout.post({ this.triggerFormRefresh() })
                    }
                    this.actionsPerformed = this.actionsPerformed or 4
                } else if (actionType == "RESOLUTION") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_resolution_layout, frameLayout, false))
                    val drawable2 = this.getResources().getDrawable(R.drawable.ic_resolution_blueprint)
                    drawable2.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    textView2.setText(FieldLabelFormatter.formatLabel(this.blueprintModel, "resolution", this.getString(R.string.title_resolution)))
                    imageView.setImageDrawable(drawable2)
                    actionLayout.setOnClickListener({ v -> this.openResolutionEditor(v) })
                    if (draftContent != null) {
                        val draftValue = draftContent.optJSONObject("RESOLUTION")
                        if (draftValue != null) {
                            val bundle = Bundle()
                            // The editor expects the key "Resolution", while the draft stores the
                            // text under "content".
                            bundle.putString("Resolution", draftValue.optString("content"))
                            bundle.putBoolean("toNotifyContactForResolution", draftValue.optBoolean("toNotifyContactForResolution"))
                            this.notesActionBundle!!.putBundle("RESOLUTION", bundle)
                        }
                    } else {
                        // With no draft, the ticket's current resolution is prefilled. An empty
                        // resolution leaves no RESOLUTION entry at all.
                        val resolution = this.fieldConfigStore!!.getTicketData().optString("resolution")
                        if (!CollectionUtils.isEmpty(resolution)) {
                            val bundle = Bundle()
                            bundle.putString("Resolution", resolution)
                            this.notesActionBundle!!.putBundle("RESOLUTION", bundle)
                        }
                    }
                    // Runs whether or not a draft or ticket resolution was found, and only after
                    // the row is attached.
                    actionLayout.post({ this.refreshAfterComment() })
                    this.actionsPerformed = this.actionsPerformed or 0x80
                } else if (actionType == "REPLY") {
                    val replyView = LayoutInflater.from(this).inflate(R.layout.action_reply_approval_layout, frameLayout, false)
                    frameLayout.addView(replyView)
                    val drawable3 = this.getResources().getDrawable(R.drawable.ic_reply_all_blueprint)
                    drawable3.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    val stringExtra = intent.getStringExtra("IMSessionId")
                    // For IM tickets the reply permission is known only after the ticket is
                    // fetched, so the mandatory alert or the no-permission state is applied later.
                    if (this.isImTicket()) {
                        textView2.setText(R.string.conversation_option_IM_reply)
                        TicketLoader.fetchTicket(this.orgId, object : ResultCallback<TicketResult?> {
                            override fun onResult(result: TicketResult?) {
                                if (result != null) {
                                    try {
                                        val ticket = result.ticket()
                                        if (ticket != null) {
                                            this@BlueprintFormActivity.formModel = ticket

                                            // drawable3 is the same object later set on imageView,
                                            // so tinting it here greys out the visible icon even
                                            // though this callback runs after the row is shown.
                                            if (this@BlueprintFormActivity.formModel?.canReply() == true) {
                                                if (isMandatory) {
                                                    replyView.findViewById<RelativeLayout>(R.id.im_reply_mandatory_alert_layout).setVisibility(View.VISIBLE)
                                                } else {
                                                    replyView.findViewById<RelativeLayout>(R.id.im_reply_mandatory_alert_layout).setVisibility(View.GONE)
                                                }
                                            } else {
                                                (replyView.findViewById<View>(R.id.im_reply_info) as TextView).text = this@BlueprintFormActivity.getString(R.string.common_insufficient_permission)
                                                (replyView.findViewById<View>(R.id.im_reply_info) as TextView).setPadding(ActivityUtils.dpToPx(16f), 0, 0, 0)
                                                replyView.findViewById<ImageView>(R.id.im_reply_info_bullet_icon).setVisibility(View.GONE)
                                                // Colours and background need a context; the view's
                                                // context is checked before it is used.
                                                if (replyView.context != null) {
                                                    drawable3.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(replyView.context, R.color.apply_text_disabled),
                                                            PorterDuff.Mode.SRC_IN))
                                                    replyView.findViewById<RelativeLayout>(R.id.im_reply_info_layout).background =
                                                            ContextCompat.getDrawable(replyView.context, R.drawable.rounded_border_for_no_permission)
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {

                                    }
                                }
                            }
                        })
                    } else {
                        textView2.setText(R.string.conversation_option_reply_all)
                    }
                    imageView.setImageDrawable(drawable3)
                    actionLayout.setOnClickListener({ v -> this.onReplyClicked(stringExtra, imageView, v) })
                    // Drafted replies are restored only for non-IM tickets.
                    if (!this.isImTicket() && draftContent != null) {
                        val draftValue = draftContent.optJSONObject("REPLY")
                        if (draftValue != null) {
                            val bundle = Bundle()
                            // A draft without a channel is treated as EMAIL.
                            bundle.putString("channel", draftValue.optString("channel", "EMAIL"))
                            bundle.putString("cc", draftValue.optString("cc"))
                            bundle.putString("bcc", draftValue.optString("bcc"))
                            bundle.putString("to", draftValue.optString("to"))
                            bundle.putString("fromEmailAddress", draftValue.optString("fromEmailAddress"))
                            bundle.putBoolean("isPrivate", draftValue.optBoolean("isPrivate"))
                            bundle.putString("content", draftValue.optString("content"))
                            // The plain-text copy is derived from the drafted HTML content.
                            bundle.putString("plainText", Html.fromHtml(draftValue.optString("content")).toString())
                            bundle.putParcelableArrayList("attachments", this.parseUploads(draftValue))
                            this.notesActionBundle!!.putBundle("REPLY", bundle)
                        }
                    }
                    actionLayout.post({ this.refreshAfterSave() })
                    this.actionsPerformed = this.actionsPerformed or 0x20
                } else if (actionType == "ATTACHMENT") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_attachment_layout, frameLayout, false))
                    val drawable4 = this.getResources().getDrawable(R.drawable.ic_attachment_new)
                    drawable4.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    textView2.setText(R.string.common_attachment)
                    imageView.setImageDrawable(drawable4)
                    val channel = this.fieldConfigStore!!.getTicketData().optString("channel")
                    actionLayout.setOnClickListener({ v -> this.openAttachmentEditor(channel, v) })

                    if (draftContent != null) {
                        val draftValue = draftContent.optJSONObject("ATTACHMENT")
                        if (draftValue != null) {
                            val bundle = Bundle()
                            bundle.putParcelableArrayList("attachments", this.parseUploads(draftValue))
                            this.notesActionBundle!!.putBundle("ATTACHMENT", bundle)
                        }
                    }
                    // The refresh is posted, so it runs only after the row is attached, whether or
                    // not a draft existed.
                    actionLayout.post({ this.refreshAttachments() })
                    this.actionsPerformed = this.actionsPerformed or 0x200
                } else if (actionType == "SHARING") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_sharing_layout, frameLayout, false))
                    val drawable5 = this.getResources().getDrawable(R.drawable.ic_share_in_blueprint)
                    drawable5.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    actionLayout.setOnClickListener({ v -> this.openEditActivity(isMandatory, v) })
                    textView2.setText(R.string.title_share_ticket)
                    imageView.setImageDrawable(drawable5)
                    // Draft handling for sharing is deferred until the row is attached, and it
                    // receives the raw draft content together with the mandatory flag.
                    actionLayout.post({ this.forwardDraftContent(draftContent, isMandatory) })
                    this.actionsPerformed = this.actionsPerformed or 0x4000
                } else if (actionType == "APPROVAL") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_reply_approval_layout, frameLayout, false))
                    val drawable6 = this.getResources().getDrawable(R.drawable.ic_approval_blueprint)
                    drawable6.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    textView2.setText(R.string.common_blueprint_list_submitforapproval)
                    imageView.setImageDrawable(drawable6)
                    actionLayout.setOnClickListener({ v -> this.openApprovalEditor(isMandatory, v) })
                    if (draftContent != null) {
                        val draftValue = draftContent.optJSONObject("APPROVAL")
                        if (draftValue != null) {
                            val bundle4 = Bundle()
                            bundle4.putString("Subject", draftValue.optString("subject"))
                            bundle4.putString("Description", draftValue.optString("description"))
                            val approvers = ArrayList<Approver>()
                            val approverDetails = draftValue.optJSONArray("approverDetails")
                            if (approverDetails != null) {
                                // Each drafted approver keeps only its ID and name. The remaining
                                // constructor values are fixed.
                                for (index in 0 until approverDetails.length()) {
                                    val approver = approverDetails.optJSONObject(index)
                                    approvers.add(Approver(approver.optString("id"), approver.optString("name"), 1, "", null))
                                }
                            }
                            bundle4.putParcelableArrayList("approverInfo", approvers)
                            this.notesActionBundle!!.putBundle("APPROVAL", bundle4)
                        }
                    }
                    actionLayout.post({ this.onRetryClicked() })
                    this.actionsPerformed = this.actionsPerformed or 0x10
                }
                // Must run after the row title has been set, because the mandatory label is built
                // from the title's current text.
                if (isMandatory) {
                    this.setMandatoryFieldLabel(textView2.text.toString(), textView2)
                }
                // Action rows are added only once fully built.
                this.formContainer!!.addView(actionLayout)
            }
        }
    }

    companion object
}
