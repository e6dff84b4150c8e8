/*
 * Abstracts where work runs and where callbacks are delivered: execute takes the background work,
 * and the other three methods deliver success, error and progress to a callback.
 */
package com.zoho.support.base;

import com.zoho.support.base.domain.model.ErrorResponse;

interface UseCaseScheduler {
	void execute(Runnable runnable);
	
	<R extends UseCase.ResponseValues> void notifyResponse(final R response, final UseCase.UseCaseCallback<R> useCaseCallback);
	
	<R extends UseCase.ResponseValues> void onError(
			final ErrorResponse error, final UseCase.UseCaseCallback<R> useCaseCallback);
	
	<R extends UseCase.ResponseValues> void setProgress(final int progress, final UseCase.UseCaseCallback<R> useCaseCallback);
}
