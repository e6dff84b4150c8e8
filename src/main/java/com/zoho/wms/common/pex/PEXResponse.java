/*
 * Holds either one response value or, when progressive, a stream of chunks. get returns the latest
 * chunk, getList the object parsed from all text so far, and getText that comma-joined text.
 * Chunks added to a non-progressive response are ignored.
 */
package com.zoho.wms.common.pex;

import com.zoho.wms.common.HttpDataWraper;

public class PEXResponse {

	private int readystate = PEXReadyState.NOT_LOADED.getReadyState();
	private Object response, responseObject;
	private boolean progressive;
	private String responseText;
	private long responseTime = 0;

	public PEXResponse(Object response) {
		this(response, false);
	}

	public PEXResponse(Object response, boolean progressive) {
		super();
		this.progressive = progressive;
		if (progressive) {
			responseText = HttpDataWraper.getString(response);
			this.responseObject = response;
		}
		this.response = response;
	}

	public void addResponse(String response) {
		if (progressive) {
			if (response.length() <= 0) {
				return;
			}
			// A trailing comma is stripped so joining adds one separator, e.g. text "1" plus chunk
			// "2," becomes "1,2"; empty chunks are skipped.
			if (response.endsWith(",")) {
				response = response.substring(0, response.length() - 1);
			}
			responseText = responseText + "," + response;
			responseObject = HttpDataWraper.getObject(responseText);
			this.response = HttpDataWraper.getObject(response);
		}
	}

	public PEXResponse(String response, boolean progressive) {
		super();
		this.progressive = progressive;
		if (progressive) {
			// An empty progressive string returns early, leaving response, text and list all null.
			if (response.length() <= 0) {
				return;
			}
			if (response.endsWith(",")) {
				response = response.substring(0, response.length() - 1);
			}
			this.responseText = response;
			this.responseObject = HttpDataWraper.getObject(response);
		}
		this.response = response;
	}

	public void addResponse(Object response) {
		if (progressive) {
			if (response == null) {
				return;
			}
			// Here the joined text is wrapped in brackets before parsing, while the stored text
			// stays unbracketed.
			responseText = responseText + "," + HttpDataWraper.getString(response);
			responseObject = HttpDataWraper.getObject("[" + responseText + "]");
			this.response = response;
		}
	}

	public Object get() {
		return response;
	}

	public Object getList() {
		return responseObject;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public String getText() {
		return responseText;
	}

	public boolean isProgressive() {
		return progressive;
	}

	public void setResponseTime(long restime) {
		this.responseTime = restime;
	}

	public String toString() {
		return "Now:" + response + ", All:" + responseObject;
	}
}
