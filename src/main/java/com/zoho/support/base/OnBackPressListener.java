/*
 * One-method callback that a listener implements to handle navigating up.
 */
package com.zoho.support.base;

public interface OnBackPressListener {
	void onNavigationUp();
}
