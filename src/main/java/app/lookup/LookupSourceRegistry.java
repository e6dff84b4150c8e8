/*
 * Single shared syncer that builds one CrmRecordMapper and gives it to both the local
 * LookupDbSource and the RemoteLookupSource.
 */
package app.lookup;

import android.content.Context;

import app.crm.mapping.CrmRecordMapper;
import sync.RecordSyncer;

public class LookupSourceRegistry extends RecordSyncer {
    private static LookupSourceRegistry instance;

    private LookupSourceRegistry(Context context) {
        super(new CrmRecordMapper());
        // Both stores are singletons as well, so a store that already exists keeps the mapper it
        // was first given.
        this.localStore = LookupDbSource.getInstance(context, (CrmRecordMapper) source);
        this.remoteSource = RemoteLookupSource.getInstance((CrmRecordMapper) source);
    }

    public static LookupSourceRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new LookupSourceRegistry(context);
        }
        return instance;
    }
}
