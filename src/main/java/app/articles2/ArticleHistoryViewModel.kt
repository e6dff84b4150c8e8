/*
 * Holds the paged edit history of one article as Compose state, in two forms: a flat event list
 * and a list grouped under time headers. loadHistoryPage runs the use-case fetch on the IO
 * dispatcher. The first page replaces both lists, and later pages are merged into them. Dialog
 * actions go out through the events LiveData. A loading dialog is shown before the fetch and
 * dismissed after a successful page. loadHistory chooses the next page from how many items are
 * already held.
 */
package app.articles2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.article2.ArticleHistoryEvent
import app.article3.toArticleHistoryEvent
import app.article3.ArticleHistoryHeader
import app.colors.DialogAction
import app.article.data.ArticleHistoryResult
import app.article.data.PagedListQuery
import app.viewmodel.BaseViewModel
import com.zoho.desk.data.DataSource
import com.zoho.support.util.DateTimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArticleHistoryViewModel(
    private val getArticleHistoryUseCase: PagedListQuery
) : BaseViewModel() {

    var isLoading = false
    private val eventChannel = MutableLiveData<DialogAction>()
    val events: LiveData<DialogAction> get() = eventChannel
    var locale = ""

    var historyItems = mutableStateOf(listOf<Any>())
        private set
    var groupedItems = mutableStateOf(listOf<app.article3.BaseEntity>())
        private set
    var refreshing = mutableStateOf(false)
        private set
    var loadingMore = mutableStateOf(false)
        private set
    var hasMore = true
    var pageItems = mutableStateOf(listOf<String>())
        private set

    var query by mutableStateOf("")
    var selectedFilters = mutableStateOf(emptyList<articles.composable.ArticleHistoryFilterOption>())
        private set

    /**
     * Gives one ArticleHistoryHeader for each time bucket, followed by that bucket's events, in
     * bucket order.
     */
    private fun buildGroupedItems(list: List<ArticleHistoryEvent>): List<app.article3.BaseEntity> {
        return groupByTime(list).flatMap { (header, group) ->
            listOf(ArticleHistoryHeader(header)) + group.toList().map { item ->
                item.toArticleHistoryEvent()
            }
        }.toList()
    }

    /**
     * Buckets events by the label that DateTimeUtil gives their parsed eventTime. mutableMapOf
     * keeps insertion order, so buckets follow the first event seen for each label. Events keep
     * their original order inside a bucket. An empty input gives an empty map.
     */
    fun groupByTime(items: List<ArticleHistoryEvent>): Map<String, MutableList<ArticleHistoryEvent>> {
        val grouped = mutableMapOf<String, MutableList<ArticleHistoryEvent>>()
        items.forEach { item ->
            val key = DateTimeUtil.getHistoryTime(DateTimeUtil.parseDate(item.eventTime))
            grouped.getOrPut(key) { mutableListOf() }.add(item)
        }
        return grouped
    }

    /**
     * The page number is the number of held items plus one, so with 25 items held this requests
     * page 26.
     */
    fun loadHistory(orgId: Long, articleId: Long, locale: String, onSuccess: () -> Unit = {}, onFailure: (Throwable) -> Unit = {}) {
        loadHistoryPage(
            orgId = orgId,
            articleId = articleId,
            locale = locale,
            page = historyItems.value.size + 1,
            onFailure = onFailure,
            onSuccess = onSuccess
        )
    }

    fun reset() {
        query = ""
        isLoading = false
    }


    fun loadHistoryPage(
        orgId: Long,
        articleId: Long,
        locale: String,
        page: Int = 1,
        pageSize: Int = 25,
        fromCache: Boolean = false,
        fillPages: Boolean = false,
        showLoading: Boolean = false,
        onFailure: (Throwable) -> Unit = {},
        onSuccess: () -> Unit = {}
    ) {
        // Uses setValue, so a call with showLoading must come from the main thread, while the
        // Dismiss below uses postValue from the IO thread.
        if (showLoading) eventChannel.value = DialogAction.Confirm
        // The callbacks and the state writes below run on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            // Filling pages reads only from the cache. The reload at the end of the coroutine then
            // goes to the network.
            val dataSource =
                if (fromCache || fillPages) DataSource.CACHE else DataSource.NETWORK_THEN_CACHE

          when(val result = getArticleHistoryUseCase.fetch(dataSource, orgId, articleId, locale, page, pageSize, pageItems.value)) {
              is ArticleHistoryResult.Success -> {
                  // A full page means more entries may follow
                  val events = result.value as List<ArticleHistoryEvent>
                  // The check is against a fixed 25, not against pageSize.
                  hasMore = events.size >= 25
                  val groupedList = buildGroupedItems(events)
                  val historyList = events.map { it.toArticleHistoryEvent() }.toList()

                  if (page == 1) {
                      historyItems.value = historyList
                      groupedItems.value = groupedList
                  } else {
                      // union drops items equal to ones already held and keeps existing items
                      // first, followed by new ones in fetch order.
                      historyItems.value = historyItems.value.union(historyList).toList()
                      groupedItems.value = groupedItems.value.union(groupedList).toList()
                  }

                  // A cache fill that yields nothing skips onSuccess and the dismiss, and leaves
                  // both to the network reload.
                  if (!fillPages || historyItems.value.isNotEmpty()) {
                      onSuccess()
                      eventChannel.postValue(DialogAction.Dismiss)
                  }
              }
              is ArticleHistoryResult.Failure -> {
                  // A failure with no exception attached is reported as a generic Exception.
                  onFailure(result.error.exception ?: Exception("Unknown error occurred"))
              }
          }

            // After filling from the cache, reload the first page from the network
            if (fillPages) loadHistoryPage(orgId, articleId, locale, onFailure = onFailure, onSuccess = onSuccess)
        }
    }
}
