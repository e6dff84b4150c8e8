package com.zoho.desk.asap.asap_tickets.activities;

import androidx.lifecycle.x_2;
import androidx.lifecycle.y_2;

import com.zoho.desk.asap.api.ZDPortalAPI;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import repository.ProductsListCallback;
import repository.TicketsRepository;

import java.util.HashMap;

import viewmodel.AddEditTicketViewModel;

/**
 * Stores the department data result, then requests products for departmentId. Any cached list is
 * handed on first.
 */
final class ProductsObserver implements y_2 {

    final AddEditTicketActivity activity;

    final String departmentId;

    ProductsObserver(AddEditTicketActivity addEditTicketActivity, String deptId) {
        activity = addEditTicketActivity;
        departmentId = deptId;
    }

    @Override
    public final void d(Object value) {
        DeskModelWrapper deskModelWrapper = (DeskModelWrapper)value;
        // A null wrapper or null data keeps the previous departmentData entry.
        if (deskModelWrapper != null && deskModelWrapper.getData() != null) {
            activity.departmentData.put(departmentId, deskModelWrapper.getData());
        }
        AddEditTicketViewModel viewModel = activity.viewModel;
        String id = departmentId;
        TicketsRepository repository = viewModel.repository;
        x_2 liveData = new x_2<>();
        // A cached list is handed on at once. The server request below is made either way.
        if (repository.productsByDepartment.get(id) != null)
            liveData.q(repository.productsByDepartment.get(id));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", "1");
        // Asks for at most 100 products, starting from 1.
        hashMap.put("limit", "100");
        hashMap.put("departmentId", id);
        ZDPortalAPI.getProductsList(new ProductsListCallback(repository, id, liveData), hashMap);
        liveData.j(activity, new TicketFormObserver(this));
    }
}
