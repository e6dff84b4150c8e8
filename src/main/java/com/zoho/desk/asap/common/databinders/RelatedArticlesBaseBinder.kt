/*
 * Lists related knowledge-base articles and opens the tapped article's detail screen. Subclasses
 * supply the actual fetch through fetchRelatedArticles. getZPlatformListData either replays
 * currentListData or calls that fetch with a KBArticlesLoadHandler built from this binder and the
 * list callback. On an article action, doPerform stores the tapped KBArticle in selectedArticle
 * before building the navigation. getBundle reads that field, so the store must come first or the
 * bundle would carry no article id or title.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticle
import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.asap.common.R
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * onArticleClicked runs on every article action just before navigation starts, and onLoaded runs
 * when a cached list is replayed; both default to no-ops.
 */
abstract class RelatedArticlesBaseBinder(
    c: Context,
    val onArticleClicked: () -> Unit = {},
    internal val onLoaded: () -> Unit = {}
) : ZDPortalListBinder(c) {
    // Written by doPerform and read by getBundle; it keeps the last tapped article until the next
    // article action replaces it.
    var selectedArticle: KBArticle? = null
    var lastArticlePattern: String? = null

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        // Success is reported right after base setup because nothing is loaded here; loading waits
        // for getZPlatformListData.
        onSuccess()
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        val kbArticle = data.data as? KBArticle
        // Each key pair lets either layout's key names get the same handling, and items with any
        // other key are returned unchanged.
        items.forEach { item ->
            when(item.key) {
                "zparticledescription", "zpDescription" -> {
                    item.setData(kbArticle?.title)
                }
                "zpIcon", "zparticleicon" -> {
                    // The icon is kept out of accessibility and always shows the same file
                    // drawable, whatever the article.
                    item.setBasicAccessibilityData(
                        null,
                        null,
                        ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    item.setImageData(
                        null,
                        deskCommonUtil.getDrawable(
                            context,
                            R.drawable.zdp_ic_file
                        )
                    )
                }
            }
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        // Base handling runs first for every action, including ones this class ignores.
        super.doPerform(actionKey, data)
        if (actionKey == "openArticleDetail" || actionKey == "zpRelatedArticleClicked") {
            // Set only for article actions; data that is not content-pattern data holding a KBArticle
            // leaves it null.
            selectedArticle = (data as? ZPlatformContentPatternData)?.data as? KBArticle
            onArticleClicked()
            // getBundle is called here, after selectedArticle was set, so the pushed screen
            // receives the tapped article's id and title.
            navHandler?.startNavigation(
                ZPlatformNavigationData
                    .invoke()
                    .add()
                    .passData(getBundle(actionKey))
                    .build()
            )
        }
    }

    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        if (actionKey == "openArticleDetail" || actionKey == "zpRelatedArticleClicked") {
            bundle.putString("articleId", selectedArticle?.id)
            bundle.putString("articleTitle", selectedArticle?.title)
            // The side-menu flag is forwarded so the detail screen can follow the same setting.
            bundle.putBoolean("isHideSideMenu", isHideSideMenu)
        }
        return bundle
    }

    abstract fun fetchRelatedArticles(
        searchStr: String?,
        onSuccess: (KBArticlesList) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    )

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        search: String?,
        isLoadMore: Boolean
    ) {
        // Reuse the already loaded list when nothing new is requested
        if (search == null && currentListData.isNotEmpty() && !isLoadMore) {
            // For example, with search null, three cached items and no load-more, those three
            // items are replayed and onLoaded fires without any fetch.
            onListSuccess(currentListData)
            onLoaded()
            return
        }
        // Any non-null search or load-more request goes to the subclass fetch, with the handler
        // receiving the list callback.
        fetchRelatedArticles(
            search,
            KBArticlesLoadHandler(this, onListSuccess),
            {}
        )
    }
}
