/*
 * Shares one lookup repository that builds a LookupParser and wires the local and remote lookup
 * repos to it.
 */
package com.zoho.support.lookup.data;

import android.content.Context;

import com.zoho.support.base.data.BaseDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.lookup.domain.LookupParser;
import com.zoho.support.lookup.domain.model.LookupModel;

public class LookupRepository extends BaseDataSource<LookupModel, BaseFilter<LookupModel>> {

    private static LookupRepository instance;
    /**
     * Bit tested against the filter's flags in LookupLocalRepo.getItem to also load custom field
     * values.
     */
    public static final int LOAD_CUSTOM_FIELDS = 0x01;

    private LookupRepository(Context applicationContext) {
        super(new LookupParser());
        // Both sub-repos are singletons, so if either already exists it keeps its own earlier
        // parser rather than this one.
        localRepo = LookupLocalRepo.getInstance(applicationContext, (LookupParser) parser);
        remoteRepo = LookupRemoteRepo.getInstance((LookupParser) parser);
    }

    public static LookupRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LookupRepository(context);
        }
        return instance;
    }

    @Override
    public void handleError(DataLoaderCallback dataLoaderCallback) {

    }
}
