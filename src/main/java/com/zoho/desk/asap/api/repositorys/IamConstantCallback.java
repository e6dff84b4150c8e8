/*
 * Reads a JSON reply for its IAM_SERVICE_NAME field and asks the requester for a token in that
 * scope. A failed call, a bad status, an empty body or an unreadable field each lead to
 * requestDefaultToken instead.
 */
package com.zoho.desk.asap.api.repositorys;

import java.io.IOException;

import com.zoho.desk.asap.api.util.DeskAuthRequest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class IamConstantCallback implements Callback {

	/**
	 * Every callback method casts this to DeskAuthRequest, so it must be one.
	 */
	public final AuthorizationRequester requester;

	public IamConstantCallback(AuthorizationRequester requester) {
		this.requester = requester;
	}

	@Override
	public final void onFailure(Call call, IOException e) {
		((DeskAuthRequest)requester).requestDefaultToken();
	}

	@Override
	public final void onResponse(Call call, Response response) {
		// The try-with-resources block closes the body on every path. An IOException while reading
		// it also falls back to the default token.
		try (ResponseBody responseBody = response.body()) {
			if (response.isSuccessful() && responseBody != null) {
				String responseData = responseBody.string();
				try {
					JSONObject constantObject = new JSONObject(responseData);
					String serviceName = constantObject.getString("IAM_SERVICE_NAME");
					((DeskAuthRequest)requester).requestTokenForScope(serviceName);
				} catch (Exception ignore) {
					// Without a readable service name, fall back to the default token.
					((DeskAuthRequest)requester).requestDefaultToken();
				}
			} else {
				new IOException("Unsuccessful response: " + response);
				((DeskAuthRequest)requester).requestDefaultToken();
			}
		} catch (IOException exception) {
			((DeskAuthRequest)requester).requestDefaultToken();
		}
	}
}
