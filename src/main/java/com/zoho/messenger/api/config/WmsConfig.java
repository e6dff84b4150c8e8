/*
 * Builds a feature bit mask: each enable method ORs one bit into config, and getConfig returns the
 * combined value boxed as a Long.
 */
package com.zoho.messenger.api.config;

public class WmsConfig {
	private long config = 0;
	
	
	public WmsConfig(int config) {
		this.config = config;
	}
	
	public WmsConfig() {
	}

	public void enableChatPresence() {
		// Shift binds tighter than OR, so this sets value 2; after enableChat as well, getConfig
		// returns 3.
		this.config = this.config | 1 << 1;
	}  
	
	public void enableChat() {
		this.config = this.config | 1 << 0;
	}
	
	public void enableLoadBalance() {
		this.config = this.config | 1 << 4;
	}
	
	public void enableOrgPresence() {
		this.config = this.config | 1 << 3;
	}
	
	public void enablePersonalPresence() {
		this.config = this.config | 1 << 2;
	}
	
	public void enableCrossProductMessage() {
		this.config = this.config | 1 << 6;
	}
	
	public Long getConfig() {
		return this.config;
	}
}
