/*
 * Loads the related articles of one community topic for the shared related-articles view, fetching
 * them by topic id through the community repository.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.RelatedArticlesBaseBinder

class CommunityRelatedArticlesBinder(
  private val context: Context,
  private val topicId: String,
  onArticleClicked: RelatedArticleClickAction,
  onLoaded: OnLoadedListener
) : RelatedArticlesBaseBinder(context, onArticleClicked, onLoaded) {
  private val apiRepo = CommunityAPIRepo.getInstance(context)
  override fun fetchRelatedArticles(
    language: String?,
    onSuccess: (ArrayList<ArticlesEntity>) -> Unit,
    failure: (ZDPortalException) -> Unit
  ) {
    // Both flags are set on every fetch, before the request starts.
    isHideSideMenu = true
    lastArticlePattern = "lastArticlePattern"
    // Results and errors go straight to the callbacks given by the base binder.
    apiRepo.getRelatedArticlesByTopicID(
      context,
      topicId, onSuccess, failure
    )
  }

}
