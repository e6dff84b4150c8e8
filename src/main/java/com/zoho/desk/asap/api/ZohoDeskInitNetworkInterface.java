package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.response.ASAPConfiguration;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The call that fetches the app configuration before the portal's desk key is known; it goes to
 * the data centre's own domain, not the portal's.
 */
public interface ZohoDeskInitNetworkInterface {

    @GET("asapApps/{appId}/configuration")
    Call<ASAPConfiguration> syncNewASAPAddOn(@Path("appId") String appId, @QueryMap Map<String, String> params, @Query("version") int version);
}
