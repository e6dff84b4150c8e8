package com.zoho.support

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.article3.ArticleListModel
import app.articles.view.HistoryFilterFragment
import com.zoho.support.articles.view.ArticleAttachmentActivity
import com.zoho.support.articles.view.ArticleCommentActivity
import com.zoho.support.articles.view.ArticleDetailActivity
import com.zoho.support.articles.view.ArticleFeedbackActivity
import com.zoho.support.articles.view.ArticleHistoryActivity
import com.zoho.support.articles.view.ArticleListClickRef
import com.zoho.support.articles.view.ArticlesListFragment
import com.zoho.support.articles.view.InsightsActivity
import com.zoho.support.articles.view.SubTabSelectedRef
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The knowledge base's article screen, reached from the home screen's list, and the screens that
 * its sub-tabs open: insights, history, feedback and attachments. No server answers yet, so each
 * screen is checked for what it shows before its data arrives.
 */
@RunWith(AndroidJUnit4::class)
class KnowledgeBaseArticleScreensTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val opened = ArrayList<ActivityController<*>>()

    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
        SignedInHome.signOut()
    }

    private fun <T : Activity> show(screen: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(screen, intent).setup()
        opened.add(controller)
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    /** Home, then the knowledge base, then article 42 of its list, as a tap on it opens it. */
    private fun openArticle(): ArticleDetailActivity {
        val home = SignedInHome.open()
        home.onModuleSelected("Knowledge Base", "1", "Knowledge Base", "Knowledge Base")
        ShadowLooper.idleMainLooper()
        val list = home.supportFragmentManager.findFragmentByTag("ArticlesListFragment") as ArticlesListFragment
        ArticleListClickRef(list).invoke(ArticleListModel(42L, 8L, "Reset a password", "en", "Ann", null, "General", null))
        return show(ArticleDetailActivity::class.java, Shadows.shadowOf(home).nextStartedActivity)
    }

    /** The article's sub-tab with tag opens screen, for the same article. */
    private fun subTab(article: ArticleDetailActivity, tag: String, screen: Class<*>): Intent {
        SubTabSelectedRef(article).invoke(tag, 0)
        val next = Shadows.shadowOf(article).nextStartedActivity
        assertEquals(screen.name, next.component!!.className)
        assertEquals("42", next.getStringExtra("entityId"))
        assertEquals("7", next.getStringExtra("orgId"))
        return next
    }

    private fun waitForToast() {
        for (i in 0 until 100) {
            if (ShadowToast.getLatestToast() != null) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun theArticleScreenShowsItsToolbarAndItsInsightsOpen() {
        val article = openArticle()
        val menu = article.toolbar.menu
        // Its status actions stay hidden until the article and the agent's permissions are known.
        assertNotNull(menu.findItem(R.id.publish))
        assertFalse(menu.findItem(R.id.unpublish).isVisible)
        assertFalse(menu.findItem(R.id.delete).isVisible)

        val insights = show(InsightsActivity::class.java, subTab(article, "INSIGHTS", InsightsActivity::class.java))
        compose.onNodeWithText(insights.getString(R.string.article_insights_subtab)).assertExists()
    }

    @Test
    fun theArticleHistoryOpensAndTellsWhyItHasNoEntries() {
        val article = openArticle()
        val history = show(ArticleHistoryActivity::class.java, subTab(article, "HISTORY", ArticleHistoryActivity::class.java))
        compose.onNodeWithText(history.getString(R.string.ticketinformation_history)).assertExists()
        // The history request fails without a server: the agent is told why (ErrorMessageDisplay).
        waitForToast()
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theArticleFeedbackListOpens() {
        val article = openArticle()
        val feedback = show(ArticleFeedbackActivity::class.java, subTab(article, "FEEDBACK", ArticleFeedbackActivity::class.java))
        compose.onNodeWithText(feedback.getString(R.string.title_feedback)).assertExists()
    }

    @Test
    fun feedbackWithAnUnsupportedCharacterIsRefusedWithTheFormsOwnMessage() {
        val article = openArticle()
        // As a dislike opens the form when the portal asks for feedback on one.
        val form = subTab(article, "FEEDBACK", ArticleFeedbackActivity::class.java).putExtra("openFeedBackForm", true)
        val feedback = show(ArticleFeedbackActivity::class.java, form)
        val title = feedback.getString(R.string.title_feedback)
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)).performTextInput("The steps <b>miss a page")
        compose.onNodeWithContentDescription(feedback.getString(R.string.common_send)).performClick()
        assertEquals(feedback.getString(R.string.unable_to_proceed_since_unsupported_char, title.lowercase()), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theArticleAttachmentsOpenInTheirList() {
        val article = openArticle()
        val attachments = show(ArticleAttachmentActivity::class.java, subTab(article, "ATTACHMENTS", ArticleAttachmentActivity::class.java))
        assertEquals(attachments.getString(R.string.common_attachments), attachments.findViewById<Toolbar>(R.id.common_toolbar).title.toString())
        assertTrue(attachments.supportFragmentManager.fragments[0] is HistoryFilterFragment)
    }

    @Test
    fun theArticleCommentsOpenWithTheirCommentBox() {
        SignedInHome.open()
        // The extras that the insights screen's comments tile sends for article 42.
        val intent = Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), ArticleCommentActivity::class.java)
            .putExtra("orgId", "7").putExtra("entityId", "42").putExtra("departmentid", "8").putExtra("locale", "en")
        val comments = show(ArticleCommentActivity::class.java, intent)
        assertEquals(comments.getString(R.string.conversation_view_option_comments), comments.findViewById<Toolbar>(R.id.common_toolbar).title.toString())
        comments.findViewById<View>(R.id.comment_fab).performClick()
        assertEquals(View.VISIBLE, comments.findViewById<View>(R.id.add_comment_layout).visibility)
        // The comments request fails without a server: the agent is told why.
        waitForToast()
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }
}
