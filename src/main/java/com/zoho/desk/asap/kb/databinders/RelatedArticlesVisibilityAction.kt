/*
 * Shows or hides the related-articles container in the details view list according to the cached
 * configuration, then updates that segment.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.kb.utils.KBCache
import com.zoho.desk.asap.kb.utils.RelatedArticleScope
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class RelatedArticlesVisibilityAction(private var detailsBinder: ArticleDetailsBinder,private var viewList : ArrayList<ZPlatformViewData>): () ->
        Unit {

    override fun invoke() {
        // The container is hidden only when the preference is exactly HIDDEN; a missing
        // configuration leaves it visible.
        viewList.firstOrNull{it.key == "zpRelatedArticleView"}?.apply {
            this.hide = KBCache.getInstance().configuration?.relatedArticlePreference ==
                    RelatedArticleScope.HIDDEN
            detailsBinder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container,this)
        }
    }
}
