/*
 * Notified with the index of a newly selected queue page.
 */
package com.zoho.support.module.tickets.queueview;

public interface QueuePageSelectListener {
    void onPageSelected(int pos);
}
