package app.feed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that enables only TLS 1.2 on the SSL sockets it creates.
 */
// the SSLSocketFactory class provides an interface to SSL socket factories
public class TlsSocketFactory extends SSLSocketFactory {

    // SSL sockets are created using the SSLSocketFactory API. These factories encapsulate security parameters used to establish secure connections
    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException { // this constructor creates an instance of SSLContext w/ transport layer security (TLS)

        // Creates an SSLContext object that implements the specified secure socket protocol. Calling this method is equivalent to calling getInstance(protocol, (String)null)
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null arguments make the context use the default key managers, trust managers and source
        // of randomness.
        sslContext.init(null, null, null);

        // obtains the socket factory of the initialized context
        delegate = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suite lists pass through unchanged, and only the protocol version is restricted.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    // Restricts an SSL socket to TLS v1.2
    private Socket enableTls12(Socket socket) {

        /**
         * This restricts communication between clients and servers to TLS 1.2 only
         * instead of allowing negotiation between TLS 1.0, 1.1 and 1.2.
         */

        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.2"});
        }
        // Sockets that are not SSLSocket are returned untouched. On a platform without TLSv1.2,
        // setEnabledProtocols throws IllegalArgumentException.
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s. When autoClose is true, closing the result also
        // closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
}
