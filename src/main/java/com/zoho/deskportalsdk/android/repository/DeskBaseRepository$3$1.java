package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;

import java.io.IOException;

import retrofit2.b_2;
import retrofit2.d_2;
import retrofit2.q;

/**
 * Callback for getForum. Every branch publishes val$wrapper on val$so exactly once.
 */
class DeskBaseRepository$3$1 implements d_2<DeskForumResponse> {
    final DeskBaseRepository$3 this$0;

    DeskBaseRepository$3$1(DeskBaseRepository$3 outer) {
        this$0 = outer;
    }

    @Override
    public void a(b_2<DeskForumResponse> call, q<DeskForumResponse> response) {
        // A non-null d() takes precedence over a(). The error message is the text of d().G(), and
        // stays empty if reading it throws.
        if (response.d() != null) {
            DeskErrorModel zErrorModel = new DeskErrorModel(102, "");
            try {
                zErrorModel.setErrorMessage(response.d().G());
            } catch (IOException ex) {
                // keep the generic error when the body cannot be read
            }
            this$0.val$wrapper.setError(zErrorModel);
            this$0.val$so.p(this$0.val$wrapper);
            return;
        }
        // A null a() still publishes the wrapper, with its value left as it was.
        if (response.a() != null) {
            this$0.val$wrapper.setValue(response.a());
        }
        this$0.val$so.p(this$0.val$wrapper);
    }

    @Override
    public void c(b_2<DeskForumResponse> call, Throwable throwable) {
        // The message is the throwable's message, which may be null.
        DeskErrorModel zErrorModel = new DeskErrorModel(102, throwable.getMessage());
        this$0.val$wrapper.setError(zErrorModel);
        this$0.val$so.p(this$0.val$wrapper);
    }
}
