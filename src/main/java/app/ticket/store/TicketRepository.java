/*
 * Coordinates ticket operations between a server-side source and an on-device store. Most write
 * methods call a TicketActions operation and, once it returns, mirror the change locally with
 * invalidate, updateOwner or unarchiveCases. Read methods wrap the caller's ResultCallback in an
 * anonymous NoOpCallback that forwards results. Exceptions thrown while a call is starting become
 * ErrorCodes by matching the exception message against an HTTP status. syncFromRemote chains
 * SyncCallback and LocalSaveCallback to refresh one stored ticket, while loadFollowUpTickets and
 * replaceRecords merge fetched lists into the store and answer from it.
 */
package app.ticket.store;

import android.content.Context;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.callbacks2.ResultCallback;
import app.crm.mapping.CrmRecordMapper;
import app.tickets.GetFollowUpTicketsUseCase;
import app.tickets.TicketUseCase;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;

import tickets.Ticket2;
import app.ticket.model.TicketSearchRequest;

import network.NetworkUtils;

import sync.RecordSyncer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs a local store and a remote source, both inherited from RecordSyncer, built here as
 * TicketCaseStore and TicketActions over one shared CrmRecordMapper. Most methods check these types
 * first and do nothing when they don't match.
 */
public class TicketRepository extends RecordSyncer {

    /**
     * Created lazily by getInstance and then kept in this static field.
     */
    private static TicketRepository instance;

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static TicketRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TicketRepository(context);
        }
        return instance;
    }

    private TicketRepository(Context context) {
        // RecordSyncer keeps the mapper as source, and both the store and the remote actions below
        // are built over that same instance.
        super(new CrmRecordMapper());
        this.localStore = TicketCaseStore.getInstance(context, source);
        this.remoteSource = TicketActions.getInstance(source);
    }

    /**
     * Maps an exception message that is exactly a status code: "403" gives PERMISSION_DENIED,
     * "412" PRECONDITION_FAILED and "404" NOT_FOUND. Anything else, including a null message or
     * text such as "HTTP 404", gives UNKNOWN_ERROR.
     */
    private static void reportError(ResultCallback callback, Exception e) {
        String message = e.getMessage();
        ErrorCode errorCode;
        if (String.valueOf(403).equals(message)) {
            errorCode = ErrorCode.PERMISSION_DENIED;
        } else if (String.valueOf(412).equals(message)) {
            errorCode = ErrorCode.PRECONDITION_FAILED;
        } else if (String.valueOf(404).equals(message)) {
            errorCode = ErrorCode.NOT_FOUND;
        } else {
            errorCode = ErrorCode.UNKNOWN_ERROR;
        }
        callback.onError(new ErrorResult(errorCode));
    }

    /**
     * Delegates to the remote source's transformRead and casts the result to Ticket2; the local
     * store is not touched.
     */
    public Ticket2 saveTicket(Ticket2 ticket, TicketData data) {
        return (Ticket2) remoteSource.transformRead(ticket, data);
    }

    /**
     * Returns the tag ids that updateTeamAndAssignee reports back, or an empty list when the
     * remote source is not TicketActions.
     */
    public List fetchTickets(TicketData ticketData, TicketUseCase.Assignee assignee) throws IOException, JSONException {

        if (!(remoteSource instanceof TicketActions)) {
            return Collections.EMPTY_LIST;
        }

        List assignedTagIds = ((TicketActions) remoteSource).updateTeamAndAssignee(ticketData, assignee.getAssigneeId(), assignee.getTeamId());

        // With an empty answer, the local owner update and unarchive apply to all of ticketData's
        // tag ids.
        if (assignedTagIds.isEmpty()) {
            if (localStore instanceof TicketCaseStore) {
                ((TicketCaseStore) localStore).updateOwner(ticketData, assignee);
                ((TicketCaseStore) localStore).unarchiveCases(ticketData);
            }
        } else if (assignedTagIds.size() != ticketData.getTagIds().size()) {

            // Only the counts are compared; when they differ, the returned ids are removed from
            // ticketData and the local update covers the rest. Example: tag ids [a, b, c] with
            // answer [b] leave [a, c] in ticketData and update those two locally. An answer as
            // long as the input skips the local update. ticketData is changed in place, so the
            // caller sees the shorter list.
            List tagIds = new ArrayList<>(ticketData.getTagIds());
            tagIds.removeAll(assignedTagIds);
            ticketData.setTagIds(tagIds);

            if (localStore instanceof TicketCaseStore) {
                ((TicketCaseStore) localStore).updateOwner(ticketData, assignee);
                ((TicketCaseStore) localStore).unarchiveCases(ticketData);
            }
        }

        // Callers get the ids the server returned, not the remaining ones.
        return assignedTagIds;
    }

    /**
     * Starts setParentTicket and forwards its Ticket2 to the caller. Errors reported later through
     * onError go to NoOpCallback's handling, not to the caller; only exceptions thrown while
     * starting are mapped by reportError. When the remote source is not TicketActions, the
     * callback is never called.
     */
    public void loadTicket(ResultCallback callback, TicketData ticketData) {
        if (!(remoteSource instanceof TicketActions)) {
            return;
        }

        try {
            ((TicketActions) remoteSource).setParentTicket(new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    deliverTicket((Ticket2) result);
                }

                public void deliverTicket(Ticket2 ticket) {
                    callback.onResult(ticket);
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    super.onError(errorResult);
                }
            }, ticketData);
        } catch (Exception e) {
            reportError(callback, e);
        }
    }

    /**
     * Same shape as loadTicket but goes through getParentTicket. Results are forwarded, later
     * errors stay with NoOpCallback, and start-up exceptions go through reportError.
     */
    public void loadRecords2(ResultCallback callback, TicketData ticketData) {
        if (!(remoteSource instanceof TicketActions)) {
            return;
        }

        try {
            ((TicketActions) remoteSource).getParentTicket(new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    deliverTicket((Ticket2) result);
                }

                public void deliverTicket(Ticket2 ticket) {
                    callback.onResult(ticket);
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    super.onError(errorResult);
                }
            }, ticketData);
        } catch (Exception e) {
            reportError(callback, e);
        }
    }

    /**
     * Moves the tickets of the data's ids to the trash on the server; the caller clears the stored
     * copies.
     */
    public void deleteTicket(TicketData ticketData) {
        remoteSource.invalidate(ticketData);
    }

    /**
     * Runs bulkUpdate remotely, then unarchiveCases locally. The two type checks are independent,
     * so either step can run without the other.
     */
    public void removeTicket(TicketData ticketData) {
        if (remoteSource instanceof TicketActions) {
            ((TicketActions) remoteSource).bulkUpdate(ticketData);
        }
        if (localStore instanceof TicketCaseStore) {
            ((TicketCaseStore) localStore).unarchiveCases(ticketData);
        }
    }

    /**
     * Forwards clearParentTicket's Ticket2 result; error handling matches loadTicket.
     */
    public void loadComments(ResultCallback callback, TicketData ticketData) {
        if (!(remoteSource instanceof TicketActions)) {
            return;
        }

        try {
            ((TicketActions) remoteSource).clearParentTicket(new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    deliverTicket((Ticket2) result);
                }

                public void deliverTicket(Ticket2 ticket) {
                    callback.onResult(ticket);
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    super.onError(errorResult);
                }
            }, ticketData);
        } catch (Exception e) {
            reportError(callback, e);
        }
    }

    /**
     * Forwards getRelatedRecords's result as a List; error handling matches loadTicket.
     */
    public void loadHistory(ResultCallback callback, TicketData ticketData) {
        if (!(remoteSource instanceof TicketActions)) {
            return;
        }

        try {
            ((TicketActions) remoteSource).getRelatedRecords(new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    deliverList((List) result);
                }

                public void deliverList(List list) {
                    callback.onResult(list);
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    super.onError(errorResult);
                }
            }, ticketData);
        } catch (Exception e) {
            reportError(callback, e);
        }
    }

    /**
     * Answers with follow-up tickets. Without refresh they come straight from the store's
     * getCasesLockedBy. With refresh they are fetched with getRelatedList, merged into the store
     * and then read back from it. Every failure path ends in callback.onError.
     */
    public void loadFollowUpTickets(GetFollowUpTicketsUseCase.RequestValues requestValues, NoOpCallback callback) {
        List<String> orderedIds;
        try {
            // Unlike the other loaders, a wrong source or store type is reported as UNKNOWN_ERROR
            // instead of being skipped silently.
            if (!(remoteSource instanceof TicketActions) || !(localStore instanceof TicketCaseStore)) {
                callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
                return;
            }

            if (!requestValues.getRefresh()) {
                callback.onResult(((TicketCaseStore) localStore).getCasesLockedBy(requestValues));
                return;
            }

            // This fetch is synchronous; its exceptions reach the outer catch and are reported
            // according to network availability.
            List<Ticket2> list = ((TicketActions) remoteSource).getRelatedList(requestValues);

            if (list.isEmpty()) {
                callback.onResult(Collections.EMPTY_LIST);
                return;
            }

            // Null entries are dropped and the ids turned into strings, keeping fetch order.
            // Example: entries with id 7, a null entry and id 3 give ["7", "3"].
            orderedIds = (List<String>) list.stream().map(item -> {
                        if (item != null) {
                            return item.getId();
                        }
                        return null;
                    }).filter(Objects::nonNull)
                    .map(String::valueOf)
                    .collect(Collectors.toList());

            // A query-only TicketData with id 0, the tickets module, the request's org id and the
            // fetched ids as tag ids. A non-numeric org id throws NumberFormatException here,
            // which the outer catch handles.
            TicketData ticketData = new TicketData(0L);
            ticketData.setModule(Module.TICKETS);
            ticketData.setOrgId(Long.parseLong(requestValues.getOrgId()));
            ticketData.setTagIds(orderedIds);

            // The list delivered by this remote call, not the earlier fetch, is what gets merged
            // below.
            remoteSource.saveRecords(new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    processRelated((List<Ticket2>) result);
                }

                public void processRelated(List<Ticket2> tickets) {
                    try {

                        // Filled by the callback of the next saveRecords call. existingIds is
                        // built as soon as that call returns, so only results delivered before
                        // then are counted.
                        List<Ticket2> existing = new ArrayList<>();

                        localStore.saveRecords(new NoOpCallback() {
                            @Override
                            public void onResult(Object result) {
                                collectResults((List<Ticket2>) result);
                            }

                            public void collectResults(List<Ticket2> results) {
                                if (results != null) {
                                    existing.addAll(results);
                                }
                            }
                        }, ticketData);

                        // Ids are compared as strings on both sides, the same way orderedIds was
                        // built.
                        Set existingIds = (Set<String>) existing.stream()
                                .map(item -> {
                                    return String.valueOf(item.getId());
                                })
                                .collect(Collectors.toSet());

                        List toWrite = new ArrayList();
                        List toRead = new ArrayList();

                        // Split fetched tickets into already stored ones and new ones
                        for (Ticket2 ticket : tickets) {
                            // Example: fetched ids 1, 2 and 3 with only 2 stored send 2 to
                            // transformWriteList and 1 and 3 to transformReadList.
                            if (existingIds.contains(String.valueOf(ticket.getId()))) {
                                toWrite.add(ticket);
                            } else {
                                toRead.add(ticket);
                            }
                        }

                        if (!toWrite.isEmpty()) {
                            localStore.transformWriteList(toWrite, ticketData);
                        }
                        if (!toRead.isEmpty()) {
                            localStore.transformReadList(toRead, ticketData);
                        }
                        // The caller's answer is read back from the store after both writes, not
                        // taken from the fetched list.
                        localStore.saveRecords(callback, ticketData);
                    } catch (Exception e) {
                        // Store failures during the merge are reported as UNSUCCESSFUL_DB_ACTION,
                        // separately from the outer catch.
                        callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                    }
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    callback.onError(errorResult);
                }
            }, ticketData);
        } catch (Exception e) {
            // Exceptions before the remote callback, including from the synchronous fetch, become
            // NETWORK_UNAVAILABLE when no network is available and UNKNOWN_ERROR otherwise.
            ErrorCode errorCode = NetworkUtils.isNetworkAvailable() ? ErrorCode.UNKNOWN_ERROR : ErrorCode.NETWORK_UNAVAILABLE;
            callback.onError(new ErrorResult(errorCode));
        }
    }

    /**
     * Hands the callback straight to the store's fetchTopOwners, with no type check and no error
     * mapping.
     */
    public void loadCached(ResultCallback callback, TicketData ticketData) {
        ((TicketCaseStore) localStore).fetchTopOwners(callback, ticketData);
    }

    /**
     * Returns the JSON the store builds for the ticket and team ids; like loadCached, it casts
     * without checking.
     */
    public JSONObject getCachedJson(String ticketId, String teamId) {
        return ((TicketCaseStore) localStore).buildCaseJson(ticketId, teamId);
    }

    /**
     * Forwards the Ticket2 from TicketActions.loadRecords. Unlike loadTicket, later errors also
     * reach the caller.
     */
    public void loadTicketFields(ResultCallback callback, TicketData ticketData) {
        if (!(remoteSource instanceof TicketActions)) {
            return;
        }

        try {
            ((TicketActions) remoteSource).loadRecords(new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    deliverTicket((Ticket2) result);
                }

                public void deliverTicket(Ticket2 result) {
                    callback.onResult(result);
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    callback.onError(errorResult);
                }
            }, ticketData);
        } catch (Exception e) {
            reportError(callback, e);
        }
    }

    /**
     * Runs searchTickets for the request and forwards the resulting list; later errors go to
     * NoOpCallback's handling.
     */
    public void loadViews(ResultCallback callback, TicketSearchRequest ticketSearchRequest) {
        if (!(remoteSource instanceof TicketActions)) {
            return;
        }

        try {
            ((TicketActions) remoteSource).searchTickets(new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    deliverList((List) result);
                }

                public void deliverList(List ticketIds) {
                    callback.onResult(ticketIds);
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    super.onError(errorResult);
                }
            }, ticketSearchRequest);
        } catch (Exception e) {
            reportError(callback, e);
        }
    }

    /**
     * Sends the update through updateTicketData and attaches updateJson to the returned ticket as
     * extras. It then writes that ticket to the store and invalidates and unarchives by ticketData
     * before answering. When the remote source is not TicketActions, nothing happens and no
     * callback runs.
     */
    public void createTicket(ResultCallback callback,
                             String ticketId,
                             TicketData ticketData,
                             JSONObject updateJson) {
        try {
            if (remoteSource instanceof TicketActions) {
                Ticket2 updatedTicket = ((TicketActions) remoteSource).updateTicketData(ticketId, ticketData);
                updatedTicket.setExtras(updateJson);
                localStore.transformWrite(updatedTicket, ticketData);
                // The merged tickets (tagIds) leave the list; the one they were merged into stays.
                ticketData.setId(0L);
                // transformWrite saw ticketData with the caller's id, while invalidate and
                // unarchiveCases see it with id 0. The caller's object keeps id 0 afterwards.
                localStore.invalidate(ticketData);
                if (localStore instanceof TicketCaseStore) {
                    ((TicketCaseStore) localStore).unarchiveCases(ticketData);
                }
                callback.onResult(updatedTicket);
            }

        } catch (Exception e) {
            // Only 403 and 412 are mapped here. A "404" message, a local write failure or a null
            // returned ticket (through setExtras) all end as UNKNOWN_ERROR.
            if (String.valueOf(403).equals(e.getMessage())) {
                callback.onError(new ErrorResult(ErrorCode.PERMISSION_DENIED));
            } else if (String.valueOf(412).equals(e.getMessage())) {
                callback.onError(new ErrorResult(ErrorCode.PRECONDITION_FAILED));
            } else {
                callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
            }
        }
    }

    /**
     * Calls updateDepartment remotely, then invalidates and unarchives locally. All three steps
     * are skipped when the remote source is not TicketActions, and a remote exception propagates
     * before the local steps run.
     */
    public void updateStatus(TicketData ticketData, String departmentId) {
        if (remoteSource instanceof TicketActions) {
            ((TicketActions) remoteSource).updateDepartment(ticketData, departmentId);
            localStore.invalidate(ticketData);
            if (localStore instanceof TicketCaseStore) {
                ((TicketCaseStore) localStore).unarchiveCases(ticketData);
            }
        }
    }

    /**
     * Marks the ticket read in the store first, then asks verifyEntityPrimary to confirm; false
     * undoes the local change with markUnread before answering FALSE. Local exceptions are
     * discarded. A remote onError goes to NoOpCallback's handling, so the caller gets no answer
     * and the local change stays.
     */
    public void markRead(TicketData ticketData, NoOpCallback callback) {
        if (localStore instanceof TicketCaseStore) {
            try {
                ((TicketCaseStore) localStore).markRead(ticketData);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        if (remoteSource instanceof TicketActions) {
            ((TicketActions) remoteSource).verifyEntityPrimary(ticketData, new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((Boolean) result);
                }

                public void handleResult(Boolean result) {
                    if (result) {
                        callback.onResult(Boolean.TRUE);
                    } else {
                        // Roll back the local change when the remote update failed
                        if (localStore instanceof TicketCaseStore) {
                            try {
                                ((TicketCaseStore) localStore).markUnread(ticketData);
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                        callback.onResult(Boolean.FALSE);
                    }
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    super.onError(errorResult);
                }
            });
        }
    }

    /**
     * Only calls updateSpamStatus remotely; the store is not touched.
     */
    public void deleteCached(TicketData ticketData) {
        if (remoteSource instanceof TicketActions) {
            ((TicketActions) remoteSource).updateSpamStatus(ticketData);
        }
    }

    /**
     * Mirror of markRead: marks unread first, confirms through verifyEntitySecondary, and on false
     * restores the read state before answering FALSE.
     */
    public void markUnread(TicketData ticketData, NoOpCallback callback) {
        if (localStore instanceof TicketCaseStore) {
            try {
                ((TicketCaseStore) localStore).markUnread(ticketData);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        if (remoteSource instanceof TicketActions) {
            ((TicketActions) remoteSource).verifyEntitySecondary(ticketData, new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((Boolean) result);
                }

                public void handleResult(Boolean result) {
                    if (result) {
                        callback.onResult(Boolean.TRUE);
                    } else {
                        // Roll back the local change when the remote update failed
                        if (localStore instanceof TicketCaseStore) {
                            try {
                                ((TicketCaseStore) localStore).markRead(ticketData);
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                        callback.onResult(Boolean.FALSE);
                    }
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    super.onError(errorResult);
                }
            });
        }
    }

    /**
     * unarchiveCases runs only when updateFieldForTickets returns normally; its IOException or
     * JSONException reach the caller.
     */
    public void assignTicket(TicketData ticketData, boolean isCustomField, String id, String ticketId) throws IOException, JSONException {
        if (remoteSource instanceof TicketActions) {
            ((TicketActions) remoteSource).updateFieldForTickets(ticketData, isCustomField, id, ticketId);
            if (localStore instanceof TicketCaseStore) {
                ((TicketCaseStore) localStore).unarchiveCases(ticketData);
            }
        }
    }

    /**
     * Starts the SyncCallback then LocalSaveCallback chain, which ends with the store delivering
     * the refreshed ticket to callback. Only exceptions thrown while starting the remote load are
     * mapped here, using the same codes as reportError.
     */
    @Override
    public void syncFromRemote(ResultCallback callback, TicketData ticketData) {
        try {
            remoteSource.loadRecords(new SyncCallback(this,ticketData,callback), ticketData);
        } catch (Exception e) {
            if (String.valueOf(403).equals(e.getMessage())) {
                callback.onError(new ErrorResult(ErrorCode.PERMISSION_DENIED));
            } else if (String.valueOf(412).equals(e.getMessage())) {
                callback.onError(new ErrorResult(ErrorCode.PRECONDITION_FAILED));
            } else if (String.valueOf(404).equals(e.getMessage())) {
                callback.onError(new ErrorResult(ErrorCode.NOT_FOUND));
            } else {
                callback.onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
            }
        }
    }

    /**
     * Fetches a list through the remote saveRecords, writes the whole list with
     * transformWriteList, then answers from the store's saveRecords. Remote errors are forwarded
     * unchanged.
     */
    @Override
    public void replaceRecords(ResultCallback callback, TicketData ticketData) {
        try {
            remoteSource.saveRecords(new NoOpCallback() {
                @Override
                public void onResult(Object result) {
                    deliverList((List) result);
                }

                public void deliverList(List list) {
                    try {
                        localStore.transformWriteList(list, ticketData);
                        localStore.saveRecords(callback, ticketData);
                    } catch (Exception e) {
                        callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                    }
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    callback.onError(errorResult);
                }
            }, ticketData);
        } catch (Exception e) {
            // 412 has no mapping here; anything other than 403 or 404 becomes DOWNLOAD_FAILED.
            if (String.valueOf(403).equals(e.getMessage())) {
                callback.onError(new ErrorResult(ErrorCode.PERMISSION_DENIED));
            } else if (String.valueOf(404).equals(e.getMessage())) {
                callback.onError(new ErrorResult(ErrorCode.NOT_FOUND));
            } else {
                callback.onError(new ErrorResult(ErrorCode.DOWNLOAD_FAILED));
            }
        }
    }
}
