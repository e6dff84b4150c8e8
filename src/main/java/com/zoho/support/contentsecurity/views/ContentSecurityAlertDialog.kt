/*
 * Shows a confirmation dialog for content-security actions and reports the choice back through the
 * fragment result API. showWithCount packs the dialog type and a selection count into arguments.
 * onCreateDialog reads them, picks the title, message, bullet notes and button labels for that
 * type, and builds a scrolling body with buildContent. For REDACT, an acknowledgement checkbox
 * gates the positive button, and its state survives recreation. Either button or a cancel sends
 * one result carrying the type name and a confirmed flag under a fixed request key.
 */
package com.zoho.support.contentsecurity.views

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.style.BulletSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.core.os.bundleOf
import com.zoho.support.R
import com.zoho.support.component.VCheckBox
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ViewUtils
import com.zoho.support.view.VTextView
import app.locale2.ThemeHelper

class ContentSecurityAlertDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            type: ContentSecurityDialogType,
        ) {
            // Passes a selectionCount of 0, so count-based messages get 0 and CLEAR uses its
            // single wording.
            showWithCount(fragmentManager, type)
        }

        fun showWithCount(
            fragmentManager: FragmentManager,
            type: ContentSecurityDialogType,
            selectionCount: Int = 0,
        ) {
            // Skips showing once state is saved, because a fragment transaction would then throw.
            // Also skips when a dialog with this tag already exists, so repeated taps don't stack
            // copies.
            if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag("ContentSecurityAlertDialog") != null) return
            ContentSecurityAlertDialog().apply {
                arguments = bundleOf(
                    "type" to type.name,
                    "selectionCount" to selectionCount,
                )
            }.show(fragmentManager, "ContentSecurityAlertDialog")
        }
    }

    private lateinit var type: ContentSecurityDialogType
    /**
     * Records whether the REDACT checkbox is ticked. It enables the positive button and is saved
     * under "isChecked".
     */
    private var acknowledged = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing type falls back to VIEW, while an unknown name makes valueOf throw.
        type = ContentSecurityDialogType.valueOf(
            requireArguments().getString("type") ?: ContentSecurityDialogType.VIEW.name,
        )
        val selectionCount = requireArguments().getInt("selectionCount")
        // Restores the tick after recreation so the checkbox and button match what the user left.
        acknowledged = savedInstanceState?.getBoolean("isChecked") ?: false
        val ctx = requireContext()

        val title: String?
        val message: String
        val bullets: List<Int>
        val positiveLabel: String
        var negativeLabel: String = getString(R.string.common_cancel)

        when (type) {
            ContentSecurityDialogType.VIEW -> {
                title = getString(R.string.view_alert_title)
                message = getString(R.string.view_alert_message)
                bullets = listOf(R.string.view_note_1, R.string.view_note_2, R.string.view_note_3)
                positiveLabel = getString(R.string.view_alert_action)
            }

            ContentSecurityDialogType.UNMASK -> {
                title = getString(R.string.unmask_alert_title)
                message = getString(R.string.unmask_alert_message)
                bullets = listOf(R.string.unmask_note_1, R.string.unmask_note_2, R.string.unmask_note_3)
                positiveLabel = getString(R.string.unmask_alert_action)
            }

            ContentSecurityDialogType.MASK -> {
                title = getString(R.string.mask_alert_title)
                // selectionCount fills the format argument, so 3 selected items yield the message
                // for 3.
                message = getString(R.string.mask_note_1, selectionCount)
                bullets = listOf(R.string.mask_note_2, R.string.mask_note_3)
                positiveLabel = getString(R.string.common_action_mask)
            }

            ContentSecurityDialogType.REDACT -> {
                title = getString(R.string.redact_alert_title)
                message = getString(R.string.redact_alert_message, selectionCount)
                bullets = listOf(R.string.redact_note_1, R.string.redact_note_2, R.string.redact_note_3)
                positiveLabel = getString(R.string.common_action_redact)
            }

            ContentSecurityDialogType.DISCARD -> {
                title = getString(R.string.mask_redact_discard_title)
                // buildContent skips an empty message, so DISCARD shows only the title and
                // buttons.
                message = ""
                bullets = emptyList()
                positiveLabel = getString(R.string.common_discard)
                // DISCARD is the only type that relabels the negative button.
                negativeLabel = getString(R.string.mask_redact_keep_editing)
            }

            ContentSecurityDialogType.REMOVE -> {
                title = getString(R.string.selected_content_clear_alert_title)
                message = getString(R.string.mask_redact_clear_confirm_single)
                bullets = emptyList()
                positiveLabel = getString(R.string.common_clear)
            }

            ContentSecurityDialogType.CLEAR -> {
                title = getString(R.string.selected_content_clear_alert_title)
                // Counts of 0 and 1 both take the single wording and the plain clear label. Counts
                // of 2 or more take the plural wording with the count and the clear-all label.
                message = if (selectionCount > 1) {
                    getString(R.string.mask_redact_clear_confirm_plural, selectionCount)
                } else {
                    getString(R.string.mask_redact_clear_confirm_single)
                }
                bullets = emptyList()
                positiveLabel = getString(if (selectionCount > 1) R.string.common_clear_all else R.string.common_clear)
            }
        }

        return AlertDialog.Builder(ctx, ThemeHelper.alertDialogThemeRes)
            .setTitle(title)
            .setView(
                buildContent(
                    message = message,
                    bullets = bullets,
                    hasCheckbox = type == ContentSecurityDialogType.REDACT,
                    hasTitle = title != null,
                ),
            )
            .setPositiveButton(positiveLabel) { _, _ -> sendResult(true) }
            .setNegativeButton(negativeLabel) { _, _ -> sendResult(false) }
            .create()
            .apply {
                // The buttons exist only once the dialog is shown, so the coloring and the initial
                // enabled state are applied here.
                setOnShowListener {
                    if (type == ContentSecurityDialogType.REDACT) {
                        getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                            androidx.core.content.ContextCompat.getColorStateList(
                                ctx,
                                R.color.content_security_destructive_button,
                            ),
                        )
                    }
                    updatePositiveButton(this)
                }
                // Drops touches while another window covers the dialog, so taps passing through a
                // covering window don't press its buttons.
                window?.decorView?.filterTouchesWhenObscured = true
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so onCreateDialog can restore the checkbox after rotation or process recreation.
        outState.putBoolean("isChecked", acknowledged)
    }

    override fun onStart() {
        super.onStart()
        // Runs after the dialog's views exist, so the fonts reach the title and buttons.
        dialog?.let(TicketUiUtils::applyDialogFonts)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or outside tap counts as a refusal, so the listener still gets a result.
        // Button clicks dismiss rather than cancel, so they don't also arrive here.
        sendResult(false)
    }

    private fun updatePositiveButton(dialog: AlertDialog) {
        // Enabled for every type except REDACT, where it waits for the checkbox; REDACT left
        // unticked gives false.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = type != ContentSecurityDialogType.REDACT || acknowledged
    }

    private fun buildContent(
        message: String,
        bullets: List<Int>,
        hasCheckbox: Boolean,
        hasTitle: Boolean,
    ): View {
        val ctx = requireContext()
        val small = ViewUtils.dpToPx(8f)
        val medium = ViewUtils.dpToPx(16f)
        val large = ViewUtils.dpToPx(24f)

        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            // Uses tighter top padding when a title sits above the body.
            setPadding(large, if (hasTitle) small else large, large, 0)

            if (message.isNotEmpty()) {
                addView(
                    VTextView(ctx).apply {
                        text = message
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.alert_subtitle))
                    },
                )
            }

            if (bullets.isNotEmpty()) {
                addView(
                    LinearLayout(ctx).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(medium, medium, medium, medium)
                        // The note box gets a rounded background in the info color.
                        background = AttachmentUtils.createRoundedDrawable(
                            androidx.core.content.ContextCompat.getColor(ctx, R.color.content_security_info_bg),
                            0,
                            20f,
                            0,
                        )
                        bullets.forEachIndexed { index, textRes ->
                            addView(
                                VTextView(ctx).apply {
                                    val text = getString(textRes)
                                    setText(
                                        android.text.SpannableString(text).apply {
                                            // The bullet covers the whole string, with a 20px gap
                                            // before the text.
                                            setSpan(BulletSpan(20), 0, text.length, 0)
                                        },
                                    )
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.content_security_info_text))
                                    // Spacing goes above every note but the first, so the box
                                    // padding alone frames the first line.
                                    if (index != 0) {
                                        setPadding(0, small, 0, 0)
                                    }
                                },
                            )
                        }
                    },
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply { topMargin = medium },
                )
            }

            if (hasCheckbox) {
                addView(
                    VCheckBox(ctx).apply {
                        text = getString(R.string.redact_checkbox_title)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.alert_checkbox_text_color))
                        setPadding(0, small, 0, small)
                        // Set before the listener is attached, so restoring the tick does not fire
                        // it.
                        isChecked = acknowledged
                        setOnCheckedChangeListener { _, checked ->
                            acknowledged = checked
                            (dialog as? AlertDialog)?.let(::updatePositiveButton)
                        }
                    },
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply { topMargin = small },
                )
            }
        }.let { content ->
            ScrollView(ctx).apply {
                // The ScrollView lets long notes scroll instead of pushing the buttons off screen.
                addView(content)
            }
        }
    }

    private fun sendResult(isConfirmed: Boolean) {
        // Every type shares this request key, so listeners tell dialogs apart by the type name.
        parentFragmentManager.setFragmentResult(
            "contentSecurityDialogResult",
            bundleOf(
                "type" to type.name,
                "confirmed" to isConfirmed,
            ),
        )
    }
}
