package app.editor.util

/**
 * Supplies the host app's translations of the editor's strings to I18NManager. A null result, or
 * the key itself, means no translation, and the editor's own string is used.
 */
interface EditorI18NManager {
    fun getI18NString(key: String): String?
}
