/*
 * Callback reporting that a boolean value, identified by a string key, changed to the given value.
 */
package com.zoho.support.util;

public interface ValueChangeListener {
	void onValueChanged(String key,boolean value);
}
