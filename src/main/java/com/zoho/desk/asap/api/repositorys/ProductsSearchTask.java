/*
 * Searches products once super.run() succeeds. The search is driven only by params and context,
 * and the response goes to ProductsHandler, which reaches productsCallback through this task.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ProductsSearchTask extends BaseApiRequest {

    public final ZDPortalCallback.ProductsCallback productsCallback;

    public ProductsSearchTask(TicketRepository repository, HashMap<String, String> params, ZDPortalCallback callback, ZDPortalCallback.ProductsCallback productsCallback){
        super(repository, params, callback);
        this.productsCallback = productsCallback;
    }

    @Override
    public void run() {
        super.run();
        // On error, the search is skipped.
        if (error != null) {
            /* Error raised */
            return;
        }
        DeskBaseAPIRepository.networkInterface.searchProducts(params, context).enqueue(new ProductsHandler(this));

    }

}
