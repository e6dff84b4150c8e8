package com.zoho.support.module.tickets.blueprint

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.loader.app.LoaderManager
import attachments.Attachment
import com.google.android.material.textfield.TextInputLayout
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.FieldComponent
import com.zoho.support.provider.ZohoSupportContentProvider
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.CollectionUtils
import com.zoho.support.util.DialogUtils
import com.zoho.evvevel.resources.FontManager
import fields.FieldConfigStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import locator.BlueprintServiceLocator
import org.json.JSONObject
import pickers.ListPicker
import pickers.ValuePicker
import remote.ApiResult
import remote.TicketTagRequest
import repository.TagsRepositoryProvider
import search.SearchPicker
import sharing.SharedDepartment
import usecase.GetAgents
import wx.z0_2

/**
 * This activity hosts a blueprint transition form. It receives picker and field callbacks and
 * loads its data through a loader.
 */
class BlueprintFormActivity : BaseActivity(),
    LoaderManager.LoaderCallbacks<Bundle>,
    FieldComponent.Listener,
    ValuePicker.Listener,
    ListPicker.Listener,
    SearchPicker.Listener {

    private lateinit var formContainer: LinearLayout
    private lateinit var fieldAdapter: FieldConfigStore
    private lateinit var loaderArgs: Bundle
    private var moduleId: String? = null
    private var ticketId: String? = null
    /**
     * The count of actions performed, returned to the caller in the result extra
     * "actionsPerformed".
     */
    private var actionsPerformed: Int = 0
    /**
     * The first view that failed validation; it is the target for focus.
     */
    private var firstErrorView: View? = null
    private var formJson = JSONObject()
    private var actionBundles = Bundle()
    /**
     * Collected field values, keyed by field name. Picklist, product and tags checks read from it.
     */
    private var fieldValues = Bundle()
    private var sharedDepartments: ArrayList<SharedDepartment>? = ArrayList()

    companion object

    /**
     * Validates a single form field against the blueprint configuration and
     * reports validation errors when mandatory fields are empty.
     *
     * @param name         logical field name used as field key
     * @param type         type of UI element (e.g., picklist, text, date)
     * @param displayName  human-readable field name used in error messages
     * @param isMandatory  whether the field is mandatory for transition
     */
    private fun validateField(
        name: String,
        type: String,
        displayName: String,
        isMandatory: Boolean
    ): Boolean {
        // Fields are found by a tag equal to their name. If no view carries the tag, the field
        // passes validation.
        val fieldView = formContainer.findViewWithTag<View>(name)
        var isValueSet = true

        if (fieldView != null) {
            if (fieldView is TextInputLayout) {
                val inputLayout = fieldView
                val editText = inputLayout.editText
                if (editText != null) {
                    if (editText.text.toString().isEmpty() && isMandatory) {
                        inputLayout.isErrorEnabled = true
                        val errorString = getString(R.string.common_cannot_be_empty, displayName)
                        inputLayout.error = DialogUtils.toErrorText(errorString)
                        isValueSet = false
                        // Only the first failing view is kept. Because firstErrorView is a member,
                        // it persists across calls, so focus goes to the earliest failing field.
                        if (firstErrorView == null) {
                            firstErrorView = editText
                        }
                    } else {
                        // The regex must match the whole type, so only "Date" and "DateTime" are
                        // skipped. Their values are not copied from the visible text, and whatever
                        // is already stored in fieldValues under this name is kept.
                        if (!Regex("Date|DateTime").matches(type)) {
                            fieldValues.putString(name, editText.text.toString())
                        }
                        inputLayout.isErrorEnabled = false
                        inputLayout.error = null
                    }
                }
            } else {
                // The error text is hidden first and shown again only when a mandatory value is
                // missing.
                val errorView = fieldView.findViewById<TextView>(R.id.error_text_input)
                errorView?.visibility = View.GONE
                if (isMandatory) {
                    if ("Multiselect" == type) {
                        val view = fieldView.findViewById<View>(R.id.input_field)
                        val selectedValues = view.getTag(R.id.multi_list_selected_value)
                        // The input view's multi_list_selected_value tag must hold a List. Any
                        // other tag makes this cast throw.
                        val selectedValuesCount = (selectedValues as List<*>).size
                        if (selectedValuesCount == 0) {
                            isValueSet = false
                            errorView?.visibility = View.VISIBLE
                            errorView?.text = getString(R.string.common_cannot_be_empty, displayName)
                        }
                    } else if ("Picklist" == type) {
                        val picklistValue = fieldValues.getString(name)
                        // The "-None-" placeholder, in any letter case, counts as no selection.
                        if (TextUtils.isEmpty(picklistValue) || picklistValue.equals("-None-", ignoreCase = true)) {
                            isValueSet = false
                            errorView?.visibility = View.VISIBLE
                            errorView?.text = getString(R.string.common_cannot_be_empty, displayName)
                        }
                    } else if (name.equals("productId", ignoreCase = true)) {
                        val productName = fieldValues.getString("productName")
                        if (TextUtils.isEmpty(productName)) {
                            isValueSet = false
                            errorView?.visibility = View.VISIBLE
                            errorView?.text = getString(R.string.common_cannot_be_empty, displayName)
                        }
                    } else if (name.equals("tags", ignoreCase = true)) {
                        val tags = fieldValues.getString("tags")
                        if (TextUtils.isEmpty(tags)) {
                            isValueSet = false
                            errorView?.visibility = View.VISIBLE
                            errorView?.text = getString(R.string.common_cannot_be_empty, displayName)
                        }
                    }
                }
            }
        }

        // Focus moves on every call while an earlier error is remembered, even when this field
        // itself passed.
        if (firstErrorView != null) {
            if (firstErrorView is EditText) {
                DialogUtils.focusEditText(firstErrorView as EditText)
            } else {
                val firstErrorViewFocus = firstErrorView!!.parent
                firstErrorViewFocus.requestChildFocus(firstErrorView, firstErrorView)
            }
        }
        return isValueSet
    }

    /**
     * Binds reply section UI based on channel and displays success indicator.
     */
    private fun bindReplySection() {
        // Any exception here is swallowed, which can leave the section partly bound.
        try {
            val reply = actionBundles.getBundle("REPLY")
            val replyContainer = formContainer.findViewWithTag<LinearLayout>("REPLY")
            // IM tickets show the info layout in place of the reply, and the reply is never marked
            // done, whatever the bundle holds.
            if (isImTicket()) {
                replyContainer.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.VISIBLE
                replyContainer.findViewById<View>(R.id.reply_container).visibility = View.GONE
                replyContainer.findViewById<RelativeLayout>(R.id.im_reply_info_layout).visibility = View.VISIBLE
                setActionSuccessVisible(replyContainer, false)
            } else if (reply != null) {
                // A reply without a channel is treated as email.
                val channel = reply.getString("channel", "EMAIL")
                if (isSocialChannel(channel)) {
                    val parent = replyContainer.findViewById<View>(R.id.blueprint_action_container_layout)
                    parent.visibility = View.VISIBLE
                    val header1 = replyContainer.findViewById<View>(R.id.header_group_1)
                    header1.visibility = View.GONE
                    val header2 = replyContainer.findViewById<View>(R.id.header_group_2)
                    header2.visibility = View.GONE
                    val headerImage = replyContainer.findViewById<View>(R.id.header_img_group)
                    headerImage.visibility = View.VISIBLE
                    val iv = replyContainer.findViewById<ImageView>(R.id.header_image_1)
                    val tv = replyContainer.findViewById<TextView>(R.id.header_img_value_1)
                    val contentImage = replyContainer.findViewById<ImageView>(R.id.action_image_view)
                    if (isFacebookChannel(channel)) {
                        iv.setImageResource(R.drawable.ic_facebook_filled)
                        tv.text = getString(R.string.common_facebook)
                        contentImage.setImageResource(R.drawable.ic_facebook_filled)
                    } else if (isTwitterChannel(channel)) {
                        iv.setImageResource(R.drawable.ic_twitter_filled)
                        tv.text = getString(R.string.common_twitter)
                        contentImage.setImageResource(R.drawable.ic_twitter_filled)
                    }
                    // The reply bundle rides on the image tag so it can be read back from the
                    // view.
                    contentImage.setTag(R.id.social, reply)

                    val value = replyContainer.findViewById<TextView>(R.id.content_value)
                    // Runs of CR and LF collapse into one newline, so "a\r\n\r\nb" becomes "a\nb".
                    // Leading and trailing whitespace is then trimmed.
                    val replyContent =
                        reply.getString("content", "")
                            .replace("[\r\n]+".toRegex(), "\n")
                            .trim()
                    value.text = replyContent
                    // A social reply counts as done only when its trimmed content is non-empty.
                    if (replyContent.isEmpty()) {
                        setActionSuccessVisible(replyContainer, false)
                    } else {
                        showFieldError(replyContainer, null)
                        setActionSuccessVisible(replyContainer, true)
                    }

                } else {
                    val plainTextReply =
                        reply.getString("plainText", "")
                            .replace("[\r\n]+".toRegex(), "\n")
                            .trim()
                    val toEmail = reply.getString("to", "")
                    // An email reply counts as done when "to" is not blank, whatever the body
                    // holds.
                    if (toEmail.trim().isEmpty()) {
                        setActionSuccessVisible(replyContainer, false)
                    } else {
                        showFieldError(replyContainer, null)
                        setActionSuccessVisible(replyContainer, true)
                    }
                    val replyView = replyContainer.findViewById<View>(R.id.blueprint_action_container_layout)
                    replyView.visibility = View.VISIBLE
                    val headerValue1 = replyContainer.findViewById<TextView>(R.id.header_value_1)
                    val contentValue = replyContainer.findViewById<TextView>(R.id.content_value)
                    val header1View = replyContainer.findViewById<View>(R.id.header_group_1)
                    header1View.visibility = View.VISIBLE
                    val headerImgView = replyContainer.findViewById<View>(R.id.header_img_group)
                    headerImgView.visibility = View.GONE
                    headerValue1.text = toEmail
                    if (TextUtils.isEmpty(reply.getString("cc"))) {
                        val header2View = replyContainer.findViewById<View>(R.id.header_group_2)
                        header2View.visibility = View.GONE
                    } else {
                        val header2View = replyContainer.findViewById<View>(R.id.header_group_2)
                        header2View.visibility = View.VISIBLE
                        val headerValue2 = replyContainer.findViewById<TextView>(R.id.header_value_2)
                        headerValue2.text = reply.getString("cc")
                    }

                    contentValue.text = plainTextReply

                    // When the reply in loaderArgs is on a social channel but the current reply is
                    // email, the content image is switched to the email icon and tagged with the
                    // current reply.
                    val reply1 = loaderArgs.getBundle("REPLY")
                    if (reply1 != null) {
                        val channel1 = reply1.getString("channel", "EMAIL")
                        if (isSocialChannel(channel1)) {
                            val contentImage = replyContainer.findViewById<ImageView>(R.id.action_image_view)
                            contentImage.setImageResource(R.drawable.ic_email_filled)
                            contentImage.setTag(R.id.email, reply)
                        }
                    }
                }
            } else {
                setActionSuccessVisible(replyContainer, false)
                replyContainer.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.GONE
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Fetches agent details for shared departments.
     *
     * @param ids                   list of agent IDs to fetch
     * @param shareDepartmentModel  target department model to update
     */
    private suspend fun fetchAgents(ids: List<String>, shareDepartmentModel: SharedDepartment) {
        // A null moduleId is sent as 0. A non-numeric moduleId makes toLong throw.
        val ticketTagRequest = TicketTagRequest(moduleId?.toLong() ?: 0L, 0L, 0L, com.zoho.support.coroutinebase.domain.model.Module.AGENTS)
        ticketTagRequest.ids = ids
        when (val result1 = TagsRepositoryProvider.Companion.getInstance().fetch(
            BlueprintServiceLocator.provideGetAgents(),
            GetAgents.RequestValues(ticketTagRequest, false)
        )
        ) {
            is ApiResult.Success -> {
                val result = result1.data as GetAgents.ResponseValue
                // Agents are appended to the department's existing list.
                shareDepartmentModel.agents.addAll(result.agents)
            }

            else -> {}
        }
    }

    /**
     * Binds resolution section UI and applies success indicator.
     */
    private fun bindResolutionSection() {
        try {
            val resolution = actionBundles.getBundle("RESOLUTION")
            val resolutionFrame = formContainer.findViewWithTag<LinearLayout>("RESOLUTION")
            if (resolution != null) {
                val resolution1 = resolution.getString("Resolution", "")

                // Content that is blank once converted to plain text leaves the resolution marked
                // not done, even though it is still shown.
                if (CollectionUtils.isBlank(CollectionUtils.toPlainText(resolution1))) {
                    setActionSuccessVisible(resolutionFrame, false)
                } else {
                    showFieldError(resolutionFrame, null)
                    setActionSuccessVisible(resolutionFrame, true)
                }

                resolutionFrame.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.VISIBLE
                val resolutionView = formContainer.findViewById<TextView>(R.id.blueprint_action_resolution_content)
                resolutionView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR))
                resolutionView.text = resolution1
            } else {
                resolutionFrame.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.GONE
                setActionSuccessVisible(resolutionFrame, false)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Parses allowed values array from field details JSON.
     *
     * @param fieldDetailsObject JSON object describing the field
     * @return list of allowed values for option fields
     */
    private fun parseAllowedValues(fieldDetailsObject: JSONObject): List<String> {
        val list = ArrayList<String>()
        val allowedValuesJsonArray = fieldDetailsObject.optJSONArray("allowedValues")
        // A missing allowedValues array gives an empty list. Otherwise the JSON order is kept.
        if (null != allowedValuesJsonArray) {
            for (i in 0 until allowedValuesJsonArray.length()) {
                val allowedValue = allowedValuesJsonArray.optString(i)
                list.add(allowedValue)
            }
        }
        return list
    }

    /**
     * Sets the result returned to the launching activity.
     *
     * @param resultCancel whether the result is reported as cancelled
     */
    private fun finishWithResult(resultCancel: Boolean) {
        val intent = createResultIntent()
        intent.putExtra("actionsPerformed", actionsPerformed)
        // This only sets the result and does not finish the activity. actionsPerformed is returned
        // for both cancel and OK.
        setResult(if (resultCancel) RESULT_CANCELED else RESULT_OK, intent)
    }

    /**
     * Parses uploaded attachments from a JSON draft content value.
     *
     * @param draftValueObj JSON object containing uploads
     * @return list of parsed [Attachment] items
     */
    private fun parseUploads(draftValueObj: JSONObject): java.util.ArrayList<Attachment> {
        val fileArray = draftValueObj.optJSONArray("uploads")
        val attachments = java.util.ArrayList<Attachment>()
        if (fileArray != null) {
            for (count in 0 until fileArray.length()) {
                val jsonObject = fileArray.optJSONObject(count)
                // Upload entries without an id are skipped.
                if (jsonObject.has("id")) {
                    val attachment = Attachment()
                    // The upload id is used as both id and entity id. The id and size strings must
                    // parse as Long, or this throws.
                    attachment.setId(jsonObject.optString("id").toLong())
                    attachment.setEntityId(jsonObject.optString("id").toLong())
                    // Visibility comes from the first key present: isPublic, then isPublicComment,
                    // then the inverse of isPrivate. The isPublic check is on the upload entry,
                    // but all three values are read from the draft object. If none is present, the
                    // attachment keeps its default.
                    if (jsonObject.has("isPublic")) {
                        attachment.setPublic(draftValueObj.optBoolean("isPublic"))
                    } else if (draftValueObj.has("isPublicComment")) {
                        attachment.setPublic(draftValueObj.optBoolean("isPublicComment"))
                    } else if (draftValueObj.has("isPrivate")) {
                        attachment.setPublic(!draftValueObj.optBoolean("isPrivate"))
                    }

                    attachment.setSize(jsonObject.optString("size").toLong())
                    attachment.setName(jsonObject.optString("name"))
                    // The mime type and URL are taken from the path set on the attachment. Both
                    // are read only after the name is set.
                    val mimeType = ActivityUtils.getMimeType(attachment.getPath())
                    attachment.setMimeType(mimeType)
                    attachment.setOwnerId(jsonObject.optString("creatorId"))
                    attachment.setCreatedTime(jsonObject.optString("creatorTime"))
                    attachment.setUploaded(true)
                    attachment.setDeleted(false)
                    attachment.setModule(com.zoho.support.base.domain.model.Module.TICKETS)
                    attachment.setUrl(
                        ZohoSupportContentProvider.buildAttachmentUrl(
                            "tickets",
                            attachment.getId(),
                            attachment.getPath()
                        )
                    )
                    attachments.add(attachment)
                }
            }

        }
        return attachments
    }

    /**
     * Binds sharing section UI, including existing shared departments if present.
     *
     * @param draftContent JSON object containing draft details (if present)
     * @param isMandatory  whether the sharing action is mandatory
     */
    private fun bindSharingSection(draftContent: JSONObject?, isMandatory: Boolean) {
        val scope = CoroutineScope(z0_2.c())
        val sharingLayoutView = formContainer.findViewWithTag<LinearLayout>("SHARING")
        // The section starts as not done. It is marked done only when draft owners or a SHARING
        // bundle exist.
        setActionSuccessVisible(formContainer.findViewWithTag<LinearLayout>("SHARING"), false)

        try {
            if (draftContent != null) {
                val sharingObject = draftContent.optJSONObject("SHARING")
                if (sharingObject != null) {
                    val owners = sharingObject.optJSONArray("owners")
                    if (owners != null) {
                        val sharingLayout = formContainer.findViewWithTag<LinearLayout>("SHARING")
                        setActionSuccessVisible(sharingLayout, true)
                        // Departments for the draft owners load in a coroutine, so they arrive
                        // after this method returns.
                        scope.launch(block = SharedDepartmentsCoroutine(owners, this))
                    }
                }
            }
        } catch (ignored: Exception) {

        }
        // A SHARING bundle replaces sharedDepartments and is rendered straight away.
        val sharingBundle = actionBundles.getBundle("SHARING")
        if (sharingBundle != null) {
            val sharingLayout = formContainer.findViewWithTag<LinearLayout>("SHARING")
            setActionSuccessVisible(sharingLayout, true)
            sharedDepartments = sharingBundle.getParcelableArrayList<SharedDepartment>("sharedDepartments")
            renderSharedDepartments()
        }
        // The action container is shown in every case, including when the draft could not be read.
        sharingLayoutView.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.VISIBLE

    }
}
