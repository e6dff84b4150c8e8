/*
 * Searches knowledge-base articles as the user types and feeds the results into the list UI. Each
 * non-blank text change launches a global search on an IO coroutine. Blank or null text instead
 * clears both stored lists and the view. Every change, blank or not, is also reported to the
 * navigation handler as the navigateToKBArticle result.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context

import androidx.core.os.bundleOf
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.repositorys.DeskBaseAPIRepository
import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.asap.common.databinders.KBArticlesLoadHandler
import com.zoho.desk.asap.common.databinders.RelatedArticlesBaseBinder
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ArticleSearchBinder(
    context: Context,
    deptId: String
) : RelatedArticlesBaseBinder(context) {

    override fun fetchRelatedArticles(
        searchStr: String?,
        onSuccess: (KBArticlesList) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    ) {
        // A blank query sends no request, so neither callback is ever called.
        if (searchStr.isNullOrBlank()) return
        isHideSideMenu = true
        val params = hashMapOf<String, String>()
        // Asks for the first five solution matches, in the knowledge-base locale.
        params["from"] = "1"
        params["limit"] = "5"
        params["searchModule"] = "SOLUTIONS"
        params["searchStr"] = searchStr
        params["locale"] = DeskCommonUtil.getInstance().getKBLocaleToSend(context)
        DeskBaseAPIRepository.getInstance(context)
            .globalSearch(KbSearchCallback(onFailure, searchStr, this, onSuccess), params)
    }

    override fun onTextChange(recordId: String, fieldName: String, text: String?) {
        searchString = text
        text?.takeIf { it.isNotBlank() }?.let { newText ->
            CoroutineScope(Dispatchers.IO + Job()).launch {
                // The success path clears the UI before inserting the handler's data, so each
                // response replaces the list instead of appending to it. Failures are dropped.
                fetchRelatedArticles(newText, KBArticlesLoadHandler(this@ArticleSearchBinder) { uiHandler?.clearData(); uiHandler?.insertData(it) }, {})
            }
        } ?: run {
            oldListData.clear()
            currentListData.clear()
            uiHandler?.clearData()
        }
        navHandler?.setResult(
            "navigateToKBArticle",
            bundleOf(
                "changedTxt" to text
            )
        )
    }

    override fun getDiffUtil(): ZPlatformDiffUtil {
        return ContentPatternDiffUtil(this)
    }

}
