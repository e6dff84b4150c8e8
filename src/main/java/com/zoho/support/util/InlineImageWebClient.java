/*
 * Serves WebView requests for Zoho URLs itself instead of letting the WebView load them. Both
 * shouldInterceptRequest overloads route such URLs to getWebResourceResponse, which opens an HTTPS
 * connection through getInputStream and wraps its stream in a WebResourceResponse. Image-display
 * URLs also get a MIME type from their file name and an Authorization header. Non-Zoho URLs go to
 * the superclass.
 */
package com.zoho.support.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.support.authentication.AuthHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class InlineImageWebClient extends WebViewClient {

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (CommonUtils.isZohoURL(url)) {
            return getWebResourceResponse(url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    private WebResourceResponse getWebResourceResponse(String url) {
        // For other Zoho URLs mimeType stays null and no token is added; the stream is null when
        // the connection fails.
        boolean addAuthorization = false;
        String mimeType = null;
        if (url.contains("ImageDisplayZSupportAPI?") || url.contains("ImageDisplayZSupport?")) {
            // The f query value is the file name, so its extension picks the MIME type.
            String fileName = CommonUtils.getQueryValue(url, "f");
            mimeType = AppUtil.getMimeType(fileName);//mimeType from file extension
            addAuthorization = true;
        }
        InputStream stream = getInputStream(url, addAuthorization);
        return new WebResourceResponse(mimeType, null, stream);
    }

    private static InputStream getInputStream(String url, boolean authorize) {
        InputStream stream;
        try {
            URL iconUrl = new URL(url);
            DebugUtils.logd("InlineImageWebClient", url);
            final HttpsURLConnection urlConnection = (HttpsURLConnection) iconUrl.openConnection();
            // 60000 ms is a 60 second connect limit; no read timeout is set.
            urlConnection.setConnectTimeout(60000);
            urlConnection.setRequestProperty("User-Agent", AppUtil.getUserAgent(true));
            if (authorize) {
                // The header is only sent if positive runs before getInputStream below opens the
                // request. On negative the error is logged and the request goes out without the
                // header.
                AuthHandler.getInstance().getAuthenticationTokenForHeader(new AuthHandler.AuthCallBack() {
                    @Override
                    public void positive(String authToken) {
                        urlConnection.setRequestProperty("Authorization", authToken);
                    }

                    @Override
                    public void negative(IAMErrorCodes errorCodes) {
                        AppUtil.logIAMError(errorCodes);
                    }
                });
            }
            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(true);
            stream = urlConnection.getInputStream();
            return stream;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Requests whose URI has no authority go to the superclass unchanged.
        if (request.getUrl() != null && request.getUrl().getAuthority() != null) {
            String urlString = request.getUrl().toString();
            if (CommonUtils.isZohoURL(urlString)) {
                return getWebResourceResponse(urlString);
            }
            return super.shouldInterceptRequest(view, urlString);
        }
        return super.shouldInterceptRequest(view, request);

    }
}
