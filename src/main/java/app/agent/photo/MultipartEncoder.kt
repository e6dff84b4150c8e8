/*
 * Builds multipart HTTP bodies and WAF headers. encodeMultipart keeps only PartData items and
 * encodes each into header bytes and body bytes. It then sizes one array from those lengths and
 * copies every chunk into it in order. The WAF helpers fetch credentials through a WafCall and put
 * them into request headers.
 */
package app.agent.photo

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.headersOf
import io.ktor.utils.io.core.buildPacket
import io.ktor.http.content.PartData
import kotlinx.io.readByteArray
import io.ktor.utils.io.core.writeFully
import io.ktor.utils.io.core.writeText
import kotlin.random.Random

/** The WAF and multipart helpers of the IM requests. */
internal object MultipartEncoder {

    /**
     * Only fetches credentials for orgId; nothing is encrypted, so encryptedValue is always null.
     */
    suspend fun encryptValue(encryptor: WafCall, orgId: String): WafEncryptor.EncryptionResult {
        val credentials = encryptor.fetchCredentials(orgId)
        return WafEncryptor.EncryptionResult(credentials, null)
    }

    fun addWafHeaders(builder: HttpRequestBuilder, credentials: WafEncryptor.WafCredentials) {
        builder.header("Waf-Encryption-Key", credentials.key)
        builder.header("Waf-Encryption-Id", credentials.id)
    }

    // Concatenates 32 random numbers in hex and keeps the first 70 characters.
    fun createBoundary(): String =
        buildString {
            repeat(32) {
                append(Random.nextInt().toString(16))
            }
        }.take(70)

    /**
     * Form items become UTF-8 bytes and binary items are read fully from their provider; any other
     * kind gives an empty body.
     */
    private suspend fun partBytes(part: PartData): ByteArray =
        when (part) {
            is PartData.FormItem -> part.value.encodeToByteArray()
            is PartData.BinaryItem -> part.provider().readByteArray()
            else -> ByteArray(0)
        }

    /**
     * Each header becomes one "name: values" line, with values joined by "; " and ended by CRLF;
     * form items also get a Content-Length equal to their body size.
     */
    private fun partHeaderBytes(part: PartData, length: Long, lineBreak: ByteArray): ByteArray {
        val extraHeaders = when (part) {
            is PartData.FormItem -> headersOf(HttpHeaders.ContentLength, length.toString())
            else -> Headers.Empty
        }
        return buildPacket {
            for ((name, values) in part.headers.entries() + extraHeaders.entries()) {
                writeText("$name: ${values.joinToString("; ")}")
                writeFully(lineBreak)
            }
        }.readByteArray()
    }

    // Each part is written as: boundary line, headers, empty line, body, line break;
    // the body ends with the closing boundary line.
    suspend fun encodeMultipart(parts: List<Any>, boundary: String): ByteArray {
        // Elements that are not PartData are dropped silently.
        return buildMultipartBody(parts.filterIsInstance<PartData>(), boundary)
    }

    private suspend fun buildMultipartBody(parts: List<PartData>, boundary: String): ByteArray {
        val lineBreak = "\r\n"
        val lineBreakBytes = lineBreak.encodeToByteArray()
        val encodedParts = parts.map { part ->
            val body = partBytes(part)
            partHeaderBytes(part, body.size.toLong(), lineBreakBytes) to body
        }
        val boundaryBytes = "--$boundary$lineBreak".encodeToByteArray()
        val closingBytes = "--$boundary--$lineBreak".encodeToByteArray()
        // The per-part overhead is the boundary line plus two CRLFs: the blank line after the
        // headers and the line end after the body. Header bytes already carry their own line ends.
        val partOverhead = lineBreakBytes.size * 2 + boundaryBytes.size
        var partsSize = 0
        for ((headerBytes, body) in encodedParts) {
            partsSize += headerBytes.size + partOverhead + body.size
        }
        // Example: boundary "abc" gives a 7-byte boundary line, a 9-byte closing line and an
        // overhead of 11. One part with 20 header bytes and 5 body bytes then needs 36 bytes, so
        // the array holds 45.
        val result = ByteArray(partsSize + closingBytes.size)
        var offset = 0
        for ((headerBytes, body) in encodedParts) {
            for (chunk in arrayOf(boundaryBytes, headerBytes, lineBreakBytes, body, lineBreakBytes)) {
                chunk.copyInto(result, offset)
                offset += chunk.size
            }
        }
        closingBytes.copyInto(result, offset)
        return result
    }
}
