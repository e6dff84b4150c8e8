package com.zoho.livechat.android.comm;

import android.content.ContentResolver;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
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

public class PXRAddVisitor implements PEXEventHandler{
    private SalesIQChat chatm;
    private SalesIQMessage question;
    private boolean triggerenabled = false;

    public PXRAddVisitor(SalesIQChat chat, SalesIQMessage message, boolean triggerenabled) {
        chatm = chat;
        question = message;
        this.triggerenabled = triggerenabled;
    }

    public void request(){
        Hashtable params = new Hashtable();
        params.put("name",LiveChatUtil.getVisitorName());
        if (ZohoLiveChat.Visitor.getEmail()!=null) {
            params.put("email",ZohoLiveChat.Visitor.getEmail());
        }
        if (ZohoLiveChat.Visitor.getContactNumber()!=null) {
            params.put("phone",ZohoLiveChat.Visitor.getContactNumber());
        }
        params.put("deptid",chatm.getDeptid());
        params.put("ques",chatm.getQuestion());
        params.put("annonid",LiveChatUtil.getAnnonID());
        if(LiveChatUtil.getZLDT() != null) {
            params.put("uvid", LiveChatUtil.getZLDT());
        }
        params.put("embeduname",LiveChatUtil.getEmbedName());
        if (chatm.getVisitorid() != null) {
            params.put("visitorid",chatm.getVisitorid());
        }
        if(!ZohoLiveChat.Visitor.getAddinfo().isEmpty()){
            params.put("cinfo", HttpDataWraper.getString(ZohoLiveChat.Visitor.getAddinfo()));
        }
        if (chatm.getAttenderEmail() != null) {
            params.put("attenderemail",chatm.getAttenderEmail());
        } else if(ZohoLiveChat.Chat.getAgentEmail() != null) {
            params.put("attenderemail",ZohoLiveChat.Chat.getAgentEmail());
        }
        if (chatm.getAttenderid() != null) {
            params.put("attender",chatm.getAttenderid());
        }
        if(triggerenabled) {
            params.put("autotrigger","true");
        }
        if(LiveChatUtil.isConversationEnabled()) {
            if(LiveChatUtil.getAVUID() != null) {
                params.put("avuid",LiveChatUtil.getAVUID());
            }
            if(LiveChatUtil.getCVUID() != null) {
                params.put("cvuid",LiveChatUtil.getCVUID());
            }
        }
        if(LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
            try {
                PEXRequest pexRequest = new PEXRequest(WmsService.LIVEDESK, LiveChatUtil.getScreenName()+"/addvist.wms", params);
                pexRequest.addHeader("X-Pex-Agent", DeviceConfig.getUserAgentDetails());
                pexRequest.setMethod("POST");
                pexRequest.setHandler(this);
                LiveChatAdapter.process(pexRequest);
            } catch (PEXException e) {
                Log.e(DeviceConfig.getLogName(), e.getMessage());
                onFailure(null);
            } catch (WMSEventException e1) {
                Log.e(DeviceConfig.getLogName(), e1.getMessage());
                onFailure(null);
            } catch (WMSCommunicationException e2) {
                Log.e(DeviceConfig.getLogName(), e2.getMessage());
                onFailure(null);
            }
        }
    }

    @Override
    public void onSuccess(PEXResponse pex_response) {

    }

    @Override
    public void onTimeOut(PEXEvent pex_event) {
        ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
        question.setStatus(ZohoLDContract.MSGSTATUS.FAILURE.value());
        CursorUtility.INSTANCE.syncMessage(resolver, question);
    }

    @Override
    public void onProgress(PEXResponse pex_response) {

    }

    @Override
    public void onFailure(PEXError pex_error) {
        ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
        question.setStatus(ZohoLDContract.MSGSTATUS.FAILURE.value());
        CursorUtility.INSTANCE.syncMessage(resolver, question);

        Intent localIntent = new Intent("receivelivechat");
        localIntent.putExtra("message", "onInvalidOperation");
        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication())
                .sendBroadcast(localIntent);
    }

    @Override
    public void onComplete(PEXResponse pex_response, boolean status) {
        if(pex_response != null && status ) {
            Hashtable hashValue = (Hashtable)pex_response.get();
            ArrayList values = (ArrayList)hashValue.get("d");
            Hashtable ObjString = (Hashtable)((Hashtable)values.get(0)).get("objString");
            if(ObjString.containsKey("CU_ID")) {
                LDChatConfig.getPexUtil().handleAddVisitor(ObjString, triggerenabled);
            } else if(ObjString.containsKey("exception")) {
                ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                question.setStatus(ZohoLDContract.MSGSTATUS.FAILURE.value());
                CursorUtility.INSTANCE.syncMessage(resolver, question);

                Intent localIntent = new Intent("receivelivechat");
                localIntent.putExtra("message", "onInvalidOperation");
                LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication())
                        .sendBroadcast(localIntent);
            }
        }
    }

    @Override
    public void onBeforeSend(PEXEvent pex_event) {
        ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
        question.setStatus(ZohoLDContract.MSGSTATUS.FAILURE.value());
        CursorUtility.INSTANCE.syncMessage(resolver, question);
    }
}
