/*
 * Receives x and y positions when a multi-scroll starts and ends.
 */
package com.zoho.support.module.tickets.queueview;

interface QueueMultiScrollListener {
    void onStart(float xPos, float yPos);
    void onEnd(float xPos, float yPos);
}
