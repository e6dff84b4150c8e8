/*
 * Stores a page of tickets from the server and republishes the full stored list in the call's
 * wrapper. Each branch only decides isLoadMoreAvail and updates the database. The shared tail then
 * reads the tickets back, sets the more-available and refreshing flags, marks an empty list with
 * error 103, and publishes. A transport failure skips the tail and only attaches error 102.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TicketsFetchCallback implements Callback<DeskTicketsResponse> {

    final TicketsFetchCall call;
    final DeskModelWrapper<DeskTicketsResponse> md;

    TicketsFetchCallback(TicketsFetchCall call, DeskModelWrapper<DeskTicketsResponse> md){

        this.call = call;
        this.md = md;
    }

    @Override
    public void onResponse(Call<DeskTicketsResponse> call, Response<DeskTicketsResponse> response) {

        boolean isLoadMoreAvail;

        // A server error calls onDatabaseUpgrade with the page start and reports no more pages,
        // but still publishes what the database holds.
        if (response.errorBody() != null) {
            this.call.repository.database.onDatabaseUpgrade(this.call.from);

            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                // the message stays empty
            }
            md.setError(errorModel);
            isLoadMoreAvail = false;

        } else if (response.body() != null) {
            isLoadMoreAvail = true;

            // Page 1 goes through insertFirstPage, and later pages go through insertNextPage.
            if (this.call.from == 1) {
                this.call.repository.database.getTicketDAO().insertFirstPage(response.body().getTickets());
            } else {
                this.call.repository.database.getTicketDAO().insertNextPage(response.body().getTickets());
            }

            // More pages are reported only for a full page of 20, the limit sent. For example, 20
            // gives true, while 13 or a null list gives false.
            if (response.body().getTickets() == null ||
                    response.body().getTickets().size() != 20) {
                isLoadMoreAvail = false;
            }

        } else {
            // A response with neither a body nor an error body is handled like an error without a
            // message.
            this.call.repository.database.onDatabaseUpgrade(this.call.from);

            isLoadMoreAvail = false;
        }

        // What gets published comes from the database, not from the response's own list.
        DeskTicketsResponse ticketsResponse = this.call.repository.database.getTickets();
        ticketsResponse.setMoreAvailable(isLoadMoreAvail);

        // Error 103 marks an empty list; the empty response is still published.
        if (ticketsResponse.getTickets().isEmpty()) {
            DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
            md.setError(errorModel);
        }

        ticketsResponse.setRefreshing(false);
        md.setValue(ticketsResponse);
        this.call.liveData.setValue(md);
    }

    @Override
    public void onFailure(Call<DeskTicketsResponse> call, Throwable t) {
        // The wrapper's value and flags stay as before; only the error is set.
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        md.setError(errorModel);
        this.call.liveData.setValue(md);
    }
}
