/*
 * Callbacks a connection client implements: events from before connecting through open, disconnect
 * and reconnect, a log sink, and queries for SSL use, domain and subdomain.
 */
package com.zoho.messenger.api.handler;

import com.zoho.wms.common.exception.WMSCommunicationException;

import java.util.Hashtable;

public interface ConnectionInterface {

	public abstract void onConnect(String uuid, String ip, String port, String anonymousport,
		String zuid, Hashtable info);

	public abstract void onOpen();

	public abstract void onLog(String message);

	public abstract void onNetworkUp() throws WMSCommunicationException;

	public abstract boolean isSSL();

	public abstract String getSubDomain();


	public abstract void onDisconnect(boolean paramBoolean);

	public abstract String getDomain();

	public abstract void onReconnect() throws WMSCommunicationException;
	
	public abstract void onBeforeconnect();
}
