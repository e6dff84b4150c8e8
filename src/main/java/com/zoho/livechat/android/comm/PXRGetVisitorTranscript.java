package com.zoho.livechat.android.comm;

import android.content.SharedPreferences;
import android.util.Log;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.wms.common.HttpDataWraper;
import com.zoho.wms.common.WmsService;
import com.zoho.wms.common.exception.WMSCommunicationException;
import com.zoho.wms.common.exception.WMSEventException;
import com.zoho.wms.common.pex.PEXError;
import com.zoho.wms.common.pex.PEXEvent;
import com.zoho.wms.common.pex.PEXEventHandler;
import com.zoho.wms.common.pex.PEXException;
import com.zoho.wms.common.pex.PEXRequest;
import com.zoho.wms.common.pex.PEXResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TimeZone;

public class PXRGetVisitorTranscript implements PEXEventHandler{
    private String chid = null;
    private String visitorid = null;
    private String zldt = null;
    private long ftime = 0L;

    public PXRGetVisitorTranscript(String chid, String visitorid, String zldt, long ftime) {
        this.chid = chid;
        this.visitorid = visitorid;
        this.zldt = zldt;
        this.ftime = ftime;
    }

    public void request() {
        SharedPreferences sPref = DeviceConfig.getPreferences();
        Hashtable params = new Hashtable();
        if(visitorid != null) {
            params.put("visitorid", visitorid);
        }
        if(zldt != null) {
            params.put("uvid", zldt);
        }
        params.put("uid",sPref.getString("annonid",null));
        params.put("tzoffset", String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000));
        params.put("type", "mobile");
        if (ftime > 0L) {
            params.put("ftime", String.valueOf(ftime));
        }
        if(LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
            PEXRequest pexRequest = new PEXRequest(WmsService.LIVEDESK, LiveChatUtil.getScreenName()+"/getvisitortranscript.mls", params);
            pexRequest.setMethod("GET");
            pexRequest.setHandler(this);
            try {
                pexRequest.addHeader("X-Pex-Agent", DeviceConfig.getUserAgentDetails());
                String appkey = sPref.getString("salesiq_appkey", null);
                String accesskey = sPref.getString("salesiq_accesskey", null);
                pexRequest.addHeader("X-appkey", appkey);
                pexRequest.addHeader("X-accesskey", accesskey);
                pexRequest.addHeader("X-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
                LiveChatAdapter.process(pexRequest);
            } catch (PEXException e
                    ) {
                Log.e(DeviceConfig.getLogName(), e.getMessage());
            } catch (WMSCommunicationException e1) {
                Log.e(DeviceConfig.getLogName(), e1.getMessage());
            } catch (WMSEventException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(PEXResponse pex_response) {

    }

    @Override
    public void onTimeOut(PEXEvent pex_event) {

    }

    @Override
    public void onProgress(PEXResponse pex_response) {

    }

    @Override
    public void onFailure(PEXError pex_error) {

    }

    @Override
    public void onComplete(PEXResponse pex_response, boolean status) {
        if(status && pex_response != null) {
            Hashtable hashValue = (Hashtable) HttpDataWraper.getObject(HttpDataWraper.getString(pex_response.get()));
            ArrayList values = (ArrayList)hashValue.get("d");
            if(values == null || values.isEmpty()) {
                return;
            }
            LDChatConfig.getPexUtil().syncMessages(chid, values);
        }
    }

    @Override
    public void onBeforeSend(PEXEvent pex_event) {

    }
}
