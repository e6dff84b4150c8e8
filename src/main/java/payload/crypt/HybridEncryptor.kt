/*
 * Combines RSA and AES-GCM: each instance makes one random 32-byte AES key and 12-byte IV,
 * encryptData encrypts bodies with them, and encryptHeader wraps both with the server's RSA public
 * key using OAEP and SHA-256. decrypt reverses the scheme: it RSA-decrypts a header with the
 * private key from KeyStoreManager, splits out the key and IV, and opens the AES-GCM data.
 * encryptHeader reads the server key from SecurePrefs under config.serverPublicKeyTag, the same
 * tag fetchHandshake hands to PublicKeyRegistrar after a good handshake. Failures surface as
 * CryptException with a ZIAMCryptCause.
 */
package payload.crypt

import android.content.Context
import com.zoho.payload.encryptor.ZIAMCryptCause
import app.connect.ConnectionFactory
import app.keys.PublicKeyRegistrar
import kotlinx.coroutines.runBlocking
import talremex.HandshakeResponse
import talremex.CryptConfig
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

class HybridEncryptor(
    cryptConfig: CryptConfig,
) {

    private var config: CryptConfig = cryptConfig
    private var handshakeClient = ConnectionFactory.DEFAULT.create()
    /**
     * Made once at construction, so every encryptData and encryptHeader call on this instance uses
     * the same pair, and one header matches all bodies this instance encrypts.
     */
    private var keyAndIv = generateKeyAndIv()
    private var lock = ReentrantLock()

    private fun generateKeyAndIv(): Pair<ByteArray, ByteArray> {
        val secureRandom = SecureRandom()

        // 32 bytes gives an AES-256 key; the 12-byte IV is the length deriveKeyFromHeader reads
        // back.
        val aesKeyBytes = ByteArray(32)
        secureRandom.nextBytes(aesKeyBytes)

        val aesIvBytes = ByteArray(12)
        secureRandom.nextBytes(aesIvBytes)

        return aesKeyBytes to aesIvBytes
    }

    /**
     * Any failure, including a null key hitting the !!, is rethrown as KEY_GENERATION_ERROR after
     * printing the stack trace.
     */
    private fun generateAndStoreKey(context: Context, config: CryptConfig): String {
        try {
            val publicKey = KeyStoreManager.getOrCreatePublicKey(context, config)
            PublicKeyRegistrar.register(
                context,
                tag = config.clientPublicKeyTag,
                publicKey = publicKey!!
            )
            return publicKey
        } catch (ex: Exception) {
            ex.printStackTrace()
            throw CryptException(ZIAMCryptCause.KEY_GENERATION_ERROR, ex)
        }
    }

    /**
     * The key goes first and the IV second, 32 + 12 = 44 bytes; deriveKeyFromHeader splits in the
     * same order.
     */
    private fun concatBytes(first: ByteArray, second: ByteArray): ByteArray {
        return ByteBuffer.allocate(first.size + second.size).apply {
            put(first)
            put(second)
        }.array()
    }

    fun encryptHeader(context: Context): String {
        // The explicit OAEPParameterSpec sets SHA-256 for both the digest and MGF1, matching the
        // parameters decryptHeader uses; a missing server key throws at the !! below.
        val keyCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        val oaepParams = OAEPParameterSpec(
            "SHA-256",
            "MGF1",
            MGF1ParameterSpec.SHA256,
            PSource.PSpecified.DEFAULT
        )
        val serverPublicKey = SecurePrefs().getString(context, config.serverPublicKeyTag)!!
        keyCipher.init(Cipher.ENCRYPT_MODE, buildPublicKey(serverPublicKey), oaepParams)
        val keyAndIvCombined = concatBytes(keyAndIv.first, keyAndIv.second)
        // The 44-byte input fits easily in one RSA block; a 2048-bit key under OAEP with SHA-256
        // takes up to 256 − 2·32 − 2 = 190 bytes.
        val encryptedKeyAndIv = keyCipher.doFinal(keyAndIvCombined)
        return CryptUtils.encodeBase64(encryptedKeyAndIv)
    }

    /**
     * Expects Base64 of an X.509 (SubjectPublicKeyInfo) encoded RSA key; malformed input makes
     * generatePublic throw.
     */
    fun buildPublicKey(publicKey: String): PublicKey {
        val publicKeyBytes = CryptUtils.decodeBase64(publicKey)
        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }

    private fun decryptHeader(
        context: Context,
        config: CryptConfig,
        header: String
    ): ByteArray {
        try {
            val rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
            val oaepParams = OAEPParameterSpec(
                "SHA-256",
                "MGF1",
                MGF1ParameterSpec.SHA256,
                PSource.PSpecified.DEFAULT
            )

            // The key is found by config.keystoreTag; any error in loading it or in decrypting is
            // wrapped as HEADER_DECRYPTION_ERROR.
            val privateKey = KeyStoreManager.loadPrivateKey(context, config.keystoreTag)
            rsaCipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParams)
            return rsaCipher.doFinal(CryptUtils.decodeBase64(header))
        } catch (ex: Exception) {
            ex.printStackTrace()
            throw CryptException(ZIAMCryptCause.HEADER_DECRYPTION_ERROR, ex)
        }
    }

    private fun deriveKeyFromHeader(
        context: Context,
        config: CryptConfig,
        header: String
    ): Pair<SecretKeySpec, ByteArray> {
        val decryptedHeader = decryptHeader(context, config, header)
        // The buffer's position advances between the two reads, so bytes 0–31 become the key and
        // 32–43 the IV, and any bytes past 44 are ignored; a shorter header throws
        // BufferUnderflowException, which decrypt reports as DECRYPTION_ERROR.
        val keyAndIvBuffer = ByteBuffer.wrap(decryptedHeader)
        val aesKeyBytes = ByteArray(32).apply {
            keyAndIvBuffer.get(this, 0, 32)
        }
        val aesSecretKey = SecretKeySpec(aesKeyBytes, "AES")
        val aesIvBytes = ByteArray(12).apply {
            keyAndIvBuffer.get(this, 0, 12)
        }
        return aesSecretKey to aesIvBytes
    }

    fun encryptData(dataToBeEncrypted: ByteArray): ByteArray {
        val secretKey = SecretKeySpec(keyAndIv.first, "AES")
        val gcmParameterSpec = GCMParameterSpec(128, keyAndIv.second)

        val aesCipher = Cipher.getInstance("AES/GCM/NoPadding")
        aesCipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec)

        // GCM appends a 16-byte tag (the 128 bits above), so 100 input bytes give 116 output
        // bytes.
        return aesCipher.doFinal(dataToBeEncrypted)
    }

    /**
     * cipherArray must carry that trailing tag; a wrong key, IV or altered data fails tag checking
     * and becomes DECRYPTION_ERROR, while CryptException from the header step is rethrown so its
     * own cause survives.
     */
    fun decrypt(context: Context, cipherArray: ByteArray, encryptedHeader: String): ByteArray {
        return try {
            val (secretKey, ivBytes) = deriveKeyFromHeader(context, config, encryptedHeader)
            val gcmParameterSpec = GCMParameterSpec(128, ivBytes)

            val aesCipher = Cipher.getInstance("AES/GCM/NoPadding")
            aesCipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec)
            aesCipher.doFinal(cipherArray)
        } catch (ex: CryptException) {
            throw ex
        } catch (ex: Exception) {
            ex.printStackTrace()
            throw CryptException(ZIAMCryptCause.DECRYPTION_ERROR, ex)
        }
    }

    fun fetchHandshake(
        context: Context,
        baseURL: String,
        headers: Map<*, *>?
    ): HandshakeResponse {
        // Runs before the coroutine, so the client public key is created and registered before it
        // is read back from SecurePrefs below.
        generateAndStoreKey(context, config)
        return runBlocking {
            try {
            val publicKey = SecurePrefs().getString(
                context, key = config.clientPublicKeyTag
            )!!

            val connection = handshakeClient.createConnection(
                baseURL,
                config.scope,
                publicKey,
                headers as Map<String, String>?
            )

            val serverPublicKey = connection.response?.optString(HeaderKeys.publicKeyField())

            // The server key and key id are registered only when the connection has no error and a
            // non-empty public key; otherwise the connection is still returned unchanged for the
            // caller to inspect.
            if (
                connection.error == null &&
                serverPublicKey != null &&
                serverPublicKey.isNotEmpty()
            ) {
                val serverCertificateId = connection.response?.optString(
                    HeaderKeys.keyIdField()
                )

                PublicKeyRegistrar.register(
                    context = context,
                    tag = HeaderKeys.keyIdField(),
                    publicKey = serverCertificateId!!
                )

                PublicKeyRegistrar.register(
                    context = context,
                    tag = config.serverPublicKeyTag, publicKey = serverPublicKey
                )
            }
            connection
            } finally {
                // handshakeLock is released in every outcome inside runBlocking, including
                // exceptions thrown by the connection or registration.
                CryptUtils.handshakeLock.release()
            }
        }
    }
}
