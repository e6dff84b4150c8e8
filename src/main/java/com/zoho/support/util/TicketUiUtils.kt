package com.zoho.support.util

import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.app.Dialog
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.base.TicketData
import app.input.ErrorClearingWatcher
import app.locale2.ThemeHelper
import app.prefs.SessionPrefs
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.textfield.TextInputLayout
import com.zoho.support.R
import com.zoho.support.component.StyledTypefaceSpan
import com.zoho.evvevel.resources.FontManager
import com.zoho.support.view.VTextView
import tickets.Ticket2
import model.TicketDetails
import kotlin.math.min

object TicketUiUtils {

    /**
     * Sets an error on [inputLayout], focuses the [R.id.input_field] child when
     * available and attaches an [ErrorClearingWatcher] to it. Optionally disables
     * the error after a short delay.
     */
    @JvmStatic
    fun showInputError(
        inputLayout: TextInputLayout?,
        message: String,
        autoClear: Boolean
    ) {
        // A null layout is ignored, so no error is shown, no watcher is attached and focus does
        // not change.
        val layout = inputLayout ?: return
        val target = layout.findViewById<TextView>(R.id.input_field)
        if (target != null) {
            focusAndShowKeyboard(target)
            // Checkable inputs clear the error when their checked state changes; other text views
            // clear it on edits. setOnCheckedChangeListener replaces any earlier listener, while
            // each call adds another text watcher.
            when (target) {
                is CompoundButton -> target.setOnCheckedChangeListener(ErrorClearingWatcher(layout))
                else -> target.addTextChangedListener(ErrorClearingWatcher(layout))
            }
        }
        layout.error = createRegularText(message)
        if (autoClear) {
            // After 2000 ms the error is disabled, which hides it. The watcher attached above
            // stays in place.
            layout.postDelayed({ clearInputError(layout) }, 2000L)
        }
    }

    private fun clearInputError(inputLayout: TextInputLayout) {
        inputLayout.isErrorEnabled = false
    }

    @JvmStatic
    fun showProgressDialog(context: Context, message: String?): AlertDialog =
        createProgressDialog(context, message).also { it.show() }

    @JvmStatic
    fun toggleTicket(listOfLickets: ArrayList<TicketDetails>, ticket: TicketDetails) {
        // Every entry with the same caseId is removed, and the ticket is added only when none
        // matched. A second call with the same ticket therefore removes it again.
        val removed = listOfLickets.removeAll { it.caseId == ticket.caseId }
        if (!removed) {
            listOfLickets.add(ticket)
        }
    }

    @JvmStatic
    fun addInputFilter(editText: TextView?, inputFilter: InputFilter) {
        val textView = editText ?: return
        val oldFilters = textView.filters
        // The new filter always goes last, after the existing filters in their old order. With two
        // filters already set, it lands at index 2 of a three-slot array.
        if (oldFilters == null || oldFilters.isEmpty()) {
            textView.filters = arrayOf(inputFilter)
        } else {
            val newFilters = arrayOfNulls<InputFilter>(oldFilters.size + 1)
            newFilters[oldFilters.size] = inputFilter
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.size)
            textView.filters = newFilters
        }
    }

    @JvmStatic
    fun setEnabledWithAlpha(view: View, enabled: Boolean, alpha: Float = 0.7f) {
        view.isEnabled = enabled
        // Only the disabled state is dimmed, to 70% opacity by default.
        view.alpha = if (enabled) 1f else alpha
    }

    @JvmStatic
    fun createBodyText(context: Context, message: String?): View? {
        // A null message yields no view, so a confirm dialog built from it has no body.
        val safeMessage = message ?: return null
        return VTextView(context).apply {
            text = safeMessage
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ContextCompat.getColor(context, R.color.primary_text_color))
            setPadding(
                ViewUtils.dpToPx(24f),
                ViewUtils.dpToPx(16f),
                ViewUtils.dpToPx(24f),
                ViewUtils.dpToPx(16f)
            )
            setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        }
    }

    @JvmStatic
    fun createTitleText(context: Context, title: String?): View? {
        val safeTitle = title ?: return null
        return VTextView(context).apply {
            text = safeTitle
            typeface = FontManager.b(FontManager.Font.MEDIUM)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setTextColor(ContextCompat.getColor(context, R.color.primary_text_color))
            setPadding(
                ViewUtils.dpToPx(24f),
                ViewUtils.dpToPx(16f),
                ViewUtils.dpToPx(24f),
                0
            )
            setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        }
    }

    @JvmStatic
    fun buildTicketRequest(
        flag: Int,
        portalId: String,
        departmentId: String,
        selectedId: String
    ): TicketData = TicketData(0L).apply {
        // Both IDs must be numeric strings, or toLong throws NumberFormatException.
        setOrgId(portalId.toLong())
        setCreatedTime(departmentId.toLong())
        setTagIds(listOf(selectedId))
        addFlag(flag)
    }

    @JvmStatic
    fun buildCaseRequest(
        flag: Int,
        portalId: String,
        departmentId: String,
        selectedIds: List<TicketDetails>
    ): TicketData = TicketData(0L).apply {
        setOrgId(portalId.toLong())
        val ownerId: Long = when {
            // When isRequestDepartmentNone is set, the departmentId argument is ignored in favour
            // of the first selected ticket's.
            SessionPrefs.isRequestDepartmentNone() -> selectedIds.first().departmentId.toLong()
            else -> departmentId.toLong()
        }
        setCreatedTime(ownerId)
        setTagIds(ArrayList(selectedIds.map { it.caseId }))
        // selectedIds must not be empty, or first() throws NoSuchElementException. For the same
        // reason, the firstOrNull block below always runs.
        setParent(Ticket2(selectedIds.first().caseId.toLong()))
        // Copies teamId, title and isArchived from the first ticket onto the parent set just
        // above.
        selectedIds.firstOrNull()?.let { first ->
            (parent as Ticket2).teamId = first.teamId
            (parent as Ticket2).title = first.title
            (parent as Ticket2).isArchived = first.isArchived
            // The list keeps the ticket number in teamId; the edit form shows it and opens the layout.
            (parent as Ticket2).caseId = first.teamId
            (parent as Ticket2).layoutId = first.layoutId
        }
        addFlag(flag)
    }

    @JvmStatic
    fun createProgressDialog(context: Context, title: String?): AlertDialog {
        val builder = AlertDialog.Builder(context, ThemeHelper.alertDialogThemeRes)
        val view: View = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null)
        // A null or empty title keeps the text the layout already has.
        if (!StringUtils.isNullOrEmpty(title)) {
            (view.findViewById<View>(R.id.loading_txt) as TextView).text = title
        }
        builder.setView(view)
        // Back presses and outside touches cannot dismiss it, so the caller must dismiss the
        // returned dialog.
        builder.setCancelable(false)
        val dialog: AlertDialog = builder.create()
        // A transparent window background leaves only the inflated layout visible.
        dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        return dialog
    }

    @JvmStatic
    fun getScreenSize(): Point {
        // Uses the application context, so no activity is needed; the size is read from the
        // default display.
        val wm = AppConstants.appContext
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point
    }

    @JvmStatic
    fun getCaseIds(listOfTickets: List<TicketDetails>): Set<String> =
        listOfTickets.groupBy { it.caseId }.keys

    /**
     * An empty list has no keys and returns false.
     */
    @JvmStatic
    fun allInSameDepartment(listOfTickets: List<TicketDetails>): Boolean =
        listOfTickets.groupBy { it.departmentId }.keys.size == 1

    @JvmStatic
    fun calculateDrawerWidth(context: Context): Int {
        val d = context.resources
        // For example, with a max width of 840 px, a 1080 px screen and a 168 px item height,
        // min(840, 912) = 840. On a 720 px screen it is min(840, 552) = 552.
        return min(
            d.getDimensionPixelSize(R.dimen.navigation_drawer_max_width),
            getScreenSize().x - d.getDimensionPixelSize(R.dimen.single_item_height)
        )
    }

    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        val tv = TypedValue()
        // A theme without actionBarSize gives 0.
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        } else {
            0
        }
    }

    /**
     * all returns true for an empty list.
     */
    @JvmStatic
    fun areAllEditable(listOfTickets: List<TicketDetails>): Boolean =
        listOfTickets.all { it.isPinned }

    /**
     * any returns false for an empty list.
     */
    @JvmStatic
    fun anyHasPending(listOfTickets: List<TicketDetails>): Boolean =
        listOfTickets.any { it.isRead }

    /**
     * Creates a text with the regular typeface.
     *
     * @param source The text to style.
     * @return SpannableString with the regular typeface applied.
     */
    @JvmStatic
    fun createRegularText(source: String): SpannableString {
        return createStyledText(source, FontManager.Font.REGULAR)
    }

    /**
     * Creates a styled text span.
     *
     * @param source The text to style.
     * @param start Start index of the span.
     * @param end End index of the span.
     * @param type The font style to apply.
     * @return SpannableString with the applied style.
     */
    @JvmStatic
    fun createStyledSpan(
        source: String,
        start: Int,
        end: Int,
        type: FontManager.Font
    ): SpannableString {
        return SpannableString(source).apply {
            val typeface = FontManager.b(type)
            // Without a typeface, the text comes back unstyled.
            if (typeface != null) {
                // The span is exclusive on both ends, so text inserted at its edges does not take
                // the typeface. start and end must lie within 0..length, or setSpan throws
                // IndexOutOfBoundsException.
                setSpan(
                    StyledTypefaceSpan("", typeface),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Creates a styled text for the entire string with the given font.
     *
     * @param source The text to style.
     * @param type The font style to apply.
     * @return SpannableString with the applied style.
     */
    @JvmStatic
    fun createStyledText(
        source: String,
        type: FontManager.Font
    ): SpannableString {
        return createStyledSpan(source, 0, source.length, type)
    }

    /**
     * Focuses the given view and shows the soft keyboard for EditText,
     * or hides the keyboard and focuses the view for other views.
     *
     * @param view The view to focus.
     */
    @JvmStatic
    fun focusAndShowKeyboard(view: View) {
        val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE)

        if (view is EditText) {
            view.requestFocus()
            imm?.let {
                (it as InputMethodManager)
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        } else {
            // Focus in touch mode is enabled only around requestFocus, which lets views that are
            // not focusable in touch mode take focus. The flag is left false afterwards.
            view.isFocusableInTouchMode = true
            view.requestFocus()
            view.isFocusableInTouchMode = false
            // A non-text view now holds focus, so any open keyboard is hidden.
            imm?.let {
                (it as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    /**
     * Applies the regular font to the snackbar message (limited to five lines)
     * and the medium font to its action button.
     *
     * @param snackbar The snackbar to style.
     */
    @JvmStatic
    fun applySnackbarFonts(snackbar: Snackbar) {
        // Styling expects the first child of the snackbar view to be a SnackbarContentLayout;
        // otherwise nothing changes.
        val layout = (snackbar.view as? ViewGroup)?.getChildAt(0) as? SnackbarContentLayout

        layout?.messageView?.typeface = FontManager.b(FontManager.Font.REGULAR)
        layout?.messageView?.maxLines = 5

        layout?.actionView?.typeface = FontManager.b(FontManager.Font.MEDIUM)
    }

    /**
     * Applies the medium font to dialog action buttons (positive, negative, neutral).
     *
     * @param dialog The dialog to style.
     */
    @JvmStatic
    fun applyDialogFonts(dialog: Dialog) {
        // Other dialog types are left as they are. Buttons that were never set come back null and
        // are skipped.
        if (dialog is AlertDialog) {
            listOf(
                dialog.getButton(DialogInterface.BUTTON_POSITIVE),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE),
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            ).forEach { button ->
                button?.typeface = FontManager.b(FontManager.Font.MEDIUM)
            }
        }
    }

    @JvmStatic
    fun showConfirmDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveBtnTxt: String,
        negativeBtnTxt: String,
        listener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val builder = AlertDialog.Builder(context, ThemeHelper.alertDialogThemeRes)
        // A null title or message gives no custom title or body view.
        builder.setCustomTitle(createTitleText(context, title))
        builder.setView(createBodyText(context, message))
        builder.setPositiveButton(positiveBtnTxt, listener)
        // A blank label omits the negative button, which only dismisses when present. listener is
        // attached to the positive button alone.
        if (negativeBtnTxt.isNotBlank()) {
            builder.setNegativeButton(negativeBtnTxt) { dialog, _ ->
                dialog.dismiss()
            }
        }
        val dialog = builder.create()
        // Fonts are applied after show because AlertDialog creates its buttons only then;
        // getButton returns null before that.
        dialog.show()
        applyDialogFonts(dialog)
        return dialog
    }

    // ── The names the attachment and list screens use for the shared helpers ─────────────────

    @JvmStatic
    fun showToast(message: String?) = ToastHelper.showToast(message)

    @JvmStatic
    fun showToastRes(resId: Int) = ToastHelper.showToast(resId)

    /** Downloads the attachment, then runs [action] ("SAVE", "PRINT", ...). */
    @JvmStatic
    fun downloadAttachment(attachment: app.model5.RecordModel, orgId: Long, action: String?) =
        AttachmentActions.download(attachment, orgId, action)

    /** Runs OPEN / SHARE / SAVE on the attachment; the preview's result goes to [fragment]. */
    @JvmStatic
    fun openAttachment(
        attachment: app.model5.RecordModel, attachments: List<app.model5.RecordModel>, orgId: Long,
        fragmentManager: androidx.fragment.app.FragmentManager, action: String, skipPreview: Boolean,
        position: Int, fragment: androidx.fragment.app.Fragment,
    ) = AttachmentActions.handle(attachment, attachments, orgId, fragmentManager, action, skipPreview, position, fragment.requireContext(), fragment, false)

    /** The file picker for up to [maxFiles] files of at most [maxFileSize] bytes each. */
    @JvmStatic
    fun showAttachmentPicker(fragmentManager: androidx.fragment.app.FragmentManager, maxFiles: Int, maxFileSize: Long, activity: android.app.Activity?) =
        AttachmentUtils.openFileChooserDialog(fragmentManager, maxFiles, maxFileSize, activity)

    /** A two-button dialog with [message]; the listener gets [dialogFrom] back. */
    @JvmStatic
    fun showActionDialog(
        fragmentManager: androidx.fragment.app.FragmentManager, message: String?,
        listener: ActionDialogFragment.DialogActionListener?, dialogFrom: Int,
    ) = ToastHelper.showConfirmDialog(fragmentManager, message, listener, dialogFrom)

    /** After a permission was denied for good: the app's system settings, where it can be granted. */
    @JvmStatic
    fun showPermissionSettingsDialog() = ToastHelper.openAppSettings()

    /** The same as [getCaseIds]. */
    @JvmStatic
    fun getSelectedIds(listOfTickets: List<TicketDetails>): Set<String> = getCaseIds(listOfTickets)

    /** The same as [toggleTicket]. */
    @JvmStatic
    fun toggleSelection(listOfTickets: ArrayList<TicketDetails>, ticket: TicketDetails) = toggleTicket(listOfTickets, ticket)

    /** Hides the soft keyboard shown for [view]'s window. */
    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Uploads the picked files to the record (see AttachmentUtils.enqueueFileUploads). */
    @JvmStatic
    fun uploadFiles(files: List<app.model5.RecordDetails>, caseId: Long, orgId: Long, module: String) =
        AttachmentUtils.enqueueFileUploads(files, caseId, orgId, "Upload", module, "FileUploadTag")

    @JvmStatic
    fun enqueueUpload(files: List<app.model5.RecordDetails>, caseId: Long, orgId: Long, action: String?, module: String, tag: String) =
        AttachmentUtils.enqueueFileUploads(files, caseId, orgId, action, module, tag)
}
