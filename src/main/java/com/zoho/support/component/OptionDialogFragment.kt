/*
 * Shows a confirmation dialog built entirely from argument keys: an optional custom title, a
 * message, an optional checkbox and an optional bulleted list, with one or two buttons. The result
 * goes to an OptionClickListener, which is set directly or taken from the host context on attach,
 * together with the dialog_from code so one listener can serve several dialogs. Checkbox state
 * lives in checked, survives recreation through the saved state bundle, and is reported back only
 * with the positive result.
 */
package com.zoho.support.component

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.BulletSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zoho.support.R
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.isNullOrEmpty
import com.zoho.support.view.VTextView
import com.zoho.evvevel.resources.FontManager
import app.locale2.ThemeHelper

class OptionDialogFragment : DialogFragment() {
    interface OptionClickListener {
        fun onOptionNegative(dialogFrom: Int)
        fun onOptionSelected(dialogFrom: Int, bundle: Bundle)
    }
    interface CancelListener {
        fun onDialogCancel()
    }

    private var optionClickListener: OptionClickListener? = null
    private var cancelListener: CancelListener? = null
    private var checked = false

    fun setOnOptionClickListener(optionClickListener: OptionClickListener) {
        this.optionClickListener = optionClickListener
    }
    fun setOnCancelListener(cancelListener: CancelListener?){
        this.cancelListener = cancelListener
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener given through a setter wins; the attaching context is used only as a fallback
        // when it implements the interface.
        if (optionClickListener == null && context is OptionClickListener) {
            optionClickListener = context
        }
        if (cancelListener == null && context is CancelListener) {
            cancelListener = context
        }
    }

    /**
     * Runs when the dialog is cancelled, for example by back press or an outside touch, not when a
     * button is clicked.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onDialogCancel()
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilderTitle = this.arguments?.getString("dialog_builder_title")
        // The resource default is used only when the key is absent or null; when the arguments
        // themselves are null the label is null.
        val dialogPositiveBtn = this.arguments?.getString("positive_content",getString(R.string.common_ok))
        val dialogNegativeBtn = this.arguments?.getString("negative_content",getString(R.string.common_cancel))
        val bulletInfoMsg = this.arguments?.getString("BulletInfoMsg")
        val titleMessage = this.arguments?.getString("titleMsg")
        val checkableMsg = this.arguments?.getString("checkableMsg")
        // dialog_from defaults to 0 and is passed unchanged to every listener call.
        val dialogFrom : Int = this.arguments?.getInt("dialog_from") ?: 0
        // Any count other than 1 produces the two-button dialog.
        val dialogButtonCount : Int = this.arguments?.getInt("dialog_button_count",2) ?: 2
        // Restored before buildContent runs, so the checkbox is created already showing its saved
        // state.
        if (savedInstanceState != null) {
            checked = savedInstanceState.getBoolean("isChecked", false)
        }
        val dialog: AlertDialog?
        if (dialogButtonCount == 1) {
            dialog = context?.let {
                // The message goes in the custom view; BulletInfoMsg is split on newlines, giving
                // one bullet per line.
                AlertDialog.Builder(
                    it,
                    ThemeHelper.alertDialogThemeRes
                ).setView(buildContent(titleMessage, checkableMsg, bulletInfoMsg?.split("\n"))).setCancelable(true)
                    .setPositiveButton(dialogPositiveBtn) { di, i ->
                        onSingleButtonClick(dialogFrom, di, i)
                    }.create()
            }
        } else {
            dialog = context?.let {
                AlertDialog.Builder(
                    it,
                    ThemeHelper.alertDialogThemeRes
                ).setView(buildContent(titleMessage, checkableMsg, bulletInfoMsg?.split("\n"))).setCancelable(true)
                    .setPositiveButton(dialogPositiveBtn) { di, i ->
                        onPositiveClick(dialogFrom, di, i)
                    }.setNegativeButton(dialogNegativeBtn) { di, i ->
                        onNegativeClick(dialogFrom, di, i)
                    }.create()
            }
        }
        // A null or blank title adds no custom title view.
        if (dialogBuilderTitle != null && dialogBuilderTitle.isNotBlank()) {
            dialog?.setCustomTitle(buildTitle(dialogBuilderTitle))
        }

        // Touches are discarded while another window covers the dialog.
        dialog?.window?.decorView?.setFilterTouchesWhenObscured(true)
        // With no context neither builder runs, so the default dialog from the superclass is
        // returned.
        return dialog ?: super.onCreateDialog(savedInstanceState)
    }

    /**
     * Stacks the title text, checkbox and bullet box vertically inside a ScrollView so long
     * content can scroll within the dialog.
     */
    private fun buildContent(title: String?, checkableMessage: String?, bulletList: List<String>?): View {
        val pad = ViewUtils.dpToPx(16f)
        val sidePad = ViewUtils.dpToPx(8f)
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.setPadding(pad, pad, pad, pad)
        val titleText = VTextView(context)
        titleText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        context?.let { titleText.setTextColor(ContextCompat.getColor(it, R.color.alert_subtitle)) }
        // The title drops its bottom padding when a checkbox follows, because the checkbox carries
        // its own vertical padding.
        if (!checkableMessage.isNullOrBlank() && context != null) {
            titleText.setPadding(sidePad, 0, sidePad, 0)
        } else{
            titleText.setPadding(sidePad, 0, sidePad, pad)
        }
        titleText.text = title
        // The title is 16sp only when it stands alone; with a checkbox or bullets it shrinks to
        // 14sp.
        if(isNullOrEmpty(checkableMessage)) {
            if(bulletList.isNullOrEmpty())
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            else
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }else {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        container.addView(titleText)

        if (!checkableMessage.isNullOrBlank() && context != null){
            val checkbox = VCheckBox(requireContext())
            checkbox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
            checkbox.text = checkableMessage
            container.addView(checkbox)
            checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            context?.let { checkbox.setTextColor(ContextCompat.getColor(it, R.color.alert_checkbox_text_color)) }
            checkbox.setPadding(0, pad, 0, pad)
            // Keeps checked in step with the box, so the value saved and reported matches what the
            // user sees.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                checked = isChecked
            }
            checkbox.isChecked = checked
        }

        if (bulletList != null) {
            val bulletContainer = LinearLayout(context)
            bulletContainer.orientation = LinearLayout.VERTICAL
            bulletContainer.setPadding(pad, pad, pad, pad)
            context?.let {
                bulletContainer.background = AttachmentUtils.createRoundedDrawable(ContextCompat.getColor(it, R.color.alert_list_bg_color), 0, 20f, 0)
            }
            // Each line is trimmed and given a BulletSpan with a 20 px gap; every item after the
            // first gets 8 dp of space above it.
            for ((index, message) in bulletList.withIndex()) {
                val tv = VTextView(context)
                tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
                val message = message.trim()
                val bspan = SpannableString(message)
                bspan.setSpan(BulletSpan(20), 0, message.length, 0)
                tv.text = bspan
                context?.let { tv.setTextColor(ContextCompat.getColor(it, R.color.alert_list_text_color)) }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                if (index != 0) tv.setPadding(0, sidePad, 0, 0)
                bulletContainer.addView(tv)
            }
            container.addView(bulletContainer)
        }
        val scroll = ScrollView(context)
        scroll.addView(container)
        return scroll
    }

    /**
     * Custom title: 20sp medium font, 24 dp side and 16 dp top padding, and no bottom padding
     * since the content supplies its own.
     */
    private fun buildTitle(title: String): View {
        val titleText = VTextView(context)
        titleText.text = title
        titleText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        titleText.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        titleText.setTextColor(ContextCompat.getColor(titleText.context, R.color.alert_title))
        val sidePad = ViewUtils.dpToPx(24f)
        val pad = ViewUtils.dpToPx(16f)
        titleText.setPadding(sidePad, pad, sidePad, 0)
        return titleText
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreateDialog reads back on recreation.
        outState.putBoolean("isChecked", checked)
    }

    override fun onStart() {
        super.onStart()
        // super.onStart shows the dialog, so its views exist by the time the fonts are applied.
        TicketUiUtils.applyDialogFonts(dialog!!)
    }
    companion object {
        const val LIST_LIMIT: Int = 8

        @JvmStatic
        fun newInstance(bundle: Bundle): OptionDialogFragment {
            val listDialogFragment = OptionDialogFragment()
            listDialogFragment.arguments = bundle
            return listDialogFragment
        }
    }

    private fun onPositiveClick(dialogFrom: Int, di: DialogInterface, i: Int) {
        val bundle = Bundle()
        // The listener gets a copy of all arguments plus isChecked; the fragment's own arguments
        // stay unchanged.
        bundle.putAll(this.arguments)
        bundle.putBoolean("isChecked", checked)
        optionClickListener?.onOptionSelected(dialogFrom, bundle)
    }

    private fun onNegativeClick(dialogFrom: Int, di: DialogInterface, i: Int) {
        // The negative result carries only the code, not the checkbox state.
        optionClickListener?.onOptionNegative(dialogFrom)
    }

    /**
     * Single-button dialogs report the same bundle as a positive click.
     */
    private fun onSingleButtonClick(dialogFrom: Int, di: DialogInterface, i: Int) {
        val bundle = Bundle()
        bundle.putAll(this.arguments)
        bundle.putBoolean("isChecked", checked)
        optionClickListener?.onOptionSelected(dialogFrom, bundle)
    }

}
