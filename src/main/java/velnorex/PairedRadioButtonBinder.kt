/*
 * Keeps a two-button radio group in step with a pair of options, labelling the buttons, styling
 * the checked one and reporting user picks by option id. A flag separates checks made through
 * selectOption from user clicks, so only clicks reach onOptionClicked.
 */
package velnorex

import android.widget.RadioButton
import android.widget.RadioGroup
import com.zoho.displayfields.R
import com.zoho.displayfields.profileselection.ui.component.AKPairedRadioButton

/**
 * Helper class to bind RadioOption to AKPairedRadioButton layout view
 * */
class PairedRadioButtonBinder(
    private val akPairedRadioButton: AKPairedRadioButton,
    private val firstButtonOption: RadioOption,
    private val secondButtonOption: RadioOption,
    private val selectedAppearance: Int,
    private val unselectedAppearance: Int,
    initialSelectedOptionId: String,
    private val onOptionClicked: (String) -> Unit,
) {

    data class RadioOption(val id: String, val text: String)

    /**
     * Both buttons must exist in the layout under these ids, or construction throws here.
     */
    private val firstButton = akPairedRadioButton.findViewById<RadioButton>(R.id.radio_button1)!!
    private val secondButton = akPairedRadioButton.findViewById<RadioButton>(R.id.radio_button2)!!

    // Set while a check change is made from code, so the listener skips it
    private var ignoreCheckChange = true

    /**
     * An initial id matching neither option leaves both buttons unchecked and in their layout
     * styles.
     */
    init {
        applyLabels()
        bindListener()

        // Runs after bindListener so the initial check reaches the listener, which skips it.
        selectOption(initialSelectedOptionId)
    }

    private fun bindListener() {
        akPairedRadioButton.setOnCheckedChangeListener { group, checkedId ->
            onCheckedChanged(group, checkedId)
        }
    }

    private fun onCheckedChanged(
        group: RadioGroup,
        checkedId: Int
    ) {
        // Clearing the flag lets a programmatic check swallow only its own callback; selectOption
        // clears it again for when no callback fires, as when the button was already checked.
        if (ignoreCheckChange) {
            ignoreCheckChange = false
            return
        }
        // Callers hear of the pick before the styles change; an id from neither button is ignored.
        if (checkedId == firstButton.id) {
            onOptionClicked(firstButtonOption.id)
            updateAppearance(firstButtonOption.id)
        } else if (checkedId == secondButton.id) {
            onOptionClicked(secondButtonOption.id)
            updateAppearance(secondButtonOption.id)
        }
    }

    private fun applyLabels() {
        firstButton.text = firstButtonOption.text
        secondButton.text = secondButtonOption.text
    }

    /**
     * Both buttons are set each time so exactly one has the selected appearance; if both options
     * share an id, the first button wins.
     */
    private fun updateAppearance(selectedOptionId: String) {
        if (selectedOptionId == firstButtonOption.id) {
            firstButton.setTextAppearance(selectedAppearance)
            secondButton.setTextAppearance(unselectedAppearance)
        } else if (selectedOptionId == secondButtonOption.id) {
            secondButton.setTextAppearance(selectedAppearance)
            firstButton.setTextAppearance(unselectedAppearance)
        }
    }


    /**
     * Selects an option from parent view
     * Also updates apperance accordingly
     * */
    fun selectOption(id: String) {
        // Raised before isChecked is set because the group's listener runs inside that assignment.
        ignoreCheckChange = true
        if (id == firstButtonOption.id) {
            updateAppearance(firstButtonOption.id)
            firstButton.isChecked = true
        } else if (id == secondButtonOption.id) {
            updateAppearance(secondButtonOption.id)
            secondButton.isChecked = true
        }
        ignoreCheckChange = false
    }
}
