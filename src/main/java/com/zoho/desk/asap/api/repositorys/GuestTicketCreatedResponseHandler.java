package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Reports the result of creating a guest ticket on the owner's guestTicketCallback. Error bodies
 * get special handling to detect a captcha failure.
 */
public final class GuestTicketCreatedResponseHandler extends RetrofitResponseCallback<Ticket> {
    /**
     * The {@link GuestTicketTask} instance that owns this handler.
     * This is used to access the callback for notifying the result of the ticket creation.
     */
    public final GuestTicketTask owner;

    public GuestTicketCreatedResponseHandler(GuestTicketTask ownerInstance) {

        owner = ownerInstance;
    }

    @Override
    public final void onSuccess(Ticket response) {
        owner.guestTicketCallback.onGuestTicketCreated(response);
    }

    /**
     * Error bodies are handled here. With no body, the original exception is reported. A body that
     * is not JSON, or that lacks a message key, throws and falls through to the catch.
     */
    @Override
    public final void onErrorBody(ZDPortalException exception, ResponseBody responseBody) {
        try {
            if (responseBody != null) {
                // Reads the error body without consuming it and reports a captcha failure
                String responseMessage = responseBody.source().getBuffer().clone().readString(StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(responseMessage);
                String message = jsonObject.getString("message");
                if (message != null && message.equals("captchaError")) {
                    // A captcha failure is reported as its own exception with code 107 instead of
                    // the server's exception.
                    owner.guestTicketCallback.onException(new ZDPortalException(107, "Captcha Error"));
                }
            } else {
                owner.guestTicketCallback.onException(exception);
            }
        } catch (Exception e) {
            // Any failure while parsing the error body falls back to the exception that came with
            // the response.
            owner.guestTicketCallback.onException(exception);
        }
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.guestTicketCallback.onException(exception);
    }
}
