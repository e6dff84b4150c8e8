/*
 * The host activity must implement ComposeListener, because send casts it to one. onViewCreated
 * fills the editor from the content argument and wires up the send button. send either returns the
 * text at once in mode 7, or builds SocialRequestValues from the arguments and runs one task on
 * TaskRunner behind a progress dialog. Success goes to the listener and failure is shown as a
 * toast.
 */
package com.zoho.support.module.tickets.socialmessages

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.base.ErrorResult
import app.provider.BackgroundTask
import app.provider.TaskRunner
import app.social.SendSocialMessage
import app.social.SendSocialSuccess
import app.social.SocialRequestValues
import app.social2.SocialCommentFetchTask
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.TicketUtils

/**
 * The compose screen of the social channels: the text typed goes out as a reply on the channel (an edited draft,
 * action 4, is updated and sent); the blueprint's reply (mode 7) only hands the text back. The host gets the result
 * through [ComposeListener].
 */
class SocialComposeFragment : Fragment() {

    interface ComposeListener {
        fun onComposeResult(data: Intent)

        fun onComposeCleared()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fb_twitter_compose_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val text = view.findViewById<EditText>(R.id.edit_text)
        text.setText(requireArguments().getString("content"))
        // The arguments and the typed text are read when the button is tapped, so edits made after
        // the view was created are sent.
        view.findViewById<View>(R.id.send_button).setOnClickListener { send(requireArguments(), text.text.toString()) }
    }

    private fun send(args: Bundle, content: String) {
        // Throws ClassCastException if the host activity does not implement ComposeListener.
        val listener = requireActivity() as ComposeListener
        // In mode 7 the original arguments go back with content replaced by the typed text, and no
        // network call is made.
        if (args.getInt("mode") == 7) return listener.onComposeResult(Intent().putExtras(args).putExtra("content", content))
        val channel = args.getString("channel")
        // portalid and caseid are required, and !! throws when either is absent; threadid may be
        // null, and action reads as 0 when it is missing.
        val values = SocialRequestValues(args.getString("portalid")!!, args.getString("caseid")!!, channel, content, args.getString("threadid"), args.getInt("action"))
        val dialog = TicketUiUtils.showProgressDialog(requireContext(), TicketUtils.getSendReplyLabel(channel, requireContext()))
        // A request type of 4 runs SocialCommentFetchTask and any other type runs
        // SendSocialMessage; both report to the same callback.
        TaskRunner.getInstance().run2(if (values.requestType == 4) SocialCommentFetchTask() else SendSocialMessage(), values, object : BackgroundTask.TaskCallback<SendSocialSuccess> {
            override fun onSuccess(result: SendSocialSuccess) {
                dialog.dismiss()
                // On success the listener receives an empty Intent, unlike mode 7, which returns
                // the arguments.
                listener.onComposeResult(Intent())
            }

            override fun onError(error: ErrorResult) {
                dialog.dismiss()
                // PERMISSION_DENIED shows the unauthorised text and every other error shows the
                // channel's own error text, with both strings resolved through the dialog's
                // context.
                AttachmentUtils.showToast(if (error.errorCode == ErrorCode.PERMISSION_DENIED) dialog.context.getString(R.string.common_unauthorised)
                    else TicketUtils.getChannelErrorMessage(channel, dialog.context))
            }

            // Progress updates are ignored.
            override fun onProgress(percentage: Int) {}
        })
    }
}
