/*
 * Holds a message as two tables: a header of routing and control entries, and a data table of
 * payload. wrap and the Hashtable constructor turn it into, and back from, one map with "header"
 * and "data" entries. The header helpers track a reroute count capped below three, a comma-joined
 * route path, a retry timestamp, a bounce entry and a trace flag.
 */
package com.zoho.wms.common;

import com.zoho.wms.common.exception.WMSEventException;

import java.io.Serializable;
import java.util.Hashtable;

public class WmsEvent implements Serializable {

	private Hashtable header = new Hashtable();
	private Hashtable data = new Hashtable();

	/**
	 * The first key is stored as given. Later keys go through CommonUtil.getHash and getString to
	 * add the new key to the existing value; a key already present is only put again, so it is not
	 * duplicated.
	 */
	public void addRKey(String rkey) {
		String key = (String) header.get("rkey");
		if (key == null) {
			header.put("rkey", rkey);
		}
		else {
			Hashtable rkeys = CommonUtil.getHash(key);
			rkeys.put(rkey, "");
			header.put("rkey", CommonUtil.getString(rkeys));
		}
	}

	public void clearRKey() {
		this.removeHeader("rkey");
	}

	public String getMessage() {
		// Hashtable rejects null values, so prd, mtype and msg must all be in data or put throws
		// NullPointerException, the same keys isValidMessage checks; mdsessions is optional and
		// added only when set.
		Hashtable message = new Hashtable();
		message.put("prd", this.getData("prd"));
		message.put("mtype", this.getData("mtype"));
		message.put("msg", this.getData("msg"));
		if (this.getData("mdsessions") != null) {
			message.put("mdsessions", this.getData("mdsessions"));
		}
		return HttpDataWraper.getString(message);
	}

	/**
	 * Milliseconds since updateRetryTime stamped the header, or 0 if it never did.
	 */
	public long getRetryDuration() {
		String retrytime = (String) this.header.get("retrytime");
		if (retrytime == null) {
			return 0;
		}
		return System.currentTimeMillis() - Long.parseLong(retrytime);
	}

	public long getRetryTime() {
		String retrytime = (String) this.header.get("retrytime");
		if (retrytime == null) {
			return 0;
		}
		return Long.parseLong(retrytime);
	}

	public boolean isTraceEnabled() {
		if (this.getHeader("tracelogging") == null) {
			return false;
		}
		return this.getHeader("tracelogging").equals("true");
	}

	/**
	 * Counts reroutes in the header: starting with no entry, calls store 1 then 2, and the third
	 * computes 3 and throws, leaving 2 stored.
	 */
	public void reroute() throws WMSEventException {
		String max = (String) header.get("reroute");
		if (max == null) {
			max = "0";
		}
		int max_route = (new Integer(max)).intValue() + 1;
		if (max_route >= 3) {
			throw new WMSEventException("Max Reroute exceeded");
		}
		header.put("reroute", "" + max_route);
	}

	/**
	 * Appends url to the comma-separated path; with no path yet, rpath.length() throws and the
	 * catch keeps url unchanged, so an empty start then "a" gives "a", and "a" then "b" gives
	 * "a,b".
	 */
	public void updateRoute(String url) {
		String rpath = (String) header.get("rpath");
		try {
			if (rpath.length() > 0) {
				url = rpath + "," + url;
			}
			else {
				url = rpath + url;
			}
		}
		catch (NullPointerException ign) {
		}
		header.put("rpath", url);
	}

	public Hashtable wrap() {
		Hashtable params = new Hashtable();
		params.put("header", header);
		params.put("data", data);
		return params;
	}

	/**
	 * Uses the nested header and data tables of the given map directly, as wrap lays them out; a
	 * missing entry leaves that field null.
	 */
	public WmsEvent(Hashtable data) {
		header = (Hashtable) data.get("header");
		this.data = (Hashtable) data.get("data");
	}

	/**
	 * Builds the copy from the string form of wrap() read back through HttpDataWraper, not from
	 * the live tables.
	 */
	public WmsEvent duplicate() {
		Hashtable params = (Hashtable) HttpDataWraper.getObject(HttpDataWraper.getString(this.wrap()));
		WmsEvent oeve = new WmsEvent(params);
		return oeve;
	}

	public void enableTrace() {
		header.put("tracelogging", "true");
	}

	/**
	 * Removing the entry makes isBounced return false afterwards.
	 */
	public Hashtable getBounceDetails() {
		return (Hashtable) header.remove("bounce");
	}

	public Object getData(String key) {
		return data.get(key);
	}

	/**
	 * Data must hold a numeric String under key; a missing value makes the Long constructor throw
	 * NumberFormatException.
	 */
	public long getDataAsLong(String key) {
		long mdid = new Long(getDataAsString(key)).longValue();
		return mdid;
	}

	public String getDataAsString(String key) {
		return (String) getData(key);
	}

	public String getHeader(String key) {
		return (String) header.get(key);
	}

	public Hashtable getMessageObj() {
		return (Hashtable) HttpDataWraper.getObject(getMessage());
	}

	public String getOpr() {
		return (String) this.header.get("opr");
	}

	public String getRCV() {
		return (String) this.header.get("rcv");
	}

	public String getRKey() {
		return (String) header.get("rkey");
	}

	public String getRPath() {
		return (String) header.get("rpath");
	}

	public boolean isBounced() {
		return header.containsKey("bounce");
	}

	public boolean isDataExists(String key) {
		return data.containsKey(key);
	}

	public boolean isValidMessage() {
		if (header.containsKey("opr") && data.containsKey("prd") && data.containsKey("mtype") && data.containsKey("msg")) {
			return true;
		}
		return false;
	}

	public void putData(String key, Object value) {
		data.put(key, value);
	}

	public void putHeader(String key, String val) {
		header.put(key, val);
	}

	public Object removeData(String key) {
		return data.remove(key);
	}

	public Object removeHeader(String key) {
		return header.remove(key);
	}

	public void setBounceDetails(Hashtable bounceDetails) {
		this.header.put("bounce", bounceDetails);
	}

	public void setOpr(String opr) {
		this.header.put("opr", opr);
	}

	public void setRCV(String rcv) {
		this.header.put("rcv", rcv);
	}

	public void setRKey(String rkey) {
		this.header.put("rkey", rkey);
	}

	public String toString() {
		return "header=" + header + " data=" + data;
	}

	public void updateRetryTime() {
		header.put("retrytime", "" + System.currentTimeMillis());
	}

	public WmsEvent() {

	}
}
