/*
 * Request event whose operation joins type, method, product and url, so req, GET, p and /x give
 * req.GET@p:/x; the progressive form uses kind 4 and the prefix preq.
 */
package com.zoho.wms.common.pex;

import com.zoho.wms.common.WmsService;

import java.util.Enumeration;
import java.util.Hashtable;

public class PEXRequest extends PEXEvent {

	private String type = "req";
	private String method = "GET";
	private Hashtable cookies = new Hashtable();
	private String prd;
	private String url;

	public PEXRequest(WmsService ws, String url, Object data) {
		super(3, data);
		this.prd = ws.getPrd();
		this.url = url;
	}

	/**
	 * Rebuilds the whole Cookie header from every stored pair as key=value; on each call, so a
	 * repeated key replaces its value; pair order follows Hashtable enumeration.
	 */
	public void addCookie(String key, String value) {
		cookies.put(key, value);
		Enumeration e = cookies.keys();
		StringBuilder sb = new StringBuilder();
		for (; e.hasMoreElements();) {
			String ckey = (String) e.nextElement();
			sb.append(ckey);
			sb.append("=");
			sb.append(cookies.get(ckey));
			sb.append(";");
		}
		setCookie(sb.toString());
	}

	public PEXRequest(WmsService ws, String url, Object data, boolean progressive) {
		super(progressive ? 4 : 3, data);
		this.prd = ws.getPrd();
		this.url = url;
		if (progressive) {
			this.type = "preq";
		}
	}

	protected String getName() {
		return url;
	}

	protected String getOperation() {
		return type + "." + this.method + "@" + prd + ":" + url;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
