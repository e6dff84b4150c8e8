/*
 * Builds one shared Picasso instance on the first getInstance call, backed by an OkHttp client
 * that adds user-agent and referer headers to each image request. Below API 22 the client also
 * uses the SDK's own SSL socket factory and trust manager. Later getInstance calls return the same
 * instance, whatever context they pass.
 */
package com.zoho.deskportalsdk.android.util;

import android.content.Context;
import android.os.Build;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.zoho.deskportalsdk.android.network.ZohoDeskSSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

public class DeskPicassoUtil {

    private static DeskPicassoUtil instance;
    private Picasso picasso;
    private OkHttp3Downloader httpClient;

    private DeskPicassoUtil(Context context) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // The interceptor copies each request, overwrites the two headers and passes the copy on.
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder newBuilder = request.newBuilder();
                // OkHttp's header() throws IllegalArgumentException for characters it rejects. The
                // request then still proceeds with whichever headers were set before the
                // exception.
                try {
                    newBuilder.header("user-agent", DeskUtil.getUserAgent());
                    newBuilder.header("referer", DeskUtil.getSdkVersionName());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                return chain.proceed(newBuilder.build());
            }
        });


        // LOLLIPOP_MR1 is API 22, so only API 21 and lower take this branch. If the factory or its
        // trust manager can't be created, the client keeps OkHttp's default socket factory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                ZohoDeskSSLSocketFactory ssl = new ZohoDeskSSLSocketFactory();
                clientBuilder.sslSocketFactory(ssl, ssl.getTrustManager());
            } catch (KeyManagementException e) {
            } catch (NoSuchAlgorithmException e) {
            } catch (KeyStoreException e) {
            }
        }

        OkHttpClient client = clientBuilder.build();
        this.httpClient = new OkHttp3Downloader(client);

        Picasso.Builder picassoBuilder = new Picasso.Builder(context);
        // Every image Picasso loads goes through the intercepted client built above.
        picassoBuilder.downloader(this.httpClient);
        this.picasso = picassoBuilder.build();
    }

    public static DeskPicassoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeskPicassoUtil(context);
        }

        return instance;
    }

    public Picasso getPicasso() {
        return picasso;
    }
}
