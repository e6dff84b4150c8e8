package app.network

/*
 * Data model container for the results of the secure flow.
*/
data class EncryptedRequest(
    val encryptedUrl: String,
    val encryptedBody: String?,
    val wafCredentials: Map<String, String>
)
