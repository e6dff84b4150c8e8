package app.netutil

import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import com.zoho.support.util.ZDeskAPIHandler

fun extractOrigin(urlAddress: String) = try{
    val url = URL(urlAddress)
    "${url.protocol}://${url.host}" + if (url.port != -1 && url.port != url.defaultPort) ":${url.port}" else ""
}catch(e: Exception){
    ""
}


// Compares the domain with the "contacts" counterpart of the configured desk domain.
fun matchesContactsDomain(domain: String): Boolean {
    val deskUrl = ZDeskAPIHandler.getHostName()
    // Every occurrence of "desk" is replaced, not just the subdomain.
    val contactUrl = deskUrl.replace("desk","contacts")
    return domain==contactUrl
}

fun Number?.orZero():Number{
    return this ?:0
}

fun Boolean?.orTrue():Boolean{
    return this ?:true
}

fun Boolean?.orFalse(): Boolean {
    return this ?: false
}

// Copies the input stream into this stream and closes both afterwards.
fun OutputStream.copyToOutputStream(inputStream: InputStream) {
    this.use { output ->
        inputStream.use { input ->
            val buffer = ByteArray(4 * 1024)
            while (true) {
                val byteCount = input.read(buffer)
                // read returns -1 at end of stream; a zero count just writes nothing.
                if (byteCount < 0) break
                output.write(buffer, 0, byteCount)
            }
            output.flush()
        }
    }
}

/** The same helpers under the NetUtils name that the web view and extension widget code call. */
object NetUtils {
    fun extractOrigin(urlAddress: String) = app.netutil.extractOrigin(urlAddress)

    fun matchesContactsDomain(domain: String): Boolean = app.netutil.matchesContactsDomain(domain)

    /** Whether the active network is connected at the moment of the call. */
    fun isNetworkConnected(): Boolean = network.NetworkUtils.isNetworkConnected()
}
