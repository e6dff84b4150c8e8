/*
 * Background task that builds a ticket-count query from an org id, a department id and an optional
 * agent id. It runs the query through ViewUtils and passes the returned text to the task callback
 * wrapped in a CountResponse.
 */
package com.zoho.support.widget;

import app.provider.BackgroundTask;

import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.util.HashMap;

public class TicketCountCall extends BackgroundTask {

    @Override
    protected void perform(TaskParam taskparam) {
        fetchTicketCount((CountRequest) taskparam);
    }

    /**
     * Whatever string ViewUtils.getQueryString returns goes straight to onSuccess with no check;
     * TicketCountWidget is the caller that parses it as JSON.
     */
    protected void fetchTicketCount(CountRequest countRequest) {
        String url = ZSupportAPICallHandler.getApiUrl(548);
        HashMap<String, String> parms = new HashMap<>();
        parms.put("orgId",countRequest.orgId);//NO I18N
        parms.put("departmentId",countRequest.departmentId);//NO I18N
        // When agentId is null it is left out, so the query carries only orgId and departmentId.
        if(countRequest.agentId != null) {
            parms.put("agentId",countRequest.agentId);//NO I18N
        }
        String result = ViewUtils.getQueryString(ViewUtils.createQuery(url, parms));
        getCallback().onSuccess(new CountResponse(result));
    }


    public static class CountRequest implements TaskParam {
        String orgId;
        String departmentId;
        String agentId;

        CountRequest(String orgId, String departmentId, String agentId) {
            this.orgId = orgId;
            this.departmentId = departmentId;
            this.agentId = agentId;
        }
    }

    public static class CountResponse implements TaskResult {

        String responseBody;
        CountResponse(String body) {
            this.responseBody = body;
        }
    }

}
