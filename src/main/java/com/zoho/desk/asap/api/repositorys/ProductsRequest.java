/*
 * Loads the products list with the shared params and context string, taking a TicketRepository for
 * the base request. After BaseApiRequest.run fills params and checks for errors, run enqueues with
 * a ProductsResponseHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ProductsRequest extends BaseApiRequest {

    public final ZDPortalCallback.ProductsCallback productsCallback;

    public ProductsRequest(final TicketRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final ZDPortalCallback.ProductsCallback productsCallback) {
        super(repository, extraParams, callback);
        this.productsCallback = productsCallback;
    }

    @Override
    public final void run() {
        super.run();

        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getProducts(params, context).enqueue(new ProductsResponseHandler(this));

    }
}
