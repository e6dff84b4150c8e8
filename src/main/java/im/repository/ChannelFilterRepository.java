/*
 * Channel lookups declared as Kotlin suspend functions seen from Java, each taking a
 * DataAccessType first and a trailing Continuation, and returning Object. Data goes to a success
 * lambda that also receives a ZIMDataSourceType, and failures go to a lambda given a ZIMError.
 */
package im.repository;

import com.zoho.im.core.ZIMChannelFilter;
import com.zoho.im.core.base.domain.repository.DataAccessType;

import java.util.List;

import kotlin.Unit;
import com.zoho.im.core.ZIMError;
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType;
import zim.model.ZIMChannel;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.agent.photo.PageRequest;

public interface ChannelFilterRepository {

    /**
     * Success gets the matching channels, a Boolean and the source type; the PageRequest sets the
     * page.
     */
    Object searchChannels(
            DataAccessType dataAccessType,
            ZIMChannelFilter searchType,
            List<String> channelStatusList,
            String searchString,
            PageRequest pageRequest,
            Function3<? super List<ZIMChannel>, ? super Boolean, ? super ZIMDataSourceType, Unit> success,
            Function1<? super ZIMError, Unit> failure,
            Continuation<? super Unit> continuation
    );

    /**
     * Success receives one ZIMChannel for the given channel id, not a list.
     */
    Object fetchChannelList(
            DataAccessType dataAccessType,
            String channelId,
            Function2<? super ZIMChannel, ? super ZIMDataSourceType, Unit> success,
            Function1<? super ZIMError, Unit> failure,
            Continuation<? super Unit> continuation
    );
}
