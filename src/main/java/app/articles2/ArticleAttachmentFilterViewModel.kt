/*
 * Removes one attachment from an article and then republishes the article's attachment list
 * through lifecycleRegistry. updateFilter must run before configure or refresh, because both read
 * the lateinit filter and the locale. A successful dissociation makes configure call refresh.
 * refresh reads the cached published article and posts its attachments, or an empty list when that
 * read fails.
 */
package app.articles2

import androidx.lifecycle.viewModelScope
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.data.DataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.article2.Article
import app.model5.RecordItem
import app.model5.RecordModel
import app.article.data.ArticleHistoryResult
import app.article3.toAttachmentEntity
import app.article.usecases.ArticleAttachmentUseCases

class ArticleAttachmentFilterViewModel(private val useCases: ArticleAttachmentUseCases) : BaseComponent() {

    /**
     * Unset until updateFilter runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var articleAttachmentFilter: RecordItem
    var locale: String = ""
        private set


    init {
        setActive(true)
    }

    override fun configure(attachment: RecordModel) {
        viewModelScope.launch(Dispatchers.IO) {
            val dataSource: DataSource = DataSource.NETWORK_THEN_CACHE
            // The attachment's note is sent as a one-element list, read from the network first and
            // then the cache.
            when (val result = useCases.dissociateArticleAttachment.fetch(dataSource, articleAttachmentFilter.sequence, articleAttachmentFilter.record.sequence, locale, listOf(attachment.note))) {
                is ArticleHistoryResult.Success -> {
                    // Only a true result triggers a refresh; false or a failure leaves the posted
                    // list as it was.
                    if(result.value as Boolean){
                        refresh(true, false, false)
                    }
                }
                is ArticleHistoryResult.Failure -> Unit
            }
        }
    }

    override fun refresh(published: Boolean, trashed: Boolean, archive: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the cache only and always the published version, whatever flags are passed in.
            val dataSource: DataSource = DataSource.CACHE
            when (val result = useCases.getAnArticle.fetch(dataSource, articleAttachmentFilter.sequence, articleAttachmentFilter.record.sequence, locale, ArticleVersion.PUBLISHED, emptyList())) {
                is ArticleHistoryResult.Success -> {
                    val output: Article = result.value as Article
                    lifecycleRegistry.postValue(output.attachments.map { it.toAttachmentEntity() })
                }
                is ArticleHistoryResult.Failure -> {
                    // Posting an empty list clears observers instead of leaving them with a stale
                    // list.
                    lifecycleRegistry.postValue(emptyList<RecordModel>())

                }
            }
        }
    }

    fun updateFilter(filter: RecordItem, locale: String) {
        this.articleAttachmentFilter = filter
        this.locale = locale
    }

}
