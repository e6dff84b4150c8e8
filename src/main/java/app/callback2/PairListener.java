/*
 * Callback that receives two CustomerListModel values together in one notification.
 */
package app.callback2;

import app.customer.CustomerListModel;

public interface PairListener {
	void onPairChanged(CustomerListModel first, CustomerListModel second);
}
