package app.macros.selection

import kotlinx.parcelize.Parcelize

import app.model.ListItem

// Macro → ListItem wrapper. `itemId = macroId`, `displayName = Macro.name`.
@Parcelize
data class SelectableMacro(
    override val itemId: String,
    override val displayName: String
) : ListItem
