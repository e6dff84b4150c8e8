/*
 * Supplies the base OkHttp builder shared by the SDK's network services, with two-minute read,
 * connect and write timeouts, an optional response cache, basic HTTP logging and the header
 * interceptor. Callers such as RetrofitNetworkProvider add their own interceptors before building.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * This class initiates and manages the Network Service. The initialisation of Network maintained by this class.
 */

public class ZohoNetworkProvider

{
    public static OkHttpClient.Builder getClientBuilder() {

        HttpLoggingInterceptor logging;
        logging = new HttpLoggingInterceptor(new SdkHttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Cache stays null, which OkHttp treats as no caching, unless ZohoDeskAPIImpl reports a
        // cache directory; 5 * 1024 * 1024 = 5,242,880 bytes.
        Cache cache = null;
        //if network caching is enabled
        if(ZohoDeskAPIImpl.getNetworkCacheDir()!=null) {
            cache = new Cache(ZohoDeskAPIImpl.getNetworkCacheDir(), 5 * 1024 * 1024); // 5 mb
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(2, TimeUnit.MINUTES)
                .connectTimeout(2, TimeUnit.MINUTES).writeTimeout(2, TimeUnit.MINUTES).cache(cache);
        // Application interceptors run in the order added, so logging sees each request before the
        // header interceptor changes it.
        builder.addInterceptor(logging);
        Interceptor headerParamInterceptor = new HeaderInterceptor();
        builder.addInterceptor(headerParamInterceptor);
        return builder;
    }

}
