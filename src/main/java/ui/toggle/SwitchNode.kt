/*
 * Keeps a checked flag for a clickable node and reports it through SemanticsSetters.setChecked
 * whenever applySemantics runs. updateChecked stores a new flag and calls x1_2.b on this node only
 * when the value differs. It then always forwards the remaining arguments to
 * BaseClickableNode.update, with no configure action, matching the constructor.
 */
package ui.toggle

import androidx.compose.ui.node.x1_2
import clickable.BaseClickableNode
import clickable.NodeConfig
import interaction.ActivitiesViewModel
import semantics.AccountRepository
import semantics.ComponentViewModel
import semantics.SemanticsSetters

internal class SwitchNode(
    initialChecked: Boolean,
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
    private var checked = initialChecked

    override fun applySemantics(component: ComponentViewModel) {
        SemanticsSetters.setChecked(component, checked)
    }

    fun updateChecked(
        checked: Boolean,
        viewModel: ActivitiesViewModel,
        config: NodeConfig,
        enabled: Boolean,
        readOnly: Boolean,
        interactionSource: AccountRepository,
        onClick: () -> Unit
    ) {
        // If checked is true and true is passed again, x1_2.b is skipped; passing false stores it
        // and calls x1_2.b.
        if (this.checked != checked) {
            this.checked = checked
            x1_2.b(this)
        }
        // This runs on every call, so the view model, config, enabled, read-only, interaction
        // source and click handler are refreshed even when checked is unchanged.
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
