/*
 * Loads one article for the preview screen through an article version query and passes the result
 * to an article detail fragment. Callers set the filter, article id and locale before start().
 * start() first reads the cached copy, then, if the network is available, turns on the refresh
 * indicator and fetches network-then-cache. Each fetch runs on the IO dispatcher and switches to
 * the main dispatcher to show the article or clear refreshing.
 */
package app.suggested.articles

import app.article.data.ArticleVersionQuery
import app.article2.Article
import app.article3.toArticleSummary
import app.articles.view.ArticleScreen
import app.base.TicketData
import app.provider.PresenterHost
import com.zoho.desk.constants.ArticleInclude
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.data.DataSource
import com.zoho.support.R
import article.detail.ArticleDetailFragment
import com.zoho.support.util.ToastHelper
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkUtils
import app.article.data.ArticleHistoryResult

class ArticlePreviewPresenter(
	private var articlePreviewFragment: ArticleDetailFragment,
	private val getAnArticleUseCase: ArticleVersionQuery
) : ArticleScreen {
	private var filter: TicketData? = null
	private var loading: Boolean = false
	private var articleId: Long = 0
	/**
	 * Every fetch reads this, so reading it before setLocale throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var locale: String
	private var refreshing: Boolean = false
	private var offline: Boolean = false

	init {
		articlePreviewFragment.setPresenter(this)
	}

	/**
	 * Reports the flag written by setLoading2, since setLoading leaves it unchanged.
	 */
	override fun isEditable(): Boolean {
		return loading
	}

	override fun setLoading(loading: Boolean) {
	}

	override fun getFilter(): TicketData {
		// Throws NullPointerException if setFilter has not been called.
		return filter!!
	}

	override fun isRefreshing(): Boolean {
		return false
	}

	override fun showError(errorMessage: String, buttonText: String, errHeader: String) {
	}

	fun getArticleId(): Long {
		return articleId
	}

	fun getLocale(): String {
		return locale
	}

	fun getOffline(): Boolean {
		return offline
	}

	fun getRefreshing(): Boolean {
		return refreshing
	}

	fun attachView(host: PresenterHost) {
		// A host of any other type throws ClassCastException here.
		articlePreviewFragment = host as ArticleDetailFragment
		articlePreviewFragment.setPresenter(this)
	}

	fun loadArticle(fromMenu: Boolean, showBiometric: Boolean) {
		CoroutineScope(Dispatchers.IO).launch {
			// Without a filter the coroutine ends with no fetch and no call back to the fragment.
			val mFilter = filter ?: return@launch
			// The second flag selects the network instead of the cache
			val source =
				if (showBiometric) DataSource.NETWORK_THEN_CACHE else DataSource.CACHE
			val result = getAnArticleUseCase.fetch(
				source, mFilter.getOrgId(), getArticleId(), getLocale(),
				ArticleVersion.PUBLISHED,
				listOf(
					ArticleInclude.AVAILABLE_LOCALE_TRANSLATIONS,
					ArticleInclude.QUICK_EDIT
				).map { it.getApiValue() }
			)
			when (result) {
				is ArticleHistoryResult.Failure -> {
					withContext(Dispatchers.Main) {
						// Clears the refresh indicator that start() switched on; a failed cache
						// read also lands here.
						articlePreviewFragment.setRefreshing(false, false)
					}
				}

				is ArticleHistoryResult.Success -> {
					withContext(Dispatchers.Main) {
						articlePreviewFragment.showArticle(
							(result.value as Article).toArticleSummary()
						)
					}
				}
			}
		}
	}

	override fun loadArticle(id: Long?, callback: Consumer<*>?) {
	}

	fun setArticleId(articleId: Long) {
		this.articleId = articleId
	}

	fun setFilter(filter: TicketData) {
		this.filter = filter
	}

	override fun start() {
		// Both loads run concurrently with no ordering between them, so the network result may
		// arrive before or after the cached one; when offline, only the cache load runs and a
		// toast is shown.
		loadArticle(false, false)
		if (NetworkUtils.isNetworkAvailable()) {
			articlePreviewFragment.setRefreshing(true, true)
			loadArticle(true, true)
		} else {
			ToastHelper.instance.showErrorToast(R.string.common_unable_to_sync_no_network)
		}
	}

	fun setOffline(offline: Boolean) {
		this.offline = offline
	}

	fun setRefreshing(refreshing: Boolean) {
		this.refreshing = refreshing
	}

	fun setLocale(locale: String) {
		this.locale = locale
	}

	fun setLoading2(loading: Boolean) {
		this.loading = loading
	}
}
