/*
 * Builds the Retrofit service for portal API calls: it takes the shared OkHttp builder from
 * ZohoNetworkProvider, which already carries logging, caching and header interceptors, and adds an
 * EncryptionInterceptor so it runs after them.
 */
package com.zoho.desk.asap.api;

import android.content.Context;

import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class initiates and manages the Network Service. The initialisation of Network maintained by this class.
 */

public abstract class RetrofitNetworkProvider extends ZohoNetworkProvider {

    public static ZohoDeskNetworkInterface createNetworkInterface(Context context) {

        OkHttpClient client = getClientBuilder()
                .addInterceptor(new EncryptionInterceptor(context))
                .build();

        // Each call makes a new client and Retrofit instance; the base URL is the domain from
        // ZohoDeskAPIImpl plus "portal/api/", with Gson for conversion.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ZohoDeskAPIImpl.getDomainFromResponse(context)+"portal/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(ZohoDeskNetworkInterface.class);
    }
}
