package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;

import java.io.IOException;

import retrofit2.b_2;
import retrofit2.d_2;
import retrofit2.q;

/**
 * Callback for the four comment and reply calls made by DeskBaseRepository$36. Every branch
 * publishes val$wrapper on val$liveData.
 */
class DeskBaseRepository$36$1 implements d_2<DeskForumCommentResponse> {
    final DeskBaseRepository$36 this$0;

    DeskBaseRepository$36$1(DeskBaseRepository$36 outer) {
        this$0 = outer;
    }

    @Override
    public void a(b_2<DeskForumCommentResponse> call, q<DeskForumCommentResponse> response) {
        // The error message is the text of d().G(), and stays empty if reading it throws.
        if (response.d() != null) {
            DeskErrorModel zErrorModel = new DeskErrorModel(102, "");
            try {
                zErrorModel.setErrorMessage(response.d().G());
            } catch (IOException ex) {
                // keep the generic error when the body cannot be read
            }
            this$0.val$wrapper.setError(zErrorModel);
        } else if (response.a() != null) {
            this$0.val$wrapper.setValue(response.a());
        } else {
            // A response with neither d() nor a() is still reported as error 102.
            DeskErrorModel zErrorModel2 = new DeskErrorModel(102, "");
            this$0.val$wrapper.setError(zErrorModel2);
        }
        this$0.val$liveData.m(this$0.val$wrapper);
    }

    @Override
    public void c(b_2<DeskForumCommentResponse> call, Throwable throwable) {
        // Failures carry the throwable's message, which may be null.
        DeskErrorModel zErrorModel = new DeskErrorModel(102, throwable.getMessage());
        this$0.val$wrapper.setError(zErrorModel);
        this$0.val$liveData.m(this$0.val$wrapper);
    }
}
