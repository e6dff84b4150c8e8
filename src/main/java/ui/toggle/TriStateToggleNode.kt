/*
 * Keeps a ToggleableState for a clickable three-state toggle node. applySemantics publishes that
 * state, a toggle data type, optional API fields and a fill handler. updateState works like
 * SwitchNode.updateChecked: it calls x1_2.b only when the state changes, then always passes the
 * other arguments to BaseClickableNode.update with no configure action.
 */
package ui.toggle

import androidx.compose.ui.node.x1_2
import androidx.compose.ui.state.ToggleableState
import autofill.AgentsLocalRepository
import autofill.ApiFields
import autofill.FieldDataType
import clickable.BaseClickableNode
import clickable.NodeConfig
import interaction.ActivitiesViewModel
import semantics.AccountRepository
import semantics.ComponentViewModel
import semantics.SemanticsSetters
import togglestate.ToggleValueConverter

internal class TriStateToggleNode(
    initialState: ToggleableState,
    viewModel: ActivitiesViewModel,
    config: NodeConfig,
    enabled: Boolean,
    readOnly: Boolean,
    interactionSource: AccountRepository,
    onClick: () -> Unit
) : BaseClickableNode(
    checkedViewModel = viewModel,
    config = config,
    enabled = enabled,
    readOnly = readOnly,
    interactionSource = interactionSource,
    onClick = onClick,
    configureAction = null
) {
    private var state = initialState

    override fun applySemantics(component: ComponentViewModel) {
        SemanticsSetters.setToggleState(component, state)
        SemanticsSetters.setDataType(component, FieldDataType.toggle())
        // On and Off give isReadOnly true and Indeterminate gives false; the flag goes to
        // createFields, and if that returns null no API fields are set.
        val isReadOnly = state != ToggleableState.Indeterminate
        AgentsLocalRepository.createFields(ApiFields.Companion, isReadOnly)?.let {
            SemanticsSetters.setApiFields(component, it)
        }
        // Filled values only update the reported toggle state; a missing value is rejected.
        SemanticsSetters.onFill(component) { property ->
            val toggleValue = property.value ?: return@onFill false
            // The converted value goes only to the semantics and not to the private state field,
            // so a later applySemantics call reports state again.
            SemanticsSetters.setToggleState(component, ToggleValueConverter.convert(toggleValue))
            return@onFill true
        }
    }

    fun updateState(
        state: ToggleableState,
        viewModel: ActivitiesViewModel,
        config: NodeConfig,
        enabled: Boolean,
        readOnly: Boolean,
        interactionSource: AccountRepository,
        onClick: () -> Unit
    ) {
        // For example, moving from On to Indeterminate stores the new state and calls x1_2.b,
        // while passing On again skips it; super.update runs either way.
        if (this.state != state) {
            this.state = state
            x1_2.b(this)
        }
        super.update(
            checkedViewModel = viewModel,
            config = config,
            enabled = enabled,
            readOnly = readOnly,
            interactionSource = interactionSource,
            onClick = onClick,
            configureAction = null
        )
    }
}
