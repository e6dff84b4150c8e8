/*
 * Converts macros into SelectableMacro items, taking itemId from macroId and displayName from
 * name.
 */
package app.macros.selection

import macros.Macro

fun Macro.toSelectableMacro() = SelectableMacro(
    itemId = macroId,
    displayName = name
)

fun List<Macro>.toSelectableMacros(): List<SelectableMacro> = map { it.toSelectableMacro() }
