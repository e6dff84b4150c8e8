package com.zoho.support.articles.view

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.articles2.ListMode
import com.zoho.desk.data.DataSource
import com.zoho.desk.data.network.common.AppError
import com.zoho.support.R
import com.zoho.support.articles.view.article_data_display.ArticleWebview
import com.zoho.support.util.AttachmentUtils
import theme.flux.FluxComposeTheme
import viewmodel.ArticleDetailViewModel

/**
 * One knowledge-base article (extras orgId, articleId, locale): a progress indicator while it
 * loads, then its header, its content in a web view and who created and last updated it.
 */
class ArticleDetailActivity : AppCompatActivity() {

    val viewModel: ArticleDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.articleId = intent.getStringExtra("articleId").toString().toLong()
        setContent {
            FluxComposeTheme {
                val listMode = viewModel.categories.observeAsState(ListMode.Grid)
                ArticleDetailScreen(listMode.value, this, Modifier.fillMaxSize().background(FluxComposeTheme.currentTheme().backgroundColor))
            }
        }
        if (savedInstanceState == null) reloadArticle()
    }

    private fun load(source: DataSource) = viewModel.loadArticle(
        intent.getStringExtra("orgId").toString().toLong(), intent.getStringExtra("locale").orEmpty(), source, ArticleErrorHandler(this)
    )

    fun reloadArticle() = load(DataSource.NETWORK_THEN_CACHE)

    fun refreshArticle() {
        viewModel.refreshingState.value = true
        load(DataSource.NETWORK)
    }

    fun handleArticleError(error: Throwable) = when (error) {
        AppError.Unauthorized -> AttachmentUtils.showErrorToast(R.string.unauthorized_article)
        AppError.NetworkUnavailable -> AttachmentUtils.showErrorToast(R.string.common_no_network_connection)
        else -> AttachmentUtils.showErrorToast(R.string.common_error_occurred)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ArticleDetailScreen(listMode: ListMode, context: Context, modifier: Modifier) {
        if (listMode == ListMode.Grid) {
            Box(modifier) { CircularProgressIndicator(Modifier.align(Alignment.Center)) }
            return
        }
        val webView = remember { ArticleWebview(context).apply { layoutParams = ViewGroup.LayoutParams(-1, -2) } }
        val onRefresh = remember(this) { RefreshArticleRef(this) }
        PullToRefreshBox(viewModel.refreshingState.value, onRefresh, modifier) {
            LazyColumn(Modifier.fillMaxSize()) {
                val article = viewModel.categoryState.value
                if (article != null) item { with(ArticleItemContentLambda(article, this@ArticleDetailActivity)) { content() } }
                item(key = "content_${article?.articleId}_${article?.locale}") { with(WebViewItem(webView, context, this@ArticleDetailActivity)) { Content() } }
                item { with(ArticleMetadataItem(article, this@ArticleDetailActivity)) { Content() } }
            }
        }
    }
}
