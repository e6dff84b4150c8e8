package im.repository;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Suspend-style: results go to onSuccess or onError, and the continuation resumes the caller.
 */
public interface ChannelRepository {

    Object fetchChannels(
            List channelIds,
            Function2 onSuccess,
            Function1 onError,
            Continuation continuation
    );
}
