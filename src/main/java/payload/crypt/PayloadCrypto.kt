/*
 * Encrypts outgoing request data and decrypts server responses through HybridEncryptor. Each
 * encrypt method first refuses to run on the main thread and then calls fetchPublicKeyResponse.
 * That call performs a network handshake only when KeyStoreManager reports the local key as
 * expired. If isResponseValid rejects the result, the method returns a null payload together with
 * the handshake. Otherwise the data is encrypted, Base64-encoded and paired with the header from
 * encryptHeader. Decryption runs the opposite way: Base64-decode, decrypt with the header, then
 * either gunzip or read as UTF-8. The shared handshake lock keeps concurrent callers from renewing
 * the key at the same time.
 */
package payload.crypt

import android.content.Context
import android.os.Looper
import android.util.Base64
import com.zoho.payload.encryptor.IAMCryptErrorCodes
import com.zoho.payload.encryptor.ZIAMCryptCause
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import talremex.ErrorData
import talremex.HandshakeResponse
import talremex.CryptConfig

internal object PayloadCrypto {

    var enabled = false
    /**
     * Serializes the whole body into an in-memory buffer, so large multipart bodies are held fully
     * in memory.
     */
    private fun toBuffer(body: RequestBody): Buffer {
        val buffer = Buffer()
        body.writeTo(buffer)
        return buffer
    }

    /**
     * Drains the buffer; if reading fails, the error is printed and the result holds whatever was
     * written, which may be empty.
     */
    private fun toByteArray(buffer: Buffer): ByteArray {
        val outputStream = ByteArrayOutputStream()
        try {
            outputStream.write(buffer.readByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return outputStream.toByteArray()
    }

    /**
     * NO_WRAP pairs with encodeBase64, so the encoded text has no line breaks.
     */
    fun String.decodeBase64(): ByteArray {
        return Base64.decode(this, Base64.NO_WRAP)
    }

    /**
     * Expects gzip data and reads the whole stream as UTF-8 text, which is the default of
     * bufferedReader.
     */
    fun decompress(byteArray: ByteArray): String {
        return GZIPInputStream(ByteArrayInputStream(byteArray))
            .bufferedReader()
            .use { it.readText() }
    }

    fun ByteArray.encodeBase64(): String {
        return Base64.encodeToString(this, Base64.NO_WRAP)
    }

    /**
     * Callers only ever see CryptException: one thrown by the encryptor passes through unchanged,
     * and any other exception is wrapped as DECRYPTION_ERROR.
     */
    private fun decryptBytes(
        context: Context,
        cryptConfig: CryptConfig,
        data: ByteArray,
        encryptedHeader: String
    ): ByteArray {
        val encryptor = HybridEncryptor(cryptConfig)
        return try {
            (encryptor.decrypt(context, data, encryptedHeader))
        } catch (e: CryptException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            throw CryptException(ZIAMCryptCause.DECRYPTION_ERROR, e)
        }
    }

    /**
     * The full response path is Base64 text, then decrypted bytes, then gunzip; a null header
     * fails at the !! before any decryption.
     */
    fun decryptPayload(
        context: Context,
        cryptConfig: CryptConfig,
        encryptedData: String,
        encryptedHeader: String?
    ): String {
        val encryptedBytes = encryptedData.decodeBase64()
        val compressedBytes = decryptBytes(context, cryptConfig, encryptedBytes, encryptedHeader!!)
        return decompress(compressedBytes)
    }

    /**
     * Works on raw bytes, with no Base64 step and no decompression.
     */
    fun decryptData(
        context: Context,
        cryptConfig: CryptConfig,
        byteArray: ByteArray,
        encryptedHeader: String?,
    ): ByteArray = decryptBytes(context, cryptConfig, byteArray, encryptedHeader!!)

    /**
     * Like decryptPayload but without gunzip, because the decrypted bytes are read directly as
     * UTF-8.
     */
    fun decryptToString(
        context: Context,
        cryptConfig: CryptConfig,
        encryptedPayload: String,
        encryptedHeader: String,
    ): String {
        val encryptedBytes = encryptedPayload.decodeBase64()
        val plain = decryptBytes(context, cryptConfig, encryptedBytes, encryptedHeader)
        return plain.toString(Charsets.UTF_8)
    }


    fun isMainThread(): Boolean =
        Looper.getMainLooper().isCurrentThread

    /**
     * The same lock object as CryptUtils.handshakeLock, so expiry checks and handshakes from any
     * caller take turns.
     */
    val lock = CryptUtils.handshakeLock

    /**
     * A response is usable if it carries a non-empty public-key field, or if it is the
     * valid_client_public_key error that fetchPublicKeyResponse itself builds when no handshake
     * was needed.
     */
    private fun isResponseValid(handshakeResponse: HandshakeResponse): Boolean {
        if (handshakeResponse.response != null) {
            val publicKey = handshakeResponse.response?.optString(CryptConstants.publicKeyField())
            return !publicKey.isNullOrEmpty()
        } else if(IAMCryptErrorCodes.valid_client_public_key == handshakeResponse.error?.error) {
            return true
        } else {
            return false
        }
    }

    fun fetchPublicKeyResponse(
        context: Context,
        cryptConfig: CryptConfig,
    ): HandshakeResponse {
        if (isMainThread()) {
            throw CryptException(ZIAMCryptCause.NETWORK_ON_MAIN_THREAD, null)
        }
        // Fast path without the lock: a key that has not expired skips both the lock and the
        // network.
        if (KeyStoreManager.isKeyExpired(context, cryptConfig)) {

            lock.acquire()
            // Check again under the lock; another thread may have renewed the key meanwhile
            if (!KeyStoreManager.isKeyExpired(context, cryptConfig)) {
                lock.release()
                // Same synthetic "key still valid" answer as the unlocked path, after giving the
                // lock back.
                return HandshakeResponse(ErrorData(IAMCryptErrorCodes.valid_client_public_key), null)
            }
            return HybridEncryptor(cryptConfig).fetchHandshake(
                context,
                cryptConfig.baseURL,
                cryptConfig.customParams
            )
        } else {
            // No request is made here, and isResponseValid treats this error code as success.
            return HandshakeResponse(ErrorData(IAMCryptErrorCodes.valid_client_public_key), null)
        }

    }

    fun resetKeyStore(
        context: Context,
        cryptConfig: CryptConfig,
    ) {
        KeyStoreManager.deleteKeyStore(context, cryptConfig)
    }

    @Throws(IOException::class)
    fun encryptMultipartRequest(
        context: Context,
        cryptConfig: CryptConfig,
        params: String?,
        multipartBody: MultipartBody,
    ): EncryptedRequestBodyWithParamsAndHandshake {
        if (isMainThread()) throw CryptException(ZIAMCryptCause.NETWORK_ON_MAIN_THREAD, null)
        val handshakeResponse = fetchPublicKeyResponse(context, cryptConfig)
        if (!isResponseValid(handshakeResponse)) {
            // The payload is null and only the handshake is returned, so the caller can inspect
            // the handshake's error.
            return EncryptedRequestBodyWithParamsAndHandshake(null, handshakeResponse)
        }
        val encryptor = HybridEncryptor(cryptConfig)
        // The content type keeps the original multipart boundary, while the body itself becomes
        // the Base64 text of the encrypted multipart bytes.
        val mediaType = "multipart/form-data; boundary=${multipartBody.boundary}".toMediaType()
        val multipartBytes = toByteArray(
            toBuffer(multipartBody)
        )
        val encryptedMultipartBytes = encryptor.encryptData(multipartBytes)
        // Null or blank params give null instead of an encrypted empty string.
        val encryptedParams = if (params.isNullOrBlank()) null else
            encryptor.encryptData(params.toByteArray(Charsets.UTF_8)).encodeBase64()
        // The header comes from the same encryptor instance that encrypted the body and the
        // params.
        val encryptedHeader = encryptor.encryptHeader(context)

        val encryptedBody = EncryptedRequestBodyWithParams(
            body = encryptedMultipartBytes.encodeBase64().toRequestBody(mediaType),
            encryptedParams = encryptedParams,
            header = encryptedHeader
        )
        return EncryptedRequestBodyWithParamsAndHandshake(encryptedBody, handshakeResponse)
    }

    /**
     * @throws CryptException
     */
    @Throws(IOException::class)
    fun encryptMultipartBody(
        context: Context,
        cryptConfig: CryptConfig,
        multipartBody: MultipartBody,
    ): EncryptedRequestBodyWithParamsAndHandshake {
        // Passing null params means encryptedParams is always null in this result.
        return encryptMultipartRequest(context, cryptConfig, null, multipartBody)
    }

    /**
     * @throws CryptException
     */
    fun encryptString(
        context: Context,
        cryptConfig: CryptConfig,
        data: String?,
    ): EncryptedDataWithHandshake {

        if (isMainThread()) {
            throw CryptException(ZIAMCryptCause.NETWORK_ON_MAIN_THREAD, null)
        }

        val handshakeResponse = fetchPublicKeyResponse(context, cryptConfig)
        if (!isResponseValid(handshakeResponse)) {
            return EncryptedDataWithHandshake(null, handshakeResponse)
        }

        val encryptor = HybridEncryptor(cryptConfig)
        // A null input becomes an empty string, but a header is still produced and returned.
        val encryptedData = data?.let { encryptor.encryptData(it.toByteArray(Charsets.UTF_8)).encodeBase64() } ?: ""
        val encryptedHeader = encryptor.encryptHeader(context)
        return EncryptedDataWithHandshake(EncryptedData(encryptedData, encryptedHeader), handshakeResponse)
    }

    /**
     * @throws CryptException
     */
    fun encryptMap(
        context: Context,
        cryptConfig: CryptConfig,
        map: Map<*, *>,
    ): EncryptedDataMapWithHandshake {

        if (isMainThread()) {
            throw CryptException(ZIAMCryptCause.NETWORK_ON_MAIN_THREAD, null)
        }

        val handshakeResponse = fetchPublicKeyResponse(context, cryptConfig)
        if (!isResponseValid(handshakeResponse)) {
            return EncryptedDataMapWithHandshake(null, handshakeResponse)
        }

        val encryptor = HybridEncryptor(cryptConfig)
        // Keys are kept as they are; ByteArray values are encrypted directly, and any other value
        // goes through toString first, so 42 is encrypted as the text "42" and null as "null".
        val encryptedMap: Map<*, String?> = map.mapValues { (_, value) ->
            when (value) {
                is ByteArray -> encryptor.encryptData(value).encodeBase64()
                else -> encryptor.encryptData(value.toString().encodeToByteArray()).encodeBase64()
            }
        }
        val encryptedHeader = encryptor.encryptHeader(context)
        val encryptedDataMap = EncryptedDataMap(encryptedMap, encryptedHeader)
        return EncryptedDataMapWithHandshake(encryptedDataMap, handshakeResponse)
    }

}
