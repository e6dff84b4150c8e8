/*
 * Listener whose onChange runs when a DataSource calls notifyChange.
 */
package com.zoho.support.base.data;

public interface DataObserver {
     void onChange();
}
