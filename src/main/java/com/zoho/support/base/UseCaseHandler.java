/*
 * Runs use cases on background threads and brings their results back through a scheduler. execute
 * stores the request on the use case and wraps the caller's callback in UiCallbackWrapper, whose
 * success, error and progress calls each pass through this handler to the scheduler, which decides
 * the thread the real callback runs on. The shared instance uses UseCaseThreadPoolScheduler.
 */
package com.zoho.support.base;

import com.zoho.support.base.domain.model.ErrorResponse;

import java.lang.ref.WeakReference;

public class UseCaseHandler {
	private static UseCaseHandler sInstance;
	private final UseCaseScheduler mUseCaseScheduler;
	
	private UseCaseHandler(UseCaseScheduler useCaseScheduler) {
		mUseCaseScheduler = useCaseScheduler;
	}
	
	public static UseCaseHandler getInstance() {
		if (sInstance == null) {
			sInstance = new UseCaseHandler(new UseCaseThreadPoolScheduler());
		}
		return sInstance;
	}
	
	public <Request extends UseCase.RequestValues, Response extends UseCase.ResponseValues> void execute(
			final UseCase<Request, Response> useCase, Request values, UseCase.UseCaseCallback<Response> callback) {
		
		// Both values live on the use case itself and are read by its run on the worker thread, so
		// they must be set before scheduling; executing the same instance again replaces them.
		useCase.setRequestValues(values);
		useCase.setUseCaseCallback(new UiCallbackWrapper<>(callback, this));
		
		//noinspection unchecked
		final WeakReference weakUseCase = new WeakReference(useCase);
		
		mUseCaseScheduler.execute(new Runnable() {
			@Override
			public void run() {
				// Lowers the worker thread to background priority before the use case runs.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				//noinspection unchecked
				if (weakUseCase.get() != null) {
					useCase.run();
				}
			}
		});
	}
	
	<V extends UseCase.ResponseValues> void notifyResponse(final V response,
														   final UseCase.UseCaseCallback<V> useCaseCallback) {
		mUseCaseScheduler.notifyResponse(response, useCaseCallback);
	}
	
	private <V extends UseCase.ResponseValues> void notifyError(
			final ErrorResponse error, final UseCase.UseCaseCallback<V> useCaseCallback
	) {
		mUseCaseScheduler.onError(error, useCaseCallback);
	}
	
	private <V extends UseCase.ResponseValues> void notifyProgress(final int progress, final UseCase.UseCaseCallback<V> useCaseCallback) {
		mUseCaseScheduler.setProgress(progress, useCaseCallback);
	}
	
	/**
	 * Stands between the use case and the caller's callback, so a use case calling its callback
	 * from a worker thread never reaches the caller's callback directly.
	 */
	private static final class UiCallbackWrapper<V extends UseCase.ResponseValues> implements UseCase.UseCaseCallback<V> {
		private final UseCase.UseCaseCallback<V> mCallback;
		private final UseCaseHandler mUseCaseHandler;
		
		UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
			mCallback = callback;
			mUseCaseHandler = useCaseHandler;
		}
		
		@Override
		public void onSuccess(V response) {
			mUseCaseHandler.notifyResponse(response, mCallback);
		}
		
		@Override
		public void onError(ErrorResponse error) {
			mUseCaseHandler.notifyError(error, mCallback);
		}
		
		@Override
		public void publishProgress(int progressPercentage) {
			mUseCaseHandler.notifyProgress(progressPercentage, mCallback);
		}
	}
}
