/*
 * Loads a form layout for one department and module. It stamps a cache key on the request's filter
 * and asks the repository's getItem for a stored copy. Only when that returns null does it report
 * progress and fall back to refreshItem with the same filter. Whichever layout arrives is wrapped
 * in ResponseValues for the use-case callback, and repository errors pass through unchanged.
 */
package com.zoho.support.layouts.domain.usecases;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;
import com.zoho.support.layouts.data.LayoutsRepository;
import com.zoho.support.layouts.domain.models.Layout;

public class GetLayout extends UseCase<GetLayout.RequestValues, GetLayout.ResponseValues> {
	private LayoutsRepository layoutsRepository;

	public GetLayout(LayoutsRepository layoutsRepository) {
		this.layoutsRepository = layoutsRepository;
	}

	@Override
	protected void executeUseCase(RequestValues requestValues) {
		// The key is the department id followed directly by the module's enum name, with no
		// separator, e.g. id 7 and Module.CONTACTS give "7CONTACTS". It is set before getItem so
		// both lookups carry it.
		String cacheKey = requestValues.filter.getDepartmentId() + requestValues.filter.getModule().name();

		requestValues.filter.setCacheKey(cacheKey);

		layoutsRepository.getItem(new SimpleDataLoaderCallback<Layout>() {
			@Override
			public void onCompletion(Layout layout) {
				// A null layout counts as a cache miss, not an error, so progress 0 is published
				// before the refresh starts.
				if (layout != null) {
					getUseCaseCallback().onSuccess(new ResponseValues(layout));
				} else {
					getUseCaseCallback().publishProgress(0);
					try {
						layoutsRepository.refreshItem(new SimpleDataLoaderCallback<Layout>() {
							@Override
							public void onCompletion(Layout dbItem) {
								getUseCaseCallback().onSuccess(new ResponseValues(dbItem));
							}

							@Override
							public void onError(ErrorResponse errorResponse) {
								getUseCaseCallback().onError(errorResponse);
							}
						}, requestValues.filter);
					} catch (Exception e) {
						// An exception thrown while starting the refresh goes to the use case's
						// own handleError, not to the callback's onError.
						GetLayout.this.handleError(e);
					}
				}
			}

			@Override
			public void onError(ErrorResponse errorResponse) {
				getUseCaseCallback().onError(errorResponse);
			}
		}, requestValues.filter);
	}

	/**
	 * Request values for the GetLayout use case
	 */
	public static final class RequestValues implements UseCase.RequestValues {
		private BaseFilter<Layout> filter;

		public RequestValues(BaseFilter<Layout> filter) {
			this.filter = filter;
		}

		public BaseFilter<Layout> getFilter() {
			return filter;
		}
	}

	/**
	 * Response values for the GetLayout use case
	 */
	public static final class ResponseValues implements UseCase.ResponseValues {
		private Layout layout;

		public ResponseValues(Layout layout) {
			this.layout = layout;
		}

		public Layout getLayout() {
			return layout;
		}
	}
}
