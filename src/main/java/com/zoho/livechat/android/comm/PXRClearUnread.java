package com.zoho.livechat.android.comm;

import com.zoho.wms.common.exception.WMSCommunicationException;
import com.zoho.wms.common.pex.PEXError;
import com.zoho.wms.common.pex.PEXEvent;
import com.zoho.wms.common.pex.PEXEventHandler;
import com.zoho.wms.common.pex.PEXException;
import com.zoho.wms.common.pex.PEXResponse;
import com.zoho.wms.common.pex.PEXTask;
import com.zoho.wms.common.pex.PEXTaskTypes;

import java.util.Hashtable;

public class PXRClearUnread implements PEXEventHandler{

    public PXRClearUnread() {

    }

    public void request(String chids) {
        Hashtable params = new Hashtable();
        params.put("chids", chids);
        PEXTask task = new PEXTask(PEXTaskTypes.CLEAR_UNREAD, params);
        task.setHandler(this);
        try {
            LiveChatAdapter.process(task);
        } catch (PEXException e) {
            e.printStackTrace();
        } catch (WMSCommunicationException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onComplete(PEXResponse pex_response, boolean status) {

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
    public void onSuccess(PEXResponse pex_response) {

    }

    @Override
    public void onBeforeSend(PEXEvent pex_event) {

    }
}
