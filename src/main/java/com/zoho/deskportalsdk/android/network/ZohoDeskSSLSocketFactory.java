/*
 * SSLSocketFactory that hands socket creation to the default TLS context's factory and then limits
 * the enabled protocols of each returned SSL socket to TLSv1.1 and TLSv1.2. The constructor also
 * builds the platform's default X509 trust manager and exposes it through getTrustManager, so a
 * caller needing both a factory and its trust manager can take them from one object. Cipher suite
 * queries pass straight to the delegate.
 */
package com.zoho.deskportalsdk.android.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Creates SSL socket from javax.net.ssl.SSLContext.
 */
public class ZohoDeskSSLSocketFactory extends SSLSocketFactory {

    /**
     * Factory from the TLS context; every createSocket overload forwards to it before narrowing
     * the protocols.
     */
    private SSLSocketFactory delegate;
    private X509TrustManager trustManager;

    public ZohoDeskSSLSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source select the provider defaults.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore loads the system's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        // Takes the first trust manager and casts it, relying on the default factory putting an
        // X509TrustManager first; any other type throws ClassCastException here.
        trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
    }

    private Socket enableTlsProtocols(Socket sock) {
        SSLSocket socket = null;
        // Plain sockets pass through unchanged. The same socket is returned, so the overloads can
        // ignore the result. setEnabledProtocols throws IllegalArgumentException if the runtime
        // does not support one of the named protocols.
        if (sock != null && sock instanceof SSLSocket) {
            socket = (SSLSocket) sock;
            socket.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return sock;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Unconnected socket: the protocols are set before connect, so the later handshake already
        // uses the narrowed list.
        Socket returnSocket = delegate.createSocket();
        enableTlsProtocols(returnSocket);
        return returnSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket returnSocket = delegate.createSocket(s, host, port, autoClose);
        enableTlsProtocols(returnSocket);
        return returnSocket;
    }


    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket returnSocket = delegate.createSocket(host, port);
        enableTlsProtocols(returnSocket);
        return returnSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket returnSocket = delegate.createSocket(host, port, localHost, localPort);
        enableTlsProtocols(returnSocket);
        return returnSocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket returnSocket = delegate.createSocket(host, port);
        enableTlsProtocols(returnSocket);
        return returnSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket returnSocket = delegate.createSocket(address, port, localAddress, localPort);
        enableTlsProtocols(returnSocket);
        return returnSocket;
    }


}
