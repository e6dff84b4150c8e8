/*
 * Base for background work units: a caller stores the request values and a callback, then run
 * executes the subclass's executeUseCase and turns any thrown exception into an ErrorResponse sent
 * to the callback. Subclasses reach the same callback through getUseCaseCallback to report success
 * or progress.
 */
package com.zoho.support.base;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.util.Utilities;

public abstract class UseCase<Request extends UseCase.RequestValues, Response extends UseCase.ResponseValues> implements Runnable {
	private Request mRequestValues;
	private UseCaseCallback<Response> mUseCaseCallback;
	private String taskGroup;
	
	public Request getRequestValues() {
		return mRequestValues;
	}
	
	public void setRequestValues(Request requestValues) {
		this.mRequestValues = requestValues;
	}
	
	public UseCaseCallback<Response> getUseCaseCallback() {
		return mUseCaseCallback;
	}
	
	public void setUseCaseCallback(UseCaseCallback<Response> useCaseCallback) {
		this.mUseCaseCallback = useCaseCallback;
	}
	
	public String getTaskGroup() {
		return taskGroup;
	}
	
	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}
	
	@Override
	public void run() {
		try {
			executeUseCase(mRequestValues);
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	/**
	 * An exception whose message matches "403" under Utilities.INSTANCE.equals becomes
	 * PERMISSION_DENIED; every other one becomes UNKNOWN_ERROR. The callback must already be set,
	 * since it is called without a null check.
	 */
	protected void handleError(Throwable e) {
		e.printStackTrace();
		if(Utilities.INSTANCE.equals(e.getMessage(), "403")) {
			
			mUseCaseCallback.onError(new ErrorResponse(ErrorCode.PERMISSION_DENIED));
		}
		else {
			mUseCaseCallback.onError(new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
		}
	}
	
	protected abstract void executeUseCase(Request request) throws Exception;
	
	/**
	 * Marker types with no members; each use case defines its own fields.
	 */
	public interface RequestValues {
	
	}
	
	public interface ResponseValues {
	
	}
	
	public interface UseCaseCallback<R> {
		void onSuccess(R response);
		
		void onError(ErrorResponse errorResponse);
		
		void publishProgress(int progress);
	}

	/** A callback that only hears the result: progress is ignored. */
	public interface Callback<R> extends UseCaseCallback<R> {
		@Override
		default void publishProgress(int progress) {
		}
	}
}
