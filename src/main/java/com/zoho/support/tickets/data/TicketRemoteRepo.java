/*
 * Loads and changes tickets over the network: each call sends a parameter map with NetworkUtil and
 * turns the JSON array reply into TicketModel objects with the shared parser. IOException and
 * JSONException are not caught here and go up to the caller. getItems makes one request per
 * requested id, updateItem and mergeItems return the first parsed ticket, and addItem sends the
 * ticket but returns nothing from the reply.
 */
package com.zoho.support.tickets.data;

import com.zoho.support.base.data.RemoteDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.tickets.domain.TicketParser;
import com.zoho.support.tickets.domain.model.TicketModel;
import com.zoho.support.util.TicketUtility;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TicketRemoteRepo extends RemoteDataSource<TicketModel, BaseFilter<TicketModel>> {

    private static TicketRemoteRepo instance;

    private TicketRemoteRepo(TicketParser parser) {
        super(parser);
    }

    /**
     * Only the first call builds the instance; a parser passed on later calls is ignored.
     */
    public static TicketRemoteRepo getInstance(TicketParser parser) {
        if (instance == null) {
            instance = new TicketRemoteRepo(parser);
        }
        return instance;
    }


    @Override
    public void getItem(DataLoaderCallback<TicketModel> callback, BaseFilter<TicketModel> filter) throws IOException, JSONException {
        JSONArray array = NetworkUtil.getJSONArrayResponse(ZSupportAPICallHandler.getUrl(47), TicketUtility.getSingleTicketParams(String.valueOf(filter.getOrgId()), String.valueOf(filter.getEntityId())));
        // Takes the first parsed ticket, so an empty reply array throws from get(0) instead of
        // reaching the callback.
        callback.onCompletion(parser.parseList(array, filter).get(0));
    }

    @Override
    public void getItems(DataLoaderCallback<List<TicketModel>> callback, BaseFilter<TicketModel> filter) throws IOException, JSONException {
        // With a null or empty id list no request is made and the callback gets an empty list.
        if (filter.getIds() != null && !filter.getIds().isEmpty()) {
            JSONArray tickets;
            List<TicketModel> ticketModels = new ArrayList<>();
            String url = ZSupportAPICallHandler.getUrl(47);
            // Sends requests one after another, one per id, and joins the results in id order. A
            // failure on any id throws, the results gathered so far are dropped and the callback
            // is not called.
            for (String id : filter.getIds()) {
                tickets = NetworkUtil.getJSONArrayResponse(url, TicketUtility.getSingleTicketParams(String.valueOf(filter.getOrgId()), id));
                ticketModels.addAll(parser.parseList(tickets, filter));
            }
            callback.onCompletion(ticketModels);
        } else {
            callback.onCompletion(new ArrayList<>());
        }
    }

    @Override
    public TicketModel addItem(TicketModel item, BaseFilter<TicketModel> filter) throws IOException, JSONException {
        // The reply is fetched but discarded, and null is returned.
        NetworkUtil.getJSONArrayResponse(ZSupportAPICallHandler.getUrl(32), parser.parseToMap(item, filter));
        return null;
    }

    @Override
    public List<TicketModel> addItems(List<TicketModel> items, BaseFilter<TicketModel> filter) {
        return null;
    }

    @Override
    public TicketModel updateItem(TicketModel itemModel, BaseFilter<TicketModel> filter) throws IOException, JSONException {
        JSONArray tickets = NetworkUtil.getJSONArrayResponse(ZSupportAPICallHandler.getUrl(353), parser.parseToMap(itemModel, filter));
        TicketModel ticketModel = (TicketModel) parser.parseList(tickets, filter).get(0);
        // When the input carries lookup JSON, it replaces whatever the parsed reply model holds,
        // so the caller gets back the lookup data it sent.
        if (itemModel.getLookUpJSON() != null) {
            ticketModel.setLookUpJSON(itemModel.getLookUpJSON());
        }
        return ticketModel;
    }

    @Override
    public void deleteItems(BaseFilter<TicketModel> filter) {

    }

    @Override
    public List<TicketModel> updateItems(List<TicketModel> items, BaseFilter<TicketModel> filter) {
        return null;
    }

    public TicketModel mergeItems(String ticketIds, BaseFilter<TicketModel> filter) throws IOException, JSONException {
        String url = ZSupportAPICallHandler.getUrl(376);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", String.valueOf(filter.getEntityId()));
        params.put("orgId", String.valueOf(filter.getOrgId()));
        // The ticket ids string is sent as given under dataJson, so the caller decides its format.
        params.put("dataJson", ticketIds);
        JSONArray mergeTicket = NetworkUtil.getJSONArrayResponse(url, params);
        // The first parsed ticket in the reply is returned as the merge result.
        return (TicketModel) parser.parseList(mergeTicket, filter).get(0);
    }
}
