package com.zoho.support.network;

import java.io.InputStream;

/**
 * Pairs an HTTP status, -1 until set, with a body stream that the holder must close.
 */
public class VHttpResponse {
	public int statusCode = -1;
	public InputStream response = null;

	public VHttpResponse() {
		super();
	}

	public VHttpResponse(int status) {
		this();
		this.statusCode = status;
	}

	public VHttpResponse(int code, InputStream res) {
		this();
		this.statusCode = code;
		this.response = res;
	}

}
