package im.repository;

import com.zoho.im.core.base.domain.repository.DataAccessType;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import zim.model.ZensaRio;

/**
 * Suspend-style methods. Success lambdas take two arguments; error lambdas take one.
 */
public interface MessageRepository {

    Object fetchMessages(
            DataAccessType dataAccessType,
            Function2 function2,
            Function1 function1,
            Continuation continuation);

    /**
     * Takes a ZensaRio alongside the access type, unlike fetchMessages.
     */
    Object fetchMessagesByChannel(
            DataAccessType dataAccessType,
            ZensaRio zim_AlnoTor,
            Function2 success,
            Function1 error,
            Continuation continuation);
}
