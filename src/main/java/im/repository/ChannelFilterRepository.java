package im.repository;

import com.zoho.im.core.ZIMChannelFilter;
import com.zoho.im.core.base.domain.repository.DataAccessType;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.agent.photo.PageRequest;

/**
 * Suspend-style. Each method reports through a success lambda and a one-argument failure lambda.
 */
public interface ChannelFilterRepository {

    /**
     * The success lambda takes three arguments. pageRequest selects which page of matches is
     * returned.
     */
    Object searchChannels(
            DataAccessType dataAccessType,
            ZIMChannelFilter searchType,
            List channelStatusList,
            String searchString,
            PageRequest pageRequest,
            Function3 success,
            Function1 failure,
            Continuation continuation
    );

    Object fetchChannelList(
            DataAccessType dataAccessType,
            String channelId,
            Function2 success,
            Function1 failure,
            Continuation continuation
    );
}
