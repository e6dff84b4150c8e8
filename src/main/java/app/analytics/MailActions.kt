package app.analytics

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentManager
import app.model.SelectableIdName
import app.model.SelectionResult
import com.zoho.support.R
import selection.sheet.SimpleSelectionBottomSheet

object MailActions {

    /**
     * The same tag is used to show the sheet and to look it up, and that lookup is what stops
     * sheets from stacking.
     */
    private const val SHEET_TAG = "SimpleSelectionBottomSheet"
    /**
     * These ids link the entries built in buildMailActions to the branches in handleMailAction, so
     * both sides must use the same constants.
     */
    private const val ACTION_COPY_EMAIL = "copy_email"
    private const val ACTION_CREATE_TICKET = "create_ticket"
    private const val ACTION_SEND_MAIL = "send_mail"

    /**
     * Builds the mail action list; create-ticket is only included when [showCreateTicket] is set.
     */
    @JvmStatic
    fun buildMailActions(context: Context, showCreateTicket: Boolean): List<SelectableIdName> {
        val actions = mutableListOf<SelectableIdName>()
        // Items always appear in this order: copy, then create-ticket if requested, then send
        // mail.
        actions.add(SelectableIdName(ACTION_COPY_EMAIL, context.getString(R.string.common_copy_email)))
        if (showCreateTicket) {
            actions.add(SelectableIdName(ACTION_CREATE_TICKET, context.getString(R.string.create_a_ticket)))
        }
        actions.add(SelectableIdName(ACTION_SEND_MAIL, context.getString(R.string.send_a_mail)))
        return actions
    }

    /** Copies the email to the clipboard and shows a confirmation toast on pre-Android-13 devices. */
    @JvmStatic
    fun copyEmailToClipboard(context: Context, mailId: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.common_email), mailId))
        // From Android 13 the OS already shows a copy confirmation.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            AppHelper.showToast(
                context,
                context.getString(R.string.conversation_menu_copied_to_clipboard_toast),
            )
        }
    }

    /**
     * Dispatches a chosen action. Copy and send-mail are resolved here; create-ticket runs the
     * caller-supplied [onCreateTicket] action.
     */
    @JvmStatic
    fun handleMailAction(context: Context, result: SelectionResult, onCreateTicket: Runnable) {
        // Nothing happens when no item is selected or no input data came back. Unknown ids fall
        // through the when and are ignored.
        val id = result.selectedItems.firstOrNull()?.itemId ?: return
        val mailId = result.inputData ?: return
        when (id) {
            ACTION_COPY_EMAIL -> copyEmailToClipboard(context, mailId)
            ACTION_CREATE_TICKET -> onCreateTicket.run()
            ACTION_SEND_MAIL -> sendMailTo(context, mailId)
        }
    }

    /** Opens the chooser to send a mail to [mailId]. */
    @JvmStatic
    fun sendMailTo(context: Context, mailId: String) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto links. The
        // subject and body extras are left empty.
        val sendMail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$mailId"))
        sendMail.putExtra(Intent.EXTRA_SUBJECT, "")
        sendMail.putExtra(Intent.EXTRA_TEXT, "")
        context.startActivity(
            Intent.createChooser(sendMail, context.getString(R.string.conversation_menu_send_using)),
        )
    }

    /**
     * Shows the shared mail-actions bottom sheet for [mailId], tagged and guarded so repeated taps
     * don't stack sheets.
     */
    @JvmStatic
    fun showMailActions(
        fragmentManager: FragmentManager,
        context: Context,
        mailId: String,
        showCreateTicket: Boolean,
        requestKey: String = "mail_actions",
    ) {
        if (fragmentManager.findFragmentByTag(SHEET_TAG) != null) return
        val actions = buildMailActions(context, showCreateTicket)
        SimpleSelectionBottomSheet.newInstance(mailId, requestKey, actions, inputData = mailId)
            .show(fragmentManager, SHEET_TAG)
    }
}
