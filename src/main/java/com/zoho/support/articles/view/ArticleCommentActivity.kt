/*
 * Shows and moderates an article's comments through two activity-scoped view models:
 * CategoryViewModel loads, approves, converts and deletes, and CommentViewModel adds. The list
 * comes from the categories LiveData, whose observer feeds the adapter and toggles the no-data
 * layout, while the events LiveData ends the swipe spinner. Each successful change goes through
 * onChanged, which flags refreshNeeded, shows a snackbar and reloads through loadArticles instead
 * of patching the list. Back always finishes with RESULT_OK, and only the refreshNeeded extra
 * tells the caller whether anything changed.
 */
package com.zoho.support.articles.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ai.result.ModuleFilter
import app.article3.ArticleComment2
import app.article3.CommentTicket
import app.articles2.CategoryViewModel
import app.articles2.CommentViewModel
import app.attachments.grid.CommentListAdapter
import app.colors.DialogAction
import app.knowledgebase.DependencyModule
import app.model5.RecordModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.agentDetails.views.AgentDetailsActivity
import com.zoho.support.component.NoDataLayout
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.view.DetailViewActivity

/**
 * The comments of one knowledge-base article, opened from its insights (extras orgId, entityId,
 * departmentid, locale, authorId): the list page by page, each comment's approve, convert to
 * ticket and delete actions, and a box that adds a comment. Back tells the caller, through
 * refreshNeeded, whether the comments changed.
 */
class ArticleCommentActivity : BaseToolbarActivity() {

    lateinit var filter: ModuleFilter
    lateinit var noDataLayout: NoDataLayout
    lateinit var viewModel: CategoryViewModel
    lateinit var commentViewModel: CommentViewModel
    private lateinit var adapter: ArticleCommentAdapter
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var fab: FloatingActionButton
    private var locale = ""
    /**
     * Set only by onChanged and never cleared. Once any add, approve, convert or delete succeeds,
     * back reports true for the rest of the screen's life.
     */
    private var refreshNeeded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_comment)
        // orgId and entityId must arrive as numeric strings, because a missing extra becomes the
        // text "null" and toLong throws. A missing or non-numeric departmentid falls back to 0.
        filter = ModuleFilter(
            intent.getStringExtra("orgId").toString().toLong(),
            intent.getStringExtra("entityId").toString().toLong(),
            intent.getStringExtra("departmentid")?.toLongOrNull() ?: 0L,
            Module.KNOWLEDGE_BASE
        )
        locale = intent.getStringExtra("locale").orEmpty()
        // Both view models are scoped to this activity, so they and their loaded comments outlive
        // a rotation.
        viewModel = ViewModelProvider(this, viewModelFactory {
            initializer { CategoryViewModel(DependencyModule.instance.createCommentUseCases()) }
        })[CategoryViewModel::class.java]
        commentViewModel = ViewModelProvider(this, viewModelFactory {
            initializer { CommentViewModel(DependencyModule.instance.createCommentEditorUseCases()) }
        })[CommentViewModel::class.java]

        val toolbar = findViewById<Toolbar>(R.id.common_toolbar)
        setupToolbarWithNavigation(toolbar, getString(R.string.conversation_view_option_comments), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow)
        noDataLayout = findViewById(R.id.no_data_layout)
        noDataLayout.setText(R.string.article_no_comments)
        // The no-data refresh and the swipe gesture both reload through loadComments, but each
        // passes its own error handler.
        noDataLayout.setRefreshOnClickListener { loadComments(CommentErrorRetryFunction(this)) }
        swipeRefresh = findViewById(R.id.comment_swipe_refresh_layout)
        swipeRefresh.setOnRefreshListener { loadComments(CommentErrorRefreshFunction(this)) }
        fab = findViewById(R.id.comment_fab)
        // The fab only reveals the add-comment box; sending happens from the send button through
        // addComment.
        fab.setOnClickListener { findViewById<View>(R.id.add_comment_layout).visibility = View.VISIBLE }
        findViewById<View>(R.id.send_comment).setOnClickListener { addComment() }

        val list = findViewById<RecyclerView>(R.id.comment_list)
        // Article, department and author ids come from the filter and the extras. The last lambda
        // reads through loadCategories with the same org, article and locale, and its failures go
        // to CommentErrorFunction.
        adapter = ArticleCommentAdapter(list, LinearLayoutManager(this), filter.entityId, filter.departmentId,
            intent.getLongExtra("authorId", 0L), MoreOptions(), { viewModel.loadCategories(filter.orgId, filter.entityId, locale, onFailure = CommentErrorFunction(this)) })
        adapter.setCallbacks(Navigation())
        adapter.setCommentListener(Moderation())
        list.adapter = adapter

        viewModel.categories.observe(this) { comments ->
            adapter.hasMoreItems = viewModel.hasMore
            adapter.replaceItems(comments.orEmpty())
            // A null list counts as empty: the adapter gets an empty list and the no-data layout
            // is shown.
            if (comments.isNullOrEmpty()) {
                noDataLayout.visibility = View.VISIBLE
                showNoDataLayout(this)
            } else {
                noDataLayout.visibility = View.GONE
            }
        }
        // Only Dismiss is handled here. It stops the spinner that loadComments and the first load
        // turn on.
        viewModel.events.observe(this) { if (it == DialogAction.Dismiss) swipeRefresh.isRefreshing = false }
        // After recreation the view model still holds its comments, and the LiveData redelivers
        // them to the new observer, so only a fresh start loads.
        if (savedInstanceState == null) {
            swipeRefresh.isRefreshing = true
            viewModel.loadArticles(filter.orgId, filter.entityId, locale, onFailure = CommentErrorFunction(this))
        }
    }

    private fun loadComments(onFailure: (Throwable) -> Unit) {
        swipeRefresh.isRefreshing = true
        viewModel.loadArticles(filter.orgId, filter.entityId, locale, onFailure = onFailure)
    }

    /**
     * runOnUiThread runs the block at once on the main thread and posts it otherwise.
     * refreshNeeded is set first, and the snackbar is anchored to the fab with a callback that
     * adjusts its bottom margin.
     */
    private fun onChanged(messageRes: Int) = runOnUiThread {
        refreshNeeded = true
        val snackbar = Snackbar.make(fab, messageRes, Snackbar.LENGTH_SHORT)
        snackbar.addCallback(SnackbarBottomMarginCallback(fab, snackbar, this))
        snackbar.show()
        loadComments(CommentErrorReloadFunction(this))
    }

    /** A new comment with the box's text; a blank box sends nothing. */
    private fun addComment() {
        val box = findViewById<EditText>(R.id.comment_edit_text)
        val text = box.text.toString()
        // isBlank also rejects whitespace-only text such as "   ".
        if (text.isBlank()) return
        // Sent with no attachments. The box is cleared only on success, so a failed send keeps the
        // typed text.
        commentViewModel.addCommentWithAttachments(filter.orgId, filter.entityId, locale, text, emptyList(), {
            runOnUiThread { box.setText("") }
            onChanged(R.string.article_comment_added)
        }, { runOnUiThread { showErrorMessage(it, this, R.string.error_while_adding_article_comment) } })
    }

    /**
     * Stops the spinner and resets the no-data layout before the message is shown.
     */
    fun handleArticleCommentError(error: Throwable) = runOnUiThread {
        swipeRefresh.isRefreshing = false
        resetNoDataLayout(this)
        showErrorMessage(error, this, R.string.error_while_loading_article_comments)
    }

    fun handleArticleApprovalError(error: Throwable) = runOnUiThread {
        showErrorMessage(error, this, R.string.error_while_approving_article_comment)
    }

    fun handleArticleCommentConversionError(error: Throwable) = runOnUiThread {
        showErrorMessage(error, this, R.string.error_while_converting_comment_as_ticket)
    }

    /**
     * The toolbar arrow takes the same path, so it reports refreshNeeded too.
     */
    override fun onNavigationClick(view: View) = onBackPressed()

    override fun onBackPressed() {
        // The result code is RESULT_OK in every case, so callers must read the refreshNeeded
        // extra.
        setResult(RESULT_OK, Intent().putExtra("refreshNeeded", refreshNeeded))
        finish()
    }

    /** A comment's menu: convert it to a ticket, or delete it. */
    private inner class MoreOptions : CommentListAdapter.OnMoreOptionClickListener {
        override fun onMoreOptionClick(item: Any, view: View) {
            // Items that are not ArticleComment2 get no menu.
            val comment = item as? ArticleComment2 ?: return
            val menu = PopupMenu(this@ArticleCommentActivity, view)
            menu.menu.add(0, 1, 0, R.string.convert_to_ticket)
            menu.menu.add(0, 2, 1, R.string.common_delete)
            menu.setOnMenuItemClickListener {
                // Id 1 converts the comment to a ticket; any other id, here only 2, deletes it.
                if (it.itemId == 1) {
                    viewModel.fetchCategoryUpdates(filter.orgId, filter.entityId, locale, comment.id, ConversionErrorFunction(this@ArticleCommentActivity)) {
                        onChanged(R.string.article_comment_converted_to_ticket)
                    }
                } else {
                    viewModel.fetchCategoryList(filter.orgId, filter.entityId, locale, comment.id, {
                        runOnUiThread { showErrorMessage(it, this@ArticleCommentActivity, R.string.error_while_deleting_article_comment) }
                    }) { onChanged(R.string.article_comment_deleted) }
                }
                true
            }
            menu.show()
        }

        override fun onActionSelected(action: RecordModel) {}
    }

    /** The approve button of a comment that awaits approval. */
    private inner class Moderation : CommentListAdapter.OnCommentActionListener {
        override fun onItemSelected(item: Any) {
            // The approval addresses the comment by org id and comment id, without the article id.
            viewModel.fetchCategory(filter.orgId, (item as ArticleComment2).id, ApprovalErrorFunction(this@ArticleCommentActivity)) {
                onChanged(R.string.article_comment_approved)
            }
        }

        override fun onMentionClicked(mentionId: String) {}

        override fun onLinkClicked(token: String?) {}

        override fun onUrlClicked(url: String?, item: Any) {}
    }

    /** The commenter's profile and the ticket that a comment became. */
    private inner class Navigation : ArticleCommentAdapter.ArticleCommentCallbacks {
        override fun onUserClick(userId: Long) {
            // Opens the commenter as a contact of this org and department.
            startActivity(CustomerDetailsActivity.newIntent(this@ArticleCommentActivity, filter.orgId, filter.departmentId, userId, Module.CONTACTS))
        }

        override fun onTicketClick(ticket: CommentTicket) {
            // DetailViewActivity takes its ids as strings, flagged as coming from an app link.
            startActivity(Intent(this@ArticleCommentActivity, DetailViewActivity::class.java)
                .putExtra("isFromAppLink", true)
                .putExtra("departmentid", filter.departmentId.toString())
                .putExtra("portalid", filter.orgId.toString())
                .putExtra("caseid", ticket.id.toString())
                .putExtra("module", "tickets"))
        }

        override fun onAgentClick(id: Long, name: String) {
            startActivity(Intent(this@ArticleCommentActivity, AgentDetailsActivity::class.java)
                .putExtra("orgId", filter.orgId.toString())
                .putExtra("agentId", id.toString())
                .putExtra("name", name))
        }
    }
}
