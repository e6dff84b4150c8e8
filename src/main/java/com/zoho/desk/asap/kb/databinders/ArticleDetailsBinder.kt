/*
 * Runs the article detail screen. initialize reports success, renders the bars and container, and
 * reads the id, permalink and title from the arguments. getZPlatformHeaderData asks KBAPIRepo for
 * the article, by permalink when there is one and otherwise by id. bindItems attaches the
 * related-articles and attachment lists, using the binder's id, locale, article and attachments as
 * they stand at that moment. Thumbs-down votes the article down, getBundle adds the article's
 * details for the actions it handles, and an accepted locale-change alert refreshes the screen.
 */
package com.zoho.desk.asap.kb.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.common.databinders.ZDPortalAttachmentsBridge
import com.zoho.desk.asap.common.databinders.ZDPortalDetailsBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPTextToSpeechUtil
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData
import com.zoho.desk.asap.kb.R
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.repositorys.KBAPIRepo
import com.zoho.desk.asap.kb.utils.KBCache
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * A knowledge-base article, opened by its id ("articleId") or its permalink ("kbPermaLink"), in the
 * KB's current locale; an article in another locale is shown once the user accepts it.
 */
class ArticleDetailsBinder(c: Context) : ZDPortalDetailsBinder(c, ZDPCommonConstants.KB_ID) {

    val kbRepository: KBAPIRepo = KBAPIRepo.getInstance(c)
    val kbUtil: KBCache = KBCache.getInstance()
    var ttsUtil: ZDPTextToSpeechUtil? = null
    var articleId = ""
    /**
     * Starts as the KB cache's locale; the locale-change alert's message and the vote both use
     * this value.
     */
    var articleLocale: String = kbUtil.locale(c)
    var articlePermaLink: String? = null
    var articleData: KBArticleEntity? = null
    var currentContentData: ZPlatformContentPatternData? = null
    var attachmentsList: ArrayList<ASAPAttachment>? = null
    var attachmentData: ArrayList<ZDPortalAttachmentData>? = null

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
                            detailUIHandler: ZPlatformOnDetailUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, detailUIHandler, navigationHandler)
        // Success is reported at once, before the arguments below are read.
        onSuccess()
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
        // A missing "articleId" keeps the current value, which starts empty.
        articleId = arguments?.getString("articleId") ?: articleId
        articlePermaLink = arguments?.getString("kbPermaLink")
        setScreenTitle(arguments?.getString("articleTitle"))
    }

    override fun getZPlatformHeaderData(onHeaderSuccess: (ZPlatformContentPatternData) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        // The boolean tells the repo whether the first argument is a permalink. Example:
        // kbPermaLink "p" with articleId "42" fetches "p" with true; with no permalink it fetches
        // "42" with false.
        kbRepository.getArticle(articlePermaLink ?: articleId, articlePermaLink != null,
            ArticleFetchedCallback(this, onHeaderSuccess), ArticleFetchFailedAction(this, onFail))
    }

    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // Uses the loaded article's category, which is null before articleData is set; the
        // visibility action gets the same items list.
        items.firstOrNull { it.key == "zpRelatedArticleView" }?.setListDataBridge(RelatedArticlesBinder(context, articleId, articleLocale,
            isHideSideMenu, articleData?.categoryId, {}, RelatedArticlesVisibilityAction(this, items)))
        items.firstOrNull { it.key == "zpAttachmentCollectionView" }?.apply {
            setListDataBridge(ZDPortalAttachmentsBridge(context, attachmentsList, articleId, articleLocale, 1) {})
            // A null or empty attachment list hides the attachments view.
            hide = attachmentsList.isNullOrEmpty()
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // Only the thumbs-down key votes here, as a dislike (false), with ArticleVoteAction given
        // 0; the superclass has already handled the key.
        if (actionKey == "zpThumpsDown") {
            kbRepository.voteArticle(articleId, articleLocale, false, ArticleVoteAction(this, 0), ArticleErrorToastAction(this))
        }
    }

    /** Counts the user's vote (1 like, 0 dislike) in the shown article, as the stored one counts it. */
    fun updateVoteCountInUI(vote: Int) {
        // With no article loaded the counts stay untouched, but the container still re-renders.
        articleData?.apply {
            // Any vote other than 1 counts as a dislike and sets likeOrDislike to 2. Example:
            // likeCount 4 with vote 1 becomes 5, and likeOrDislike becomes 1.
            if (vote == 1) {
                likeCount += 1
                likeOrDislike = 1
            } else {
                dislikeCount += 1
                likeOrDislike = 2
            }
        }
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        // Refreshes only for the locale-change request answered with the OK response; any other
        // result leaves the screen unchanged.
        if (requestKey == "reqKeyLocaleChange" && data?.getString("alertRes") == "zdp_alert_ok") {
            uiHandler?.refresh()
        }
    }

    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        when (actionKey) {
            "reqKeyLocaleChange" -> bundle.putString("alertMsg",
                deskCommonUtil.getString(context, R.string.DeskPortal_Helpcenter_artcle_diff_lang_popup_msg, articleLocale))
            "zpThumpsDown" -> {
                bundle.putString("articleIdFrmDetails", articleId)
                bundle.putString("articleLocale", articleLocale)
                // The title is null while articleData is null.
                bundle.putString("articleTitle", articleData?.title)
            }
        }
        return bundle
    }
}
