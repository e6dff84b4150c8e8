package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ProductsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers the downloaded products list, or the request failure, to the owner's productsCallback.
 */
public final class ProductsResponseHandler extends RetrofitResponseCallback<ProductsList> {
    /**
     * The {@link ProductsRequest} instance that manages the request and contains the callback to handle the response.
     * It is used to pass the result of the request back to the calling code.
     */
    public final ProductsRequest owner;

    public ProductsResponseHandler(ProductsRequest ownerInstance) {

        owner = ownerInstance;
    }

    /**
     * The response is passed through as received; an empty list is delivered like any other.
     */
    @Override
    public final void onSuccess(ProductsList response) {
        owner.productsCallback.onProductsDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.productsCallback.onException(exception);
    }
}
