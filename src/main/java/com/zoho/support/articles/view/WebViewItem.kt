/*
 * Hosts a shared ArticleWebview inside a FrameLayout in a lazy-list item through AndroidView. The
 * factory wraps the view once for each AndroidView instance. Every update pass then installs a
 * fresh web view client and reloads the generated article HTML.
 */
package com.zoho.support.articles.view

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.support.articles.view.article_data_display.ArticleWebview
import article.detail.ArticleWebViewClient

class WebViewItem(
    private val webview: ArticleWebview, private val context: Context,
    private val activity: ArticleDetailActivity
) {

    private fun createLayout(
        webview: ArticleWebview, context: Context
    ): FrameLayout {
        val layout = FrameLayout(context)
        // A View can have only one parent, and Android throws when a view that still has one is
        // added elsewhere, so the web view is first detached from any earlier container.
        if (webview.parent != null) {
            (webview.parent as ViewGroup).removeView(webview)
        }
        layout.addView(webview)
        return layout
    }

    private fun updateLayout(
        webView: ArticleWebview,
        context: Context,
        activity: ArticleDetailActivity,
        view: FrameLayout,
    ) {
        val viewModel = activity.viewModel
        val category = viewModel.categoryState.value
        // Falls back to an empty string when no category has been loaded.
        val prefs = category?.answer ?: ""
        webView.webViewClient = ArticleWebViewClient(context, prefs)
        // The HTML is built with the web view's own context rather than the context passed in.
        webView.loadDataWithBaseURL(
            "",
            ArticleWebview.buildHtml(webView.context),
            "text/html",
            "UTF-8", ""
        )
    }

    @Composable
    fun LazyItemScope.Content() {
        AndroidView(
            factory = { createLayout(webview, it) },
            modifier = Modifier.padding(top = 16.dp).wrapContentHeight().animateContentSize(),
            update = { updateLayout(webview, context, activity, it) }
        )
    }


}
