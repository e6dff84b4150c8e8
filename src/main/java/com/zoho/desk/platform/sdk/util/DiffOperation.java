package com.zoho.desk.platform.sdk.util;

/**
 * Base type for the list change operations here; holds no state.
 */
public abstract class DiffOperation {
    public DiffOperation() {}

    // Used by subclasses; the argument is ignored.
    public DiffOperation(int marker) {
        this();
    }
}
