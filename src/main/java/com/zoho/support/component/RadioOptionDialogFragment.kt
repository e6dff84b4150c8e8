/*
 * Shows a two-choice dialog with a title, a description and a yes card and a no card, each card
 * holding a radio button and its own text, all filled from the arguments set by newInstance.
 * Tapping a card marks it selected, through its background and radio button, and clears the other
 * card. Submit then calls onYesSelected or onNoSelected with the dialog_from code, and Cancel only
 * closes the dialog. Only the no choice is saved across recreation, and it is reapplied by
 * clicking the no card again. The listener comes from setListener or, when unset, from the
 * attaching context.
 */
package com.zoho.support.component

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.locale2.ThemeHelper
import com.zoho.support.R

class RadioOptionDialogFragment : DialogFragment() {
    private var listener: OptionClickListener? = null
    private var optionEnabled: Boolean = true
    /**
     * Filled from the "dialog_from" argument in onCreateDialog, or 0 when it is absent, and passed
     * unchanged to both listener callbacks.
     */
    private var dialogFrom: Int = 0
    /**
     * Kept as a field so that onSaveInstanceState can read the selection. It stays null until
     * createContentView runs, and in that case nothing is saved.
     */
    private var noOptionButton: AppCompatRadioButton? = null
    fun setListener(onDialogOptionClickListener: OptionClickListener) {
        this.listener = onDialogOptionClickListener
    }

    /**
     * The choice is read from the dialog's yes button at submit time, not from a stored flag. Yes
     * is reported only when that button is checked, and in every other case, including a null
     * dialog, onNoSelected is called.
     */
    private fun handleSubmit(fragment: RadioOptionDialogFragment, dialogInterface: DialogInterface, selectedOption: Int) {
        val dialog = fragment.dialog
        if (dialog != null) {
            // This finds the yes button by id, while createContentView finds it by position, so
            // the layout must satisfy both lookups.
            val yesOptionButton = dialog.findViewById<RadioButton>(R.id.yes_radio_button)!!
            if (yesOptionButton.isChecked) {
                fragment.listener?.onYesSelected(fragment.dialogFrom)
                return
            }
        }
        fragment.listener?.onNoSelected(fragment.dialogFrom)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null && context is OptionClickListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A back press or an outside tap dismisses the dialog without notifying the listener, just
        // as Cancel does.
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!, ThemeHelper.alertDialogThemeRes)
        builder.setTitle(null)
        builder.setPositiveButton(getString(R.string.common_submit)) { dialogInterface, i -> handleSubmit(this, dialogInterface, i) }
        // A null click listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.common_cancel, null)

        dialogFrom = arguments?.getInt("dialog_from") ?: 0

        builder.setView(createContentView(savedInstanceState))
        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the no button's state is stored. The restore step in createContentView acts on this
        // key alone.
        noOptionButton?.let { outState.putBoolean("selectedNoOption", it.isChecked) }
    }

    fun createContentView(savedInstanceState: Bundle?): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.radio_button_dialog, null, false) as ViewGroup
        // Child views of radio_button_dialog are located by position
        val innerLayout = layout.getChildAt(0) as ViewGroup
        // The positions are: inner children 0 title, 1 title description, 2 yes card and 3 no
        // card. Within each card, child 0 is the radio button and child 2 is the description.
        // Reordering the layout would make these casts fail or pick the wrong view.
        val yesOptionLayout = innerLayout.getChildAt(2) as ViewGroup
        val yesOptionButton = yesOptionLayout.getChildAt(0) as AppCompatRadioButton
        val noOptionLayout = innerLayout.getChildAt(3) as ViewGroup
        noOptionButton = noOptionLayout.getChildAt(0) as AppCompatRadioButton
        val yesOptionDescription = yesOptionLayout.getChildAt(2) as TextView
        val noOptionDescription = noOptionLayout.getChildAt(2) as TextView
        val titleDescriptionView = innerLayout.getChildAt(1) as TextView
        val titleView= innerLayout.getChildAt(0) as TextView


        // Each selection sets both cards' backgrounds and both buttons, so that only one card
        // shows as selected.
        fun selectYesOption() {
            yesOptionLayout.background = ContextCompat.getDrawable((layout as ViewGroup).context, R.drawable.rounded_border_for_selected_card)
            yesOptionButton.isChecked = true
            noOptionLayout.background = ContextCompat.getDrawable((layout as ViewGroup).context, R.drawable.rounded_border_for_card)
            noOptionButton?.isChecked = false
        }

        fun selectNoOption() {
            noOptionLayout.background = ContextCompat.getDrawable((layout as ViewGroup).context, R.drawable.rounded_border_for_selected_card)
            noOptionButton?.isChecked = true
            yesOptionLayout.background = ContextCompat.getDrawable((layout as ViewGroup).context, R.drawable.rounded_border_for_card)
            yesOptionButton.isChecked = false
        }

        yesOptionLayout.setOnClickListener {
            selectYesOption()
        }

        noOptionLayout.setOnClickListener {
            selectNoOption()
        }

        // A missing key gives "", while missing arguments give null, which leaves the text empty.
        val titleDescription = arguments?.getString("titleDescription", "")
        val yesOptionText = arguments?.getString("yesOptionDescription", "")
        val noOptionText = arguments?.getString("noOptionDescription", "")
        val titleText= arguments?.getString("title", "")
        titleView.text=titleText
        titleDescriptionView.text = titleDescription
        yesOptionDescription.text =yesOptionText
        noOptionDescription.text = noOptionText

        // callOnClick runs the no card's listener, so a restored selection gets the same
        // backgrounds and checks as a real tap.
        if (savedInstanceState != null && savedInstanceState.getBoolean("selectedNoOption", false)) {
            noOptionLayout.callOnClick()
        }
        return layout
    }

    interface OptionClickListener {
        fun onNoSelected(searchOption: Int)
        fun onYesSelected(searchOption: Int)
    }

    companion object Factory {
        /**
         * The arguments built here hold exactly the keys that onCreateDialog and createContentView
         * read back.
         */
        fun newInstance(
            title:String,
            titleDescription: String,
            yesOptionDescription: String,
            noOptionDescription: String,
            dialogFrom: Int,
        ): RadioOptionDialogFragment {
            return RadioOptionDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("dialog_from", dialogFrom)
                    putString("title", title)
                    putString("titleDescription", titleDescription)
                    putString("yesOptionDescription", yesOptionDescription)
                    putString("noOptionDescription", noOptionDescription)
                }
            }
        }
    }
}
