/*
 * Handles a click on one option. It stores the item's tag in the edited map under the selected
 * field's tag and calls selectItem on that field. It then sets expanded to true, clears the text
 * field, sets loading and sheetVisible to false, and calls onSelected last.
 */
package app.genai.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.jvm.internal.Lambda

public class ItemClickLambda(
    private val item: CustomizationItem,
    private val onSelected: Function0<Unit>,
    private val editedValues: MutableState<MutableMap<String, String>>,
    private val selectedOption: MutableState<CustomizationField?>,
    private val expanded: MutableState<Boolean>,
    private val textField: MutableState<TextFieldValue>,
    private val loading: MutableState<Boolean>,
    private val sheetVisible: MutableState<Boolean>,
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        val options = editedValues.value
        val field = selectedOption.value
        // Writes into the existing map in place; editedValues itself is not reassigned.
        options[field?.tag ?: ""] = item.tag
        selectedOption.value?.selectItem(item)
        expanded.value = true
        textField.value = TextFieldValue("", composition = TextRange(0, 0))
        loading.value = false
        sheetVisible.value = false
        onSelected()
    }
}
