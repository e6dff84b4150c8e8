/*
 * Holds source details and text for a message, and every property may be null.
 */
package app.im.model

data class IMMetaData(val sourceUrl: String?,
                      val sourceId: String?,
                      val ctwaClid: String?,
                      val sourceType: String?,
                      val body: String?,
                      val headLine: String?,
)
