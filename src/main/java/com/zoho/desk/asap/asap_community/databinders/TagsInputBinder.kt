/*
 * Edits topic tags as chips with a text cell for typing. Typed text is checked on each change and
 * on submit. A trailing comma or a submit turns valid text into a new tag chip, and a failed check
 * sends its error text through the listener. An empty string with true clears a shown error. A
 * chip's clear action removes that tag from the list and the UI.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.CommunityTopicTag
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class TagsInputBinder(
    context: Context,
    tagsList: ArrayList<CommunityTopicTag>?,
    private val listener: TagsErrorCallback?
) : TagsBinder(context, tagsList) {

    /**
     * Last text seen by onTextChange, used to skip repeated values; reset to empty after a tag is
     * added.
     */
    internal var lastText: String? = ""
    /**
     * Fixed record for the typing cell, used both when building the list and when clearing its
     * text.
     */
    private val editableCellData = ZPlatformContentPatternData("editableCell", null, "editableCell")

    /**
     * Returns true when the text is accepted, cleared or turned into a tag, and false when an
     * error was raised; it keeps isErrorShowing in step.
     */
    internal fun validateAndAddTag(text: String?, isSubmit: Boolean): Boolean {
        // removeSurrounding with an empty prefix strips only a trailing comma, so "java," becomes
        // "java".
        val tag = text?.removeSurrounding("", ",")?.trim()
        // Empty input is accepted and clears any error on show.
        if (text != null && text.isEmpty()) {
            if (this.isErrorShowing) {
                this.isErrorShowing = false
                listener?.invoke("", true)
            }
            return true
        }
        when {
            // Only letters, digits and spaces are allowed, with at most one comma and only at the
            // end: "c++" and "a,b" are both rejected.
            !Regex("[a-zA-Z0-9 ]*,?").matches(text!!) -> {
                listener?.invoke(deskCommonUtil.getString(context, R.string.DeskPortal_Community_Errormsg_tags_spl_characters), false)
            }
            // Checks run in order: characters, then the five-tag limit, then length, then commit.
            this.tags?.size == 5 -> {
                listener?.invoke(deskCommonUtil.getString(context, R.string.DeskPortal_Community_Errormsg_tags_reach_maximum), false)
            }
            // The length check counts the raw text, including its comma.
            text.length > 50 -> {
                listener?.invoke(deskCommonUtil.getString(context, R.string.DeskPortal_Community_Errormsg_tags_length_exceeds), false)
            }
            // A trailing comma or a submit commits the tag; plain typing falls to the else branch.
            text.endsWith(",") || isSubmit -> {
                this.tags?.let { tagsList ->
                    val tagName = if(tag?.endsWith(",") == true){
                        tag.removeSurrounding("", ",")
                    }else{
                        tag
                    }

                    // Names are matched exactly and case-sensitively; a match shows the duplicate
                    // error and returns without adding.
                    tagsList.forEach { tagData ->
                        if (tagData.name == tagName) {
                            listener?.invoke(
                                deskCommonUtil.getString(
                                    context,
                                    R.string.DeskPortal_Community_Errormsg_tags_duplicate
                                ), false
                            )
                            this.isErrorShowing = true
                            return false
                        }
                    }
                }
                // A tag needs at least two characters: "a," yields "a" and gets the too-short
                // error.
                if (tag?.length!! > 1) {
                    val newTagData = CommunityTopicTag()
                    newTagData.name = tag
                    lastText = ""
                    this.tags?.add(newTagData)
                    this.editableViewData?.setData("")?.let { uiHandler?.updateData(editableCellData, it) }
                    // The new tag goes at its own index: with two tags already, the third is
                    // inserted at index 2 with record id "3".
                    val lastPositionIndex = if (this.tags?.size!! > 0) this.tags?.size!! - 1 else 0
                    uiHandler?.insertData(ZPlatformContentPatternData(this.tags?.size.toString(), newTagData), lastPositionIndex)
                    if (this.isErrorShowing) {
                        this.isErrorShowing = false
                        listener?.invoke("", true)
                    }
                    return true
                }
                // Reaching here means the text was too short; it then drops to the shared error
                // exit below.
                listener?.invoke(deskCommonUtil.getString(context, R.string.DeskPortal_Community_Errormsg_tags_length_short), false)
            }
            else -> {
                if (this.isErrorShowing) {
                    this.isErrorShowing = false
                    listener?.invoke("", true)
                }
                return true
            }
        }
        // Every error branch that reaches this point marks the error as shown and returns false.
        this.isErrorShowing = true
        return false
    }

    override fun doPerform(key: String, viewData: ZPlatformPatternData?) {
        super.doPerform(key, viewData)
        when(key) {
            "clearCcChip" -> {
                // The chip's row carries its CommunityTopicTag, which is removed from the list and
                // the row from the UI.
                val data = viewData as ZPlatformContentPatternData?
                if (data != null) {
                    val tagData = data.data as CommunityTopicTag?
                    this.tags?.remove(tagData)
                    uiHandler?.removeData(data)
                }
            }
        }
    }

    override fun onTextChange(recordId: String, actionId: String, value: String?) {
        // Repeated values are skipped. Change events never submit, so only a trailing comma adds a
        // tag here.
        if(value != lastText) {
            super.onTextChange(recordId, actionId, value)
            lastText = value
            validateAndAddTag(value?.trim(), false)
        }
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        queryParams: String?,
        loadMore: Boolean
    ) {
        // The list holds the existing tags plus the typing cell; query parameters and loadMore are
        // not used.
        getExistTagsDataList(onListSuccess, editableCellData)
    }

    override fun onFocusChange(
        recordId: String, actionId: String, hasFocus: Boolean
    ) {
        super.onFocusChange(recordId, actionId, hasFocus)
        // Focus on the typing cell is reported as a "tagsViewHasFocus" result.
        if(recordId == "editableCell" && hasFocus) {
            navHandler?.setResult("tagsViewHasFocus", Bundle().apply { putBoolean("tagsViewHasFocus", true) })
        }
    }

    override fun onTextSubmit(recordId: String, actionId: String, value: String?) {
        super.onTextSubmit(recordId, actionId, value)
        // Submitting commits the current text even without a trailing comma.
        validateAndAddTag(value?.trim(), true)
    }
}
