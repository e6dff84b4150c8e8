/*
 * Package-private callback pair that reports drag positions and a drop position as x and y floats.
 */
package com.zoho.support.module.tickets.queueview;

interface TouchPointListener {
    void onDrop(float x, float y);

    void onDrag(float x, float y);
}
