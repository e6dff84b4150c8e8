/*
 * Builds the input fields for the community topic add or edit form and hands them to a result
 * callback. When invoked, it first asks the binder to set up its sub-category list. It then builds
 * a labelled field entry for each input and wraps each entry as a content pattern item. After
 * delivering the items, it updates the drafts count and, if an error was showing, clears that flag
 * and re-renders the top navigation bar.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.common.utils.ZDPContentData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class AddTopicFieldsBuilder(private val addEditTopicBinder : AddEditTopicBinder, private val onResult: (ArrayList<ZPlatformContentPatternData>) -> Unit) : Function0<Unit> {
    override fun invoke() {
        // Runs before any field is built or delivered, so the binder's sub-category list is set up
        // by the time the form items reach onResult.
        addEditTopicBinder.configureSubCategList()
        // The order of the adds is the order of the items handed to onResult. Each entry holds the
        // binder's field id, a localized label and a field type string such as LookUp, Text or
        // Textarea.
        val commTopicFields = ArrayList<ZDPContentData>().apply {
            add(
                ZDPContentData(
                    addEditTopicBinder.ID_TYPE_LABEL,
                    addEditTopicBinder.getDeskCommonUtil().getString(
                        addEditTopicBinder.context,
                        R.string.DeskPortal_Community_Label_topic_type
                    ),
                    "LookUp"
                )
            )
            add(
                ZDPContentData(
                    addEditTopicBinder.ID_TITLE,
                    addEditTopicBinder.getDeskCommonUtil()
                        .getString(
                            addEditTopicBinder.context,
                            R.string.DeskPortal_Label_add_title_hint
                        ),
                    "Text"
                )
            )
            add(
                ZDPContentData(
                    addEditTopicBinder.ID_CONTENT,
                    addEditTopicBinder.getDeskCommonUtil()
                        .getString(
                            addEditTopicBinder.context,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Label_Description
                        ),
                    "Textarea"
                )
            )
            // In edit mode (requestFromId is "topicEdit"), the category and sub-category fields
            // are left out, so the form gets five fields instead of seven.
            if (addEditTopicBinder.requestFromId != "topicEdit") {
                add(
                    ZDPContentData(
                        addEditTopicBinder.ID_CATEGORY,
                        addEditTopicBinder.getDeskCommonUtil().getString(
                            addEditTopicBinder.context,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Ticket_Field_category
                        ),
                        "LookUp"
                    )
                )
                add(
                    ZDPContentData(
                        addEditTopicBinder.ID_SUB_CATEGORY,
                        addEditTopicBinder.getDeskCommonUtil()
                            .getString(
                                addEditTopicBinder.context,
                                R.string.DeskPortal_Label_sub_categ_hint
                            ),
                        "LookUp"
                    )
                )
            }
            add(
                ZDPContentData(
                    addEditTopicBinder.ID_TAGS,
                    addEditTopicBinder.getDeskCommonUtil().getString(
                        addEditTopicBinder.context,
                        com.zoho.desk.asap.common.R.string.DeskPortal_Label_tags
                    ),
                    "ChipForTag"
                )
            )
            add(
                ZDPContentData(
                    addEditTopicBinder.ID_NOTIFY,
                    addEditTopicBinder.getDeskCommonUtil().getString(
                        addEditTopicBinder.context,
                        R.string.DeskPortal_Label_notify_me_hint
                    ),
                    "zpNotificationCell"
                )
            )
        }
        // Each field id is used as the item's key, and the field type is used as its pattern. The
        // whole ZDPContentData is the item's data.
        val contentData = ArrayList<ZPlatformContentPatternData>().apply {
            commTopicFields.forEach {
                add(ZPlatformContentPatternData(it.id, it, it.fieldType))
            }
        }
        onResult(contentData)
        // Called only after onResult has received the items.
        addEditTopicBinder.updateDraftsCount()
        // The explicit == true check means only a true flag, not false or null, causes the reset
        // and re-render.
        if (addEditTopicBinder.isErrorShowing == true) {
            addEditTopicBinder.isErrorShowing = false
            // If uiHandler is null, no re-render happens, but the flag has already been cleared.
            addEditTopicBinder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        }
    }
}
