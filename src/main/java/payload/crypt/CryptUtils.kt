package payload.crypt

import android.util.Base64
import java.util.concurrent.Semaphore

/** Base64 for the encrypted keys and headers, and the gate that a handshake releases when done. */
object CryptUtils {
    val handshakeLock = Semaphore(1)

    fun encodeBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decodeBase64(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
