/*
 * Drives a contact search list tied to a chip list binder. Typing stores the query and re-renders
 * the list items. A list request with a key marks the binder as searching, reports the current
 * data, and asks the chip list binder's API repository to search contacts by account, with results
 * going to ContactsListResultHandler. A null key clears the old and current data instead. Clicking
 * a suggestion hands that row to the chip list binder, and submitting text adds it by email.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ContactSearchBinder(context: Context, private val viewModel: ChipListBinder) : ZDPortalListBinder(context) {

    /**
     * Set true when a keyed list request starts and false in the block passed to the contact
     * search, or when the key is null.
     */
    var searching = false
    val listId: String = "1010"

    // Static access to inherited members for helper classes of this package.
    companion object {
        @JvmStatic
        fun contextOf(binder: ContactSearchBinder) = binder.context

        @JvmStatic
        fun currentListDataOf(binder: ContactSearchBinder) = binder.currentListData

        @JvmStatic
        fun deskCommonUtilOf(binder: ContactSearchBinder) = binder.deskCommonUtil

        @JvmStatic
        fun oldListDataOf(binder: ContactSearchBinder) = binder.oldListData

        @JvmStatic
        fun searchStringOf(binder: ContactSearchBinder) = binder.searchString

        @JvmStatic
        fun uiHandlerOf(binder: ContactSearchBinder) = binder.uiHandler
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>,
    ): ArrayList<ZPlatformViewData> {
        // A row's data is either a contact or a plain string, and each safe cast leaves the other
        // null, so a string row gives the contact keys null values.
        val contactDetails = (data.data as? ASAPContact)
        val searchString = data.data as? String
        for (item in items) {
            when (item.key) {
                "ccChipHolderImageView" -> {
                    item.setImageData(deskCommonUtil.getPlaceHolderText(contactDetails?.name), null, contactDetails?.photoUrl, null)
                }
                "ccChipNameLabel" -> {
                    // Highlighting uses the binder's stored query (this.searchString), not the
                    // local string row data of the same name.
                    zdpCommonUtil.bindSearchResult(
                        item, this.searchString, contactDetails?.name
                    )
                }
                "ccChipEmailLabel" -> {
                    zdpCommonUtil.bindSearchResult(
                        item, this.searchString, contactDetails?.email
                    )
                }
                "searchingLabel" -> {
                    item.setData(searchString)
                }
            }
        }
        return items
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        searchKey: String?,
        clear: Boolean,
    ) {
        searchKey?.let { searchText ->
            GlobalScope.launch(Dispatchers.Main) {
                searching = true
                onListSuccess(currentListData)
            }
            // The key is trimmed, so " ann " searches for "ann". Results reach the same success
            // callback through ContactsListResultHandler.
            viewModel.apiRepository.searchContactByAccount(
                searchText.trim(),
                ContactsListResultHandler(this, onListSuccess, viewModel)
            ) {
                searching = false
            }
        } ?: run {
            // onListSuccess is not called on this path; both lists are simply emptied.
            oldListData.clear()
            currentListData.clear()
            searching = false
        }
    }

    override fun onTextChange(recordId: String, fieldName: String, text: String?) {
        super.onTextChange(recordId, fieldName, text)
        searchString = text
        CoroutineScope(Dispatchers.IO + Job()).launch {
            uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        }
        // A null, empty or blank query reports the field as invalid; a non-blank one leaves
        // validity unchanged here.
        if (searchString.isNullOrBlank()) viewModel.onValidityChanged?.invoke(false)
    }



    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>,
    ): ArrayList<ZPlatformViewData> {
        return items
    }


    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // The base class sees every action, but only "onSuggestionClick" with content-pattern data
        // adds a contact.
        if (actionKey == "onSuggestionClick") (data as? ZPlatformContentPatternData)?.let { viewModel.onContactAdded(it) }
    }

    override fun getDiffUtil(): ZPlatformDiffUtil = ContactListDiffUtil(this)

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler,
    ) {
        super.initialize(bundle, onSuccess, onFail, listUIHandler, navigationHandler)
        onSuccess()
        this.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }

    override fun onTextSubmit(recordId: String, fieldName: String, text: String?) {
        super.onTextSubmit(recordId, fieldName, text)
        // A null submission does nothing; any other text goes to the chip list binder as an email
        // address.
        text?.let { text ->
            viewModel.addContactByEmail(text)
        }
    }
}
