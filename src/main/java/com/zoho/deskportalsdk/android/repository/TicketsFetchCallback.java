package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;

import java.io.IOException;

import retrofit2.b_2;
import retrofit2.d_2;
import retrofit2.q;

/**
 * Stores the fetched page, then answers with every stored ticket read back from the database.
 */
class TicketsFetchCallback implements d_2<DeskTicketsResponse> {

    final TicketsFetchCall call;
    final DeskModelWrapper<DeskTicketsResponse> md;

    TicketsFetchCallback(TicketsFetchCall call, DeskModelWrapper<DeskTicketsResponse> md){

        this.call = call;
        this.md = md;
    }

    @Override
    public void a(b_2<DeskTicketsResponse> call, q<DeskTicketsResponse> response) {

        boolean isLoadMoreAvail;

        // A non-null d() counts as an error. onDatabaseUpgrade runs with `from`, and error 102
        // carries the text read through G(); an IOException leaves that text empty.
        if (response.d() != null) {
            this.call.repository.database.onDatabaseUpgrade(this.call.from);

            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            try {
                errorModel.setErrorMessage(response.d().G());
            } catch (IOException e) {
                // the message stays empty
            }
            md.setError(errorModel);
            isLoadMoreAvail = false;

        } else if (response.a() != null) {
            isLoadMoreAvail = true;

            // When from is 1 the page goes to insertFirstPage; any other value goes to
            // insertNextPage.
            if (this.call.from == 1) {
                this.call.repository.database.getTicketDAO().insertFirstPage(response.a().getTickets());
            } else {
                this.call.repository.database.getTicketDAO().insertNextPage(response.a().getTickets());
            }

            // Only a page of exactly 20 keeps isLoadMoreAvail true. For example, 20 tickets give
            // true, while 7 tickets or a null list give false.
            if (response.a().getTickets() == null ||
                    response.a().getTickets().size() != 20) {
                isLoadMoreAvail = false;
            }

        } else {
            this.call.repository.database.onDatabaseUpgrade(this.call.from);

            isLoadMoreAvail = false;
        }

        DeskTicketsResponse ticketsResponse = this.call.repository.database.getTickets();
        ticketsResponse.setMoreAvailable(false);

        // An empty stored list adds error 103 "noData", even after a successful fetch.
        if (ticketsResponse.getTickets().isEmpty()) {
            DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
            md.setError(errorModel);
        }

        ticketsResponse.setRefreshing(isLoadMoreAvail);
        md.setValue(ticketsResponse);
        this.call.liveData.p(md);
    }

    /**
     * On this path only the error is set; the wrapper's value is not touched.
     */
    @Override
    public void c(b_2<DeskTicketsResponse> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        md.setError(errorModel);
        this.call.liveData.p(md);
    }
}
