package com.zoho.desk.asap.common.utils;

import com.zoho.desk.asap.api.ZDPortalException;

/**
 * A result the old screens observe: the data, or the exception the load failed with.
 */
public class DeskModelWrapper<T> {
    private T data;
    private ZDPortalException exception;
    private boolean bgRefreshing;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ZDPortalException getException() {
        return exception;
    }

    public void setException(ZDPortalException exception) {
        this.exception = exception;
    }

    public boolean isBgRefreshing() {
        return bgRefreshing;
    }

    public void setBgRefreshing(boolean bgRefreshing) {
        this.bgRefreshing = bgRefreshing;
    }
}
