package com.zoho.desk.asap.api.repositorys;

/**
 * Asks for the IAM sign-in set-up once the service name is known (from the portal's constant
 * file) or, failing that, with the default service name.
 */
public interface AuthorizationRequester {

    void requestTokenForScope(String serviceName);

    void requestDefaultToken();
}
