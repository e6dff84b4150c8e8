/*
 * Re-authentication event of kind 5, which none of the is* checks match, with a fixed operation
 * string.
 */
package com.zoho.wms.common.pex;

public class PEXReAuth extends PEXEvent {

	public static final String REAUTH = "pexreauth";
	private String operation = "pexreauth@PS:pexreauth";

	public PEXReAuth(Object reauthstring) {
		super(5, reauthstring);
	}

	protected String getName() {
		return REAUTH;
	}

	protected String getOperation() {
		return operation;
	}
}
