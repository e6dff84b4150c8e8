package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

import java.io.IOException;

import retrofit2.b_2;
import retrofit2.d_2;
import retrofit2.q;

class TicketSubmitCallback implements d_2<DeskTicketResponse> {

    final TicketSubmitCall call;

    TicketSubmitCallback(TicketSubmitCall call){
        this.call = call;
    }

    @Override
    public void a(b_2<DeskTicketResponse> callBack, q<DeskTicketResponse> response) {
        // A d() error sets error 102 with the text read through G(). If reading fails, the text
        // stays empty.
        if (response.d() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            try {
                errorModel.setErrorMessage(response.d().G());
            } catch (IOException e) {
                // the message stays empty
            }
            call.md.setError(errorModel);
            call.liveData.p(call.md);

            return;
        }

        // A null body still hands on the wrapper, with its value unchanged and no error set.
        if (response.a() != null) {
            call.md.setValue(response.a());
        }

        call.liveData.p(call.md);
    }

    /**
     * On this path only the error is set; any earlier value stays.
     */
    @Override
    public void c(b_2<DeskTicketResponse> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        this.call.md.setError(errorModel);
        this.call.liveData.p(this.call.md);
    }
}
