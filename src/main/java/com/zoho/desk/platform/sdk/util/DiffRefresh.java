/*
 * Argument-free refresh operation with one shared instance; DiffOperation keeps Object's identity
 * equality.
 */
package com.zoho.desk.platform.sdk.util;

public final class DiffRefresh extends DiffOperation {

    public DiffRefresh() {
        super(0);
    }

    public static final DiffRefresh instance = new DiffRefresh();
}
