/*
 * Builds an alert dialog whose content shows either a checkbox row or a no-permission notice,
 * chosen by the IS_HAVE_EDIT_PERMISSION argument. The checkbox state is kept in a field, saved on
 * instance save and restored before the content view is built. The positive button hands the
 * listener a copy of the arguments with "isChecked" added, and the "dialog_from" code. The
 * negative button passes only that code. The listener comes from setListener or, when still unset,
 * from the attaching context. Create instances through newInstance so that onCreateDialog can read
 * the arguments.
 */
package com.zoho.support.component

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.locale2.ThemeHelper
import com.zoho.support.R
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.view.VTextView

class CcRemovalDialogFragment : DialogFragment() {
    /**
     * A listener passed to setListener takes precedence. onAttach only fills this field while it
     * is still null.
     */
    private var listener: OptionDialogFragment.OptionClickListener? = null
    /**
     * Holds the checkbox state read by onConfirmed and onSaveInstanceState. It starts false unless
     * saved state restores it.
     */
    private var checked: Boolean = false
    /**
     * This is set in onCreateDialog before createContentView reads it. The order matters because
     * createContentView picks the visible row from it.
     */
    private var hasEditPermission : Boolean = false

    private fun onCheckChanged(
        fragment: CcRemovalDialogFragment,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        fragment.checked = isChecked
    }

    /**
     * Copies all the arguments into a fresh Bundle, so the listener sees the original keys plus
     * "isChecked", and the fragment's own arguments stay unchanged.
     */
    private fun onConfirmed(
        fragment: CcRemovalDialogFragment,
        option: Int,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        val bundle = Bundle()
        bundle.putAll(fragment.arguments)
        bundle.putBoolean("isChecked", fragment.checked)
        // Without a listener, the press only dismisses the dialog.
        fragment.listener?.onOptionSelected(option,bundle)
    }

    private fun onCancelled(
        fragment: CcRemovalDialogFragment,
        option: Int,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        // Only the option code is reported here, and the checkbox state is not passed on.
        fragment.listener?.onOptionNegative(option)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null && context is OptionDialogFragment.OptionClickListener) {
            listener = context
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            val title = arguments?.getString("dialog_builder_title")
            // The common_ok label is used when "positive_content" is absent. "negative_content"
            // falls back to common_cancel in the same way.
            val positiveContent = arguments?.getString("positive_content", getString(R.string.common_ok))
            val negativeContent = arguments?.getString("negative_content", getString(R.string.common_cancel))
            hasEditPermission = arguments?.getBoolean("IS_HAVE_EDIT_PERMISSION") ?: false
            // A missing key or missing arguments both give 0.
            val option = arguments?.getInt("dialog_from") ?: 0

            // This restore must come before createContentView so that the checkbox starts with the
            // saved value.
            if (savedInstanceState != null) {
                checked = savedInstanceState.getBoolean("isChecked")
            }
            // activity!! throws if the fragment is not attached when the dialog is built.
            return AlertDialog.Builder(
                    activity!!,
                    ThemeHelper.alertDialogThemeRes
                )
                .setView(createContentView())
                .setCancelable(true)
                .setPositiveButton(positiveContent) { dialogInterface, i ->
                    onConfirmed(
                        this,
                        option,
                        dialogInterface,
                        i
                    )
                }
                .setNegativeButton(negativeContent) { dialogInterface, i ->
                    onCancelled(
                        this,
                        option,
                        dialogInterface, i
                    )
                }
                .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isChecked", checked)
    }
    /**
     * After super.onStart the dialog has been shown, so its views exist for applyDialogFonts to
     * restyle.
     */
    override fun onStart() {
        super.onStart()
        TicketUiUtils.applyDialogFonts(dialog!!)
    }
    fun createContentView(): View {
        val layoutInflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = layoutInflater.inflate(R.layout.cc_removal_dialog_layout, null, false)

        // Exactly one of the notice and the checkbox row is visible. The checkbox is still
        // configured below even when its row is hidden.
        if (hasEditPermission) {
            contentView.findViewById<VTextView>(R.id.cc_removal_no_permission_alert)!!.visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.checkbox_layout)!!.visibility= View.VISIBLE
        } else {
            contentView.findViewById<VTextView>(R.id.cc_removal_no_permission_alert)!!.visibility = View.VISIBLE
            contentView.findViewById<RelativeLayout>(R.id.checkbox_layout)!!.visibility = View.GONE
        }

        contentView.findViewById<VCheckBox>(R.id.checked)!!.apply {
            // The checkbox is given its initial value before the listener is attached, so this
            // assignment does not go through onCheckChanged.
            isChecked = checked
            setOnCheckedChangeListener { compoundButton, isChecked ->
                onCheckChanged(this@CcRemovalDialogFragment,compoundButton,isChecked)
            }
        }
        return contentView
    }
    fun setListener(onDialogOptionClickListener: OptionDialogFragment.OptionClickListener) {
        this.listener =onDialogOptionClickListener
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(bundle: Bundle): CcRemovalDialogFragment {
            return CcRemovalDialogFragment().apply {
                arguments = bundle
            }
        }

    }
}
