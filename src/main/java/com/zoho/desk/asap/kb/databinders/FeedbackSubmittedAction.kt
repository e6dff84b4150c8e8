/*
 * Runs once feedback is submitted: it thanks the user with a toast, closes the form with an empty
 * result bundle, and logs a feedback-submit event with the article permalink.
 */
package com.zoho.desk.asap.kb.databinders

import android.os.Bundle
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.asap.kb.R

internal class FeedbackSubmittedAction(private val binder: ArticleFeedbackBinder) : Function0<Unit> {
    override fun invoke() {
        binder.uiHandler?.showToast(binder.deskCommonUtil.getString(binder.context,R.string.DeskPortal_Helpcenter_feedback_thx_msg))
        binder.setResultAndFinishForm(Bundle())
        binder.triggerAnEvent(
            ZDPEvents.EventName.KB_FEEDBACK_SUBMIT,
            ZDPEvents.EventScreen.ARTICLE_FEEDBACK,
            null,
            binder.articlePermalink
        )
    }
}
