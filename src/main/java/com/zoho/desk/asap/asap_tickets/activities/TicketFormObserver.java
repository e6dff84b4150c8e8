/*
 * Third step of the department load chain. It receives the product list, replaces the activity's
 * products, then supplies the department's ticket form sections to PreFillFieldsObserver. Sections
 * come from the repository cache when it holds a non-empty list, otherwise from a network request
 * whose success or failure is posted in a DeskModelWrapper.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import com.zoho.desk.asap.asap_tickets.repositorys.TicketFormCallback;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import viewmodel.AddTicketViewModel;

final class TicketFormObserver implements Observer {

    final ProductsObserver productsObserver;

    TicketFormObserver(ProductsObserver productsObserver) {
        this.productsObserver = productsObserver;
    }

    @Override
    public final void onChanged(Object value) {
        ArrayList arrayList = (ArrayList)value;
        // Cleared on every emission, so a null or empty list, as posted after a failed products
        // request, leaves no products.
        productsObserver.activity.products.clear();
        if (arrayList != null && !arrayList.isEmpty())
            productsObserver.activity.products.addAll(arrayList);
        AddTicketViewModel viewModel = productsObserver.activity.viewModel;
        String id = productsObserver.departmentId;
        TicketsRepository repository = viewModel.repository;
        MutableLiveData liveData = new MutableLiveData<>();
        // One wrapper carries either the sections or the exception, and PreFillFieldsObserver
        // tests getException first.
        DeskModelWrapper<Object> deskModelWrapper = new DeskModelWrapper<>();
        // A missing cache entry and an empty cached list both count as a miss and trigger a fetch.
        if (repository.getFormsCache().get(id) == null || ((ArrayList) repository.getFormsCache().get(id)).isEmpty()) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("departmentId", id);
            ZDPortalTicketsAPI.getTicketForm(new TicketFormCallback(repository, id, sections -> {
                deskModelWrapper.setData(sections);
                liveData.postValue(deskModelWrapper);
                return Unit.INSTANCE;
            }, exception -> {
                deskModelWrapper.setException(exception);
                liveData.postValue(deskModelWrapper);
                return Unit.INSTANCE;
            }), hashMap, null);
        } else {
            deskModelWrapper.setData(repository.getFormsCache().get(id));
            // Cached sections are set synchronously, so PreFillFieldsObserver receives them as
            // soon as it starts observing.
            liveData.setValue(deskModelWrapper);
        }
        // Each call creates a new LiveData and observer. The hasChanges flag checked in
        // PreFillFieldsObserver keeps repeated chains from building the form twice.
        liveData.observe(productsObserver.activity, new PreFillFieldsObserver(this));
    }
}
