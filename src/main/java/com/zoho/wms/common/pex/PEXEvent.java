/*
 * Base for outgoing events: each gets a random id and a creation time when built, and a subclass
 * supplies its operation string. getObject builds the map form with short keys i, o, h, d and c,
 * and getLog builds the same shape for logging, with msg stripped from table data. setResponse
 * stamps the time elapsed since creation on the response it stores.
 */
package com.zoho.wms.common.pex;

import com.zoho.wms.common.exception.WMSEventException;
import com.zoho.wms.common.pex.internal.PEXEventIDGenerator;

import java.util.Hashtable;

public abstract class PEXEvent {

	/**
	 * Kind codes tested by the is* methods: 1 task, 2 progressive task, 3 request, 4 progressive
	 * request.
	 */
	private int type = -1;
	private int status = 0;
	private PEXEventHandler handler;
	private PEXResponse response;
	private long restime;
	private Object data;
	private String id = PEXEventIDGenerator.getRandomId();
	private Hashtable<String, String> config;
	private Hashtable<String, String> header;
	private long ctime;

	protected PEXEvent(int type, Object data) {
		super();
		this.type = type;
		this.ctime = System.currentTimeMillis();
		this.data = data;
		this.header = new Hashtable<String, String>();
		this.config = new Hashtable<String, String>();
	}

	protected Hashtable getLog() {
		Hashtable vals = new Hashtable();
		vals.put("i", id);
		vals.put("o", getOperation());
		try {
			// Copies the table before removing msg so the event's own data keeps it; a null data
			// makes put throw, and the catch leaves the d entry out.
			if (data != null && data instanceof Hashtable) {
				Hashtable data = new Hashtable();
				data.putAll((Hashtable) this.data);
				if (data.containsKey("msg")) {
					data.remove("msg");
				}
				vals.put("d", data);
			}
			else {
				vals.put("d", data);
			}
		}
		catch (Exception e) {

		}
		// Header and config are included only when non-empty.
		if (!this.header.isEmpty()) {
			vals.put("h", this.header);
		}
		if (!this.config.isEmpty()) {
			vals.put("c", this.config);
		}
		return vals;
	}

	protected Hashtable getObject() {
		Hashtable vals = new Hashtable();
		vals.put("i", id);
		vals.put("o", getOperation());
		if (!this.header.isEmpty()) {
			vals.put("h", this.header);
		}
		vals.put("d", data);
		if (!this.config.isEmpty()) {
			vals.put("c", this.config);
		}
		return vals;
	}

	public void setResponse(PEXResponse response) {
		// Elapsed milliseconds since construction; response must be non-null.
		restime = System.currentTimeMillis() - ctime;
		response.setResponseTime(restime);
		this.response = response;
	}

	/**
	 * The pair goes into the config table, emitted under c, leaving data unchanged.
	 */
	public void addData(String key, String value) throws WMSEventException {
		config.put(key, value);
	}

	public void addHeader(String key, String value) throws WMSEventException {
		header.put(key, value);
	}

	protected long getCreatedTime() {
		return ctime;
	}

	public String getData() {
		return data.toString();
	}

	protected PEXEventHandler getHandler() {
		return handler;
	}

	protected String getId() {
		return id;
	}

	protected abstract String getName();

	protected abstract String getOperation();

	public long getResTime() {
		return restime;
	}

	protected PEXResponse getResponse() {
		return response;
	}

	protected int getStatus() {
		return status;
	}

	protected boolean isProgRequest() {
		return type == 4;
	}

	protected boolean isProgTask() {
		return type == 2;
	}

	protected boolean isRequest() {
		return type == 3;
	}

	protected boolean isTask() {
		return type == 1;
	}

	public void setCookie(String val) {
		header.put("Cookie", val);
	}

	public void setHandler(PEXEventHandler handler) {
		this.handler = handler;
	}

	protected void setStatus(int status) {
		this.status = status;
	}

	public String toString() {
		return "" + getObject();
	}
}
