/*
 * Single-method callback run when some work has finished; it carries no result.
 */
package com.zoho.support.util;

public interface OnCompleteListener {
	void onComplete();
}
