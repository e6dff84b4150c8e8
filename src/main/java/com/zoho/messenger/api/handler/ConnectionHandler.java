/*
 * Abstract adapter for ConnectionInterface in which every event callback does nothing and isSSL
 * returns true. A subclass must supply getDomain and getSubDomain, and overrides only the events
 * it needs.
 */
package com.zoho.messenger.api.handler;

import com.zoho.wms.common.exception.WMSCommunicationException;

import java.util.Hashtable;

public abstract class ConnectionHandler implements ConnectionInterface {

	@Override
	public boolean isSSL() {
		return true;
	}

	@Override
	public void onLog(String message) {

	}

	/**
	 * Not declared in ConnectionInterface, so only callers holding a ConnectionHandler can use it;
	 * returns false unless overridden.
	 */
	public boolean isAppinBackground() {
		return false;
	}

	@Override
	public void onConnect(String uuid, String ip, String port, String anonymousport, String zuid, Hashtable params) {

	}

	@Override
	public abstract String getSubDomain();


	@Override
	public abstract String getDomain();


	@Override
	public void onNetworkUp() throws WMSCommunicationException{

	}

	@Override
	public void onOpen() {

	}

	@Override
	public void onDisconnect(boolean hardDisconnect) {

	}



	@Override
	public void onReconnect() throws WMSCommunicationException{

	}

	@Override
	public void onBeforeconnect() {

	}
}
