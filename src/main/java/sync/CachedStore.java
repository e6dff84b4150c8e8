package sync;

import app.base.TicketData;
import app.callbacks2.ResultCallback;
import app.mapper.RecordMapper;

import java.util.List;

/**
 * The remote side of a RecordSyncer (its remoteSource). A remote source keeps no list of its own,
 * so lists pass through it unchanged and it has no records to load all at once.
 */
public abstract class CachedStore extends BaseStore {
    public CachedStore(RecordMapper source) {
        super(source);
    }

    @Override
    public List<?> transformReadList(List<?> records, TicketData options) {
        return records;
    }

    @Override
    public List<?> transformWriteList(List<?> records, TicketData options) {
        return records;
    }

    @Override
    public void loadAll(ResultCallback callback) {
    }
}
