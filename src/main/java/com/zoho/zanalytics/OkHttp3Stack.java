/*
 * Sends one POST through OkHttp for an analytics payload and returns the response body as a
 * string, or null on failure. Both methods first build a client that pairs TlsSocketFactory with
 * the platform's default X509 trust manager. If the TLS setup throws a checked security exception,
 * they fall back to a default OkHttpClient. The payload's type picks the body: a JSONRequest
 * becomes a JSON body, a FileRequest a multipart part named crashFile, and an ImageRequest a PNG
 * multipart part named bug. performRequestWithHeader differs only in copying a caller-supplied
 * header map onto the request, and the verb is always POST whatever the method argument says.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import app.feed.TlsSocketFactory;

import java.io.ByteArrayOutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class OkHttp3Stack implements NetworkStack {

    /**
     * execute() does not throw on HTTP error codes, so the body text is returned for any status. A
     * null body, an I/O failure or a runtime error is caught below and yields null.
     */
    public String performRequest(String url, String method, Object data, String userAgent) {

        OkHttpClient client = null;
        try {
            TrustManagerFactory trustManagerFactory;
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509TrustManager is required because OkHttp's sslSocketFactory takes it
            // paired with the factory. IllegalStateException is not among the caught types, so it
            // propagates out of the method instead of reaching the fallback client.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // The platform trust manager is handed to OkHttp alongside TlsSocketFactory, so
            // certificates are still checked against the default trust store.
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(new TlsSocketFactory(), trustManager)
                    .build();
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            // Reached when the TLS algorithm or keystore is unavailable; the plain client then
            // uses OkHttp's own default socket factory and trust.
            client = new OkHttpClient();
        }

        Utils.printLog("ZAnalytics Running network operation in OkHttp3 Stack...");
        Utils.printLog(url);
        String response = null;
        try {
            // A null payload, or one of none of the three handled types, skips every branch, so
            // response stays null and null is logged and returned.
            if (data != null) {
                if (data instanceof JSONRequest) {
                    JSONRequest jsonData = (JSONRequest) data;
                    RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            jsonData.data);

                    Request request = new Request.Builder()
                            .addHeader("User-Agent", userAgent)
                            .url(url)
                            .post(postBody)
                            .build();

                    // execute() blocks the calling thread until the response arrives, and string()
                    // reads the whole body and closes it.
                    response = client.newCall(request).execute().body().string();
                } else if (data instanceof FileRequest) {
                    FileRequest fileData = (FileRequest) data;
                    MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
                    // The crash text travels as a file part named crashFile with filename
                    // crashfile.txt, so the server receives a multipart form upload rather than a
                    // raw text body.
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("crashFile", "crashfile.txt",
                                    RequestBody.create(MEDIA_TYPE, fileData.data))
                            .build();

                    Request request = new Request.Builder()
                            .addHeader("User-Agent", userAgent)
                            .url(url)
                            .post(body)
                            .build();

                    response = client.newCall(request).execute().body().string();
                } else if (data instanceof ImageRequest) {
                    ImageRequest imageData = (ImageRequest) data;
                    MediaType MEDIA_TYPE = MediaType.parse("image/png");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The quality value 100 has no effect for lossless PNG. The whole bitmap is
                    // encoded into memory before upload, so a large screenshot costs its full PNG
                    // size in heap.
                    imageData.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bitmapdata = stream.toByteArray();
                    if (bitmapdata == null)
                        return null;
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("bug", "bug",
                                    RequestBody.create(MEDIA_TYPE, bitmapdata))
                            .build();

                    Request request = new Request.Builder()
                            .addHeader("User-Agent", userAgent)
                            .url(url)
                            .post(body)
                            .build();

                    response = client.newCall(request).execute().body().string();
                }
            }
            Utils.printLog(response);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as performRequest, plus each entry of headers is added to the request; a null map
     * adds none.
     */
    public String performRequestWithHeader(String url, String method, Object data, HashMap<String, String> headers, String userAgent) {
        OkHttpClient client = null;
        try {
            TrustManagerFactory trustManagerFactory;
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(new TlsSocketFactory(), trustManager)
                    .build();
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            client = new OkHttpClient();
        }

        Utils.printLog("ZAnalytics Running network operation in OkHttp3 Stack...");
        Utils.printLog(url);
        String response = null;
        try {
            if (data != null) {
                if (data instanceof JSONRequest) {
                    JSONRequest jsonData = (JSONRequest) data;
                    RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            jsonData.data);

                    Request.Builder request = new Request.Builder();
                    request.url(url);
                    if (headers!=null){
                        for (Map.Entry<String, String> pair : headers.entrySet()) {
                            // addHeader appends rather than replaces, so a User-Agent entry in
                            // headers is sent alongside the one added next, not instead of it.
                            request.addHeader(pair.getKey(),pair.getValue());
                        }
                    }
                    request.addHeader("User-Agent", userAgent);
                    request.post(postBody);

                    response = client.newCall(request.build()).execute().body().string();
                } else if (data instanceof FileRequest) {
                    FileRequest fileData = (FileRequest) data;
                    MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("crashFile", "crashfile.txt",
                                    RequestBody.create(MEDIA_TYPE, fileData.data))
                            .build();

                    Request.Builder request = new Request.Builder();
                    request.url(url);
                    if (headers!=null){
                        for (Map.Entry<String, String> pair : headers.entrySet()) {
                            request.addHeader(pair.getKey(),pair.getValue());
                        }
                    }
                    request.addHeader("User-Agent", userAgent);
                    request.post(body);

                    response = client.newCall(request.build()).execute().body().string();
                } else if (data instanceof ImageRequest) {
                    ImageRequest imageData = (ImageRequest) data;
                    MediaType MEDIA_TYPE = MediaType.parse("image/png");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    imageData.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bitmapdata = stream.toByteArray();
                    if (bitmapdata == null)
                        return null;
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("bug", "bug",
                                    RequestBody.create(MEDIA_TYPE, bitmapdata))
                            .build();

                    Request.Builder request = new Request.Builder();
                    request.url(url);
                    // In this branch User-Agent is added before the custom headers, the reverse of
                    // the other two branches. With addHeader every value is still sent; only the
                    // order on the wire differs.
                    request.addHeader("User-Agent", userAgent);
                    if (headers!=null){
                        for (Map.Entry<String, String> pair : headers.entrySet()) {
                            request.addHeader(pair.getKey(),pair.getValue());
                        }
                    }
                    request.post(body);

                    response = client.newCall(request.build()).execute().body().string();
                }
            }
            Utils.printLog(response);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
