/*
 * Wraps another SSLSocketFactory. Every socket it creates is passed through enableTls12, which
 * limits SSL sockets to TLSv1.2 while cipher suite choice stays with the wrapped factory.
 * getTrustManager separately returns the platform's default X.509 trust manager.
 */
package com.zoho.accounts.externalportal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Wraps an SSLSocketFactory and enables only TLSv1.2 on the sockets it creates.
 */

public class Tls12SocketFactory extends SSLSocketFactory {

	/**
	 * setEnabledProtocols replaces the whole list, so this single entry disables every other
	 * version.
	 */
	private static final String[] enabledProtocols = new String[]{"TLSv1.2"};

	private SSLSocketFactory delegate;

	public Tls12SocketFactory(SSLSocketFactory delegate) {
		this.delegate = delegate;
	}

	/** The platform's default X.509 trust manager; null when there is none. */
	public static X509TrustManager getTrustManager() {
		// Initializing with a null KeyStore loads the platform's default trust store. The first
		// X509TrustManager found is returned, and any exception is printed and yields null.
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sockets that are not SSLSocket instances are returned unchanged.
	 */
	private Socket enableTls12(Socket socket) {
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
		}
		return socket;
	}

	/**
	 * Layers TLS over the already-connected socket s; autoClose decides whether closing the TLS
	 * socket also closes s.
	 */
	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return enableTls12(delegate.createSocket(s, host, port, autoClose));
	}

	/**
	 * Cipher suites pass through unchanged; only the protocol version is restricted.
	 */
	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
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
