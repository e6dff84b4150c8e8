/*
 * Runs on its own thread to ask the live chat service to email a chat transcript, then updates the
 * chat's stored message so its email view is hidden, and tells listeners to refresh. run() builds
 * a form-encoded POST from the three constructor values plus fixed fields. It calls
 * createQueryStringForParameters twice: once to size the fixed-length body and once to write it.
 * Only a 200 reply whose parsed first entry holds an "objString" key leads to the local database
 * update. A local broadcast then reports the outcome through its sentmail flag.
 */
package com.zoho.livechat.android.utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.provider.CursorUtility;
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
import java.util.TimeZone;

public class SendTranscriptasMailUtil extends Thread {
    private static final char PARAMETER_EQUALS_CHAR = '=';
    private static final char PARAMETER_DELIMITER = '&';
    private String chid;
    private String visitorid;
    private String toemail;
    /**
     * Only stores the values; no request is made until the thread is started and run() executes.
     */
    public SendTranscriptasMailUtil(String chid,String visitorid,String toemail) {
        this.chid=chid;
        this.visitorid=visitorid;
        this.toemail=toemail;
    }
    @Override
    public void run() {
        try {

            String urlString = UrlUtil.getServiceUrl()+"/" + LiveChatUtil.getScreenName() + "/visdataexport.ls";
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30 * 1000);
            connection.addRequestProperty("x-appkey", LiveChatUtil.getAppkey());
            connection.addRequestProperty("x-accesskey", LiveChatUtil.getAccesskey());
            connection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
            connection.setReadTimeout(30 * 1000);

            Map<String, String> params = new HashMap<String, String>();
            params.put("chid", chid);
            params.put("fformat", "mail");
            params.put("toemail", toemail);
            params.put("cmode", "live");
            params.put("visitorid", visitorid);
            params.put("oprname", "chat");
            params.put("user",LiveChatUtil.getAnnonID());
            // The default zone's current offset is converted from milliseconds to minutes. For
            // example, a UTC+5:30 zone gives 19800000 / 60000 = 330, and a UTC-8 zone gives -480.
            params.put("tzoffset",String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis())/60000));

            // The fixed length must equal the number of bytes the writer actually sends. It works
            // because both calls build the string from the same map, which is not changed between
            // them.
            connection.setFixedLengthStreamingMode(createQueryStringForParameters(params).getBytes().length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PrintWriter out = new PrintWriter(connection.getOutputStream());

            out.print(createQueryStringForParameters(params));
            out.flush();
            out.close();
            // This becomes true only when every step below succeeds: a 200 status, a non-empty
            // body, a non-empty parsed list whose first entry has "objString", and a message row
            // for this chat.
            boolean mailsent = false;
            int responseCode = connection.getResponseCode();

            if(responseCode==200){
                InputStream is = connection.getInputStream();
                StringBuffer buff = new StringBuffer();
                int j = 0;
                try {
                    // Each byte read is appended as one char, so the body is rebuilt byte for byte
                    // before it is parsed.
                    while ((j = is.read()) != -1){
                        buff.append((char) j);
                    }
                } finally {
                    is.close();
                    connection.disconnect();
                }
                if(buff.toString().trim().length() > 0)
                {
                    // The reply is expected to parse into a list whose first element is a
                    // Hashtable. Any other shape throws here and is caught by the outer handler,
                    // which then skips the broadcast.
                    ArrayList arrayList = (ArrayList)HttpDataWraper.getObject(buff.toString());
                    if(arrayList != null && arrayList.size() > 0)
                    {
                        Hashtable hashtable = (Hashtable)arrayList.get(0);
                        if(hashtable.containsKey("objString")){
                            Cursor msgCur = null;
                            try {
                                msgCur = CursorUtility.INSTANCE.executeQuery("SIQ_MESSAGES", null, "TYPE=? and CHATID =?", new String[]{String.valueOf(6),chid}, null, null, null, null);
                                // Only the first matching row is used, even if the query returns
                                // several.
                                if (msgCur.moveToNext()) {
                                    SalesIQMessage message= new SalesIQMessage(msgCur);
                                    // The flag is changed on the in-memory message; syncMessage
                                    // then writes it back through the content resolver so the
                                    // stored row carries it.
                                    message.getMeta().setHideEmailView(true);
                                    ContentResolver r = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                                    CursorUtility.INSTANCE.syncMessage(r,message);
                                    mailsent=true;
                                }

                            }catch (Exception e){
                                Log.e(DeviceConfig.getLogName(),e.toString());
                            }finally {
                                if(msgCur!=null){
                                    msgCur.close();
                                }
                            }
                        }
                    }
                }
            }
            // This broadcast is sent whenever the request finished without throwing, including
            // non-200 replies, so listeners always learn the result through sentmail.
            Intent intentreceivefeed = new Intent("receivelivechat");
            intentreceivefeed.putExtra("message", "refreshchat");
            intentreceivefeed.putExtra("chid", chid);
            intentreceivefeed.putExtra("sentmail", mailsent);
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intentreceivefeed);

        }catch (Exception e) {
            // Failures in connecting, writing or parsing end the thread here without any
            // broadcast.
            e.printStackTrace();
        }
    }
    /**
     * Joins each entry as name=value, URL-encoding only the value, with '&' between entries. For
     * example, {"a":"x y","b":"1"} gives "b=1&a=x+y" or "a=x+y&b=1", because HashMap does not fix
     * the key order. A null map gives an empty string.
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
