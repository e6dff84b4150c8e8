/*
 * Drives the screen that lists comments for one knowledge base article. initialize takes the
 * article id and locale from the screen arguments, reports success, sets the title and renders the
 * navigation and list segments. getZPlatformListData returns the held list when one exists and
 * this is not a load-more request; otherwise it asks KBAPIRepo for comments from the current
 * index, passing handlers that receive this binder and the callbacks. bindListItem fills each view
 * item of an ArticleComment by its key.
 */
package com.zoho.desk.asap.kb.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ArticleComment
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.kb.repositorys.KBAPIRepo
import com.zoho.desk.asap.kb.utils.KBCache
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class ArticleCommentsBinder(context: Context) : ZDPortalListBinder(context, ZDPCommonConstants.KB_ID) {

    /**
     * These are internal, so other classes in the module can read and set them; the load-more
     * guard in getZPlatformListData reads isLoadMoreAvailable.
     */
    internal var currentException: ZDPortalException? = null
    internal var isLoadMoreAvailable = false
    /**
     * This holds "-1" until initialize finds an articleIdFrmDetails argument, and without that
     * argument requests are made with "-1".
     */
    private var articleId = "-1"
    /**
     * The locale is taken from KBCache at construction and is replaced only when an articleLocale
     * argument is present.
     */
    private var articleLocale = KBCache.getInstance().getLocale(getContext())
    private var kbRepository : KBAPIRepo = KBAPIRepo.getInstance(context)

    override fun getLoadMoreOffset(): Int {
        // Returns a constant 50 to the base list binder, whatever the size of the list.
        return 50
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // The cast is safe, so data that is not an ArticleComment leaves the items unchanged.
        val content = data.data as? ArticleComment
        if (content != null) {
            for (item in items){
                when(item.key){
                    "zpcreatedtime" -> {
                        // commentedTime is first turned into a display time and then formatted as
                        // a full display date.
                        item.setData(deskCommonUtil.getFullDisplayDate(getContext(), deskCommonUtil.getDisplayTime(getContext(),content.commentedTime)))
                    }
                    "zpcreatorname" -> {
                        item.setData(content.commenter?.name)
                    }
                    "zpcomment" -> {
                        // Only a contentType of exactly "plainText" is shown as text. Any other
                        // value, including null, is rendered in a web view styled with the KB web
                        // view CSS.
                        if("plainText" == content.contentType) {
                            item.setData(content.content).setHide(false)
                        }else {
                            item.setWebViewDataBridge(ZDPortalWebViewBinder(getContext(), content.content,
                                cssLink = KBCache.getInstance().getWebViewStyle(getContext())))
                        }
                    }
                    "zpUserImage" -> {
                        // The placeholder text is built from the commenter name. A missing
                        // commenter passes null for both the name and the photo URL.
                        item.setImageData(
                            placeHolderText = deskCommonUtil.getPlaceHolderText(
                                content.commenter?.name
                            ), photoURL = content.commenter?.photoURL
                        )
                    }
                }

            }
        }
        return items
    }

    override fun getZPlatformListData(
        onListSuccess: (list: ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (errorInfo: ZPlatformUIProtoConstants.ZPUIStateType?) -> Unit,
        search: String?,
        isLoadMore: Boolean
    ) {
        // A first-page request with data already held returns that list without a network call.
        if(!isLoadMore && currentListData.isNotEmpty()){
            onListSuccess(currentListData)
            return
        }else if(isLoadMore && isLoadMore&& !isLoadMoreAvailable){
            // A load-more request with nothing more to load returns without calling onListSuccess
            // or onFail.
            return
        }
        // The fetch starts at getFromIdx() and uses the current article id and locale.
        kbRepository.getArticleComments(
            articleId,
            articleLocale,
            getFromIdx(),
            ArticleCommentsLoadHandler(this,onListSuccess,onFail),
            ArticleCommentsErrorHandler(this,onFail))
    }



    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (errorInfo: ZPlatformUIProtoConstants.ZPUIStateType?) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        // Each argument is read on its own, so a missing key keeps that field's earlier value.
        arguments?.apply {
            getString("articleIdFrmDetails")?.let {
                articleId = it
            }
        }
        arguments?.apply {
            getString("articleLocale")?.let {
                articleLocale = it
            }
        }
        // Success is reported before any comments are fetched; the list is requested later through
        // getZPlatformListData.
        onSuccess()
        val title = deskCommonUtil.getString(getContext(), R.string.DeskPortal_Label_comments)
        setScreenTitle(title)
        // uiHandler is accessed null-safely, so nothing is rendered when it is absent.
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }

    override fun retryAction() {
        super.retryAction()
        // After the base retry, a refresh is requested from uiHandler. When uiHandler is null,
        // only the base retry runs.
        uiHandler?.refresh()
    }
}
