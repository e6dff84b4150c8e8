/*
 * Comment syncer that pairs a provider-backed local store with a remote handler, and builds both
 * around one CommentMapper.
 */
package storage.comments;

import android.content.Context;

import app.mapping2.CommentMapper;
import sync.RecordSyncer;

public class CommentDataManager extends RecordSyncer {

    private static CommentDataManager instance;

    /**
     * Creates one shared instance lazily; the context from the first call is kept and later
     * contexts are ignored.
     */
    public static CommentDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommentDataManager(context);
        }
        return instance;
    }

    /**
     * The local store is a {@link CommentDbOperations}, the remote source a {@link MentionRemoteHandler}.
     */
    public CommentDataManager(Context context) {
        super(new CommentMapper());
        this.localStore = CommentDbOperations.getInstance(context, (CommentMapper) source);
        this.remoteSource = MentionRemoteHandler.getInstance((CommentMapper) source);
    }
}
