/*
 * Repository of chat channels written in suspending style: fetching all channels completes with
 * Unit, a list can be saved, one channel can be fetched by id, and channels can be searched with a
 * filter plus a list of names.
 */
package channel.repository;

import com.zoho.im.core.ZIMChannelFilter;

import java.util.List;

import kotlin.Unit;
import zim.model.ZIMChannel;

import kotlin.coroutines.Continuation;

public interface ChatRepository {

    Object fetchAllChannels(Continuation<? super Unit> continuation);

    Object saveChannels(List<ZIMChannel> list, Continuation<? super Unit> continuation);

    Object getChannel(String id, Continuation<? super ZIMChannel> continuation);

    Object searchChannels(ZIMChannelFilter filter, List<String> names, Continuation<? super List<ZIMChannel>> continuation);
}
