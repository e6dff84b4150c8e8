/*
 * Gives callers one object for showing dialogs, toasts and sign-out progress, posting delayed
 * work, and reading the accent colour, pixel sizes and the regular typeface, with each method
 * forwarding straight to a utility class. Only showSigningOutDialog does more than forward: it
 * builds the dialog arguments, shows a message dialog and then starts sign-out.
 */
package app.prefs

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.zoho.support.R
import com.zoho.support.module.settings.SignOutHelper
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.MessageDialogFragment
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import com.zoho.evvevel.resources.FontManager
import app.provider.TaskExecutor
import app.locale2.ThemeHelper

object DialogHelper {

    fun createMessageDialog(context: Context, message: String): AlertDialog =
        TicketUiUtils.createProgressDialog(context, message)

    fun showToast(message: String) = ToastHelper.showToast(message)

    fun showOptionDialog(
        fragmentManager: FragmentManager,
        title: String?,
        message: String,
        positiveText: String?,
        negativeText: String?,
        onDialogOptionClickListener: ActionDialogFragment.DialogActionListener,
        identifier: Int
    ) {
        ToastHelper.showOptionDialog(
            fragmentManager, title, message, positiveText, negativeText, onDialogOptionClickListener, identifier
        )
    }

    fun createLoadingDialog(context: Context, message: String): Dialog =
        TicketUiUtils.showProgressDialog(context, message)

    /**
     * The Kotlin lambda is wrapped in a Runnable so that TaskExecutor is handed a Runnable it can
     * run after delayMillis.
     */
    fun postDelayed(job: () -> Unit, delayMillis: Long) {
        TaskExecutor.postDelayed(Runnable { job() }, delayMillis)
    }

    fun getThemeColor(): Int = ThemeHelper.accentColor

    fun toPixels(dp: Float): Int = ViewUtils.dpToPx(dp)

    fun getRegularTypeface(): Typeface = FontManager.getTypeface(FontManager.Font.REGULAR)

    fun showSigningOutDialog(context: Context, childFragmentManager: FragmentManager) {
        val args = Bundle()
        // The signing-out text reaches the fragment under the "dialog_message" key of its
        // arguments.
        args.putString("dialog_message", context.getString(R.string.settings_signing_out))
        MessageDialogFragment.newInstance(args).show(childFragmentManager, "EvvevelProcessDialogBuilder")
        // Sign-out is started only after the dialog has been requested on childFragmentManager, so
        // the message is queued before sign-out begins.
        SignOutHelper(context, true).signOut()
    }
}
