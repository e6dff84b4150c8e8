/*
 * Puts one nullable string, null included, into the meta field of a SelectMetaForMessageId.
 */
package app.chat.model

import app.session3.SelectMetaForMessageId

object SingleStringWrapper {
    fun wrapString(
        metaData: String?,
    ): SelectMetaForMessageId {
        return SelectMetaForMessageId(
            meta = metaData,
        )
    }
}
