package emailtemplates.model

/** A row of the template list: the template (title is its name, folder.name its folder). */
data class EmailTemplateItem(val templateData: TemplateData) {
    val title: String get() = templateData.columnName
    val folder: TemplateData get() = templateData
}
