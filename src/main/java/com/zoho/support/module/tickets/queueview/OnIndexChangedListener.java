/*
 * Callback interface that reports a newly selected index as a single int value.
 */
package com.zoho.support.module.tickets.queueview;

public interface OnIndexChangedListener {
    void onIndexChanged(int index);
}
