/*
 * Sends contact lookups, contact searches and contact creation to the server. Each method first
 * checks ZohoDeskAPIImpl.checkInit() and then takes the contactsAPIRepository of the
 * ZohoDeskAPIImpl singleton. It wraps the caller's params and callback in a request object and
 * passes that object to the repository's sendAuthenticatedAPI. The class keeps no state, and the
 * caller gets results only through the callback it supplies.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.repositorys.ContactByEmailTask;
import com.zoho.desk.asap.api.repositorys.ContactsSearchRequest;
import com.zoho.desk.asap.api.repositorys.CreateContactRequest;
import com.zoho.desk.asap.api.repositorys.ContactsHolder;
import com.zoho.desk.asap.api.repositorys.SharedRepository;
import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.util.HashMap;

public class ZDPortalContactsAPI {

    /**
     * Builds a ContactByEmailTask from searchTxt and the unchanged params, and passes the same
     * callback object in two constructor positions.
     */
    public static void getContactByEmail(
            final ZDPortalCallback.ASAPContactCallback callback,
            final String searchTxt,
            final HashMap<String, String> params
    ) {
        // If checkInit returns false, the method returns without building or sending anything, and
        // nothing here calls the callback; the methods below behave the same way.
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            SharedRepository contactsRepo = instance.contactsAPIRepository;
            ContactByEmailTask contactByEmailTask = new ContactByEmailTask(contactsRepo, params, callback, searchTxt, callback);
            contactsRepo.sendAuthenticatedAPI(contactByEmailTask);
        }
    }

    /**
     * Builds a ContactsHolder from only params and the callback, with no separate id argument, so
     * any ids have to arrive through the params map.
     */
    public static void getContactsByIds(
            final ZDPortalCallback.ASAPContactsCallback callback,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            SharedRepository contactsRepo = instance.contactsAPIRepository;
            ContactsHolder contactByEmailTask = new ContactsHolder(contactsRepo, params, callback, callback);
            contactsRepo.sendAuthenticatedAPI(contactByEmailTask);
        }
    }

    /**
     * Reads instance.contactsAPIRepository directly instead of through a local variable, but the
     * repository and the send path are the same as in the other methods.
     */
    public static void searchByAccount(
            final ZDPortalCallback.ASAPContactsCallback callback,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            ContactsSearchRequest searchRequest = new ContactsSearchRequest(instance.contactsAPIRepository, params, callback, callback);
            instance.contactsAPIRepository.sendAuthenticatedAPI(searchRequest);
        }
    }

    /**
     * Converts body to JSON with APIProviderUtil.convertToJson only after the init check passes.
     * When the library is not initialized, nothing is serialized; otherwise CreateContactRequest
     * receives the converted JSON rather than the map.
     */
    public static void createContact(
            final ZDPortalCallback.ASAPContactCallback callback,
            final HashMap<String, Object> body,
            final HashMap<String, String> params
    ) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl instance = ZohoDeskAPIImpl.getInstance();
            instance.contactsAPIRepository.sendAuthenticatedAPI(
                    new CreateContactRequest(instance.contactsAPIRepository, params, callback, APIProviderUtil.convertToJson(body), callback));
        }
    }
}
