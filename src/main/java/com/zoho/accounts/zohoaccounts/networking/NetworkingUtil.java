/*
 * Serves as the shared HTTP entry point, created lazily through getInstance. The callback methods
 * wrap their arguments in IAMAsyncRequest objects on a shared Volley queue. The blocking get waits
 * on an IAMSyncRequest future. The blocking post bypasses Volley, sends a form through an OkHttp
 * client and returns an IAMNetworkResponse. Both transports are set up for TLS 1.2 on older
 * Android levels, and each call first merges a cached User-agent header into its headers.
 */
package com.zoho.accounts.zohoaccounts.networking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.zoho.accounts.externalportal.Tls12SocketFactory;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.accounts.zohoaccounts.constants.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class NetworkingUtil {

    /**
     * Static, and created only when a non-null Context reaches the constructor. Every queued
     * request method needs it to be set.
     */
    private static RequestQueue requestQueue;
    private static NetworkingUtil networkingUtil = null;
    /**
     * Rebuilt on each getInstance call that has a context, so a change of current user shows up
     * after the next such call. While it is null, no User-agent is added.
     */
    private static HashMap<String, String> userAgent;
    private OkHttpClient client;

    private NetworkingUtil(Context context) {

        (new HttpLoggingInterceptor()).setLevel(HttpLoggingInterceptor.Level.HEADERS);

        // The OkHttp client serves only the blocking post; the Volley stack built below serves
        // every other call.
        client = getNewHttpClient();

        HurlStack stack = null;

        try {
            // API 16 to 21 uses a TLS 1.2 socket factory. All other levels, and any failure to create
            // that factory, use the default stack.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    SSLContext sc = SSLContext.getInstance("TLSv1.2");
                    // Null arguments select the platform's default key managers, trust managers
                    // and random source.
                    sc.init(null, null, null);
                    stack = new HurlStack(null, new Tls12SocketFactory(sc.getSocketFactory()));
                } else {
                    stack = new HurlStack();
                }
            } else {
                stack = new HurlStack();
            }

        } catch (Exception e) {
            // The fallback keeps a failure in the TLS setup from stopping the queue from being
            // built.
            stack = new HurlStack();
            com.zoho.accounts.zohoaccounts.Log.i("Cannot create custom socket factory");
        }

        if (context !=null) {
            requestQueue = Volley.newRequestQueue(context, stack);
        }
    }

    private OkHttpClient getNewHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true);

        builder = enableTls12OnPreLollipop(builder);

        return builder.build();
    }

    /**
     * Enable TLS 1.2 for Android 4.1 (API 16) to Android 5.0 (API 21)
     */
    private static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");

                // When a trust manager is available, it goes both to the SSL context and to
                // OkHttp's two-argument sslSocketFactory. Otherwise the single-argument form is
                // used with platform defaults.
                if (Tls12SocketFactory.getTrustManager() != null) {
                    sc.init(null, new TrustManager[] {Tls12SocketFactory.getTrustManager()}, null);
                    client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), Tls12SocketFactory.getTrustManager());
                } else {
                    sc.init(null, null, null);
                    client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
                }

                // The list allows a TLS 1.2-only modern spec, the broader compatible TLS spec, and
                // cleartext so that plain http URLs still work.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // An exception partway through leaves whatever was already applied in place, and
                // the builder is still returned and built.
                android.util.Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }

    /**
     * The first call's context builds the singleton and its queue; later contexts only refresh the
     * User-agent. Synchronization stops two threads from each creating an instance.
     */
    public static synchronized NetworkingUtil getInstance(Context context) {
        if (networkingUtil == null) {
            networkingUtil = new NetworkingUtil(context);
        }
        if (context !=null) {
            userAgent = getUserAgent(context);
        }
        return networkingUtil;
    }

    public void post(String url , Map<String , String> parameters , Map<String , String> headers , SuccessListener successListener , com.android.volley.Response.ErrorListener errorListener) {
        headers =injectUserAgentInto(headers);
        // Method code 1 is Volley's POST, so the parameters are not put in the URL.
        requestQueue.add(new IAMAsyncRequest(1 ,url ,parameters ,headers ,errorListener ,successListener));
    }

    public void get(String url, Map<String, String> parameters, Map<String, String> headers, SuccessListener successListener, com.android.volley.Response.ErrorListener errorListener) {
        headers =injectUserAgentInto(headers);
        // Code 0 is GET, so IAMRequest appends the parameters to the URL.
        requestQueue.add(new IAMAsyncRequest(0, url, parameters, headers, errorListener, successListener));
    }

    public void put(String url, Map<String, String> parameters, Map<String, String> headers, byte[] body, SuccessListener successListener, com.android.volley.Response.ErrorListener errorListener) {
        headers =injectUserAgentInto(headers);
        // Code 2 is PUT, and IAMRequest.getBody sends the raw body Base64-encoded.
        requestQueue.add(new IAMAsyncRequest(2, url, parameters, headers, body, errorListener, successListener));
    }

    public void post(String url , SuccessListener successListener , com.android.volley.Response.ErrorListener errorListener) {
        // Passing null yields a new map holding only the User-agent, or null if no User-agent is
        // cached.
        Map<String, String> headers =injectUserAgentInto(null);
        requestQueue.add(new IAMAsyncRequest(1 ,url ,null ,headers ,errorListener ,successListener));
    }

    public void get(String url, SuccessListener successListener, com.android.volley.Response.ErrorListener errorListener) {
        Map<String, String> headers =injectUserAgentInto(null);
        requestQueue.add(new IAMAsyncRequest(0, url, null, headers, errorListener, successListener));
    }

    public IAMResponse get(String url, Map<String, String> parameters, Map<String, String> headers) throws InterruptedException, ExecutionException, TimeoutException {
        headers =injectUserAgentInto(headers);
        RequestFuture<IAMResponse> future = RequestFuture.newFuture();
        IAMSyncRequest request = new IAMSyncRequest(0, url, parameters, headers, future);
        requestQueue.add(request);
        // Blocks for up to 60 seconds, the same as the request timeout. A timeout throws
        // TimeoutException and a Volley error surfaces as ExecutionException. It must not run on
        // the main thread, where Volley delivers results.
        return future.get(60000, TimeUnit.MILLISECONDS);
    }

    public IAMNetworkResponse post(String url, Map<String, String> parameters, Map<String, String> headers) {
        IAMNetworkResponse iamNetworkResponse = new IAMNetworkResponse();
        headers =injectUserAgentInto(headers);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // parameters must be non-null, since it is iterated before the try block.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headerBuilder.add(entry.getKey(), entry.getValue());
        }
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            // Every HTTP status is read the same way. A body that is not a JSON object throws
            // JSONException and lands in the NETWORK_ERROR branch.
            String jsonData = response.body().string();
            JSONObject jObject = new JSONObject(jsonData);
            iamNetworkResponse.setSuccess(true);
            iamNetworkResponse.setResponse(jObject);
            iamNetworkResponse.setIamErrorCodes(IAMErrorCodes.OK);
        } catch (SSLException e) {
            iamNetworkResponse.setSuccess(false);
            iamNetworkResponse.setException(e);
            iamNetworkResponse.setIamErrorCodes(IAMErrorCodes.SSL_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            iamNetworkResponse.setSuccess(false);
            iamNetworkResponse.setIamErrorCodes(IAMErrorCodes.NETWORK_ERROR);
            iamNetworkResponse.setException(e);
        }
        return iamNetworkResponse;
    }

    public void getImage(String url, String authToken, SuccessListener successListener, com.android.volley.Response.ErrorListener errorListener) {
        Map<String , String> headers = new HashMap<>();
        headers.put("Authorization" ,"Zoho-oauthtoken "+authToken);
        HashMap<String, String> params = new HashMap<>();
        // Sent as a query parameter because get issues a GET, and it always asks for the original
        // size.
        params.put("photo_size", ImageSize.original.name());
        get(url, params, injectUserAgentInto(headers), successListener, errorListener);
    }

    public void putImage(String url, String authToken, byte[] body, SuccessListener successListener, com.android.volley.Response.ErrorListener errorListener) {
        Map<String , String> headers = new HashMap<>();
        headers.put("Authorization" ,"Zoho-oauthtoken "+authToken);
        headers.put("X-PHOTO-VIEW-PERMISSION", String.valueOf(3));
        // With no parameters, only the Base64-encoded image bytes and the headers go with the PUT.
        put(url, null, injectUserAgentInto(headers), body, successListener, errorListener);
    }

    /**
     * Creates or updates (if headers not null) the wrapped headers with the User-Agent.
     * @param wrapIn The headers Map to which add the User-Agent headers. Can be null
     * @return The wrapped or created headers Map, or the given Map unchanged if no User-agent definition is set.
     */
    private static Map<String, String> injectUserAgentInto(Map<String, String> wrapIn){
        if (userAgent !=null){
            // Changes the caller's map in place, replacing any entry with the same key. For
            // example {Authorization=t} becomes {Authorization=t, User-agent=...}.
            if (wrapIn !=null) wrapIn.putAll(userAgent);
            else wrapIn = new HashMap<>(userAgent);
        }
        return wrapIn;
    }

    private static HashMap<String, String> getUserAgent(Context context) {
        HashMap<String, String> userAgent = new HashMap<>();
        String uagent;

        String packageName = context.getPackageName();
        String appVersion = null;
        String locale = null;

        try {
            // Locale is read inside the same try, so a failed package lookup leaves both
            // appVersion and locale null, and each prints as "null" in the string.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = pInfo.versionCode+"("+pInfo.versionName+")";
            locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

        } catch(Exception e) {
            e.printStackTrace();
        }


        String user = "NONE";

        // Example user part: an SSO account with zuid 123 gives "SSO/123", a non-SSO account gives
        // "GUEST/123", and no current user gives "NONE".
        UserData currentUser = IAMOAuth2SDK.getInstance(context).getCurrentUser();
        if (currentUser != null) {
            user = (currentUser.isSSOAccount() ? "SSO" : "GUEST")+
                    "/"+currentUser.getZuid();
        }

        // After the fixed kit prefix, the result looks like "(maker; model; Android 21; en-US)
        // pkg/42(1.2) (SSO/123)", with versionCode before the parentheses and versionName inside
        // them.
        uagent=  "ZSSOkit/3.1.8" +
                " ("+ Build.MANUFACTURER +"; "+ Build.MODEL +"; Android "+Build.VERSION.SDK_INT+"; "+locale+") "+
                packageName+"/"+appVersion +
                " ("+ user +")";

        // HTTP header names are case-insensitive, so the key "User-agent" acts as the standard
        // User-Agent header.
        userAgent.put("User-agent",uagent);
        return userAgent;
    }

}
