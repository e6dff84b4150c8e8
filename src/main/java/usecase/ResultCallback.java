/*
 * Reports a use case's outcome: a response value on success or an ErrorResponse.
 */
package usecase;

import com.zoho.support.coroutinebase.domain.model.ErrorResponse;

public interface ResultCallback {

    void onSuccess(UseCase.ResponseValue response);

    void onError(ErrorResponse errorResponse);
}
