/*
 * Holds one eagerly created instance reached through getInstance, along with an initialized flag
 * that starts false.
 */
package com.zoho.accounts.externalportal;

public class IAMConfig {

	private static final IAMConfig instance = new IAMConfig();

	static IAMConfig getInstance() {
		return instance;
	}

	private IAMConfig() {
	}

	private boolean initialized = false;

	boolean isInitialized() {
		return initialized;
	}

	public static class Builder {
		private static final Builder defaultInstance = new Builder();
	}
}
