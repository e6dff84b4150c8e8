/*
 * Delivers user statistics to the GetUserStatisticsRequest kept in parent. Success casts the
 * result to ASAPUserStatistics for statisticsCallback.onUserStatisticsDownloaded, and failure
 * forwards the exception to statisticsCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPUserStatistics;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class UserStatisticsResponseHandler extends RetrofitResponseCallback {

    public final GetUserStatisticsRequest parent;

    public UserStatisticsResponseHandler(GetUserStatisticsRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The call behind this handler must yield ASAPUserStatistics, or this cast throws here.
        ASAPUserStatistics response = (ASAPUserStatistics) result;
        parent.statisticsCallback.onUserStatisticsDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.statisticsCallback.onException(e);
    }
}
