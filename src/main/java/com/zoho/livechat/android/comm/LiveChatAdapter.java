package com.zoho.livechat.android.comm;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.wms.common.pex.PEX;
import com.zoho.wms.common.pex.PEXConnectionHandler;
import com.zoho.wms.common.pex.PEXEvent;
import com.zoho.wms.common.pex.PEXException;
import com.zoho.wms.common.pex.credentials.PEXAuthToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class LiveChatAdapter {
    private static PEX pex;
    private static ChatMessageHandler messageHandler = new ChatMessageHandler();
    private static Handler handler;
    private static Status status = Status.DISCONNECTED;
    private static boolean isforcedisconnect = false;
    public static int recvar = 0;
    private static String sid = null;
    private static String xa = null;
    private static boolean isreconnect = false;
    public static List<Integer> rectime = Arrays.asList(5000, 15000, 30000, 60000, 900000);
    private static final Long BW = 2097152L;

    public enum Status {
        DISCONNECTED,
        RECONNECT,
        CONNECTED
    }

    public static Status getStatus() {
        return status;
    }

    public static void process(PEXEvent pex_event) throws PEXException {
        if (status == Status.CONNECTED) {
            try {
                pex.process(pex_event);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearSid() {
        sid = null;
        xa = null;
        System.clearProperty("sid");
        System.clearProperty("xa");
        System.clearProperty("insid");
        System.clearProperty("pnskey");
    }

    public static void connect() {
        if (pex == null) {
            pex = PEX.getInstance();
            pex.setHandler(new WMSPEXConnectionHandler());
            handler = new Handler();
        }

        isreconnect = false;
        isforcedisconnect = false;
        SharedPreferences sPref = DeviceConfig.getPreferences();
        System.setProperty("enablelog", "false");

        if (status == Status.DISCONNECTED && sPref.contains("annonid")) {
            String annonid = sPref.getString("annonid", null);
            System.setProperty("pex.prd", "LD");
            System.setProperty("pex.config", "15");
            HashMap<String, String> headerValues = new HashMap<>();
            headerValues.put("X-Pex-Agent", DeviceConfig.getUserAgentDetails());
            headerValues.put("x-pex-bw", "" + BW);
            headerValues.put("x-appkey", LiveChatUtil.getAppkey());

            if (sPref.contains("insid")) {
                System.setProperty("insid", sPref.getString("insid", null));
            }
            if(sPref.contains("pnskey")) {
                System.setProperty("pnskey", sPref.getString("pnskey", null));
            }
            PEXAuthToken token = new PEXAuthToken(LiveChatUtil.getAccesskey());
            token.setBundleId(ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
            token.setUserAgent(DeviceConfig.getOs());
            token.setUserName(annonid);
            token.setDisplayName(LiveChatUtil.getVisitorName());

            pex.setEventTimeout(60);

            try {
                pex.init (getWmsServerUrl() + "/pconnect",  token, headerValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void networkDown() {
        try {
            isforcedisconnect = true;
            handler.removeCallbacks(timedTask);
        } catch(Exception e) {

        }
    }

    public static void disconnect() {
        if (status == Status.CONNECTED) {
            try {
                pex.shutDown();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hold() {
        networkDown();
        if (status == Status.CONNECTED) {
            try {
                pex.hold();
            } catch (Exception e) {
                Log.e(DeviceConfig.getLogName(), e.toString());
            }
        }
    }

    public static boolean isHold() {
        try {
            return pex.isHold();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void resume() {
        try {
            if (status != Status.DISCONNECTED) {
                pex.resume();
            }
        } catch (Exception e) {
            Log.e(DeviceConfig.getLogName(), e.toString());
        }
    }

    static class WMSPEXConnectionHandler implements PEXConnectionHandler {
        @Override
        public void onConnect() {
            status = Status.CONNECTED;
            isreconnect = false;
            handler.removeCallbacks(timedTask);
        }

        @Override
        public void onDisconnect() {
            status = Status.DISCONNECTED;
            messageHandler.onDisconnect();
            if (!isreconnect && !isforcedisconnect) {
                isreconnect = true;
                recvar = 0;
                try {
                    handler.removeCallbacks(timedTask);
                    handler.postDelayed(timedTask, rectime.get(recvar));
                }catch(Exception e) { e.printStackTrace();}
            } else if(isreconnect) {
                status = Status.RECONNECT;
            }
        }

        @Override
        public void onBeforeConnect() {

        }

        @Override
        public void onMessage(Hashtable message) {
            int mtype = Integer.parseInt(message.get("mtype").toString());
            if (mtype == 0) {
                Hashtable data = (Hashtable) message.get("msg");
                xa = (String) data.get("xa");
                sid = (String) data.get("sid");

                SharedPreferences sPref = DeviceConfig.getPreferences();
                SharedPreferences.Editor sprefeditor = sPref.edit();

                if (sPref.contains("sid")) {
                    sprefeditor.remove("sid");
                }
                String stime = null;
                if (data.containsKey("t")) {
                    stime = (String) data.get("t");
                }
                if (stime != null && stime.trim().length() > 0) {
                    long time = Long.parseLong(stime);
                    sprefeditor.putString("stime", String.valueOf(System.currentTimeMillis()-time));
                }
                sprefeditor.putString("sid", sid);
                sprefeditor.putString("wmsid", data.get("zuid").toString());
                sprefeditor.commit();

                String accesskey = (String)data.get("accesskey");
                String screenname = (String)data.get("screenname");
                sprefeditor = sPref.edit();
                sprefeditor.putString("screenname", screenname);
                sprefeditor.putString("embeduname", accesskey);
                sprefeditor.commit();
                messageHandler.onConnect();
            } else if (mtype == -3) {
                messageHandler.onReconnect();
            } else if (mtype == -4) {
                messageHandler.onNetworkUp();
            } else if (mtype == -5) {
                messageHandler.onDisconnect();
            }
            else if(mtype == 2) {
                Hashtable data = (Hashtable) message.get("msg");
                messageHandler.onCustomMessage(data);
            } else if(mtype == 12) {
                Hashtable data = (Hashtable) message.get("msg");
                messageHandler.onTextMessage(data);
            } else if(mtype == 20) {
                Hashtable data = (Hashtable) message.get("msg");
                messageHandler.onAttachmentMessage(data);

            } else if (mtype == 104) {
                Hashtable data = (Hashtable) message.get("msg");
                messageHandler.onTyping(data);

            } else if (mtype == 105) {
                Hashtable data = (Hashtable) message.get("msg");
                messageHandler.onIdle(data);
            }
            else if (mtype == 110) {
                Hashtable data = (Hashtable) message.get("msg");
                messageHandler.onTextEntered(data);

            } else {
                Hashtable data = (Hashtable) message.get("msg");
                messageHandler.onMessage(mtype, data);
            }
        }
    }

    static Runnable timedTask = new Runnable() {
        @Override
        public void run() {
            startReconnect();
            if(recvar < 3) { recvar++; }
            try {
                if (status != Status.CONNECTED) { handler.postDelayed(timedTask , rectime.get(recvar)); }
            } catch(Exception e) { e.printStackTrace(); }
        }
    };

    private static void startReconnect() {
        try {
            if (pex == null) {
                connect();
                return;
            }
            pex.reconnect(sid, xa);
        } catch(Exception e) { e.printStackTrace(); }
    }

    private static String getWmsServerUrl() {
        String domain = System.getProperty("livechat_domain");
        if(domain != null && "localzoho".equals(domain)) {
            return "wss://wmsl3.localzoho.com";
        }
        return "wss://mms.zoho"+ UrlUtil.getDataCenter().getValue();
    }
}
