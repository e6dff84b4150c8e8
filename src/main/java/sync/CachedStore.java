package sync;

import app.mapper.RecordMapper;

/**
 * Adds nothing to BaseStore; RecordSyncer holds one as remoteSource.
 */
public abstract class CachedStore extends BaseStore {
    public CachedStore(RecordMapper source) {
        super(source);
    }
}
