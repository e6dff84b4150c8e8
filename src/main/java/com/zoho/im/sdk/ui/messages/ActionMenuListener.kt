/*
 * Turns an action id from the message composer's menu into one of four actions: a canned-message
 * dialog, a template search dialog, an AI refine screen seeded with the input text, or an AI
 * analysis screen for suggested replies. Because the class is an (Int) -> Unit, invoke forwards
 * each id to onActionSelected, which checks the R.id values in turn. Ids that match none of them
 * do nothing. Both screens start from the fragment with request codes 5 and 4, so their results
 * return to the fragment.
 */
package com.zoho.im.sdk.ui.messages

import android.app.Activity
import android.content.Intent
import alnotor.CannedMessageFragment
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.ai.IMUIAIRefineActivity
import com.zoho.im.sdk.ui.conversation.IMUIAIAnalysisActivity
import com.zoho.im.sdk.ui.template.TemplateSearchDialog

/**
 * Handles the id of the action picked from the message composer's menu.
 */
internal class ActionMenuListener(private val fragment: MessageFragment, private val activity: Activity) : (Int) -> Unit {
    /**
     * Lets this listener be passed anywhere an (Int) -> Unit callback is expected.
     */
    override fun invoke(actionId: Int) {
        onActionSelected(actionId)
    }

    private fun onActionSelected(actionId: Int) {
        if (actionId == R.id.cannedId) {
            val messageViewModel = fragment.messageViewModel
            // The !! throws NullPointerException if the view model has no contactId.
            val cannedDialog = CannedMessageFragment.newInstance(
                    messageViewModel.sessionId,
                    messageViewModel.channelId,
                    messageViewModel.contactId!!)

            // The dialog is shown only while the fragment has an activity; otherwise it is built
            // and dropped without notice.
            if (fragment.activity?.supportFragmentManager != null) {
                cannedDialog.show(fragment.activity?.supportFragmentManager!!, "canned")
            }
        } else if (actionId == R.id.templateId) {
            val messageViewModel = fragment.messageViewModel
            // The template dialog needs the same non-null contactId as the canned dialog.
            val templateDialog = TemplateSearchDialog.newInstance(
                    messageViewModel.sessionId,
                    messageViewModel.channelId,
                    messageViewModel.contactId!!,
                    null, true, null, false)

            if (fragment.activity?.supportFragmentManager != null) {
                templateDialog.show(fragment.activity?.supportFragmentManager!!, "template")
            }
        } else if (actionId == R.id.aiRefine) {
            // Min and max handle a selection made backwards: start 7 and end 2 give subSequence(2,
            // 7).
            val refineContent = fragment.getTextInputLayout()
            // Refine only the selected text when there is a selection, else the whole input
            val content = if (refineContent.hasSelection()) refineContent.getText().subSequence(
                    minOf(refineContent.getSelectionStart(), refineContent.getSelectionEnd()),
                    maxOf(refineContent.getSelectionStart(), refineContent.getSelectionEnd())).toString() else refineContent.getText()
            val intent = Intent(activity, IMUIAIRefineActivity::class.java)
            // Both branches are turned into a plain String before they are sent as an extra.
            intent.putExtra("refine-content", content.toString())
            // Request code 5 identifies the refine result when it comes back to the fragment.
            fragment.startActivityForResult(intent, 5)
        } else if (actionId == R.id.suggestedReplyId) {
            val fragmentContext = fragment.requireContext()
            val messageViewModel = fragment.messageViewModel
            // Request code 4 tells the analysis result apart from the refine result.
            fragment.startActivityForResult(
                    IMUIAIAnalysisActivity.createIntent(
                            fragmentContext,
                            messageViewModel.sessionId,
                            messageViewModel.channelId,
                            true),
                    4)
        }
    }
}
