package emailtemplates.model

/** A row of the template list: the template (title is its name, folder.name its folder). */
data class EmailTemplateItem(val templateData: TemplateData) {
    val title: String get() = templateData.columnName
    val folder: TemplateData get() = templateData
    /** The name the edit list shows: the template's name. */
    val displayName: String get() = title
    /** A default template (archivedAt set) can't be unstarred, so the edit list can't select it. */
    val isLocked: Boolean get() = templateData.archivedAt != null
}
