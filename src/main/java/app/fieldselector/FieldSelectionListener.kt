/*
 * Callback for field picks; showToast does nothing unless an implementer overrides it.
 */
package app.fieldselector

interface FieldSelectionListener {
  fun showToast(text: String): Unit = Unit
  fun onFieldSelected(fieldId: String): Unit
}
