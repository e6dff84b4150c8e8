/*
 * Keeps the private half of an RSA key pair in a KeyStore file in the app's private storage and
 * decides when that pair must be replaced. getOrCreatePublicKey is the entry point: it makes a new
 * pair when the file is missing, the key has expired or the loaded store has no private entry, and
 * otherwise returns the public key saved in SecurePrefs. isKeyExpired adds the expiry, a number of
 * seconds kept in SecurePrefs, to the creation date of the stored entry. deleteKeyStore removes
 * the file and clears SecurePrefs, so the next getOrCreatePublicKey call makes a new pair.
 */
package payload.crypt

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import talremex.CryptConfig
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit

object KeyStoreManager {

    private fun generateAndStoreKey(
        context: Context,
        alias: String,
        ks: KeyStore
    ): String {
        // Each call makes a fresh 2048-bit pair, and it replaces any earlier entry under the same
        // private-key alias.
        val kpGenerator = KeyPairGenerator.getInstance("RSA")
        kpGenerator.initialize(2048)
        val keyPair = kpGenerator.generateKeyPair()
        // The private key is stored with no entry password and with the app's signing certificate
        // as its chain; that slot is null when getPackageCertificates could not read a signature.
        ks.setKeyEntry(CryptConstants.privateKeyAlias(), keyPair.private, null, getPackageCertificates(context))
        // Base64.DEFAULT inserts line breaks, so they are stripped to give a single-line key, and
        // any spaces are turned into '+'.
        val publicKey = String(Base64.encode(keyPair.public.encoded, Base64.DEFAULT))
            .replace("\n", "").replace(" ", "+")
        // The whole store is written with no store password, overwriting any earlier file of the
        // same name.
        context.openFileOutput(alias, Context.MODE_PRIVATE).use { ks.store(it, null) }
        return publicKey
    }

    /**
     * Returns a one-element array holding the first signing certificate parsed as X.509; any
     * failure, such as missing signatures or a parse error, leaves that element null.
     */
    private fun getPackageCertificates(context: Context): Array<Certificate?> {
        val certificates = arrayOfNulls<Certificate>(1)
        try {
            val cf = CertificateFactory.getInstance("X509")
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val cert = packageInfo.signatures!![0].toByteArray()
            val input = ByteArrayInputStream(cert)
            certificates[0] = cf.generateCertificate(input)
        } catch (_: Exception) {
            // Without a readable signature the chain keeps an empty slot
        }

        return certificates
    }

    private fun hasFile(context: Context, keystoreName: String): Boolean {
        // An exact, case-sensitive match against the names of the app's private files decides
        // whether the file exists.
        val namesOfFilesWeOwn = context.fileList()
        for (existingFile in namesOfFilesWeOwn) {
            if (existingFile == keystoreName) {
                return true
            }
        }
        return false
    }


    /**
     * Uses the stored key only when the file exists, it has not expired and the loaded store holds
     * the private entry; every other case generates, saves and returns a new public key.
     */
    fun getOrCreatePublicKey(context: Context, cryptConfig: CryptConfig): String {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())

        val hasFile = hasFile(context, cryptConfig.keystoreTag)
        if (!hasFile(context, cryptConfig.keystoreTag) || isKeyExpired(context, cryptConfig)) {
            keyStore.load(null)
            return generateAndStoreKey(context, cryptConfig.keystoreTag, keyStore)
        } else {
            context.openFileInput(cryptConfig.keystoreTag).use { keyStore.load(it, null) }
            if (keyStore?.getKey(CryptConstants.privateKeyAlias(), null) != null) {
                // The public key comes from SecurePrefs rather than from the store, and !! throws
                // if nothing is saved under that tag.
                return readPublicKey(context, cryptConfig.clientPublicKeyTag)!!
            } else {
                return generateAndStoreKey(context, cryptConfig.keystoreTag, keyStore)
            }
        }
    }

    /**
     * Loads the store with an empty password and returns the private entry; openFileInput throws
     * FileNotFoundException when the file has not been created yet.
     */
    fun loadPrivateKey(context: Context, keyStoreTag: String): Key {
        val input: InputStream = context.openFileInput(keyStoreTag)
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        input.use { keyStore.load(it, "".toCharArray()) }
        return keyStore.getKey(CryptConstants.privateKeyAlias(), "".toCharArray())
    }

    fun readPublicKey(context: Context, publicKeyTag: String): String? {
        return SecurePrefs().getString(context, publicKeyTag)
    }


    fun isKeyExpired(context: Context, config: CryptConfig): Boolean {
        val securePrefs = SecurePrefs()
        val expiry = securePrefs.getString(context, CryptConstants.expiryTag())
        val hasFile = hasFile(context, config.keystoreTag)
        val shouldRegenerate =
            !hasFile(context, config.keystoreTag) || expiry.isNullOrBlank()
        if(shouldRegenerate) {
            return true
        } else {
            var `is` = context.openFileInput(config.keystoreTag)
            var keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            `is`.use { keyStore.load(it, "".toCharArray()) }
            var creationDate = keyStore.getCreationDate(CryptConstants.privateKeyAlias())
            // The stored expiry is a number of seconds counted from the key's creation
            var expiry_time =
                creationDate.time + TimeUnit.SECONDS.toMillis(
                    SecurePrefs().getString(
                        context,
                        CryptConstants.expiryTag()
                    )
                        ?.toLong()!!
                )
            // Example: an entry created at time T with an expiry of "3600" stays valid until T
            // plus 3,600,000 ms, and the comparison is strict.
            return System.currentTimeMillis() > expiry_time

        }

    }

    // Delete the keystore
    fun deleteKeyStore(context: Context, cryptConfig: CryptConfig) {
        // Only the file in filesDir is removed, and a missing file is simply skipped.
        val keystoreFile = File(context.filesDir, cryptConfig.keystoreTag)
        if (keystoreFile.exists()) {
            keystoreFile.delete()
        }
        try {

            // Any KeyStoreException from clearing is printed and not rethrown, so the call still
            // returns normally.
            SecurePrefs().clearPrefs(context)
        } catch (e: KeyStoreException) {
            e.printStackTrace()

        }
    }


}
