/*
 * Shows a dialog for inserting a new link or editing an existing one in the rich editor found
 * under the forum_content view id. The companion factory methods pack link text, URL, tooltip and
 * mode flags into the fragment arguments. onCreateDialog reads those arguments back to pick the
 * title and positive label, prefill the fields, and show or hide the tooltip row. onStart then
 * installs a positive-button handler that rejects empty text or URL with a toast, or else passes
 * the values to the editor through applyLink. The dismissHandled flag is shared by both buttons
 * and onDismiss, so refreshEditorParent runs at most once per dismissal.
 */
package app.colorpicker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.editor.util.I18NManager
import app.editor.util.RichEditorHtml
import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager
import androidx.appcompat.app.AlertDialog.Builder as DialogBuilder
import java.net.URLDecoder
import view.EvveVelEditorParentView
import view.EvveVelRichEditor

class InsertLinkDialogFragment : DialogFragment() {
    /**
     * These three lateinit fields are assigned in onCreateDialog; applyLink and the
     * positive-button handler read them, so neither may run before the dialog is built.
     */
    private lateinit var selectedEditText: EditText
    private lateinit var urlEditText: EditText
    private lateinit var tooltipEditText: EditText
    /**
     * Overwritten from the arguments in onCreateDialog. It chooses between insertLink and
     * updateLink and gates refreshEditorParent.
     */
    private var isInsertLink = true
    private var isToolTipEnable = false
    /**
     * Either button sets this before calling dismiss, so onDismiss skips its own
     * refreshEditorParent call. A dismissal by any other route leaves it false, and onDismiss then
     * does the refresh.
     */
    private var dismissHandled = false


    private fun applyLink() {
        try {
            // Both branches pass the same three values (prefixed URL, link text, tooltip text);
            // only the editor method differs. The tooltip is an empty string when its row was
            // hidden and never filled.
            if (isInsertLink) {
                val urlText = urlEditText.getText().toString()
                val prefixedUrl = if (urlText.startsWith(HTTP_PREFIX, true)
                    || urlText.startsWith(HTTPS_PREFIX, true)
                ) urlText else TextUtils.concat(HTTP_PREFIX, urlText).toString()
                activity?.let { host ->
                    host.findViewById<EvveVelRichEditor>(R.id.forum_content)?.let { editor ->
                        editor.insertLink(
                            prefixedUrl,
                            selectedEditText.getText().toString(),
                            tooltipEditText.getText().toString()
                        )
                    }
                }
            } else {
                val urlText = urlEditText.getText().toString()
                val prefixedUrl = if (urlText.startsWith(HTTP_PREFIX, true)
                    || urlText.startsWith(HTTPS_PREFIX, true)
                ) urlText else TextUtils.concat(HTTP_PREFIX, urlText).toString()
                activity?.let { host ->
                    host.findViewById<EvveVelRichEditor>(R.id.forum_content)?.let { editor ->
                        editor.updateLink(
                            prefixedUrl,
                            selectedEditText.getText().toString(),
                            tooltipEditText.getText().toString()
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only acts in insert mode. It walks two levels up from the editor view and calls
     * clearLinkState there; a missing editor or a grandparent of another type makes the cast
     * throw, and the exception is ignored.
     */
    private fun refreshEditorParent() {
        if (!isInsertLink) return
        try {
            val rich =
                activity?.findViewById(R.id.forum_content) as EvveVelRichEditor?
            val parent = rich?.parent?.parent
            (parent as EvveVelEditorParentView).clearLinkState()
        } catch (e: Exception) {
        }
    }


    private fun setEnabledState(isEnable: Boolean) {

    }

    /**
     * Result of super.onCreateDialog is discarded; the returned dialog comes from the builder
     * below.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val mBuilder =
            DialogBuilder(requireActivity(), R.style.RichTextEditorAlertDialogTheme)
        val dialogView =
            LayoutInflater.from(activity).inflate(R.layout.insert_link_dialog_layout, null)
        val titleView = LayoutInflater.from(activity)
            .inflate(R.layout.color_picker_title_layout, null) as TextView
        // Missing arguments or a missing key both default to insert mode.
        isInsertLink = arguments?.getBoolean(IS_INSERT_LINK_KEY, true) ?: true

        if (isInsertLink) {
            titleView.setText(
                I18NManager.getString(context, "insert_link_dialog_title")
            )
            // The listener is null here because onStart replaces the button's click handler. That
            // stops AlertDialog's default auto-dismiss, so the dialog can stay open when
            // validation fails.
            mBuilder.setPositiveButton(
                I18NManager.getString(context, "link_insert"), null
            )
        } else {
            titleView.setText(
                I18NManager.getString(context, "edit_link_dialog_title")
            )
            mBuilder.setPositiveButton(
                I18NManager.getString(context, "link_update"), null
            )
        }
        mBuilder.setCustomTitle(titleView)

        val selectedtextTitle = dialogView.findViewById(R.id.text_title) as TextView
        selectedtextTitle.setText(I18NManager.getString(context, "link_text_title"))
        selectedEditText = dialogView.findViewById(R.id.selectedText)
        selectedEditText.setHint(I18NManager.getString(context, "link_text_hint"))

        val urlTitle = dialogView.findViewById(R.id.url_title) as TextView
        urlTitle.setText(I18NManager.getString(context, "link_url_title"))
        urlEditText = dialogView.findViewById(R.id.urlText)
        urlEditText.setHint(I18NManager.getString(context, "link_url_hint"))
        // The arguments!! calls rely on the factory methods, which always set a Bundle.
        isToolTipEnable = arguments!!.getBoolean(IS_TOOLTIP_ENABLE_KEY, false)

        // The field is prefilled only when the key is present and its value differs from
        // RichEditorHtml.fallbackText. setSelection(length) puts the cursor at the end of the
        // text.
        arguments!!.getString(TITLE_TEXT_KEY)?.let {
            if (arguments!!.getString(TITLE_TEXT_KEY) != RichEditorHtml.fallbackText) {
                selectedEditText.setText(arguments!!.getString(TITLE_TEXT_KEY))
                selectedEditText.setSelection(arguments!!.getString(TITLE_TEXT_KEY)!!.length)
            }
        }
        arguments!!.getString(URL_TEXT_KEY)?.let {
            if (arguments!!.getString(URL_TEXT_KEY) != RichEditorHtml.fallbackText) {
                urlEditText.setText(arguments!!.getString(URL_TEXT_KEY))
                urlEditText.setSelection(arguments!!.getString(URL_TEXT_KEY)!!.length)
            }
        }

        tooltipEditText = dialogView.findViewById(R.id.tooltipText)
        // The tooltip title and field are shown only when the flag is set. Otherwise both are GONE
        // and the field keeps no text.
        if (isToolTipEnable) {
            val tooltipTitle = dialogView.findViewById(R.id.tooltipTitleText) as TextView
            tooltipTitle.setText(I18NManager.getString(context, "link_tooltip_title"))
            tooltipEditText.setHint(I18NManager.getString(context, "link_tooltip_hint"))
            tooltipEditText.visibility = View.VISIBLE
            dialogView.findViewById<View>(R.id.tooltipTitleText).visibility = View.VISIBLE
            arguments!!.getString(TOOLTIP_TEXT_KEY)?.let {
                if (arguments!!.getString(TOOLTIP_TEXT_KEY) != RichEditorHtml.fallbackText) {
                    tooltipEditText.setText(arguments!!.getString(TOOLTIP_TEXT_KEY))
                    tooltipEditText.setSelection(arguments!!.getString(TOOLTIP_TEXT_KEY)!!.length)
                }
            }
        } else {
            tooltipEditText.visibility = View.GONE
            dialogView.findViewById<View>(R.id.tooltipTitleText).visibility = View.GONE
        }

        mBuilder.setView(dialogView)
        // dismissHandled is set before the refresh and the dismiss, so the onDismiss triggered by
        // dismiss() does not clear the link state a second time.
        mBuilder.setNegativeButton(
            I18NManager.getString(context, "message_cancel"),
            DialogInterface.OnClickListener { dialog, which ->
                setEnabledState(true)
                dismissHandled = true
                refreshEditorParent()
                dismiss()
            })

        return mBuilder.create()
    }

    /**
     * Handles dismissals that bypass both buttons, such as the back key; outside touches are
     * disabled in onStart.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!dismissHandled) {
            dismissHandled = true
            refreshEditorParent()
        }
        super.onDismiss(dialog)
    }


    /**
     * The AlertDialog buttons exist only once super.onStart has shown the dialog, so button
     * styling and the click handler are set here rather than in onCreateDialog.
     */
    override fun onStart() {
        super.onStart()
        try {
            setEnabledState(false)
            val dialog = dialog as AlertDialog
            dialog.setCanceledOnTouchOutside(false)
            try {
                val typeFace = FontManager.getTypeface(FontManager.Font.MEDIUM)
                (getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTypeface(typeFace)
                (getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTypeface(typeFace)
            } catch (e: Exception) {
            }
            // Link text is checked before the URL, and only an exact empty string is rejected, so
            // whitespace passes. On a failed check the toast shows and the dialog stays open.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener({
                dismissHandled = true
                if ("" == selectedEditText.getText().toString()) {
                    Toast.makeText(
                        context,
                        I18NManager.getString(context, "link_text_empty_error_message"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if ("" == urlEditText.getText().toString()) {
                    Toast.makeText(
                        context,
                        I18NManager.getString(context, "link_url_empty_error_message"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    setEnabledState(true)
                    applyLink()
                    dismiss()
                }
            })
            // Resizes the dialog window when the soft keyboard opens.
            dialog.getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } catch (e: Exception) {
        }
    }


    /**
     * The argument keys are private vars exposed through read-only getters; the factories write
     * with the getters and onCreateDialog reads the private names, which hold the same strings.
     */
    companion object {
        const val INSERT_LINK_DIALOG: String = "INSERT_LINK_DIALOG"

        /**
         * applyLink compares against these case-insensitively.
         */
        private var HTTP_PREFIX = "http://"
        private var HTTPS_PREFIX = "https://"


        val insertLinkKey: String
            get() {
                return IS_INSERT_LINK_KEY
            }
        private var TITLE_TEXT_KEY = "titleTextKey"
        private var URL_TEXT_KEY = "urlTextKey"
        private var TOOLTIP_TEXT_KEY = "toolTipTextKey"
        private var IS_INSERT_LINK_KEY = "isInsertLink"
        val toolTipEnableKey: String
            get() {
                return IS_TOOLTIP_ENABLE_KEY
            }

        val titleTextKey: String
            get() {
                return TITLE_TEXT_KEY
            }
        val toolTipTextKey: String
            get() {
                return TOOLTIP_TEXT_KEY
            }
        val urlTextKey: String
            get() {
                return URL_TEXT_KEY
            }

        private var IS_TOOLTIP_ENABLE_KEY = "isToolTipEnable"


        /**
         * A null url or toolTip leaves its key absent, so that field shows only its hint.
         * selectedText is stored even when null. For the URL, "a%20b" is escaped to "a%2520b" and
         * decodes back to "a%20b", while "a+b" decodes to "a b".
         */
        fun newInstance(
            selectedText: String?, url: String?,
            toolTip: String?, isInsertLink: Boolean, isToolTipEnable: Boolean
        ): InsertLinkDialogFragment {
            val fragment = InsertLinkDialogFragment()
            val args = Bundle()
            args.putString(this.titleTextKey, selectedText)
            url?.let {
                // Escape '%' first so decoding keeps literal percent signs
                args.putString(
                    this.urlTextKey,
                    URLDecoder.decode(it.replace("%", "%25"), "UTF-8")
                )
            }
            toolTip?.let {
                args.putString(this.toolTipTextKey, toolTip)
            }
            args.putBoolean(this.toolTipEnableKey, isToolTipEnable)
            args.putBoolean(this.insertLinkKey, isInsertLink)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * The toolTip argument is stored under the title-text key, so it prefills the link text
         * field, not the tooltip field. The dialog always opens in insert mode with no URL.
         */
        fun newInstanceWithToolTip(
            toolTip: String?,
            isToolTipEnable: Boolean
        ): InsertLinkDialogFragment {
            val fragment = InsertLinkDialogFragment()
            val args = Bundle()
            args.putString(this.titleTextKey, toolTip)
            args.putBoolean(this.insertLinkKey, true)
            args.putBoolean(this.toolTipEnableKey, isToolTipEnable)
            fragment.setArguments(args)
            return fragment
        }

    }
}
