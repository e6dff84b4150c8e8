/*
 * Pairs a value of type T with an error model, so one object can report either a result or a
 * failure; both start null.
 */
package com.zoho.deskportalsdk.android.model;

public class DeskModelWrapper<T> {

    private DeskErrorModel error;
    private T value;

    public T getValue() {
        return value;
    }

    public DeskErrorModel getError() {
        return error;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setError(DeskErrorModel error) {
        this.error = error;
    }
}
