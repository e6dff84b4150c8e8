package com.zoho.desk.asap.kb.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.common.databinders.ZDPChipListBaseBinder
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData

/**
 * Chip list for an article's tags. A tap on a tag stores the chip's text as the selected tag,
 * sends a tag-click analytics event for the article-detail screen, and starts navigation. That
 * navigation carries a bundle holding the tag, the side-menu flag and the category id.
 */
internal class ArticleTagChipBinder(context: Context,
                                    private val categoryId: String?,
                                    relatedList: List<String>?) : ZDPChipListBaseBinder(context, relatedList) {

    /**
     * Only the tag-click key is handled here; the parent's doPerform is not called, so other keys
     * do nothing.
     */
    override fun doPerform(actionKey: String, viewPatternData: ZPlatformPatternData?) {
        if (actionKey == "zpTagClicked") {
            // The pattern data must be content pattern data whose payload is a String or null.
            selectedTag = ((viewPatternData as ZPlatformContentPatternData).data) as String?
            triggerAnEvent(ZDPEvents.EventName.KB_ARTICLE_TAG_CLICK, ZDPEvents.EventScreen.ARTICLE_DETAIL, null, selectedTag)
            navHandler?.apply {
                val navData = ZPlatformNavigationData.invoke().add().passData(getBundle(actionKey)).build()
                this.startNavigation(navData)
            }
        }
    }

    override fun getBundle(action: String): Bundle {
        return super.getBundle(action).apply {
            // The three extras are added only when a tag is selected. Otherwise the parent's
            // bundle is returned unchanged.
            selectedTag?.let { tag ->
                putString("selectedTag", tag)
                putBoolean("isHideSideMenu", isHideSideMenu)
                // categoryId may be null, which is then stored as a null string.
                putString("categoryId", categoryId)
            }
        }
    }
}
