/*
 * Takes a fetched article and records its id, locale and entity on the shared binder, then narrows
 * the KB search category by scope. The locale held before the overwrite decides what happens next.
 * If it differs, the user is sent to an alert dialog to confirm the locale change. Otherwise the
 * attachments are loaded and the content data is emitted. In that second path the content callback
 * fires whether the attachment request succeeds or fails, so the screen is not left waiting on
 * attachments.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData
import com.zoho.desk.asap.kb.ZDPortalKB
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData

internal class ArticleFetchedCallback(
    private val binder: ArticleDetailsBinder,
    private val callback: (ZPlatformContentPatternData) -> Unit
) : Function1<KBArticleEntity, Unit> {
    override fun invoke(it: KBArticleEntity) {

        binder.articleId = it.id ?: ""
        // This is captured before the overwrite below so the two can be compared. A null locale
        // becomes an empty string, which differs from any non-empty previous locale.
        val prevLocale = binder.articleLocale
        binder.articleLocale = it.locale ?: ""
        binder.articleData = it

        if (binder.isLocaleChanged()) {
            binder.ttsUtil?.setTitle(binder.articleData?.title)
        }

        // Falls back to the search scope stored in preferences when none is set on the KB util
        val searchScope = binder.kbUtil.getSearchScope(binder.context) ?: when (ZohoDeskPrefUtil.getInstance(binder.context).searchScope) {
            "category" -> ZDPortalKB.SearchScope.CATEGORY
            "section" -> ZDPortalKB.SearchScope.SECTION
            else -> ZDPortalKB.SearchScope.GLOABAL
        }
        // Category scope keys the search on the article's root category and section scope on its
        // own category. Global scope leaves the search category unchanged.
        when (searchScope) {
            ZDPortalKB.SearchScope.CATEGORY -> {
                binder.setCurrentKBSearchCategory(it.rootCategoryId)
            }
            ZDPortalKB.SearchScope.SECTION -> {
                binder.setCurrentKBSearchCategory(it.categoryId)
            }
            else -> {}
        }

        // A different locale was returned, so ask the user through an alert dialog
        if (prevLocale != binder.articleLocale) {
            binder.navHandler?.startNavigation(
                ZPlatformNavigationData.invoke().passOn()
                    .setRequestKey("reqKeyLocaleChange")
                    .add()
                    .setNavigationKey("asapAlertDialogScreen")
                    .passData(binder.getBundle("reqKeyLocaleChange"))
                    .build()
            )
        }
        else {
            // This is stored on the binder because both attachment callbacks read it back with !!.
            binder.currentContentData = ZPlatformContentPatternData(binder.articleId, it)

            binder.kbRepository.getArticleAttchments(binder.articleId, binder.articleLocale, { attachments ->
                binder.attachmentsList = attachments

                val attachmentDataList = ArrayList<ZDPortalAttachmentData>()
                binder.attachmentsList?.forEach {
                    // Each attachment is tagged with the article id and locale as its two
                    // identifiers.
                    attachmentDataList.add(ZDPortalAttachmentData().apply {
                        attachment = it
                        attachId = binder.articleId
                        attachId2 = binder.articleLocale
                        type = 1
                    })
                }
                binder.attachmentData = attachmentDataList

                callback.invoke(binder.currentContentData!!)
            },{
                callback.invoke(binder.currentContentData!!)
            })
        }
    }
}
