/*
 * Shows one knowledge-base article and carries out the agent's actions on it through
 * ArticleCategoryViewModel. onCreate builds the org and article filter from the extras, starts the
 * loads, and reads the agent's access in a coroutine; invalidateOptionsMenu then turns that access
 * and the loaded article into ArticlePermissions and the sub-tab list. The Compose tree reads the
 * view model's state values, so each load, vote or status change shows up on screen without direct
 * calls. The view model's callbacks go through runOnUiThread before they touch the screen or
 * reload the article.
 */
package com.zoho.support.articles.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import ai.result.ModuleFilter
import app.analytics.ContactSearchSettings
import app.article3.Article
import app.articles2.ArticleCategoryViewModel
import app.articles2.ListMode
import app.knowledgebase.DependencyModule
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.data.DataSource
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.articles.view.article_data_display.ArticleWebview
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.launch
import permissions.AccessContext
import theme.flux.FluxComposeTheme

/**
 * One knowledge-base article (extras orgId, articleId, locale): the toolbar with the status actions
 * that the agent may take, then ArticleDetailContent: a progress indicator while the article loads,
 * then its header, the sub-tabs that open its insights, history, feedback and attachments, its
 * content, tags, votes and who created and last updated it.
 */
class ArticleDetailActivity : BaseToolbarActivity() {

    /**
     * The factory runs only when the activity's ViewModelStore has no instance yet, so the loaded
     * article and its flags survive a configuration change.
     */
    val viewModel: ArticleCategoryViewModel by viewModels {
        viewModelFactory { initializer { ArticleCategoryViewModel(DependencyModule.instance.createArticleDetailUseCases()) } }
    }
    lateinit var toolbar: Toolbar
    lateinit var filter: ModuleFilter
    /** The agent's permissions in the portal: null until they are read. */
    var translation: AccessContext? = null
    /** What the agent may do with this article, known once the article and the permissions are. */
    var permissions: ArticlePermissions? = null

    class ArticlePermissions(val canPublish: Boolean, val canDelete: Boolean, val isLocked: Boolean)

    /**
     * A locale chosen in showLocales wins over the launch extra. For example, after picking "fr",
     * loads use "fr" even if the extra held "en". With neither set, the locale is empty.
     */
    private val locale get() = viewModel.selectedLocale.value.ifEmpty { intent.getStringExtra("locale").orEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        // Both extras must be present as decimal strings, or toLong throws while the activity is
        // being created.
        filter = ModuleFilter(
            intent.getStringExtra("orgId").toString().toLong(), intent.getStringExtra("articleId").toString().toLong(),
            0L, Module.KNOWLEDGE_BASE
        )
        // This must be set before any load, because the subscreens and the unpublish, delete and
        // discard calls read the id from the view model.
        viewModel.articleId = filter.entityId
        toolbar = findViewById(R.id.article_toolbar)
        setupToolbarWithMenu(toolbar, "", R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.article_detail_menu)
        toolbar.setOnMenuItemClickListener(::onMenuItemClicked)
        // findItem can return null, so the safe call skips a menu that lacks the item. Otherwise
        // the item's visibility follows viewModel.loading exactly.
        viewModel.loading.observe(this) { toolbar.menu.findItem(R.id.multilingual)?.isVisible = it }
        findViewById<ComposeView>(R.id.article_data).setContent {
            // remember(this) keeps a single ArticleDetailContent for this activity across
            // recompositions.
            FluxComposeTheme { remember(this) { ArticleDetailContent(this, viewModel) }.renderContent() }
        }
        // lifecycleScope cancels this coroutine when the activity is destroyed. Until
        // fetchContactsSuspending returns, translation stays null and updatePermissions does
        // nothing.
        lifecycleScope.launch {
            translation = ContactSearchSettings.fetchContactsSuspending(filter.orgId)
            updatePermissions()
        }
        viewModel.loadShowFeedbackFormFlag(filter.orgId)
        viewModel.loadCategoryInfo(filter.orgId, null)
        // After a configuration change the retained view model still holds the article, so only a
        // fresh start loads it.
        if (savedInstanceState == null) reloadArticle()
    }

    override fun onNavigationClick(view: View) = finish()

    private fun load(source: DataSource) = viewModel.loadArticle(filter.orgId, locale, source, ArticleErrorHandler(this))

    fun reloadArticle() = load(DataSource.NETWORK_THEN_CACHE)

    /**
     * The flag is raised before the network-only load so the pull-to-refresh indicator shows at
     * once.
     */
    fun refreshArticle() {
        viewModel.isRefreshingState.value = true
        load(DataSource.NETWORK)
    }

    fun handleArticleError(error: Throwable) = ErrorToastSuspend(error, this, R.string.error_while_loading_loading_articles)

    fun handleCommonError(error: Throwable) = ErrorToastSuspend(error, this, R.string.common_error_occurred)

    /** The toolbar shows the actions that the article's status and the agent's permissions allow. */
    override fun invalidateOptionsMenu() {
        // The lateinit check skips menu work when this runs before onCreate has assigned the
        // toolbar.
        super.invalidateOptionsMenu()
        updatePermissions()
        if (::toolbar.isInitialized) MenuVisibilitySuspend(this)
        val article = viewModel.categoryState.value ?: return
        // The tags set here must match the branches of onSubTabSelected. The counts appear in the
        // titles, e.g. "Feedback (3)" when feedbackCount is 3.
        viewModel.relatedArticles.value = listOf(
            InsightsActivity.TabData(getString(R.string.article_insights_subtab), "INSIGHTS"),
            InsightsActivity.TabData(getString(R.string.article_history_subtab), "HISTORY"),
            InsightsActivity.TabData("${getString(R.string.article_feedback_subtab)} (${article.feedbackCount})", "FEEDBACK"),
            InsightsActivity.TabData("${getString(R.string.common_attachments)} (${article.attachmentCount})", "ATTACHMENTS"),
        )
    }

    private fun updatePermissions() {
        val access = translation ?: return
        // isLocked is false while no article is loaded, because the null-safe comparison yields
        // false.
        permissions = ArticlePermissions(
            access.hasPermission("kbCategory", AccessContext.KB_MANAGE),
            access.canDelete("kbCategory"),
            viewModel.categoryState.value?.isLocked == true
        )
    }

    private fun onMenuItemClicked(item: MenuItem): Boolean {
        // Every menu click is ignored until an article is loaded.
        val article = viewModel.categoryState.value ?: return false
        when (item.itemId) {
            R.id.open_in_helpcenter -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(article.portalUrl)))
            R.id.copy_permalink -> (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText(article.title, article.portalUrl))
            R.id.publish -> viewModel.publishArticle(filter.orgId, article.articleId, article.locale, ::onPublished, CommonErrorRefOne(this))
            // Publish-and-translate chains two calls: checkCategoryExists runs only after a
            // successful publish, and onPublished only after that.
            R.id.publish_and_translate -> viewModel.publishArticle(filter.orgId, article.articleId, article.locale, {
                viewModel.checkCategoryExists(filter.orgId, article.articleId, ::onPublished, CommonErrorRefTwo(this))
            }, CommonErrorRefOne(this))
            R.id.send_for_review -> viewModel.submitArticleForReview(filter.orgId, article.articleId, article.locale, ::reloadOnMain, CommonErrorRefThree(this))
            // These three actions only set a view-model state flag; nothing else happens here.
            R.id.unpublish -> viewModel.loadingVotesState.value = true
            R.id.delete -> viewModel.likedState.value = true
            R.id.discard_draft -> viewModel.dislikedState.value = true
            R.id.multilingual -> showLocales()
            else -> return false
        }
        return true
    }

    /** Once published, other up-to-date translations may be marked as outdated. */
    private fun onPublished() = runOnUiThread {
        // For example, with English as the default locale, French "UP-TO-DATE" and German
        // outdated, others holds only French and the flag is raised.
        val others = viewModel.categoryState.value?.availableLocaleTranslations.orEmpty()
            .filter { it.latestVersionStatus == "UP-TO-DATE" && it.locale != viewModel.defaultLocale }
        if (others.isNotEmpty()) viewModel.subscribedState.value = true
        reloadArticle()
    }

    /**
     * The view model's callbacks may arrive off the main thread; this moves the reload onto it.
     */
    private fun reloadOnMain() = runOnUiThread { reloadArticle() }

    /** The help centre's languages; choosing one shows the article in it. */
    private fun showLocales() {
        val items = viewModel.buildArticleItems()
        val popup = android.widget.PopupMenu(this, toolbar)
        // Each item's id is its index, so the click handler can map it straight back into items.
        items.forEachIndexed { index, item -> popup.menu.add(0, index, index, item.displayValue) }
        popup.setOnMenuItemClickListener { chosen ->
            viewModel.selectedLocale.value = items[chosen.itemId].locale
            reloadArticle()
            true
        }
        popup.show()
    }

    /**
     * The caller's callback runs first, then the article reloads to show its new status.
     */
    fun unpublishArticle(onUnpublished: () -> Unit) =
        viewModel.toggleSubscription(filter.orgId, viewModel.articleId, { runOnUiThread { onUnpublished(); reloadArticle() } }, CommonErrorHandler(this))

    fun deleteArticle(onDeleted: () -> Unit) =
        viewModel.toggleLike(filter.orgId, viewModel.articleId, { runOnUiThread { onDeleted(); finish() } }, CommonErrorObserver(this))

    fun discardDraft(onDiscarded: () -> Unit) =
        viewModel.toggleFavorite(filter.orgId, viewModel.articleId, { runOnUiThread { onDiscarded(); reloadArticle() } }, CommonErrorRetry(this))

    /** With mark set, the other up-to-date translations become outdated; without it they stay as they are. */
    fun markAsOutdated(articleId: Long, mark: Boolean, onDone: () -> Unit) {
        // onDone runs on the UI thread only after the server call succeeds. Without the mark it
        // runs at once on the caller's thread.
        if (mark) viewModel.checkTranslationsUpToDate(filter.orgId, articleId, { runOnUiThread(onDone) }, CommonErrorDelegate(this))
        else onDone()
    }

    fun onLikeButtonClicked(previouslyDisliked: Boolean?, liked: Boolean) = vote(ArticleVote.LIKE, liked)

    /** A dislike opens the feedback form when the portal asks for feedback on a dislike. */
    fun onDislikeButtonClicked(previouslyLiked: Boolean?, disliked: Boolean) = vote(ArticleVote.DISLIKE, disliked) {
        // The form opens only after the dislike has been submitted, and only when the flag loaded
        // in onCreate is set.
        if (viewModel.isShowFeedbackForm) runOnUiThread { openSubScreen(ArticleFeedbackActivity::class.java) { putExtra("openFeedBackForm", true) } }
    }

    /** A vote that is set again is taken back. */
    private fun vote(vote: ArticleVote, set: Boolean, onVoted: () -> Unit = {}) {
        // Votes are ignored while no article is loaded. onVoted is passed only on the set branch,
        // so taking a vote back never opens the feedback form.
        val article = viewModel.categoryState.value ?: return
        if (set) {
            viewModel.submitArticleVote(filter.orgId, article.articleId, article.locale, vote, null, false, onVoted, CommonErrorFunction(this))
        } else {
            viewModel.submitFeedback(filter.orgId, article.articleId, article.locale, isHelpful = true, wasSubmitted = false, onError = CommonErrorFunctionAlt(this))
        }
    }

    /** A sub-tab of the article opens its screen. */
    fun onSubTabSelected(tag: String, index: Int) {
        // An unknown tag opens nothing.
        when (tag) {
            "INSIGHTS" -> openSubScreen(InsightsActivity::class.java) { putExtra("module", Module.KNOWLEDGE_BASE) }
            "HISTORY" -> openSubScreen(ArticleHistoryActivity::class.java) {}
            "FEEDBACK" -> openSubScreen(ArticleFeedbackActivity::class.java) {}
            "ATTACHMENTS" -> openSubScreen(ArticleAttachmentActivity::class.java) {}
        }
    }

    private fun openSubScreen(screen: Class<*>, extras: Intent.() -> Unit) {
        val article = viewModel.categoryState.value
        startActivity(Intent(this, screen).apply {
            // The ids go out as strings while authorId stays a Long. With no article loaded, the
            // department and author fall back to 0 and the locale to the activity's.
            putExtra("orgId", filter.orgId.toString())
            putExtra("entityId", viewModel.articleId.toString())
            putExtra("departmentid", (article?.departmentId ?: 0L).toString())
            putExtra("locale", article?.locale ?: locale)
            putExtra("authorId", article?.authorId ?: 0L)
            extras()
        })
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ArticleDetailScreen(listMode: ListMode, context: Context, modifier: Modifier) {
        // The Grid mode shows only a centred spinner in place of the list.
        if (listMode == ListMode.Grid) {
            Box(modifier) { CircularProgressIndicator(Modifier.align(Alignment.Center)) }
            return
        }
        // The WebView is created once and kept across recompositions. It fills the width and takes
        // its content's height inside the list.
        val webView = remember { ArticleWebview(context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) } }
        val onRefresh = remember(this) { RefreshArticleRef(this) }
        val state = rememberPullToRefreshState()
        // isRefreshingState drives the indicator; refreshArticle raises it.
        PullToRefreshBox(viewModel.isRefreshingState.value, onRefresh, modifier, state, indicator = {
            with(PullToRefreshContentLambda(this@ArticleDetailActivity, state)) { content() }
        }) {
            LazyColumn(Modifier.fillMaxSize().background(FluxComposeTheme.currentTheme().backgroundColor)) {
                val article: Article? = viewModel.categoryState.value
                if (article != null) item { with(ArticleItemContentLambda(article, this@ArticleDetailActivity)) { content() } }
                item { with(RelatedArticlesItem(this@ArticleDetailActivity)) { Content() } }
                // The key changes with the article or the locale, so LazyColumn treats the content
                // as a new item instead of reusing the old one.
                item(key = "content_${article?.articleId}_${article?.locale}") { with(WebViewItem(webView, context, this@ArticleDetailActivity)) { Content() } }
                if (article != null && article.tags.isNotEmpty()) item { with(ArticleDescriptionItem(article)) { Content() } }
                // A null translation counts as unlimited access, so published articles show the
                // vote buttons before the access is read.
                if (article?.status == "Published" && translation?.isLimitedAccess() != true) {
                    item { with(VoteButtonsItem(article, this@ArticleDetailActivity)) { Content() } }
                }
                // The metadata item is always added, even while the article is still null.
                item { with(ArticleMetadataItem(article, this@ArticleDetailActivity)) { Content() } }
            }
        }
    }

    companion object {
        /**
         * JvmStatic exposes the helper as a static method, so callers without a Kotlin companion
         * reference can route errors into the activity.
         */
        @JvmStatic
        fun accessHandleCommonError(activity: ArticleDetailActivity, error: Throwable) = activity.handleCommonError(error)
    }
}
