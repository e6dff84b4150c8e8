/*
 * Ties the remote and local ticket sources together around one shared TicketParser. A refresh
 * fetches tickets from the network, writes them into the local store and then reads them back from
 * there, so callers always receive the stored form. A merge asks the server to merge tickets,
 * saves the result locally and deletes local rows chosen by the filter. Failures are turned into
 * error codes by comparing the exception message with HTTP status numbers.
 */
package com.zoho.support.tickets.data;

import android.content.Context;

import com.zoho.support.base.data.BaseDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;
import com.zoho.support.tickets.domain.TicketParser;
import com.zoho.support.tickets.domain.model.TicketModel;

import java.util.List;

import org.json.JSONObject;

public class TicketRepository extends BaseDataSource<TicketModel, BaseFilter<TicketModel>> {

    private static TicketRepository instance;
    /**
     * Bit flags for BaseFilter.getFlags; the local getItems tests LOAD_CUSTOM_FIELDS. They
     * combine, so a value of 3 sets both flags.
     */
    public static final int LOAD_CUSTOM_FIELDS = (1 << 0);
    public static final int UPDATE_TICKET = (1 << 1);

    private TicketRepository(Context context) {
        super(new TicketParser());
        // Both sources get this parser, but because they are singletons, one built earlier keeps
        // the parser it was first given.
        localRepo = TicketLocalRepo.getInstance(context, (TicketParser) parser);
        remoteRepo = TicketRemoteRepo.getInstance((TicketParser) parser);
    }

    public static TicketRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TicketRepository(context);
        }
        return instance;
    }

    @Override
    public void refreshItems(final DataLoaderCallback<List<TicketModel>> callback, final BaseFilter<TicketModel> filter) {
        try {
            // Network and parse errors from the remote fetch land in the outer catch. Errors while
            // writing or reading locally are caught inside onCompletion and reported as
            // UNSUCCESSFUL_DB_ACTION.
            remoteRepo.getItems(new SimpleDataLoaderCallback<List<TicketModel>>() {
                @Override
                public void onCompletion(List<TicketModel> data) {
                    try {
                        localRepo.updateItems(data, filter);
                        // Reading back from the local store after writing means the callback gets
                        // rows as stored, with custom fields only when LOAD_CUSTOM_FIELDS is in
                        // the flags.
                        localRepo.getItems(callback, filter);
                    } catch (Exception e) {
                        callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                        e.printStackTrace();
                    }
                }
            }, filter);
        } catch (Exception e) {
            // The message text is compared, so a message of "404" maps to NOT_FOUND, while any
            // other message, null included, maps to DOWNLOAD_FAILED.
            if (String.valueOf(403).equals(e.getMessage())) {
                callback.onError(new ErrorResponse(ErrorCode.PERMISSION_DENIED));
            } else if (String.valueOf(404).equals(e.getMessage())) {
                callback.onError(new ErrorResponse(ErrorCode.NOT_FOUND));
            } else {
                callback.onError(new ErrorResponse(ErrorCode.DOWNLOAD_FAILED));
            }
        }
    }

    public void mergeItems(final DataLoaderCallback<TicketModel> callback, String ticketIds, final BaseFilter<TicketModel> filter, JSONObject lookUpJSON) {
        try {
            // When the remote source is not a TicketRemoteRepo, nothing runs and the callback is
            // never called.
            if (remoteRepo instanceof TicketRemoteRepo) {
                TicketModel ticketModel = ((TicketRemoteRepo) remoteRepo).mergeItems(ticketIds, filter);
                ticketModel.setLookUpJSON(lookUpJSON);
                localRepo.updateItem(ticketModel, filter);
                // The rows removed follow the local deleteItems order: a nonzero getId first, then
                // the id list, then the entity id of this same filter.
                localRepo.deleteItems(filter);
                callback.onCompletion(ticketModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (String.valueOf(403).equals(e.getMessage())) {
                callback.onError(new ErrorResponse(ErrorCode.PERMISSION_DENIED));
            } else if (String.valueOf(412).equals(e.getMessage())) {
                callback.onError(new ErrorResponse(ErrorCode.PRECONDITION_FAILED));
            } else {
                callback.onError(new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
            }
        }
    }

    @Override
    public void handleError(DataLoaderCallback callback) {

    }
}
