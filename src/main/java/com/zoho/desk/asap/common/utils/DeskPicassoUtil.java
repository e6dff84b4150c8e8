/*
 * Keeps one Picasso instance whose OkHttp client adds a user agent, a referer and, when set, an
 * OAuth token header to requests aimed at the portal's host. Below API 22 the client also gets a
 * custom SSL socket factory. getPicassoBuilder stores the token the interceptor reads on each
 * later request, then returns the shared Picasso.
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.deskportalsdk.android.network.ZohoDeskSSLSocketFactory;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeskPicassoUtil {

    /**
     * Lazily created singleton; the Context from the first getInstance call is kept for the life
     * of the process.
     */
    private static DeskPicassoUtil instance;
    private Picasso picasso;
    private Context context;
    private OkHttp3Downloader downloader;
    /**
     * Read by the interceptor when each request runs, not when the client is built, so the latest
     * token set is the one sent.
     */
    private String authToken;

    private DeskPicassoUtil (Context context) {
        this.context = context;
        OkHttpClient client;

        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();

                        String host = originalRequest.url().host();

                        Request.Builder builder = originalRequest.newBuilder();

                        // The portal domain is read again for every request; an unparseable domain
                        // throws MalformedURLException, which fails that request.
                        URL portalURL = new URL(ZohoDeskAPIImpl.getDomainFromResponse(context));

                        // Only requests to the portal's own host get the client headers and token
                        if (host != null && host.equals(portalURL.getHost())) {
                            try {
                                builder.addHeader("user-agent",DeskCommonUtil.getUserAgentToSend());
                                builder.addHeader("referer", APIProviderUtil.getReferer());
                                if(!TextUtils.isEmpty(authToken)) {
                                    builder.addHeader("Authorization", "Zoho-oauthtoken " + authToken);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                        Request mRequest = builder.build();
                        return chain.proceed(mRequest);
                    }
                });

        // Only devices below Lollipop MR1 (API 22) use this socket factory; if it cannot be
        // created, the builder keeps its default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                ZohoDeskSSLSocketFactory zohoDeskSSLSocketFactory = new ZohoDeskSSLSocketFactory();
                builder.sslSocketFactory(zohoDeskSSLSocketFactory, zohoDeskSSLSocketFactory.getTrustManager());
            } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e1) {
            }
        }

        client = builder.build();

        downloader = new OkHttp3Downloader(client);
        picasso = new Picasso.Builder(context).downloader(downloader).build();
    }

    public static DeskPicassoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeskPicassoUtil(context);
        }
        return instance;
    }

    /**
     * Sets the token for every request that the shared Picasso makes afterwards, not only for the
     * caller's own load.
     */
    public Picasso getPicassoBuilder(String authToken) {
        this.authToken = authToken;
        return picasso;
    }
}
