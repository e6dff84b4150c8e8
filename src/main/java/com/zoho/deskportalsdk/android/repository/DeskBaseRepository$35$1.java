package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import java.io.IOException;

import retrofit2.b_2;
import retrofit2.d_2;
import retrofit2.q;

/**
 * Callback for uploadAttachment. Every branch publishes wrapper on val$so exactly once.
 */
class DeskBaseRepository$35$1 implements d_2<DeskAttachment> {
    final DeskBaseRepository$35 this$0;

    DeskBaseRepository$35$1(DeskBaseRepository$35 outer) {
        this$0 = outer;
    }

    @Override
    public void a(b_2<DeskAttachment> call, q<DeskAttachment> response) {
        if (response.d() != null) {
            DeskErrorModel zErrorModel = new DeskErrorModel(102, "");
            try {
                zErrorModel.setErrorMessage(response.d().G());
            } catch (IOException ex) {
                // keep the generic error when the body cannot be read
            }
            this$0.wrapper.setError(zErrorModel);
        } else if (response.a() != null) {
            DeskAttachment fileModel = response.a();
            // Copies the position passed to DeskBaseRepository$35 onto the returned attachment, so
            // the result carries that position.
            fileModel.setPosition(this$0.val$position);
            this$0.wrapper.setValue(fileModel);
        } else {
            // A response with neither d() nor a() is still reported as error 102 with an empty
            // message.
            DeskErrorModel zErrorModel2 = new DeskErrorModel(102, "");
            this$0.wrapper.setError(zErrorModel2);
        }
        this$0.val$so.p(this$0.wrapper);
    }

    @Override
    public void c(b_2<DeskAttachment> call, Throwable throwable) {
        // Failures carry the throwable's message, which may be null.
        DeskErrorModel zErrorModel = new DeskErrorModel(102, throwable.getMessage());
        this$0.wrapper.setError(zErrorModel);
        this$0.val$so.p(this$0.wrapper);
    }
}
