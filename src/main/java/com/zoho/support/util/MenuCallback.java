/*
 * Gives access to a Menu and reports a chosen option with its table name, id and position.
 */
package com.zoho.support.util;

import android.view.Menu;

public interface MenuCallback {
	Menu getMenu();

	void onOptionSelected(String table, int id, int position);
}
