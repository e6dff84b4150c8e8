package channel.repository;

import com.zoho.im.core.ZIMChannelFilter;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Suspend functions seen from Java: each returns its result or the coroutine suspension marker.
 */
public interface ChatRepository {

    Object fetchAllChannels(Continuation continuation);

    Object saveChannels(List list, Continuation continuation);

    Object getChannel(String id, Continuation continuation);

    Object searchChannels(ZIMChannelFilter filter, List names, Continuation continuation);
}
