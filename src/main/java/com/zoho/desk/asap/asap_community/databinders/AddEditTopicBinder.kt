/*
 * Drives the create/edit form for a community topic: title, rich content in an editable web view,
 * category and sub-category pick lists, topic type, tags, a notify checkbox and attachments.
 * getZPlatformEditListData waits for the category list and the preference sync before the fields
 * are built. bindListItem and bindTopNavigation keep the bound views in maps and fields, so later
 * steps such as loading a topic or draft, picking a category or handling results can push values
 * back through uiHandler. Lookups, the more menu, drafts and preview are opened through doPerform
 * and getBundle, and their answers come back in onResultData under the same request key. Sending
 * validates the form, moves an edited topic when its category changed, gets the content through
 * the web view handler and then calls addEditTopic with the current field state.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalCommunityAPI
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.api.response.CommunityTopic
import com.zoho.desk.asap.api.response.CommunityTopicTag
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.asap_community.entities.TopicEntity as CommunityTopicEntity
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.asap_community.utils.CommunityManager
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPActionField
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPContentData
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.text.isBlank
import kotlin.text.trim

class AddEditTopicBinder(var c : Context) : ZDPortalEditListBinder(c)
 {
    /**
     * Field ids of the form rows. The same strings come back as record ids in onTextChange,
     * onFocusChange and onCheckedChange, and as request keys in getBundle and onResultData,
     * because a lookup is opened under its row's uniqueId.
     */
    val ID_TITLE = "1"
    val ID_CONTENT = "2"
    val ID_CATEGORY = "3"
    val ID_SUB_CATEGORY = "4"
    val ID_TAGS = "5"
    val ID_NOTIFY = "6"
    val ID_TYPE_LABEL = "7"

     private val communityUtil = CommunityManager.getInstance()
    var communityRepository : CommunityAPIRepo = CommunityAPIRepo.getInstance(c)

    /**
     * Null while creating a new topic; set from the loaded topic or draft and passed to
     * addEditTopic and moveTopic.
     */
    var currentTopicId : String? = null
    var currentTitle : String? = null
    var currentContent : String? = null
    var currentNotify = false
    var currentCategId : String? = null
    var currentSubCategId : String? = null
    var currentCategName : String? = null

    var currentSubCategName : String? = null

    /**
     * Set to true only when a draft is picked from the drafts screen. It affects the toast text,
     * whether save-as-draft is offered, clearing of attachments on load and the last argument of
     * addEditTopic.
     */
    var isDraft = false

    /**
     * Non-null means an existing topic or draft is being edited. It is filled from the "topicData"
     * bundle in initialize or after a draft is fetched.
     */
    var topicData : TopicEntity? = null
    /**
     * Handed back to the earlier screens by resumeFromBackStack once isTopicViewStarted is true.
     */
    var topicDataAfterSumission: CommunityTopic? = null
    /**
     * Maps category id to display name; the LinkedHashMap keeps the repository order for the pick
     * list.
     */
    var currentCateList = LinkedHashMap<String, String>()
    /**
     * Children of currentCategId, rebuilt by configureSubCategList each time the category changes.
     */
    private var currentSubCategList = LinkedHashMap<String, String>()

    var currentType : String? = null

    /**
     * Edit-field views keyed by data id, filled in bindListItem. The update helpers do nothing for
     * an id that has not been bound yet.
     */
    private var typeVsView = HashMap<String, ZPlatformViewData>()

    private var moreOption : ZPlatformViewData? = null
    private var tagsBinder : TagsInputBinder? = null
    private var tagsView : ZPlatformViewData? = null
    /**
     * Row holders keyed by item uniqueId. loadExistingTopic hides the category rows of a published
     * topic through these views.
     */
    private var pickListHolderVsView = HashMap<String, ZPlatformViewData>()
    /**
     * Editor for the topic content. ContentChangeValidator receives this binder so it can react to
     * changes in the content.
     */
    private var webViewHandler = ZDPortalWebViewBinder(context, null, isEditable = true, hint = com.zoho.desk.asap.common.R.string.DeskPortal_Label_content_hint,
        onContentChange = ContentChangeValidator(this))
    /**
     * Maps topic type key to its localized label. It is filled from the preference sync and then
     * from four fixed keys in getZPlatformEditListData.
     */
    val communityTypes = LinkedHashMap<String, String>()
    var tagList = arrayListOf<CommunityTopicTag>()
    /**
     * uniqueId of the lookup row opened most recently; it is used as the navigation request key.
     */
    private var currentField = ""
    var requestFromId: String? = null
    private var draftsHolder: ZPlatformViewData? = null
    private var draftsCountView: ZPlatformViewData? = null
    /**
     * Stays null until updateDraftsCount answers. A value of 0 hides both the drafts holder and
     * the count badge.
     */
    private var draftsCount: Int? = null

    var isTopicViewStarted = false

    /**
     * Builds an unsaved TopicEntity from the form for the preview screen. The id is "-1" while no
     * topic id exists. Attachments carry only the response id and name of each uploaded file, and
     * the creator comes from the stored current-user preferences.
     */
    private fun getPreviewTopic(): TopicEntity {
        val topicEntity = TopicEntity()
        topicEntity.id = currentTopicId ?: "-1"
        topicEntity.subject = this.currentTitle
        topicEntity.content = this.currentContent
        // An empty tag list becomes null through ifEmpty, so tag is only assigned when at least
        // one tag exists.
        tagsBinder?.run { tags?.ifEmpty { null }?.let {topicEntity.tag = it } }
        topicEntity.attachments = ArrayList<Any>().apply {
            uploadedAttachment.values.forEach {
                add(
                    ASAPAttachment().apply {
                        id = it.responseId
                        name = it.name
                    }
                )
            }
        }
        topicEntity.type = currentType
        topicEntity.creator = ASAPUser().apply {
            id  = prefUtil.currentUserID
            name  = prefUtil.currentUserName
            photoURL = prefUtil.currentUserPhotoURL
        }
        return topicEntity
    }

    /**
     * Validates all the mandatory fields and shows the error of the first invalid one.
     * @return true if all the fields are valid
     */
    private fun isAllDataAvailable(): Boolean {
        // Checks run in order and stop at the first failure: blank title, title over 200
        // characters, empty content, content over 50000 characters, then tags. For example, a
        // 201-character title with empty content shows only the title-length error.
        return when {
            currentTitle.isNullOrBlank() -> {
                enableDisableError(ID_TITLE, deskCommonUtil.getString(
                    context,
                    R.string.DeskPortal_Lable_add_title
                ), false)
                false
            }
            // The !! cannot fail here because the previous branch already caught null and blank
            // titles.
            currentTitle!!.length > 200 -> {
                enableDisableError(ID_TITLE, deskCommonUtil.getString(
                    context,
                    R.string.DeskPortal_Errormsg_title_length_exceeds
                ), false)
                false
            }
            currentContent.isNullOrEmpty() -> {
                enableDisableError(ID_CONTENT, deskCommonUtil.getString(
                            context,
                            R.string.DeskPortal_Errormsg_content_empty
                        ), false)
                false
            }
            // Passing null re-checks the stored content without replacing it; a valid result also
            // clears the content error.
            !isValidContent(null) -> {
                false
            }
            else -> {
                // Any text still typed in the tag input is validated and added as a tag, and that
                // result decides validity. If the tags field was never bound, validation passes.
                tagsBinder?.let { it.validateAndAddTag(it.lastText, true) } ?: true
            }
        }
    }

    /**
     * First deletes the attachments queued in toDelete. It then collects the response ids of the
     * uploaded attachments, skipping those without one, and the names of the tags. Title, content
     * and type are force-unwrapped, so callers must have set them, as sendAction does after
     * isAllDataAvailable.
     */
    private fun triggerSendApi(categIdToSend: String, onSuccess: (CommunityTopic?) -> Unit, onFail:(ZDPortalException?) -> Unit) {
        toDelete.forEach {
            deleteAttachments(it)
        }
        val aIds = ArrayList<String>()
        uploadedAttachment.values.forEach { it.responseId?.let(aIds::add) }
        val tags = ArrayList<String>()
        tagsBinder?.run {
             this.tags?.forEach {
                tags.add(it.name)
            }
        }
        communityRepository.addEditTopic(onSuccess, onFail,
            this.currentTopicId,
            currentTitle!!,
            currentContent!!, currentType!!, categIdToSend, isSaveAsDraft, tags, aIds, currentNotify, isDraft)
    }

    /**
     * Sends the saved topic back as JSON under "topicData". The same bundle goes both to the
     * navigation result "addTopicRes" and to setResultAndFinishForm.
     */
    internal fun checkAndSetResultToPrevBinders(data: CommunityTopic) {
        val bundle = Bundle()
        bundle.putString("topicData", gson.toJson(data)) /*NO OBFUSCATION*/
        navHandler?.setResult("addTopicRes", bundle)
        setResultAndFinishForm(bundle)
    }

    /**
     * Looks up the name for currentCategId; an id missing from currentCateList gives a null name.
     */
    private fun checkAndUpdateCateg() {
        currentCategName = currentCateList[currentCategId]
        typeVsView[ID_CATEGORY]?.run {
            setData(currentCategName)
            uiHandler?.updateListItemUI(ID_CATEGORY, this)
        }
    }

    /**
     * Refreshes the sub-category text and passes currentSubCategId == null as the visibility flag
     * of that row. The row's state therefore follows whether a sub-category is selected.
     */
    private fun checkAndUpdateSubCateg() {
        typeVsView[ID_SUB_CATEGORY]?.run {
            setData(currentSubCategName)
            uiHandler?.updateListItemUI(ID_SUB_CATEGORY, this)
        }
        uiHandler?.updateListItemVisibility(ZPlatformContentPatternData(ID_SUB_CATEGORY), currentSubCategId == null)
    }

     /**
      * Both outcomes of getContentAfterTagRemoval lead to the send. On success the returned
      * content replaces currentContent first; on failure the content already stored is sent.
      */
     fun checkForTagRemoval(categIdToSend: String,onSuccess: (CommunityTopic?) -> Unit, onFail:(ZDPortalException?) -> Unit) {
         webViewHandler.getContentAfterTagRemoval({content->
             currentContent = content
             triggerSendApi(categIdToSend, onSuccess, onFail)
         }, {
             triggerSendApi(categIdToSend, onSuccess, onFail)
         })
    }

    /**
     * Rebuilds the sub-category list for currentCategId and keeps the current sub-category only if
     * it is one of the children; otherwise the first child is chosen. For example, if category 10
     * has children [11, 12] and currentSubCategId is 30, it becomes 11. With no children, both the
     * sub-category id and name are cleared.
     */
    internal fun configureSubCategList() {
        var subCategList = communityRepository.getPublicCommunityChildCategories(currentCategId).ifEmpty {
            null
        }
        if(subCategList != null) {
            currentSubCategList = subCategList.toHashMap()
            if(currentSubCategId != null) {
                val catEntity = subCategList.find {
                    it.getId() == currentSubCategId
                }
                if(catEntity != null) {
                    currentSubCategId = catEntity.getId()
                } else{
                    currentSubCategId = subCategList[0].getId()
                }
            } else {
                currentSubCategId = subCategList[0].getId()
            }
            currentSubCategName = currentSubCategList[currentSubCategId]
        } else {
            currentSubCategId = null
            currentSubCategName = null
        }
        checkAndUpdateSubCateg()
    }



    /**
     * Chooses one of four resource ids. New topic: saveTopicAsDraft or addTopic. Existing
     * published topic: updateTopic. Existing draft: updateDraft when it is saved as a draft again,
     * addTopic when it is published.
     */
    internal fun getToastMessage(saveTopicAsDraft: Int, addTopic: Int, updateDraft: Int, updateTopic: Int): String {
        return deskCommonUtil.getString(
            context,
        if(topicData == null) {
            if(!isSaveAsDraft) addTopic else saveTopicAsDraft
        } else {
            if(!isDraft) {
                updateTopic
            } else {
                if(isSaveAsDraft) updateDraft else addTopic
            }
        }
        )
    }

    /**
     * A non-null changedText is stored as the content first. Null content counts as length 0
     * because the elvis operator binds tighter than >. For example, 50000 characters pass, while
     * 50001 show the length error.
     */
    internal fun isValidContent(changedText: String?) : Boolean {
        changedText?.let {
            currentContent = it
        }
       return when {
            currentContent?.length ?: 0 > 50000 -> {
                enableDisableError(ID_CONTENT, deskCommonUtil.getString(
                    context,
                    com.zoho.desk.asap.common.R.string.DeskPortal_Errormsg_content_length_exceeds
                ), false)
                false
            }
            else -> {
                enableDisableError(ID_CONTENT, "", true)
                true
            }
        }
    }

    /**
     * Copies a fetched topic or draft into the state fields and the bound views. Callers set
     * topicData before calling, because the attachments use topicData!!.id.
     */
    private fun loadExistingTopic(deskForumResponse: TopicEntity) {
        currentTopicId = deskForumResponse.id
        updateListItemField(ID_TITLE, deskForumResponse.subject)
        currentTitle = deskForumResponse.subject
        currentContent = deskForumResponse.content
        deskForumResponse.content?.let {
            webViewHandler.updateContent(it)
        }
        tagsBinder?.updateTags(deskForumResponse.tag)
        currentNotify = deskForumResponse.notifyMe
        updateListItemCheckBox(ID_NOTIFY, currentNotify)

        // For a draft, the attachments already in the form are cleared before the draft's own
        // attachments are set.
        if (isDraft) {
            clearAttachments()
        }
        deskForumResponse.attachments?.let {
            // The attachments are round-tripped through JSON to turn the untyped list into
            // ASAPAttachment objects.
            setAttachments(gson.fromJson<ArrayList<ASAPAttachment>>(gson.toJson(it), object : TypeToken<ArrayList<ASAPAttachment>>() {}.type), topicData!!.id, null, 2)
        }

        currentType = deskForumResponse.type

        updateListItemField(ID_TYPE_LABEL, communityTypes[deskForumResponse.type])
        // For a published topic, the category pickers are hidden and its categoryId is kept as
        // currentSubCategId. sendAction then sends the same category and does not move the topic.
        if(!deskForumResponse.getIsDraft()) {
            currentSubCategId = deskForumResponse.categoryId
            pickListHolderVsView[ID_CATEGORY]?.run {
                hide = true
                uiHandler?.updateListItemUI(ID_CATEGORY, this)
            }
            pickListHolderVsView[ID_SUB_CATEGORY]?.run {
                hide = true
                uiHandler?.updateListItemUI(ID_SUB_CATEGORY, this)
            }
        } else {
            // For a draft, the stored category is read from the local database. A category without
            // a parent is top-level; otherwise it is split into parent and child. If it is not
            // found, the category state is left as it was.
            val sCateg = communityRepository.communityDatabase.deskCommunityCategoryDAO().getCommunityCategory(deskForumResponse.categoryId)
            if(sCateg != null) {
                if(TextUtils.isEmpty(sCateg.getParentCategoryId())) {
                    currentSubCategId = null
                    currentCategId = sCateg.getId()
                } else {
                    currentCategId = sCateg.getParentCategoryId()
                    currentSubCategId = sCateg.getId()
                }
                configureSubCategList()
                checkAndUpdateCateg()
            }
        }
    }

    /**
     * Maps category id to name in iteration order; for a duplicate id, the later name wins.
     */
    private fun Collection<CommunityCategoryEntity>.toHashMap() : LinkedHashMap<String, String>
    {
        val  map = LinkedHashMap<String, String>()
        forEach {
            map[it.getId()] = it.getName()
        }
       return  map
    }

    /**
     * Requests my drafts with 1 as the first argument and stores the count of the result. A
     * failure counts as 0, which hides the drafts holder. The top bar is re-rendered in both cases
     * so bindTopNavigation reads the new value.
     */
    fun updateDraftsCount() {
        val onCountFetched: (Int) -> Unit = { count ->
            draftsCount = count
            uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        }
        val onCountFailed: () -> Unit = {
            draftsCount = 0
            uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        }
        communityRepository.getMyDraftTopics(1, { drafts, _ ->
            onCountFetched(drafts.count)
        }, {
            onCountFailed()
        })
    }

    /**
     * Called for each form row with its views. It records the views by key for later updates and
     * fills them from the current state, so a re-bound row shows the values already entered.
     */
    override fun bindListItem(
        item: ZPlatformContentPatternData,
        list: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        val data = item.data as ZDPContentData
        list.forEach {
            val key = it.key
            when (key) {
                "LookUp" -> {
                    pickListHolderVsView[item.uniqueId] = it
                }
                "zpediticon" -> {
                    // Lookup rows get a down-arrow icon that accessibility services skip.
                    if(data.fieldType == "LookUp") {
                        it.setBasicAccessibilityData(
                            null,
                            null,
                            ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                        )
                        it.setImageData(
                            null,
                            deskCommonUtil.getDrawable(
                                context,
                                com.zoho.desk.asap.common.R.drawable.zdp_ic_down_arrow
                            ), null
                        )
                    }
                }
                "zplabel" -> {
                    it.setData(data.displayLabel)
                }
                "zpmandatorylabel" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_Mandatory))
                    when(data.id){
                        // Only the type, title and content rows show the mandatory marker.
                        ID_TYPE_LABEL, ID_TITLE, ID_CONTENT -> {
                            it.hide = false
                            it.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_madatory))
                        }
                    }
                }
                "Label" -> {
                    pickListHolderVsView[item.uniqueId] = it
                }
                "warningHolder" -> {
                    errorViewHolderMap[item.uniqueId] = it
                }
                "zpwarning" ->{
                    errorViewMap[item.uniqueId] = it
                }
                "zpeditfield" -> {
                    typeVsView[data.id] = it
                    when(data.id) {
                        ID_CATEGORY -> {
                            it.setData(currentCategName)
                        }
                        ID_SUB_CATEGORY -> {
                            it.setData(currentSubCategName)
                        }
                        "QUESTION", "IDEA", "PROBLEM", "DISCUSSION"-> {
                            it.setData((currentType == data.id).toString())
                        }
                        ID_TAGS -> {
                            tagsView = it
                            // A new TagsInputBinder is created each time the tags row is bound and
                            // replaces tagsBinder; it starts from tagList.
                            TagsInputBinder(context, tagList, TagsErrorCallback(this)).run {
                                tagsBinder = this
                                it.setListDataBridge(this)
                            }
                        }
                        ID_TITLE -> {
                            val title = deskCommonUtil.getString(context, R.string.DeskPortal_Community_typeSubject)
                            it.setData(currentTitle, title)
                        }
                        ID_CONTENT -> {
                            // The editor is refreshed with the stored content, or an empty string
                            // when there is none, before it is attached to the view.
                            webViewHandler.updateContent(currentContent ?: "")
                            it.setWebViewDataBridge(webViewHandler)
                        }
                        ID_NOTIFY -> {
                            it.setData(currentNotify.toString())
                        }
                        ID_TYPE_LABEL -> {
                            it.setData(communityTypes[currentType])
                        }
                    }
                }
                "Boolean" -> pickListHolderVsView[item.uniqueId] = it
            }
        }
        return   list
    }

    /**
     * Stores the boolean as text. Like updateListItemField, it does nothing for a field that is
     * not bound yet.
     */
    private fun updateListItemCheckBox(id: String, data: Boolean) {
        typeVsView[id]?.run {
            setData(data.toString())
            uiHandler?.updateListItemUI(id, this)
        }
    }

    private fun updateListItemField(id: String, data: String?) {
        typeVsView[id]?.run {
            setData(data)
            uiHandler?.updateListItemUI(id, this)
        }
    }

     /**
      * More is hidden while an error shows. Send is hidden while loading or while an error shows.
      * The drafts holder is also hidden when a published topic is being edited or when the draft
      * count is 0. A count that has not been fetched yet (null) does not hide the holder.
      */
     override fun bindTopNavigation(list: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
         super.bindTopNavigation(list)
        list.forEach {
            val key = it.key
            when (key) {
                "zpmore" -> {
                    moreOption = it
                    it.setBasicAccessibilityData(
                        deskCommonUtil.getString(
                            context,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_More
                        )
                    )
                    it.hide = isErrorShowing
                    it.setImageData(null, deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_action_more_verti), null)
                }
                "zpsend" -> {
                    it.setBasicAccessibilityData(
                        deskCommonUtil.getString(
                            context,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Community_addTopic_title
                        )
                    )
                    it.hide = isdataloading || isErrorShowing
                    it.setImageData(null, deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_action_send), null)
                    it.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Options_send))
                }
                "zpdraft" -> {
                    it.setBasicAccessibilityData(
                        deskCommonUtil.getString(
                            context,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_Drafts
                        )
                    )
                    it.setImageData(null, deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_draft), null)
                }

                "zpdraftholder" -> {
                    draftsHolder = it
                    it.hide = if(isErrorShowing || isdataloading || (!isDraft && topicData != null) || (draftsCount != null && draftsCount == 0)){
                        true
                    } else {
                        false
                    }
                }
                "zpdraftcount" -> {
                    draftsCountView = it
                    // Both null and 0 hide the badge. For example, a count of 3 is shown as "3".
                    draftsCount.let {count ->
                        if (count == 0) {
                            null
                        } else {
                            count
                        }
                    }?.let { count ->
                        it.setData(count.toString())
                    } ?: run {
                        it.hide = true
                    }
                }
            }
        }
        return list
    }

    /**
     * Passing true to enableDisableError means no error. The hint error stays off while the field
     * has focus or holds text, and it appears when an empty title or content field loses focus.
     */
    override fun onFocusChange(recordId: String, fieldName: String, hasFocus: Boolean) {
       super.onFocusChange(recordId, fieldName, hasFocus)
        if(recordId == ID_TITLE) {
            enableDisableError(recordId, deskCommonUtil.getString(context, R.string.DeskPortal_Lable_add_title), hasFocus || !currentTitle.isNullOrEmpty())
        } else if(recordId == ID_CONTENT) {
            enableDisableError(recordId, deskCommonUtil.getString(context, R.string.DeskPortal_Errormsg_content_empty), hasFocus ||  !currentContent.isNullOrEmpty())
        }
    }

    /**
     * Uploads through the community API and records an upload event for the topic editor.
     */
    override fun uploadToServer(callback: ZDPortalCallback.UploadAttachmentCallback, file: File?, params: HashMap<String, String>?) {
        ZDPortalCommunityAPI.uploadAttachment(callback, file, params)
        triggerAnEvent(ZDPEvents.EventName.ATTACHMENT_UPLOAD, ZDPEvents.EventScreen.TOPIC_EDITOR)
    }

    override fun deleteFromServer(
        callback: ZDPortalCallback.AttachmentDeleteCallback,
        attachmentId: String?,
        params: HashMap<String, String>?
    ) {
        // Runs the shared delete handling, calls the community delete API and records a delete
        // event.
        super.deleteFromServer(callback, attachmentId, params)
        ZDPortalCommunityAPI.deleteAttachment(callback, attachmentId, params)
        triggerAnEvent(ZDPEvents.EventName.ATTACHMENT_DELETE, ZDPEvents.EventScreen.TOPIC_EDITOR)
    }

    override fun doPerform(navKey: String, map: ZPlatformPatternData?) {
        super.doPerform(navKey, map)
        when(navKey) {
            "openLookup" -> {
                // The row's uniqueId becomes the request key, so getBundle and onResultData can
                // branch on the field id.
                currentField = map?.uniqueId.orEmpty()
                navHandler?.startNavigation(ZPlatformNavigationData.invoke().setRequestKey(currentField).add()
                    .passData(getBundle(currentField)).build())
            }
            "onDraftClick", "onMoreClick" -> {
                navHandler?.startNavigation(ZPlatformNavigationData.invoke().setRequestKey(navKey).add()
                    .passData(getBundle(navKey)).build())
            }
        }
    }

    override fun getBundle(navKey: String): Bundle {
        val bundle = super.getBundle(navKey)
        // The pick lists and the action sheet answer under the key they were opened with.
        bundle.putString("reqKey", navKey)
        // The category and sub-category lists send their current selection so the pick list can
        // mark it, and the type list sends communityTypes.
        when(navKey) {
            ID_CATEGORY -> {
                bundle.putString("screenTitle", deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Ticket_Field_category))
                bundle.putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID, currentCategId)
                bundle.putSerializable("pickListData", currentCateList)
            }
            ID_SUB_CATEGORY -> {
                bundle.putString("screenTitle", deskCommonUtil.getString(context, R.string.DeskPortal_Label_sub_categ_hint))
                bundle.putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID, currentSubCategId)
                bundle.putSerializable("pickListData", currentSubCategList)
            }
            ID_TYPE_LABEL -> {
                bundle.putString("screenTitle", deskCommonUtil.getString(context, R.string.DeskPortal_Community_Label_topic_type))
                bundle.putSerializable("pickListData", communityTypes)
                bundle.putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID, currentType)
            }
            "onMoreClick" -> {
                val list = ArrayList<ZDPActionField>()
                // The attachment action appears only when uploads are enabled. Its badge is null
                // with no uploads; otherwise it shows the count.
                if(DeskCommonUtil.getInstance().isAttachmentUploadEnabled) {
                    list.add(ZDPActionField("topicAddAttachments", com.zoho.desk.asap.common.R.drawable.zdp_ic_action_attach, deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_add_atatchment),uploadedAttachment.size.let{ if(it == 0) null else it.toString() }))
                }
                // Saving as a draft is offered only for a new topic or an existing draft; preview
                // is always offered.
                if (topicData == null || isDraft) {
                    list.add(ZDPActionField("topicSaveAsDraft", com.zoho.desk.asap.common.R.drawable.zdp_ic_draft, deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Options_save_as_draft)))
                }
                list.add(ZDPActionField("topicPreview", com.zoho.desk.asap.common.R.drawable.zdp_ic_topic_preview, deskCommonUtil.getString(context, R.string.DeskPortal_Community_Options_preview)))
                bundle.putString("menuData", gson.toJson(list)) /*NO OBFUSCATION*/
            }
            "topicPreview" -> {
                // The preview gets the unsaved form through getPreviewTopic, marked with
                // isPreview.
                bundle.putBoolean("isPreview", true)
                bundle.putString("topicData", gson.toJson(getPreviewTopic())) /*NO OBFUSCATION*/
            }
        }
        return bundle
    }

     override fun onCheckedChange(recordId: String, fieldName: String, isChecked: Boolean) {
         super.onCheckedChange(recordId, fieldName, isChecked)
         if(recordId == ID_NOTIFY) {
            currentNotify = isChecked
         }
     }

    override fun getZPlatformEditListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
    ) {
        // Each repository call enters the group and leaves it on success, and notify runs after
        // both have left. A failure reports dataError without leaving the group, so the fields are
        // not built.
        val dispatchGroup = ASAPDispatcherGroup()

        dispatchGroup.enter()
        communityRepository.getCreateTopicCommunityList({
           dispatchGroup.leave()
        }, { _ ->
            onFail.invoke(ZPlatformUIProtoConstants.ZPUIStateType.dataError)
        }
    )

            dispatchGroup.enter()
            communityRepository.syncPreferences({
                it.forEach { type ->
                    communityTypes[type] = deskCommonUtil.getString(context, CommunityManager.getInstance().getTopicTypeStyle(type).third)
                }
                dispatchGroup.leave()
            }, {
                onFail.invoke(ZPlatformUIProtoConstants.ZPUIStateType.dataError)
            })
        dispatchGroup.notify {
            // A missing category list gives an empty map.
            currentCateList = communityRepository.createTopicCategoryList.orEmpty().toHashMap()
            // The four fixed type labels overwrite any synced label under the same key. A key
            // already present keeps its position, and a new key goes to the end.
            communityTypes["QUESTION"] = deskCommonUtil.getString(context, R.string.DeskPortal_Community_TopicType_Question)
            communityTypes["DISCUSSION"] = deskCommonUtil.getString(context, R.string.DeskPortal_Community_TopicType_Discussion)
            communityTypes["PROBLEM"] = deskCommonUtil.getString(context, R.string.DeskPortal_Community_TopicType_Problem)
            communityTypes["IDEA"] = deskCommonUtil.getString(context, R.string.DeskPortal_Community_TopicType_Idea)
            AddTopicFieldsBuilder(this, onSuccess).invoke()
        }
    }

    override fun retryAction() {
        uiHandler?.refresh()
    }

    override fun initialize(
        data: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        editListUIHandler: ZPlatformOnEditListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(data, onSuccess, onFail, editListUIHandler, navigationHandler)
        // A fresh start without saved state begins with isErrorShowing set, which hides more, send
        // and the drafts holder in bindTopNavigation.
        if(uiHandler?.getSavedInstanceState() == null){
            isErrorShowing = true
        }
        onSuccess()
        // The bundle can carry a preselected category and sub-category. These are resolved in
        // onListRendered through configureSubCategList.
        requestFromId = data?.getString("reqKey")
        currentCategId = data?.getString("communityCategId")
        currentSubCategId = data?.getString("communitySubCategoryId")
        screenTitle = deskCommonUtil.getString(context, R.string.DeskPortal_Community_Title_create_topic)
        // A "topicData" entry switches the form to edit mode and changes the screen title.
        data?.getString("topicData")?.let {
            topicData = gson.fromJson(it, object : TypeToken<TopicEntity>() {}.type) /*NO OBFUSCATION*/
            screenTitle = deskCommonUtil.getString(context, R.string.DeskPortal_Community_Title_edit_topic)
        }
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }

    override fun onResultData(action: String, map: Bundle?) {
        super.onResultData(action, map)
        when(action) {
            "onDraftClick" -> {
                // The drafts screen can ask for a fresh count, for example after drafts changed
                // there.
                if(map?.getBoolean("isNeedRefreshDraftsCount") == true) {
                    updateDraftsCount()
                }
                map?.let {
                    it.getString("topicData")?.let { topicStr->
                        gson.fromJson(topicStr, CommunityTopicEntity::class.java)?.let {
                            isDraft = true
                            // While the full draft is fetched, isdataloading hides send and the
                            // drafts holder in the re-rendered top bar.
                            isdataloading = true
                            uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
                            showLoader()
                            // Only the draft's id is used; the full topic is fetched again before
                            // it is loaded. Both outcomes clear the loading state and re-render
                            // the top bar.
                            communityRepository.getTopic(it.getId()!!, false, { topic, _ ->
                                topicData = topic
                                loadExistingTopic(topic)
                                isdataloading = false
                                hideLoader()
                                uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
                            }
                            ) {
                                isdataloading = false
                                hideLoader()
                                uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
                            }
                        }
                    }
                }
            }
            ID_CATEGORY -> {
                // Picking the category that is already selected changes nothing. A new category
                // clears the sub-category and rebuilds its list. For example, moving from 10 to 20
                // picks the first child of 20, or no sub-category when 20 has none.
                map?.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID)?.run {
                    if (this == currentCategId) {
                        null
                    } else {
                        this
                    }
                }?.let {
                    currentCategId = it
                    currentSubCategId = null
                    currentCategName = map?.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL)
                    updateListItemField(ID_CATEGORY, currentCategName)
                    configureSubCategList()
                }
            }
            ID_SUB_CATEGORY -> {
                map?.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID)?.run {
                    if(this == currentSubCategId) {
                        null
                    } else {
                        this
                    }
                }?.let {
                    currentSubCategId = it
                    currentSubCategName = map?.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL)
                    updateListItemField(ID_SUB_CATEGORY, currentSubCategName)
                    checkAndUpdateSubCateg()
                }
            }
            ID_TYPE_LABEL -> {
                // The type is overwritten on every result, and becomes null when the bundle has no
                // selected id.
                currentType = map?.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID)
                updateListItemField(ID_TYPE_LABEL, map?.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL))
            }
            "onMoreClick" -> {
                when(map?.getString("selectedMenu")) {
                    "topicSaveAsDraft"-> {
                        // The flag feeds both the toast choice and addEditTopic; sending continues
                        // through checkAttachmentsAndSend.
                        isSaveAsDraft = true
                        checkAttachmentsAndSend()
                    }
                    "topicPreview" -> {
                        // The preview opens only when the form is valid, so the preview screen
                        // never gets a topic without a title or content.
                        if(isAllDataAvailable()) {
                            triggerAnEvent(ZDPEvents.EventName.COMMUNITY_TOPIC_PREVIEW, ZDPEvents.EventScreen.TOPIC_EDITOR)
                            navHandler?.startNavigation(ZPlatformNavigationData.invoke().passOn().add()
                                .setRequestKey("topicPreview")
                                .setNavigationKey("communityTopicDetailPreviewScreen")
                                .passData(getBundle("topicPreview")).build())
                        }
                    }
                    "topicAddAttachments" -> {
                        navHandler?.startNavigation(ZPlatformNavigationData.invoke().passOn().add()
                            .setNavigationKey("asapAttachmentUploadScreen")
                            .passData(getBundle("zpUploadAttachment")).build())
                    }
                }
            }
            "topicPreview" -> {
                // Any value under this key from the preview screen starts the send.
                map?.getString("preivewRes")?.let {//No i18n
                    checkAttachmentsAndSend()
                }
            }
        }
    }

    override fun resumeFromBackStack() {
        super.resumeFromBackStack()
        // Only after the topic view was started are the saved topic's results passed back, which
        // also finishes the form.
        if(isTopicViewStarted) {
            topicDataAfterSumission?.run { checkAndSetResultToPrevBinders(this) }
        }
    }

    override fun onTextChange(recordId: String, fieldName: String, data: String?) {
        super.onTextChange(recordId, fieldName, data)
        when(recordId) {
            ID_CATEGORY -> {
                currentCategName = data
            }
            ID_SUB_CATEGORY -> {
                currentSubCategName = data
            }
            ID_TITLE -> {
                currentTitle = data
            }
            ID_CONTENT -> {
                // Content is validated only when it actually changed; isValidContent also stores
                // the new text.
                if( currentContent != data) {
                    isValidContent(data)
                }
            }
        }
    }

    override fun onListRendered() {
        super.onListRendered()
        // An existing topic is loaded only once the list is rendered, because loading pushes
        // values into the views bound in bindListItem. A new form only builds the sub-category
        // list for a preselected category.
        topicData?.let {
            loadExistingTopic(it)
        } ?: run {
            configureSubCategList()
        }
    }

    override fun onBackKeyPressed() {
        triggerAnEvent(ZDPEvents.EventName.COMMUNITY_TOPIC_FORM_CANCEL, ZDPEvents.EventScreen.TOPIC_EDITOR)
    }

    override fun needToShowAlert(): Boolean {
        // No discard alert is shown when the trimmed title and content are both empty and nothing
        // was uploaded.
        if(currentTitle?.trim().isNullOrEmpty() && currentContent?.trim().isNullOrEmpty() && uploadedAttachment.size == 0) {
            return false
        }
        return true

    }

    override fun sendAction() {
        super.sendAction()
        if(isAllDataAvailable()) {
            // The repository's callbacks always hand a topic or an exception.
            val onFail : (ZDPortalException?) -> Unit = { AddEditTopicErrorHandler(this).invoke(it!!) }
            val onSuccess : (CommunityTopic?) -> Unit = { TopicSavedCallback(this).invoke(it!!) }
            isdataloading = true
            showLoader()
            uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
            // The sub-category wins over the parent category, and one of them must be set. For
            // example, when a topic in category 10 is edited and 20 is picked, moveTopic runs
            // before saving; a failed move goes to onFail.
            var categIdToSend = (currentSubCategId ?: currentCategId)!!
            topicData?.let {
                if ((it.categoryId != categIdToSend && currentTopicId != null)) {
                    communityRepository.moveTopic({
                        checkForTagRemoval(categIdToSend, onSuccess, onFail)
                    }, { exception ->
                        onFail.invoke(exception)
                    }, currentTopicId!!, categIdToSend)
                } else {
                    checkForTagRemoval(categIdToSend, onSuccess, onFail)
                }
            } ?: run {
                checkForTagRemoval(categIdToSend, onSuccess, onFail)
            }
        }

    }


}
