/*
 * Keystore and key tags, base URL, scope and optional extra parameters for encryption.
 */
package talremex

data class CryptConfig(
    var keystoreTag: String,
    var clientPublicKeyTag: String,
    var serverPublicKeyTag: String,
    var baseURL: String,
    var scope: String,
    var customParams: HashMap<*,*>?
)
