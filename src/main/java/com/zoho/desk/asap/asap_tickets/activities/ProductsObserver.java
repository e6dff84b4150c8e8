/*
 * Second step of the department load chain. It stores the department data from the incoming
 * response, then loads the department's products and passes them to TicketFormObserver, which in
 * turn loads the form. A cached product list, if present, is delivered at once, and a fresh
 * request is sent in every case.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zoho.desk.asap.api.ZDPortalAPI;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import com.zoho.desk.asap.asap_tickets.repositorys.ProductsCallback;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;

import java.util.HashMap;

import kotlin.Unit;
import viewmodel.AddTicketViewModel;

final class ProductsObserver implements Observer {

    final AddEditTicketActivity activity;

    final String departmentId;

    ProductsObserver(AddEditTicketActivity addEditTicketActivity, String deptId) {
        activity = addEditTicketActivity;
        departmentId = deptId;
    }

    @Override
    public final void onChanged(Object value) {
        DeskModelWrapper deskModelWrapper = (DeskModelWrapper)value;
        if (deskModelWrapper != null && deskModelWrapper.getData() != null) {
            // Only non-null data is stored. A null wrapper or null data leaves any earlier entry
            // for this department in place.
            activity.departmentData.put(departmentId, deskModelWrapper.getData());
        }
        AddTicketViewModel viewModel = activity.viewModel;
        String id = departmentId;
        TicketsRepository repository = viewModel.repository;
        // A new LiveData is made on each call, so each response to this observer starts its own
        // products and form chain.
        MutableLiveData liveData = new MutableLiveData<>();
        // setValue runs before observe, so the cached list reaches TicketFormObserver when the
        // observer attaches to the started activity. The network result arrives later through
        // postValue, so TicketFormObserver can run twice.
        if (repository.getProductsCache().get(id) != null)
            liveData.setValue(repository.getProductsCache().get(id));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", "1");
        // Requests a single page, with "from" set to "1" and "limit" set to "100".
        hashMap.put("limit", "100");
        hashMap.put("departmentId", id);
        ZDPortalAPI.getProductsList(new ProductsCallback(1, null, repository, id, (products, query) -> {
            liveData.postValue(products);
            return Unit.INSTANCE;
        }, exception -> {
            // A failed request posts null, which TicketFormObserver treats as no products.
            liveData.postValue(null);
            return Unit.INSTANCE;
        }), hashMap);
        liveData.observe(activity, new TicketFormObserver(this));
    }
}
