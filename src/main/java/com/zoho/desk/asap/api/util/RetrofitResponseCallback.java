/*
 * Maps Retrofit's Callback onto outcomes for subclasses: onSuccess for a body, onRequestError with
 * a ZDPortalException, and an optional onErrorBody hook that sees the raw error body. onResponse
 * and onFailure are final, so subclasses cannot bypass this mapping.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitResponseCallback<T> implements Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        T object = response.body();
        if(object != null){
            onSuccess(object);
            return;
        }
        // An empty 204 body counts as success only for write requests
        if(response.code() == 204){
            if("put".equalsIgnoreCase(call.request().method()) || "post".equalsIgnoreCase(call.request().method())  || "delete".equalsIgnoreCase(call.request().method())){
                onSuccess(object);
            } else {
                onRequestError(new ZDPortalException(104, "No data"));
            }
            return;
        }
        // Any other empty body, such as a 500 or a 200 without content, calls onErrorBody first
        // and then onRequestError, each with its own code-106 exception.
        onErrorBody(new ZDPortalException(106, "Server exception"), response.errorBody());
        onRequestError(new ZDPortalException(106, "Server exception"));
    }

    public abstract void onSuccess(T data);

    public void onErrorBody(ZDPortalException exception, ResponseBody errorBody) {

    }

    public abstract void onRequestError(ZDPortalException exception);

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // Network failures map to the same code 106 as a server error, and the Throwable is not
        // kept.
        onRequestError(new ZDPortalException(106, "Server exception"));
    }
}
