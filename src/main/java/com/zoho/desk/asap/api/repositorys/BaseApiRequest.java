/*
 * Base for API calls run as Runnables: subclasses call super.run first, which fills the shared
 * params map and decides through the error field whether the subclass may go on to the network.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ZohoDeskUtil;

import java.util.HashMap;

public abstract class BaseApiRequest implements Runnable {

    public final ZDPortalCallback callback;
    public final DeskBaseAPIRepository repository;
    public final HashMap extraParams;
    public String context;
    public String portalId;
    public final HashMap params;
    /**
     * Set from outside before run (RequestTask.handleError does so) or by run itself when offline;
     * subclasses test it after super.run to decide whether to enqueue.
     */
    public ZDPortalException error;

    public BaseApiRequest(DeskBaseAPIRepository abstractNetworkRepository, HashMap extraParams, ZDPortalCallback callback) {

        this.repository = abstractNetworkRepository;
        this.params = new HashMap();
        new HashMap();
        this.extraParams = extraParams;
        this.callback = callback;
    }

    @Override
    public void run() {

        // portalId goes in before extraParams are merged by the repository; HashMap accepts a null
        // portalId as a value.
        params.put("portalId", portalId);
        repository.checkAndAddParams(params, extraParams);

        // A pending error is reported; otherwise an offline device fails the request. Either way
        // the callback hears of it once.
        if (error != null) {
            callback.onException(error);
        } else if (!ZohoDeskUtil.isConnectedToNetwork(repository.context)) {
            error = new ZDPortalException(101, "No Network connection");
            if (callback != null) {
                callback.onException(error);
            }
        }
    }
}
