/*
 * Publishes the product list from the response body to the call's liveData, or null when there is
 * no body or the request fails. Retrofit gives no body for non-2xx replies, so HTTP errors also
 * show up as null.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskProductsList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FetchProductsCallback implements Callback<DeskProductsList> {

    FetchProductsCall call;

    FetchProductsCallback(FetchProductsCall call){
        this.call=call;
    }

    @Override
    public void onResponse(Call<DeskProductsList> call, Response<DeskProductsList> response) {
        if(response.body()!=null){
            this.call.liveData.postValue(response.body().getProducts());
        }else{
            this.call.liveData.postValue(null);
        }
    }

    @Override
    public void onFailure(Call<DeskProductsList> call, Throwable t) {
        this.call.liveData.postValue(null);
    }

}
