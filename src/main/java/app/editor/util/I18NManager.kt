package app.editor.util

import android.content.Context

/**
 * The rich text editor's strings by key: the host's manager (set through
 * EvveVelEditorParentView.setEditorI18NManagers) wins; otherwise the string resource of the same
 * name; otherwise the key itself.
 */
object I18NManager {
    private var editorManager: EditorI18NManager? = null

    @JvmStatic
    fun setEditorManager(manager: EditorI18NManager?) {
        editorManager = manager
    }

    @JvmStatic
    fun getString(context: Context?, key: String): String {
        val translated = editorManager?.getI18NString(key)
        if (translated != null && translated != key) return translated
        val resources = context?.resources ?: return key
        val id = resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) resources.getString(id) else key
    }

    @JvmStatic
    fun getText(context: Context?, key: String): String = getString(context, key)
}
