/*
 * Runs on its own thread to post a visitor's rating and feedback text for a chat to the live chat
 * service. When the reply confirms it, the chat's stored message is rewritten with the rating and
 * text and marked delivered, and a refresh broadcast is sent. The registered chat handler is then
 * notified through the application handler. run() makes a form-encoded POST whose optional fields
 * depend on the constructor values. Its finally block closes the response stream and disconnects
 * on every path.
 */
package com.zoho.livechat.android.utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.wms.common.HttpDataWraper;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SendVisitorFeedbackUtil extends Thread {
    private static final char PARAMETER_EQUALS_CHAR = '=';
    private static final char PARAMETER_DELIMITER = '&';
    private int rate;
    private String msg;
    private String chid;
    private String visitorid;
    /**
     * A rate of 0 means no rating, and a null or empty msg means no text. Both are left out of the
     * request and skipped in the handler callbacks.
     */
    public SendVisitorFeedbackUtil(int rate,String msg,String chid,String visitorid) {
        this.rate=rate;
        this.msg=msg;
        this.chid=chid;
        this.visitorid=visitorid;
    }
    @Override
    public void run() {
        // Declared outside the try block so that the finally block can close and disconnect them
        // on both success and failure.
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            String urlString = UrlUtil.getServiceUrl()+"/" + LiveChatUtil.getScreenName() + "/visitorfeedback.ls";
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30 * 1000);
            connection.addRequestProperty("x-appkey", LiveChatUtil.getAppkey());
            connection.addRequestProperty("x-accesskey", LiveChatUtil.getAccesskey());
            connection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
            connection.setReadTimeout(30 * 1000);

            // The only field always sent is visitorid. Request with rate 5 and msg "" sends
            // visitorid and rating=5, plus email only if the visitor has one.
            Map<String, String> params = new HashMap<String, String>();
            params.put("visitorid", visitorid);
            if(msg!=null && !msg.equals("")){
                params.put("msg", msg);
            }
            if(ZohoLiveChat.Visitor.getEmail()!=null){
                params.put("email", ZohoLiveChat.Visitor.getEmail());
            }
            if(rate!=0){
                params.put("rating", String.valueOf(rate));
            }

            // The body length is fixed before writing. It matches because both calls format the
            // same unchanged map, so they produce the same string.
            connection.setFixedLengthStreamingMode(createQueryStringForParameters(params).getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PrintWriter out = new PrintWriter(connection.getOutputStream());

            out.print(createQueryStringForParameters(params));
            out.flush();
            out.close();
            int responseCode = connection.getResponseCode();

            if(responseCode==200){
                is = connection.getInputStream();
                StringBuffer buff = new StringBuffer();
                int j = 0;
                // Each byte read is cast to one char, so the body is rebuilt byte for byte before
                // it is parsed.
                while ((j = is.read()) != -1){
                    buff.append((char) j);
                }
                if(buff.toString().trim().length() > 0)
                {
                    ArrayList arrayList = (ArrayList)HttpDataWraper.getObject(buff.toString());
                    if(arrayList != null && arrayList.size() > 0)
                    {
                        Hashtable hashtable = (Hashtable)arrayList.get(0);
                        // The local update and the handler callbacks both run only when the first
                        // entry of the parsed reply has an "objString" key. Any other reply leaves
                        // the stored message unchanged, and no broadcast is sent.
                        if(hashtable.containsKey("objString")){
                            Cursor msgCur = null;
                            try {
                                // Only the first matching row for this chat id is read and
                                // rewritten.
                                msgCur = CursorUtility.INSTANCE.executeQuery("SIQ_MESSAGES", null, "TYPE=? and CHATID =?", new String[]{String.valueOf(6),chid}, null, null, null, null);
                                if (msgCur.moveToNext()) {
                                    SalesIQMessage message= new SalesIQMessage(msgCur);
                                    // The row's meta is replaced with a new one built from rate
                                    // and msg, and its status is set to delivered. syncMessage
                                    // then stores both changes.
                                    message.setMeta(new SalesIQMessageMeta(rate,msg));
                                    message.setStatus(ZohoLDContract.MSGSTATUS.DELIVERED.value());
                                    ContentResolver r = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                                    CursorUtility.INSTANCE.syncMessage(r,message);
                                    Intent intentreceivefeed = new Intent("receivelivechat");
                                    intentreceivefeed.putExtra("message", "refreshchat");
                                    intentreceivefeed.putExtra("chid", chid);
                                    // Unlike the transcript mail thread, this refresh broadcast is
                                    // sent only after a row was found and synced.
                                    LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intentreceivefeed);
                                }
                            }catch (Exception e){
                                Log.e(DeviceConfig.getLogName(),e.toString());
                            }finally {
                                if(msgCur!=null){
                                    msgCur.close();
                                }
                            }
                            // The handler callbacks run even if the database step above threw,
                            // because that exception is caught separately.
                            try {
                                // The Runnable reads the rate and msg fields of this thread
                                // object. It runs later on whatever thread the application handler
                                // belongs to, not on this one.
                                ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Nothing is called if no chat handler is registered.
                                        // Otherwise the shared chatObject is updated before each
                                        // callback, and the callbacks run in a fixed order: rating
                                        // first, then feedback.
                                        if(ZohoLiveChat.Admin.getChathandler()!=null){
                                            if(rate!=0){
                                                LDChatConfig.chatObject.setRating(rate);
                                                ZohoLiveChat.Admin.getChathandler().handleRating(LDChatConfig.chatObject);
                                            }
                                            if(msg!=null && msg.length()>0){
                                                LDChatConfig.chatObject.setFeedbackmessage(msg);
                                                ZohoLiveChat.Admin.getChathandler().handleFeedback(LDChatConfig.chatObject);
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // A failure to close the stream is only printed, so the disconnect below still runs.
            if(is!=null){
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(connection!=null){
                connection.disconnect();
            }
        }
    }
    /**
     * Turns the map into name=value pairs joined by '&', URL-encoding only the values. For
     * example, {"rating":"4","msg":"ok thanks"} gives "rating=4&msg=ok+thanks" in HashMap key
     * order. A null map yields an empty string.
     */
    private static String createQueryStringForParameters(Map<String, String> parameters) {
        StringBuilder parametersAsQueryString = new StringBuilder();
        if (parameters != null) {
            boolean firstParameter = true;

            for (String parameterName : parameters.keySet()) {
                if (!firstParameter) {
                    parametersAsQueryString.append(PARAMETER_DELIMITER);
                }

                parametersAsQueryString.append(parameterName)
                        .append(PARAMETER_EQUALS_CHAR)
                        .append(URLEncoder.encode(parameters.get(parameterName)));

                firstParameter = false;
            }
        }
        return parametersAsQueryString.toString();
    }

}
