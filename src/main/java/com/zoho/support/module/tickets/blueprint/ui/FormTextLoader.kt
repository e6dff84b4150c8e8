/*
 * Turns a comment's content into display text for a TextView. The mentions JSON is parsed into an
 * agent-name map, which is used with the activity's org and department ids to format the content.
 * Only the view updates are switched to the main dispatcher.
 */
package com.zoho.support.module.tickets.blueprint.ui

import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity
import android.widget.TextView
import app.feeds.FeedTextFormatter
import com.zoho.support.util.ToastHelper
import com.zoho.evvevel.resources.FontManager
import comment.model.Comment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FormTextLoader(
    private val comment: Comment,
    private val activity: BlueprintFormActivity,
    private val view: TextView
) {

    // Resolves the mentions in the comment text, then shows it on the main thread.
    suspend fun load() {
        val jsonArray = FeedTextFormatter.parseJsonArray(comment.mentions)
        val replacedText = FeedTextFormatter.formatFeedText(
            comment.content.toString(),
            activity.getOrgId(),
            activity.getDepartmentId(),
            FeedTextFormatter.buildAgentNameMap(jsonArray)
        )
        withContext(Dispatchers.Main) {
            view.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR))
            // The `!!` throws if formatting returned null, and by then the typeface has already
            // been set.
            view.text = ToastHelper.instance.fromHtmlText(replacedText!!)
        }
    }
}
