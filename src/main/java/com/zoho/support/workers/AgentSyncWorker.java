/*
 * Synchronizes one organization's agent records from the server into the local content provider,
 * as a WorkManager job. With a "zuid" input it fetches that single agent; otherwise it asks for a
 * bulk change set from the "from" offset and the organization's stored last-fetched time. ACTIVE
 * agents go to AgentOperationBuilder and every other agent becomes a delete operation, and the
 * whole list is applied in one batch. After a bulk fetch, the stored time is moved forward so the
 * next run asks only for later changes.
 */
package com.zoho.support.workers;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Bundle;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.support.agent.AgentOperationBuilder;
import com.zoho.support.network.HttpResponse;
import com.zoho.support.provider.ProviderContracts;
import com.zoho.support.util.ActivityCleaner;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.JsonUtil;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Agent sync Background task
 */

public final class AgentSyncWorker extends Worker {
    public AgentSyncWorker(Context appContext,
                           WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public Result doWork() {
        String orgId = getInputData().getString("orgId");
        // A missing orgId throws here, and the catch below turns that into Result.failure().
        Objects.requireNonNull(orgId);
        String zuid = getInputData().getString("zuid");
        // Offset for the bulk request; it is 0 when the job was enqueued without "from".
        int lastOffset = getInputData().getInt("from", 0);
        try {
            // With isSingle set, a single-agent lookup never moves the stored last-fetched time.
            boolean isSingle=false;
            HashMap<String, Object> params = new HashMap<>();
            params.put("orgId", orgId);
            String rId;
            if(zuid!=null){
                params.put("zuid", zuid);
                // 534: GET_AGENT_BY_ZUID
                rId= ZSupportAPICallHandler.getApiPath(534);
                isSingle=true;
            }else {
                params.put("limit", String.valueOf(-1));
                params.put("bulkUpdateOffset", String.valueOf(lastOffset));
                String lastFetched=ActivityCleaner.getStringPref(orgId+"_agent_lastFetchedTime");
                // With no stored time, or a blank one, the current time formatted as
                // TZ_TIME_FORMAT is sent instead.
                if(lastFetched==null||StringsKt.isBlank(lastFetched)){
                    lastFetched=DateTimeUtil.formatDate(Calendar.getInstance(),DateTimeUtil.TZ_TIME_FORMAT);
                }
                params.put("lastFetchedTime",lastFetched);
                // 533: AGENT_SYNC
                rId= ZSupportAPICallHandler.getApiPath(533);
            }
            HttpResponse response= ActivityCleaner.sendRequest(rId,params);
            // Any status other than 200 asks WorkManager to retry later, while an exception
            // anywhere in the body ends the work as failed.
            if (response.statusCode==200 ){
                Bundle agentBundle=new Bundle();
                String data=ActivityCleaner. getResponseBody(response.body);
                JsonUtil.parseToBundle(data, agentBundle);
                // A response flagged isError ends the work as success without touching the
                // database or the stored time.
                if (!agentBundle.getBoolean("isError")) {
                    JSONArray array=JsonUtil.toJsonArray(data);
                    // An empty array or a 204 status counts as no changes, and the else branch
                    // then only records the current time for bulk runs.
                    if (!JsonUtil.isEmptyArray(array)&&JsonUtil.getStatusCode(array)!=204){
                        JSONArray agent_arr=JsonUtil.getDataArray(array);
                        if (agent_arr != null && agent_arr.length() > 0) {
                            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                            int i1;
                            int taskCount;
                            JSONObject agentObj;
                            // orgId is added before the builder is created, so the bundle handed
                            // to AgentOperationBuilder already carries it.
                            agentBundle.putString("orgId",orgId);
                            AgentOperationBuilder agentOperationBuilder=new AgentOperationBuilder(agentBundle);
                            for (i1 = 0, taskCount = agent_arr.length(); i1 < taskCount; i1++) {
                                agentObj = agent_arr.getJSONObject(i1);
                                String status = agentObj.optString("status");
                                // Only the exact status "ACTIVE" counts as active; a missing
                                // status gives "" from optString, so that agent is deleted.
                                if (status.equals("ACTIVE")) {
                                    agentOperationBuilder.addAgentOperation(orgId,agentObj,ops);
                                } else {
                                    // Agents that are no longer active are removed locally
                                    ContentProviderOperation.Builder builder = ContentProviderOperation
                                            .newDelete(ProviderContracts.AgentDataEntity.CONTENT_URI);
                                    builder.withSelection("PORTALID = ? AND USER_ID = ? ", new String[]{
                                            orgId, agentObj.optString("id")
                                    });
                                    ops.add(builder.build());
                                }
                            }
                            Context context=getApplicationContext();
                            // All collected operations go through one applyBatch call on the
                            // "com.zoho.support" authority, so an exception from it reaches the
                            // catch and the job fails.
                            context.getContentResolver()
                                    .applyBatch("com.zoho.support",ops);
                        }
                        if(!isSingle){
                            String lastFetched=JsonUtil.getStringValue(array,"lastFetchedTime");
                            if(lastFetched!=null&&!StringsKt.isBlank(lastFetched)){
                                Calendar calendar=Calendar.getInstance();
                                // The server's time is advanced by 1 ms before it is stored: a
                                // parsed value of 1000 ms is saved as 1001 ms, so the next request
                                // starts just after the last fetched moment.
                                calendar.setTimeInMillis(DateTimeUtil.parseTime(lastFetched)+1L);
                                ActivityCleaner.setPref(orgId+"_agent_lastFetchedTime", DateTimeUtil.formatDate(calendar,DateTimeUtil.TZ_TIME_FORMAT));
                            }
                        }
                    }else {
                        // A bulk run with nothing new stores the current time.
                        if (!isSingle)
                        ActivityCleaner.setPref(orgId+"_agent_lastFetchedTime", DateTimeUtil.formatDate(Calendar.getInstance(),DateTimeUtil.TZ_TIME_FORMAT));
                    }
                }
            } else {
                return Result.retry();
            }
            return Result.success();
        }catch (Exception e){
            e.printStackTrace();
            return Result.failure();
        }
    }
}
