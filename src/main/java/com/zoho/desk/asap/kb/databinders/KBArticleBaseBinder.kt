/*
 * Abstract base for article list binders. It adds an article locale and a KB API repository on top
 * of KBListBinderBase. It records the tapped article on every action and handles the show-more
 * action by navigating with that action's bundle. A retry runs the parent's retry and then
 * refreshes the UI.
 */
package com.zoho.desk.asap.kb.databinders

import android.content.Context
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.repositorys.KBAPIRepo
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData

abstract class KBArticleBaseBinder(context: Context, var articleLocale: String) : KBListBinderBase(context) {

    var kbRepository = KBAPIRepo.getInstance(context)
    override fun doPerform(actionKey: String, action: ZPlatformPatternData?) {
        super.doPerform(actionKey, action)
        // This runs after the parent's handling. A null or non-article pattern sets
        // selectedArticle to null instead of keeping the previous article.
        selectedArticle = (action as?ZPlatformContentPatternData)?.data as? KBArticleEntity
        when (actionKey) {
            "zpShowMoreActionClicked" -> {
                navHandler?.apply {
                    // getBundle runs after selectedArticle is set, so the bundle reflects the
                    // current tap.
                    startNavigation(ZPlatformNavigationData.Builder().add().passData(getBundle(actionKey)).build())
                }
            }
        }
    }

    override fun retryAction() {
        super.retryAction()
        uiHandler?.refresh()
    }
}
