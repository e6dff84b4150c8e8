/*
 * Card entry whose fields all default to null, so any subset may be given.
 */
package app.im.model

data class IMCardData(val action: String? = null,
                      val text: String? = null,
                      val source : Rows? = null,
                      val value: String? = null)
