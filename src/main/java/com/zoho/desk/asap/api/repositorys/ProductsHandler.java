/*
 * Relays the reply of a product search to the owning task's productsCallback. Success passes the
 * ProductsList on, and failure passes the exception.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ProductsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ProductsHandler extends RetrofitResponseCallback {

	public final ProductsSearchTask owner;

	public ProductsHandler(ProductsSearchTask productsSearchTask) {
		this.owner = productsSearchTask;
	}

	@Override
	public final void onSuccess(Object value) {
		// A success value that is not a ProductsList throws ClassCastException.
		ProductsList response = (ProductsList) value;
		owner.productsCallback.onProductsDownloaded(response);
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.productsCallback.onException(exception);
	}

}
