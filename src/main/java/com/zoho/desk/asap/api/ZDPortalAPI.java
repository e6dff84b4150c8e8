/*
 * Forwards each call to a repository held by the ZohoDeskAPIImpl singleton, after first checking
 * ZohoDeskAPIImpl.checkInit(). When that check returns false, the method returns without sending
 * anything and without touching the callback. Products listing and search wrap the callback and
 * params in a request object and pass it to the tickets repository's sendAPI. Every other method
 * hands the callback and params straight to the matching base repository method. The class keeps
 * no state of its own.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.repositorys.ProductsRequest;
import com.zoho.desk.asap.api.repositorys.ProductsSearchTask;
import com.zoho.desk.asap.api.repositorys.TicketRepository;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.util.HashMap;

public class ZDPortalAPI {
    public static void getProductsList(ZDPortalCallback.ProductsCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketsAPIRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            // The same callback object fills both callback arguments of the ProductsRequest
            // constructor. The repository is passed both as the request's owner and as the sender.
            ticketsAPIRepository.sendAPI(new ProductsRequest(ticketsAPIRepository, params, callback, callback));
        }
    }

    /**
     * Same path as getProductsList, through the same tickets repository, except that the request
     * object is a ProductsSearchTask.
     */
    public static void searchProducts(ZDPortalCallback.ProductsCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            TicketRepository ticketsAPIRepository = ZohoDeskAPIImpl.getInstance().ticketsAPIRepository;
            ticketsAPIRepository.sendAPI(new ProductsSearchTask(ticketsAPIRepository, params, callback, callback));
        }
    }

    public static void getAccounts(ZDPortalCallback.AccountsCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().baseAPIRepository.getAccounts(callback, params);
        }
    }

    public static void getDepartments(ZDPortalCallback.DepartmensCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().baseAPIRepository.getDepartments(callback, params);
        }
    }

    public static void getHelpCenterPreferences (ZDPortalCallback.HCPrefCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().baseAPIRepository.getHCPref(callback, params);
        }
    }

    public static void getLayouts (ZDPortalCallback.LayoutsCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().baseAPIRepository.getLayouts(callback, params);
        }
    }

    /**
     * This is the only entry point without a params map, so the base repository gets just the
     * callback.
     */
    public static void getProfileDetails (ZDPortalCallback.UserDetailsCallback callback) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().baseAPIRepository.getProfileDetails(callback);
        }
    }

    public static void getWidgetsList (ZDPortalCallback.WidgetsListCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().baseAPIRepository.getWidgetsList(callback, params);
        }
    }

    public static void globalSearch (ZDPortalCallback.GlobalSearchCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().baseAPIRepository.globalSearch(callback, params);
        }
    }

    /**
     * Reuses the UserDetailsCallback type from getProfileDetails, so one callback type serves both
     * the read and the update of profile details.
     */
    public static void updateProfileDetails (ZDPortalCallback.UserDetailsCallback callback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().baseAPIRepository.updateProfileDetails(callback, params);
        }
    }
}
