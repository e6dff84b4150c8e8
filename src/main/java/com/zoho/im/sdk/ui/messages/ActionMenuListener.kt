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
     * Ids that match no branch fall through and do nothing.
     */
    override fun invoke(i: Int) {
        onActionSelected(i)
    }

    private fun onActionSelected(i: Int) {
        // Canned and template dialogs need a contact id, so a null contact id throws here.
        if (i == R.id.cannedId) {
            val messageViewModel = fragment.messageViewModel
            val newInstance = CannedMessageFragment.newInstance(
                    messageViewModel.sessionId,
                    messageViewModel.channelId,
                    messageViewModel.contactId!!)

            // With no attached activity the dialog is silently not shown.
            if (fragment.activity?.supportFragmentManager != null) {
                newInstance.show(fragment.activity?.supportFragmentManager!!, "canned")
            }
        } else if (i == R.id.templateId) {
            val messageViewModel2 = fragment.messageViewModel
            val newInstance2 = TemplateSearchDialog.newInstance(
                    messageViewModel2.sessionId,
                    messageViewModel2.channelId,
                    messageViewModel2.contactId!!,
                    null, true, null, false)

            if (fragment.activity?.supportFragmentManager != null) {
                newInstance2.show(fragment.activity?.supportFragmentManager!!, "template")
            }
        } else if (i == R.id.aiRefine) {
            val refineContent = fragment.getTextInputLayout()
            // Refine only the selected text when there is a selection, else the whole input
            val content = if (refineContent.hasSelection()) refineContent.getText().subSequence(
                    minOf(refineContent.getSelectionStart(), refineContent.getSelectionEnd()),
                    maxOf(refineContent.getSelectionStart(), refineContent.getSelectionEnd())).toString() else refineContent.getText()
            val intent = Intent(activity, IMUIAIRefineActivity::class.java)
            intent.putExtra("refine-content", content.toString())
            // Request codes 5 and 4 tell the refine and suggested-reply results apart.
            fragment.startActivityForResult(intent, 5)
        } else if (i == R.id.suggestedReplyId) {
            // requireContext throws if the fragment is no longer attached.
            val fragmentContext = fragment.requireContext()
            val messageViewModel3 = fragment.messageViewModel
            fragment.startActivityForResult(
                    IMUIAIAnalysisActivity.createIntent(
                            fragmentContext,
                            messageViewModel3.sessionId,
                            messageViewModel3.channelId,
                            true),
                    4)
        }
    }
}
