/*
 * Intercepts WebView resource loads. Image URLs on the recognised hosts are fetched again over
 * HTTPS through WafManager, which may encrypt the query string and decrypt the response. Requests
 * to the deskandroid scheme are answered with a font file that is downloaded on first use. Both
 * shouldInterceptRequest overloads route to buildInterceptedResponse, which uses fetchStream, or
 * to loadFontResponse; anything else gets the default WebViewClient handling. The auth key given
 * to the constructor is passed to every header, token and encryption call.
 */
package com.zoho.support.util;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core3.WafManager;
import app.support.session.ActivityCallbacks;
import app.support.session.SessionHelper;
import com.zoho.support.component.FontLoaderKt;
import com.zoho.evvevel.resources.FontManager;
import payload.crypt.EncryptedData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class DeskWebViewClient extends WebViewClient {
    /**
     * Passed to every WafManager and header call in fetchStream, so each request is tied to this
     * key.
     */
    String authKey;

    protected DeskWebViewClient(String authKey) {
        this.authKey = authKey;
    }

    /**
     * Returns a decrypted stream of the response body, or null when the status is not 200 or an
     * IOException occurs. If the URL has a query string, the part after the first '?' goes to
     * requestEncryptedGet. When that returns data, the URL is rebuilt from the path plus the
     * encrypted parameters; otherwise the original URL is used. For example, a/img?f=x.png splits
     * into a/img and f=x.png.
     */
    private static InputStream fetchStream(String urlString, boolean shouldAddHeader, String authKey) {
        URL http_url;
        String params[] = urlString.split("\\?");
        try {
            EncryptedData encryptedData = null;
            http_url = new URL(urlString);
            if (params.length > 1) {
                WafManager wafManager = WafManager.INSTANCE;
                encryptedData = wafManager.requestEncryptedGet(params[1], authKey);
                if (encryptedData != null) {
                    http_url = new URL(wafManager.appendQueryParams(params[0], encryptedData));
                }
            }

            final HttpsURLConnection conn = (HttpsURLConnection) http_url.openConnection();
            conn.setConnectTimeout(60 * 1000);
            // Common API headers are applied first, then the WafManager headers, which depend on
            // whether encryption produced data.
            ZDeskAPIHandler.INSTANCE.applyRequestHeaders(conn, authKey);
            WafManager.INSTANCE.applyUrlConnectionHeaders(conn, encryptedData, authKey);
            // The Authorization listener is kept only for hosts that pass the portal host check;
            // for other hosts it is turned off even when the caller asked for it.
            if (shouldAddHeader && !SupportUtilsKt.isZohoPortalHost(http_url.getHost())) {
                shouldAddHeader = false;
            }
            if (shouldAddHeader) {
                // When the session helper reports a result, the callback writes the Authorization
                // header onto this connection and stores the same value through setAuthToken under
                // authKey.
                SessionHelper.getInstance().addLogoutListener(new ActivityCallbacks() {

                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onResult(Bundle bundle) {
                        String auth_code = OAuthHelper.INSTANCE.getAuthHeaderFromBundle(bundle);
                        conn.setRequestProperty("Authorization", auth_code);
                        WafManager.INSTANCE.setAuthToken(auth_code, authKey);
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        // Errors are only logged, and the request goes on without the header.
                        ViewUtils.writeLog(String.valueOf(statusCode));
                        ViewUtils.writeLog(message);
                    }
                });
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);

            // Only a 200 response yields a stream; any other code falls through to return null.
            if (conn.getResponseCode() == 200) {
                WafManager wafManager = WafManager.INSTANCE;
                return wafManager.openDecryptedStream(conn, authKey);
            }
        } catch (IOException ignored) {
        }
        // The null is passed straight into the WebResourceResponse built by
        // buildInterceptedResponse.
        return null;
    }

    /**
     * For image URLs, the mime type comes from the file name in the f query parameter and the
     * header path is enabled; for other URLs both stay unset. A URL using the image display path
     * is rewritten to its API form before fetching.
     */
    private WebResourceResponse buildInterceptedResponse(String url) {
        boolean shouldAddHeader;
        String mimeType = null;
        if (SupportUtilsKt.isZohoImageUrl(url)) {
            shouldAddHeader = true;
            mimeType = ViewUtils.getMimeType(SupportUtilsKt.getQueryParam(url, "f"));
        } else {
            shouldAddHeader = false;
        }
        String requestUrl = url.contains("ImageDisplayZSupport?")
                ? url.replace("ImageDisplayZSupport?",
                "ImageDisplayZSupportAPI?") : url;

        return new WebResourceResponse(
                mimeType,
                null,
                fetchStream(requestUrl, shouldAddHeader, authKey));
    }

    /**
     * Serves the regular font named by args from its local file, downloading it there first if it
     * is absent, and sends the body as application/octet-stream. Any exception, including a failed
     * download, falls back to the default handling.
     */
    public WebResourceResponse loadFontResponse(WebView view, String url, String args) {
        try {
            FontManager.Font font = FontManager.Font.REGULAR;
            File destination = FontLoaderKt.getFontFile(args, font);
            if (!destination.exists()) {
                FontLoaderKt.downloadFont(args, font, AppConstants.appContext, destination);
            }
            return new WebResourceResponse("application/octet-stream", null, new FileInputStream(destination));
        } catch (Exception e) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (SupportUtilsKt.isZohoUrl(url)) {
            return buildInterceptedResponse(url);
        } else if (url.startsWith("deskandroid://")) {
            try {
                Uri uri = Uri.parse(url);
                String args = uri.getQueryParameter("name");
                return loadFontResponse(view, url, args);
            } catch (Exception e) {
                return super.shouldInterceptRequest(view, url);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Unlike the string overload, a host URL that is not an image returns null so the WebView
     * loads it itself, and a font request needs the deskandroid scheme with the path /fonts.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        // URLs with no authority, such as data: URLs, go straight to the default handling.
        if(request.getUrl() == null || request.getUrl().getAuthority() == null){
            return super.shouldInterceptRequest(view, request);
        }
        String url = request.getUrl().toString();
        if (SupportUtilsKt.isZohoUrl(url)) {
            if (SupportUtilsKt.isZohoImageUrl(url)) {
                return buildInterceptedResponse(url);
            }
            return null;
        } else {
            if (request.getUrl().getScheme().equals("deskandroid") && request.getUrl().getPath().equals("/fonts")) {
                return loadFontResponse(view, request.getUrl().toString(), request.getUrl().getQueryParameter("name"));
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }
    }
}
