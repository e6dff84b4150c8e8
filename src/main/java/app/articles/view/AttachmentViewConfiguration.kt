package app.articles.view

/** What an attachment row shows besides the file itself (ActivityAttachmentAdapter). */
data class AttachmentViewConfiguration(
    var showCreatorName: Boolean = true,
    var showCreatedTime: Boolean = true,
)
