/*
 * Runs work through DeskTaskExecutor and posts every success, error and progress callback to a
 * Handler.
 */
package com.zoho.support.base;

import android.os.Handler;

import com.zoho.support.base.domain.model.ErrorResponse;

public class UseCaseThreadPoolScheduler implements UseCaseScheduler {
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this scheduler, so
	 * callbacks run on that thread; creating it on a thread without a Looper throws.
	 */
	private final Handler mHandler = new Handler();
	
	UseCaseThreadPoolScheduler() {
	}
	
	@Override
	public void execute(Runnable runnable) {
		DeskTaskExecutor.submit(runnable);
	}
	
	@Override
	public <R extends UseCase.ResponseValues> void notifyResponse(final R response, final UseCase.UseCaseCallback<R> useCaseCallback) {
		mHandler.post(() -> useCaseCallback.onSuccess(response));
	}
	
	@Override
	public <R extends UseCase.ResponseValues> void onError(
			final ErrorResponse error, final UseCase.UseCaseCallback<R> useCaseCallback) {
		mHandler.post(() -> useCaseCallback.onError(error));
	}
	
	@Override
	public <R extends UseCase.ResponseValues> void setProgress(final int progress, final UseCase.UseCaseCallback<R> useCaseCallback) {
		mHandler.post(() -> useCaseCallback.publishProgress(progress));
	}
	
}
