/*
 * Wraps another SSLSocketFactory so that every socket it creates passes through enableTls12, while
 * cipher-suite queries go straight to the delegate. On devices below Android O (API 26), SSL
 * sockets are limited to TLSv1.2 only. On newer devices, and for sockets that are not SSLSocket,
 * the delegate's socket is returned unchanged.
 */
package app.troubleshoot

import android.os.Build
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

internal class TlsSocketFactory(
    private val delegate: SSLSocketFactory
) : SSLSocketFactory() {

    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int): Socket =
        enableTls12(delegate.createSocket(host, port))

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    @Throws(IOException::class)
    override fun createSocket(socket: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        enableTls12(delegate.createSocket(socket, host, port, autoClose))

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress?, port: Int): Socket =
        enableTls12(delegate.createSocket(address, port))

    @Throws(IOException::class)
    override fun createSocket(
        host: String?,
        port: Int,
        localHost: InetAddress?,
        localPort: Int
    ): Socket = enableTls12(delegate.createSocket(host, port, localHost, localPort))

    @Throws(IOException::class)
    override fun createSocket(
        address: InetAddress?,
        port: Int,
        localAddress: InetAddress?,
        localPort: Int
    ): Socket = enableTls12(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTls12(socket: Socket): Socket {
        if (socket is SSLSocket && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Setting enabledProtocols replaces the whole list, so on API 21, for example, only
            // TLSv1.2 stays enabled and older protocols are turned off.
            socket.enabledProtocols = arrayOf("TLSv1.2")
        }
        return socket
    }
}
