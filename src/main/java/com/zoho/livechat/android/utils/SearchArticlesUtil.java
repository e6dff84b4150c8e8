/*
 * Runs an article search on a background thread. It GETs the search URL for the query with the app
 * key, access key and package name as headers. On HTTP 200 it parses the body as a list of
 * Hashtables and stores each article entry through CursorUtility. It then sends a local
 * "receivearticles" broadcast carrying "search_articles" and the query. Nothing is sent when the
 * screen name is null, the query is empty, the status is not 200 or an exception is thrown.
 */
package com.zoho.livechat.android.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.wms.common.HttpDataWraper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class SearchArticlesUtil extends Thread {
    private String query;

    public SearchArticlesUtil(String query) {
        this.query = query;
    }

    public void run() {
        // TextUtils.isEmpty rejects both null and "", so no request is made without a query.
        if (LiveChatUtil.getScreenName() != null && !TextUtils.isEmpty(query)) {
            InputStream mInputStream = null;
            try {
                String url = UrlUtil.getSearchArticlesUrl(query);
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setConnectTimeout(30 * 1000);
                httpURLConnection.setReadTimeout(30 * 1000);
                SharedPreferences preferences = DeviceConfig.getPreferences();
                String appKey = preferences.getString("salesiq_appkey", null);
                String accessKey = preferences.getString("salesiq_accesskey", null);
                httpURLConnection.addRequestProperty("x-appkey", appKey);
                httpURLConnection.addRequestProperty("x-accesskey", accessKey);
                httpURLConnection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
                httpURLConnection.setInstanceFollowRedirects(true);
                // getResponseCode sends the request with the default GET method.
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    mInputStream = httpURLConnection.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(mInputStream));
                    // readLine strips line endings, so the lines are joined with none between them
                    // before parsing.
                    String line, response = "";
                    while ((line = in.readLine()) != null) {
                        response += line;
                    }
                    // A null parse result skips the loop, but the broadcast below is still sent.
                    ArrayList query_article = (ArrayList) HttpDataWraper.getObject(response);
                    for (int m = 0; query_article != null && (m < query_article.size()); m++) {
                        Hashtable category = (Hashtable) query_article.get(m);
                        // An entry carrying res_count is not stored as an article.
                        if (!category.containsKey("res_count")) {
                            CursorUtility.INSTANCE.syncArticles(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), new SalesIQArticle(category));
                        }
                    }
                    // Sent after all inserts finish, even when none were stored, so receivers
                    // always see the finished state for this query.
                    Intent intent = new Intent("receivearticles");
                    intent.putExtra("message", "search_articles");
                    intent.putExtra("search_query", query);

                    LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only the stream is closed here; an exception while closing is printed and
                // ignored.
                try {
                    if (mInputStream != null) {
                        mInputStream.close();
                    }
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }
}
