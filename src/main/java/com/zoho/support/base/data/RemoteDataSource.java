/*
 * Base for server-backed sources. Its only behaviour here is turning a failure into an error code
 * that depends on whether a data network is available.
 */
package com.zoho.support.base.data;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.evvevel.offline.OfflineActionUtil;

public abstract class RemoteDataSource<T, F extends BaseFilter> extends DataSource<T, F> {

    public RemoteDataSource(BaseParser<T, F> parser) {
        super(parser);
    }

    @Override
    public void handleError(DataLoaderCallback callback) {
        // With no network the callback gets NETWORK_UNAVAILABLE; otherwise the failure is reported
        // as UNSUCCESSFUL_SERVER_RESPONSE.
        if (!OfflineActionUtil.isDataNetworkAvailable()) {
            callback.onError(new ErrorResponse(ErrorCode.NETWORK_UNAVAILABLE));
        } else {
            callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE));
        }
    }
}
