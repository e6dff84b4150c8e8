/*
 * Shows a list of ASAPContact chips, optionally ending in an editable cell where an email can be
 * typed. The contacts list is the shared state. getZPlatformListData builds rows from it, and
 * onContactAdded and the clearCcChip action change it and insert or remove single rows.
 * updateContacts replaces it and refreshes the whole list. hasChanges is set on every add or
 * removal made here. addContactByEmail checks the email and the size cap before asking
 * apiRepository to look the contact up.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class ChipListBinder(
    c: Context,
    existingList: ArrayList<ASAPContact>,
    val showEditableCell: Boolean,
    val onValidityChanged: ((Boolean) -> Unit)?,
) : ZDPortalListBinder(c) {

    var hasChanges = false
    /**
     * Starts as the same list object the caller passed, so adds and removals change the caller's
     * list until updateContacts swaps in a copy.
     */
    var contacts: ArrayList<ASAPContact> = existingList
    private var editableCellData: ZPlatformViewData? = null
    internal val apiRepository = DeskTicketsManager.getInstance().getAPIRepoInstance(c)
    private val contactLookupHandler = ContactSearchBinder(c, this)

    /**
     * Redraws the editable cell using the view data captured in bindListItem; it does nothing
     * before that cell has been bound.
     */
    fun updateEditableCell() {
        editableCellData?.let { data ->
            uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem, data)
        }
    }

    fun onContactAdded(data: ZPlatformContentPatternData) {
        onValidityChanged?.invoke(false)
        hasChanges = true
        contacts.add(data.data as ASAPContact)
        // The new chip goes just before the trailing editable cell. With three chips, the list is
        // chips 0-2 plus the cell at 3; contacts.size becomes 4, so the insert index is 3.
        uiHandler?.insertData(data, contacts.size - (if (showEditableCell) 1 else 0))
    }

    fun addContactByEmail(email: String) {
        // An invalid email reports true to onValidityChanged and then stops. A valid one is also
        // dropped once 20 contacts exist, without any notification.
        if (!deskCommonUtil.isValidEmail(email)) {
            onValidityChanged?.invoke(true)
        }
        if (!deskCommonUtil.isValidEmail(email) || contacts.size >= 20) return
        apiRepository.getContactByEmail(
            email,
            Article(this),
            CreateContactLambda(this, email)
        )
    }

    fun updateContacts(contactsList: ArrayList<ASAPContact>) {
        contacts = ArrayList()
        contacts.addAll(contactsList)
        uiHandler?.refresh()
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        val contact = data.data as? ASAPContact
        items.forEach {
            when (it.key) {
                "editableCell" -> {
                    // Kept so updateEditableCell can refresh this cell; the cell gets
                    // contactLookupHandler as its list bridge.
                    editableCellData = it
                    it.setListDataBridge(contactLookupHandler)
                        .setData(null, deskCommonUtil.getString(context, R.string.DeskPortal_Options_enterMail), null)
                }
                "ccChipHolderImageView" -> {
                    it.setImageData(deskCommonUtil.getPlaceHolderText(contact?.name), null, contact?.photoUrl, null)
                }
                "ccChipClearIcon" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_Clear))
                    it.setImageData(null, deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_close), null, null)
                }
                "ccChipLabel" -> {
                    it.setData(contact?.name, null, null)
                }
            }
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when (actionKey) {
            "clearCcChip" -> {
                // The cast fails with a ClassCastException if this action arrives without content
                // data; otherwise both the contact and its row are removed.
                val contentData = data as ZPlatformContentPatternData
                hasChanges = true
                contacts.remove(contentData.data as? ASAPContact)
                uiHandler?.removeData(contentData)
            }
        }
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        bindingId: String?,
        isLoadmore: Boolean
    ) {
        val list = ArrayList<ZPlatformContentPatternData>()
        contacts.forEach {
            // Each contact row uses the contact's id as its key; the editable cell, when shown, is
            // always the last row.
            list.add(ZPlatformContentPatternData(it.id,it))
        }
        if (showEditableCell) {
            list.add(ZPlatformContentPatternData("editableCell", patternKey = "editableCell"))
        }
        onListSuccess(list)
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: (() -> Unit),
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundle, onSuccess, onFail, listUIHandler, navigationHandler)
        onSuccess()
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }
}
