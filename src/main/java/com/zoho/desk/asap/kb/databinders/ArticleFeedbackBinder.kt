/*
 * Builds and drives a form for sending feedback on a knowledge-base article. initialize reads the
 * article's id, locale, title and permalink from the bundle and renders the screen segments.
 * getZPlatformEditListData then supplies a header row, an optional email row and a description
 * row, and bindListItem fills each row's views. Typed text flows through onTextChange into
 * currentEmail and currentDesc, which onFocusChange, isValid and sendAction all read. sendAction
 * validates those values and, when they pass, hands them to the repository with
 * FeedbackSubmittedAction and ArticleFeedbackErrorHandler as the result callbacks.
 */
package com.zoho.desk.asap.kb.databinders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.zoho.desk.asap.api.util.ArticleFeedbackFormOnDislike
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.asap.common.utils.ZDPContentData
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.asap.kb.repositorys.KBAPIRepo
import com.zoho.desk.asap.kb.utils.KBCache
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.util.ArrayList
import java.util.HashMap

class ArticleFeedbackBinder(c: Context) : ZDPortalEditListBinder(c) {

    var c: Context = c
    private val kbRepository = KBAPIRepo.getInstance(c)
    /**
     * Holds "-1" until initialize reads the bundle, where a missing key also falls back to "-1".
     */
    private var articleId: String = "-1"
    /**
     * Starts as the cached locale and is replaced only when the bundle carries an articleLocale
     * value.
     */
    private var articleLocale: String = KBCache.getInstance().getLocale(getContext())
    private var articleTitle: String? = null
    internal var articlePermalink: String? = null
    /**
     * These row ids serve as each row's uniqueId in the list data and as the recordId in the text
     * and focus callbacks, so the two uses must stay equal.
     */
    private val headerField = "1"
    private val emailFieldId = "2"
    private val descFieldId = "3"
    /**
     * Both start as empty strings and are updated only by onTextChange; sendAction reads them with
     * !!.
     */
    private var currentEmail: String? = ""
    private var currentDesc: String? = ""
    /**
     * isValid rejects a length of 255 or more, so a description may hold at most 254 characters.
     */
    private val DESC_LIMIT = 255

    override fun getZPlatformEditListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
    ) {
        val recordList = ArrayList<ZPlatformContentPatternData>()
        var recordData = ZDPContentData(headerField, "", "zpTemplateHolder")
        recordList.add(ZPlatformContentPatternData(headerField, recordData, "zpTemplateHolder"))
        // The email row appears only for a signed-out user when the dislike-form preference equals
        // SHOW, the same condition under which isValid demands a valid email.
        if (!getPrefUtil().isUserSignedIn() && getPrefUtil().showFeedbackFormOnDislike()== ArticleFeedbackFormOnDislike.SHOW.key) {
            recordData = ZDPContentData(emailFieldId, getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Label_email), "Text")
            recordList.add(ZPlatformContentPatternData(emailFieldId, recordData, "Text"))
        }
        recordData = ZDPContentData(descFieldId, getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Label_Description), "Textarea")
        recordList.add(ZPlatformContentPatternData(descFieldId, recordData, "Textarea"))
        onSuccess(recordList)
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        editListUIHandler: ZPlatformOnEditListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundle, onSuccess, onFail, editListUIHandler, navigationHandler)
        articleId = bundle?.getString("articleIdFrmDetails", "-1")!!
        bundle?.getString("articleLocale")?.let {
            articleLocale = it
        }
        bundle?.getString("articleTitle")?.let {
            articleTitle = it
        }
        bundle?.getString("articlePermalink")?.let {
            articlePermalink = it
        }
        // onSuccess is called before the title is set and the segments are rendered.
        onSuccess()
        setScreenTitle(
            getDeskCommonUtil().getString(
                getContext(),
                com.zoho.desk.asap.kb.R.string.DeskPortal_Helpcenter_feedback_title
            )
        )
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // Safe cast: for data of another type, the label view below gets null.
        val zdpContentData = data.data as? ZDPContentData
        // Views are matched by key; the template keys fill the header row with fixed strings, and
        // the edit keys fill the email or description row chosen by uniqueId.
        items.forEach {
            when (it.key) {
                "zpTemplateTitle" -> {
                    it.setData(
                        getDeskCommonUtil().getString(
                            getContext(),
                            com.zoho.desk.asap.kb.R.string.DeskPortal_Helpcenter_article_feedback_title
                        )
                    )
                }

                "zpTemplateDescription" -> {
                    it.setData(
                        getDeskCommonUtil().getString(
                            getContext(),
                            com.zoho.desk.asap.kb.R.string.DeskPortal_Helpcenter_article_feedback_desc
                        )
                    )
                }

                "zplabel" -> {
                    it.setData(zdpContentData?.displayLabel)
                }

                "zpeditfield" -> {
                    when (data.uniqueId) {
                        emailFieldId -> {
                            it.setData(currentEmail, getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Label_email))
                        }

                        descFieldId -> {
                            it.setData(
                                currentDesc,
                                getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Label_content_hint),
                                false
                            )
                        }
                    }
                }
                "warningHolder" -> errorViewHolderMap[data.uniqueId] = it
                "zpwarning" -> errorViewMap[data.uniqueId] = it
                // Decorative images are hidden from accessibility services
                "zpFeedbackTemplateImage", "zpSadEmojiImage" -> {
                    it.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    if (it.key == "zpFeedbackTemplateImage") {
                        // The feedback illustration uses the dark variant when the dark theme is
                        // active.
                        it.setImageData(drawable = getDeskCommonUtil().getDrawable(getContext(), if (getDeskCommonUtil().isDarkTheme()) com.zoho.desk.asap.kb.R.drawable.zdp_ic_feedback_dark else com.zoho.desk.asap.kb.R.drawable.zdp_ic_feedback))
                    } else if (it.key == "zpSadEmojiImage") {
                        it.setImageData(drawable = getDeskCommonUtil().getDrawable(getContext(), com.zoho.desk.asap.kb.R.drawable.zdp_ic_sad_emoji))
                    }
                }

                "zpmandatorylabel" -> {
                    // The asterisk gets spoken text for accessibility, and the label is unhidden.
                    val accessibilityText = getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Accessibility_Mandatory)
                    it.setBasicAccessibilityData(accessibilityText)
                    it.isHide = false
                    it.setData("*")
                }
            }
        }
        return items
    }

    override fun onFocusChange(recordId: String, fieldName: String, isFocused: Boolean) {
        super.onFocusChange(recordId, fieldName, isFocused)
        // A true third argument to enableDisableError hides the error and false shows it. On
        // leaving the email field with "abc", isFocused is false and the email is invalid, so the
        // error is shown.
        when(recordId){
            emailFieldId -> {
                val errorMsg = getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_invalid_email)
                val isTyping = isFocused || getDeskCommonUtil().isValidEmail(currentEmail)
                enableDisableError(recordId, errorMsg, isTyping)
            }
            descFieldId -> {
                val errorMsg = getDeskCommonUtil().getString(getContext(), com.zoho.desk.asap.kb.R.string.DeskPortal_Errormsg_feedback_empty)
                // This check does not trim, so a description of only spaces clears the error here
                // but still fails isValid.
                val isTyping = isFocused || !TextUtils.isEmpty(currentDesc)
                enableDisableError(recordId, errorMsg, isTyping)
            }
        }
    }

    // Shows the first failing field's error and reports whether the feedback can be sent
    private fun isValid(): Boolean {
        // The checks run in order (email, then trimmed description emptiness, then length), and
        // the first failure returns, so only one error is raised per call.
        if (getPrefUtil().showFeedbackFormOnDislike()== ArticleFeedbackFormOnDislike.SHOW.key &&
            !getPrefUtil().isUserSignedIn() && !getDeskCommonUtil().isValidEmail(
                currentEmail
            )
        ) {
            enableDisableError(
                emailFieldId, getDeskCommonUtil().getString(
                getContext(), 
                R.string.DeskPortal_Errormsg_invalid_email), false)
            return false
        } else if (TextUtils.isEmpty(currentDesc?.trim())) {
            enableDisableError(
                descFieldId, getDeskCommonUtil().getString(
                getContext(),
                com.zoho.desk.asap.kb.R.string.DeskPortal_Errormsg_feedback_empty), false
            )
            return false
        }else if(currentDesc!!.length>=DESC_LIMIT){
            enableDisableError(
                descFieldId, getDeskCommonUtil().getString(
                getContext(),
                R.string.DeskPortal_Errormsg_content_length_exceeds), false
            )
            return false
        }
        return true
    }

    override fun onBackKeyPressed() {
        // The skip event is sent with the permalink before the superclass handles the back press.
        triggerAnEvent(ZDPEvents.EventName.KB_FEEDBACK_SKIP, ZDPEvents.EventScreen.ARTICLE_FEEDBACK, null, articlePermalink)
        super.onBackKeyPressed()
    }

    override fun sendAction() {
        super.sendAction()
        if (isValid()) {
            // The top bar is rendered again after the loading flag is set and before the loader
            // shows.
            isdataloading = true
            getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
            showLoader()
            val feedbackData = HashMap<String, String>()
            // When the email row is hidden, currentEmail keeps its initial empty string, so an
            // empty email is sent.
            feedbackData["email"] = currentEmail!!
            // The description is sent as typed, without trimming.
            feedbackData["feedback"] = currentDesc!!
            kbRepository.articleFeedback(
                articleId,
                articleLocale,
                feedbackData,
                FeedbackSubmittedAction(this),
                ArticleFeedbackErrorHandler(this)
            )
        }
    }

    override fun onTextChange(recordId: String, fieldName: String, changedText: String?) {
        super.onTextChange(recordId, fieldName, changedText)
        if (recordId == emailFieldId) {
            // The email is stored without checking; it is validated on focus loss and in isValid.
            currentEmail = changedText
        } else if (recordId == descFieldId) {
            val errorFieldId = descFieldId
            val errorMsg = getDeskCommonUtil().getString(getContext(), com.zoho.desk.asap.kb.R.string.DeskPortal_Errormsg_feedback_empty)
            // Two messages share the description's error view. Empty text shows the empty-field
            // error and skips the length check. Text of 300 characters clears the empty error,
            // then 300 < 255 is false, so the length error is shown.
            val isValid = !TextUtils.isEmpty(changedText)
            enableDisableError(errorFieldId, errorMsg, isValid)
            if (isValid) {
                enableDisableError(descFieldId,
                    getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_content_length_exceeds),
                    changedText!!.count().let { it < DESC_LIMIT })
            }
            // The checks above use changedText directly, so the stored value is updated only after
            // them.
            currentDesc = changedText
        }
    }
}
