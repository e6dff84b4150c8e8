/*
 * Holds an optional label and optional action; data class equality compares both.
 */
package app.compose.semantics

data class AccessibilityAction(val label: String?, val action: Function<*>?)
