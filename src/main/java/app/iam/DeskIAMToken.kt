/*
 * Token and expiry, possibly null, with an optional error code.
 */
package app.iam

public data class DeskIAMToken(val token: String?, val expiresIn: Long?, val errorCode: DeskIAMErrorCode?)
