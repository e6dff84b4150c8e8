package app.im.model

/** The SDK's names for the mapped layout and message models. */
typealias LayoutRow = model.IMLayoutRow
typealias LayoutMeta = model.IMLayoutMeta
typealias LayoutColumn = model.IMLayoutColumn
typealias MediaData = model.IMMediaData

/** The rows of a card's source layout, in their input order. */
data class Rows(val rows: Array<LayoutRow>)

/** A shared location; both coordinates stay as the text the server sent. */
data class AttachmentInfo(val latitude: String, val longitude: String)

/** An HTML column's markup. */
data class Html2(val content: String)
