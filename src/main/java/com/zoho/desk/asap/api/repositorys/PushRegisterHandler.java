/*
 * Reports the end of a push registration to the PushRegisterRequest's callback: an error goes to
 * onException, and success calls onPushRegistered with no data.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;

import okhttp3.ResponseBody;

import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class PushRegisterHandler extends RetrofitResponseCallback<ResponseBody> {
    public final PushRegisterRequest request;

    public PushRegisterHandler(PushRegisterRequest request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.callback.onException(exception);
    }

    /**
     * The raw ResponseBody is not read; only the fact of success is passed on.
     */
    @Override
    public final void onSuccess(ResponseBody response) {
        request.callback.onPushRegistered();
    }


}
