package com.zoho.desk.asap.asap_tickets.activities;

import androidx.lifecycle.x_2;
import androidx.lifecycle.y_2;

import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import repository.TicketFormCallback;
import repository.TicketsRepository;

import java.util.ArrayList;
import java.util.HashMap;

import viewmodel.AddEditTicketViewModel;

/**
 * Stores the product list for the department, then gets its ticket form. A non-empty cached form
 * is used; otherwise the form is fetched from the server.
 */
final class TicketFormObserver implements y_2 {

    final ProductsObserver productsObserver;

    TicketFormObserver(ProductsObserver productsObserver) {
        this.productsObserver = productsObserver;
    }

    @Override
    public final void d(Object value) {
        ArrayList arrayList = (ArrayList)value;
        // A null or empty result leaves products empty rather than holding the previous
        // department's products.
        productsObserver.activity.products.clear();
        if (arrayList != null && !arrayList.isEmpty())
            productsObserver.activity.products.addAll(arrayList);
        AddEditTicketViewModel viewModel = productsObserver.activity.viewModel;
        String id = productsObserver.departmentId;
        TicketsRepository repository = viewModel.repository;
        x_2 liveData = new x_2<>();
        DeskModelWrapper<Object> deskModelWrapper = new DeskModelWrapper<>();
        // An empty cached form counts as missing and is fetched again.
        if (repository.ticketForms.get(id) == null || repository.ticketForms.get(id).isEmpty()) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("departmentId", id);
            ZDPortalTicketsAPI.getTicketForm(new TicketFormCallback(repository, id, deskModelWrapper, liveData), hashMap);
        } else {
            deskModelWrapper.setData(repository.ticketForms.get(id));
            liveData.q(deskModelWrapper);
        }
        // A new PreFillFieldsObserver is attached on every call.
        liveData.j(productsObserver.activity, new PreFillFieldsObserver(this));
    }
}
