package com.zoho.deskportalsdk.android.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskProductResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.ArrayList;

/**
 * This ViewModel class holds informations required to create a ticket,
 * and the data survive configuration changes such as screen rotations.
 */
public class DeskNewTicketViewModel extends ViewModel {
    /**
     * Set through setRepository before any other call; every method here uses it directly.
     */
    private DeskBaseRepository repository;
    private MutableLiveData<DeskModelWrapper<ArrayList<DeskDepartment>>> departments;
    private MutableLiveData<DeskModelWrapper<DeskTicketsResponse>> ticketsResponse;

    /**
     * Creates a ticket.
     * @param formDetails {@link JsonObject} to create ticket
     * @param isAuthenticated true if it is a logged in user
     * @see DeskBaseRepository#createTicket(JsonObject, boolean)
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketResponse>> createTicket(JsonObject formDetails, boolean isAuthenticated) {
        return repository.createTicket(formDetails, isAuthenticated);
    }

    /**
     * Gets LiveData of the departments, loaded only once.
     * @see DeskBaseRepository#getDepartments()
     */
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskDepartment>>> getDepartments() {
        // Fetched once per ViewModel; later calls return the same instance, even if setRepository
        // has been given another repository since.
        if ( departments == null ) {
            departments = repository.getDepartments();
        }
        return departments;
    }

    /**
     * Gets LiveData of Products associated with the department.
     * @param departmentId - ID of the desired department to get products from it.
     * @see DeskBaseRepository#getProducts(long)
     */
    public MutableLiveData<ArrayList<DeskProductResponse>> getProducts(long departmentId) {
        // Not held here; each call goes to the repository again.
        return repository.getProducts(departmentId);
    }

    /**
     * Gets all fields of ticket create form of any department.
     * @param departmentId - Id of the department associated with the ticket detail fields
     * @see DeskBaseRepository#getTicketFields(long, boolean)
     */
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>> getTicketFields(long departmentId) {
         // Always passes false as the second flag; not held, so each call goes to the repository
         // again.
         return repository.getTicketFields(departmentId, false);
    }

    /**
     * Gets LiveData containing list of tickets.
     * @param pageNumber 1 for first page
     * @see DeskBaseRepository#getTickets(int, s)
     */
    public LiveData<DeskModelWrapper<DeskTicketsResponse>> getTickets(int pageNumber, boolean isLoadMore) {
        // Fetches on the first call, for any page above 1, or on load-more; page 1 without
        // load-more returns the held instance. For example, getTickets(1, false) twice fetches
        // once, while getTickets(2, false) fetches every time.
        if (ticketsResponse == null || pageNumber > 1 || isLoadMore) {
            // The current instance, null on the first call, is passed in, and the result replaces
            // it.
            ticketsResponse = repository.getTickets(pageNumber, ticketsResponse);
        }
        return ticketsResponse;
    }

    public void setRepository(DeskBaseRepository repository) {
        this.repository = repository;
    }

    /**
     * Updates a ticket by its ticketId.
     * @param ticketId - Unique ID of tickets to update details
     * @param ticketDetails - Ticket details to update
     * @see DeskBaseRepository#setTicketFavourite(String, String)
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> updateTicket(String ticketId, String ticketDetails) {
        // Both arguments are forwarded unchanged to setTicketFavourite.
        return repository.setTicketFavourite(ticketId, ticketDetails);
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> updateTicketStatus(String ticketId, String status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        return updateTicket(ticketId, body.toString());
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> updatePriority(String ticketId, String priority) {
        JsonObject body = new JsonObject();
        body.addProperty("priority", priority);
        return updateTicket(ticketId, body.toString());
    }

    /**
     * Uploads ticket attachment associated with the given id.
     * @param ticketId - Unique ID of the ticket
     * @param extraParams  - Extra details of the file
     * @param uri -   uri of the file to upload
     * @param position - Upload position
     * @see DeskBaseRepository#uploadTicketAttachment(String, String, Uri, int)
     */
    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadAttachment(String ticketId, String extraParams, Uri uri, int position) {
        return repository.uploadTicketAttachment(ticketId, extraParams, uri,  position);
    }

    /**
     * Submits the rating of the ticket.
     * @param ticketId - ID of the ticket to rate
     * @param requestParams - Ticket rating details
     * @see DeskBaseRepository#submitTicketRating(String, String)
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> validateTicketStatus(String ticketId, String requestParams) {
        // Both arguments are forwarded unchanged to submitTicketRating.
        return repository.submitTicketRating(ticketId, requestParams);
    }
}
