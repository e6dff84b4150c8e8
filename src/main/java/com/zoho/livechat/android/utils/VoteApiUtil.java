/*
 * Runs on its own thread to post an article vote to the live chat service, identified by the
 * article id and a numeric vote type. When the reply echoes the same type and article id, the
 * local articles table is updated, except for type 2. For all types except 2, a broadcast then
 * reports whether the echo matched. run() returns before any network work if no screen name is
 * set.
 */
package com.zoho.livechat.android.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.wms.common.HttpDataWraper;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class VoteApiUtil extends Thread {
    private String articleId;
    private int type;
    private int count;
    /**
     * count is the article's current total for the voted type. For types 3 and 4, the stored total
     * becomes count + 1.
     */
    public VoteApiUtil(String articleId,int type,int count) {
        this.articleId = articleId;
        this.type=type;
        this.count=count;
    }

    @Override
    public void run() {
        // Without a screen name the vote URL can't be built, so the thread ends silently and sends
        // no broadcast.
        if (LiveChatUtil.getScreenName() == null) {
            return;
        }
        try {
            String url = UrlUtil.getArticlesVoteUrl(LiveChatUtil.getScreenName(),articleId, type);
            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            // The connect timeout is 10 seconds, while the read timeout set below stays at 30
            // seconds.
            connection.setConnectTimeout(10 * 1000);
            connection.addRequestProperty("x-appkey", LiveChatUtil.getAppkey());
            connection.addRequestProperty("x-accesskey", LiveChatUtil.getAccesskey());
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("Content-Type", "application/json");

            // The JSON body carries only the type, as a string. The article id travels in the URL
            // built above.
            Hashtable hashtable = new Hashtable();
            hashtable.put("type",String.valueOf(type));

            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            try {
                // The stream is closed in finally even if serialising or writing fails. That error
                // then reaches the outer catch, which skips the broadcast.
                String value = HttpDataWraper.getString(hashtable);
                out.write(value);
                out.flush();
            } finally {
                out.close();
            }
            boolean status=false;
            int responseCode=connection.getResponseCode();
            if(responseCode==200) {
                InputStream input=null;
                try {
                    input=connection.getInputStream();

                    StringBuilder buff = new StringBuilder();
                    int j = 0;
                    while ((j = input.read()) != -1) {
                        buff.append((char) j);
                    }
                    String responseStr = buff.toString().trim();
                    if(responseStr.length()>0){
                        // The reply must be a Hashtable whose "type" value is a list. Its "id"
                        // value is itself a serialised string that is parsed again into a list,
                        // and the first element of each list is compared with the request.
                        Hashtable response = (Hashtable) HttpDataWraper.getObject(responseStr);
                        if(response!=null){
                            ArrayList arrlist =(ArrayList)response.get("type");
                            int responseType=LiveChatUtil.getInteger(arrlist.get(0));
                            arrlist =(ArrayList)HttpDataWraper.getObject(LiveChatUtil.getString(response.get("id")));
                            String respArticleId=String.valueOf(arrlist.get(0));
                            // status becomes true only on an exact echo. For example, a request
                            // for type 3 on article "12" needs a reply with type 3 and id 12.
                            if(responseType==type && respArticleId.equals(articleId)){
                                status=true;
                                if(responseType!=2){
                                    ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                                    ContentValues cv = new ContentValues();
                                    cv.put("RATED_TYPE",responseType);
                                    // With count 7, a type 3 vote stores LIKES = 8 and RATED_TYPE
                                    // = 3, and a type 4 vote stores DISLIKES = 8. Any other type
                                    // except 2 stores only RATED_TYPE.
                                    if(responseType==3){
                                        cv.put("LIKES",(count+1));
                                    }else if(responseType==4){
                                        cv.put("DISLIKES",(count+1));
                                    }
                                    // The update targets rows whose ARTICLE_ID equals the
                                    // requested id.
                                    cr.update(ZohoLDContract.Articles.contenturi, cv, "ARTICLE_ID =? ", new String[]{articleId});
                                }
                            }
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                finally {
                    if(input!=null){
                        try {
                            input.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The request's type decides this, not the reply's. So for every type except 2,
            // listeners hear back even on a non-200 status, with status false.
            if(type!=2){
                Intent intentreceivefeed = new Intent("receivearticles");
                intentreceivefeed.putExtra("message", "articles_vote");
                intentreceivefeed.putExtra("articleId", articleId);
                intentreceivefeed.putExtra("type", type);
                intentreceivefeed.putExtra("status", status);
                LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intentreceivefeed);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
