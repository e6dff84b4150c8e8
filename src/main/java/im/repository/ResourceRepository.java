/*
 * A single suspend-style fetch whose success and error callbacks and Continuation are raw types,
 * so lambda argument types go unchecked.
 */
package im.repository;

import com.zoho.im.core.base.domain.repository.DataAccessType;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface ResourceRepository {


    Object fetchResources(
            DataAccessType dataAccessType,
            Function2 success,
            Function1 error,
            Continuation continuation
    );

}
