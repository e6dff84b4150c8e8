package im.repository;

import com.zoho.im.core.ZIMSortOrder;
import com.zoho.im.core.base.domain.repository.DataAccessType;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.agent.photo.PageRequest;

import zim.model.ZIMMessage;
import zim.model.ZIMMeta;
import zim.model.ZensaRio;

/**
 * Suspend-style chat operations. Each reports through success and error lambdas and resumes the
 * given continuation.
 */
public interface ChatRepository {

    Object searchChats(
            DataAccessType dataAccessType,
            PageRequest pageRequest,
            String searchString,
            ZIMSortOrder zimSortType,
            String queryParams,
            Function3 success,
            Function1 error,
            Continuation continuation
    );

    /**
     * fromTime is passed as a String, not a number.
     */
    Object fetchChatHistory(
            String chatId,
            String fromTime,
            DataAccessType dataAccessType,
            Function2 success,
            Function1 error,
            Continuation continuation
    );

    /**
     * The error lambda here takes two arguments, unlike the one-argument error of the fetch
     * methods. This method also receives a MessageRepository to work with.
     */
    Object sendChatMessage(
            DataAccessType dataAccessType,
            MessageRepository messageRepository,
            String chatId,
            String messageText,
            ZensaRio zensaRio,
            String userId,
            String mentionUserId,
            String replyId,
            String messageType,
            Function2 success,
            Function2 error,
            Continuation continuation
    );

    Object fetchChatDetails(
            String chatId,
            String cacheKey,
            DataAccessType dataAccessType,
            Function2 success,
            Function1 error,
            Continuation continuation
    );

    /**
     * Error lambda takes two arguments, as in sendChatMessage and updateChat.
     */
    Object updateChatSettings(
            DataAccessType dataAccessType,
            String chatId,
            String newName,
            String description,
            String portalId,
            String departmentId,
            String userId,
            String tags,
            ZIMMessage message,
            Function2 success,
            Function2 error,
            Continuation continuation
    );

    /**
     * The only method here without a DataAccessType. Both lambdas take one argument.
     */
    Object fetchThreads(
            String cacheKey,
            ZIMMeta[] meta,
            Function1 success,
            Function1 error,
            Continuation continuation
    );

    /**
     * Success takes one argument here, not two as in fetchChatDetails.
     */
    Object fetchChatById(
            DataAccessType dataAccessType,
            String chatId,
            Function1 success,
            Function1 error,
            Continuation continuation
    );

    Object deleteChat(
            DataAccessType dataAccessType,
            String chatId,
            String message,
            Function1 success,
            Function1 error,
            Continuation continuation
    );

    /**
     * Error lambda takes two arguments.
     */
    Object updateChat(
            DataAccessType dataAccessType,
            String chatId,
            String newName,
            String newType,
            ZIMMessage message,
            Function2 success,
            Function2 error,
            Continuation continuation
    );

    Object fetchChatMembers(
            DataAccessType dataAccessType,
            String zimMetaData,
            String searchString,
            Function2 success,
            Function1 error,
            Continuation continuation
    );
}
