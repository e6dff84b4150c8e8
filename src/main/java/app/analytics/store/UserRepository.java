/*
 * Contract for looking up, saving, syncing and deleting ZennonixUserInfo records, plus a
 * sync-attempt counter, session clearing and sync listener registration. Methods returning Object
 * take a trailing Continuation in Kotlin's suspend calling style, and SyncDefaults supplies the
 * default forceSync for syncUserWithRetry.
 */
package app.analytics.store;

import java.util.concurrent.atomic.AtomicInteger;

import app.session.UserSessionManager;
import kotlin.coroutines.Continuation;

public interface UserRepository {

    public Object getCurrentUser(Continuation<? super ZennonixUserInfo> $completion);

    public Object getUserByZennonixUserId(String user_id, Continuation<? super ZennonixUserInfo> $completion);

    public Object getUserByUserIdAndOrgId(String user_id, String org_id, UserSessionManager.SessionListener listener, Continuation $completion);

    Object updateOrgIds(String email, String zennonixOrgId, Continuation $completion);

    public Object syncUserWithRetry(int rowId, boolean forceSync, Continuation<? super com.zoho.zennonix.core.network.ZennonixResponse> $completion);

    AtomicInteger getSyncAttempts();

    void clearSession();

    abstract class SyncDefaults {
        /**
         * Callers reach this static helper with a bitmask saying which optional arguments were
         * left out, and it then forwards to syncUserWithRetry on the given repository.
         */
        public static /* synthetic */ Object syncUserWithRetry$default(
                UserRepository userRepository,
                int rowId,
                boolean forceSync,
                Continuation continuation,
                int mask,
                Object object) {

            // A non-null trailing argument is rejected with UnsupportedOperationException before
            // any argument is looked at.
            if (object != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: syncUserWithRetry");
            }

            // Bit 1 (value 2) marks forceSync as omitted: mask 2 or 3 forces false, while mask 0
            // keeps the passed value; rowId has no default bit.
            if ((mask & (1 << 1)) != 0) {
                forceSync = false;
            }

            return userRepository.syncUserWithRetry(rowId, forceSync, continuation);
        }
    }

    public Object loadAllUsers(Continuation<? super Boolean> $completion);

    public Object saveUserWithFlag(boolean flag, ZennonixUserInfo user, Continuation $completion);

    public Object getUserByRowId(int rowId, Continuation<? super ZennonixUserInfo> $completion);

    public Object deleteUser(String userId, Continuation $completion);

    void addSyncListener(SyncListener listener);

}
