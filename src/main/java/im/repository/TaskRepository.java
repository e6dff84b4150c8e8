/*
 * Task operations declared as Kotlin suspend functions seen from Java. Each takes a DataAccessType
 * first and a trailing Continuation, and returns Object, which is either the suspension marker or
 * Unit. Data and failures travel only through the lambdas. Success usually receives a ZimSession
 * plus a ZIMDataSourceType, and failure receives a ZIMError. The ? super bounds let callers pass
 * lambdas whose parameters accept broader types.
 */
package im.repository;

import com.zoho.im.core.ZIMAssigneeFilter;
import com.zoho.im.core.base.domain.repository.DataAccessType;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import app.agent.photo.PageRequest;

import zim.model.ZimSession;
import zim.model.ZIMMessage;
import com.zoho.im.core.ZIMError;
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType;
import com.zoho.im.core.domain.model.ZIMReplyStatus;

public interface TaskRepository {

    /**
     * Unlike the other methods, this one has no success lambda, only a no-argument Function0 named
     * for loading plus the error lambda.
     */
    Object fetchTasks(
            DataAccessType dataAccessType,
            ZimSession zim_sessionType,
            Function0<Unit> function0Loading,
            Function1<? super ZIMError, Unit> function1Error,
            Continuation<? super Unit> continuation
    );

    Object fetchTaskById(
            DataAccessType dataType,
            String taskId,
            Function2<? super ZimSession, ? super ZIMDataSourceType, Unit> function2Success,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );

    Object createTask(
            DataAccessType dataAccessType,
            String taskId,
            String subject,
            Function2<? super ZimSession, ? super ZIMDataSourceType, Unit> success,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );

    Object updateTask(
            DataAccessType dataAccessType,
            String cacheKey,
            String requestBody,
            Function2<? super ZimSession, ? super ZIMDataSourceType, Unit> success,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );

    /**
     * Takes a group id and a removed-user-ids string, yet reports through the same ZimSession
     * success shape as the other writes.
     */
    Object deleteTask(
            DataAccessType dataAccessType,
            String groupId,
            String removedUserIds,
            Function2<? super ZimSession, ? super ZIMDataSourceType, Unit> result,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );

    /**
     * Success gets four values: the sessions, a map from String keys to ZIMMessage, a Boolean and
     * the source type. Filters arrive as separate lists, together with a query string and a
     * PageRequest.
     */
    Object searchTasks(
            DataAccessType dataAccessType,
            ZIMAssigneeFilter assigneeFilter,
            List<ZIMReplyStatus> chipData,
            List<String> assigneeStatuses,
            String queryString,
            PageRequest pageRequest,
            List<String> filterData,
            Function4<? super List<ZimSession>, ? super Map<String, ZIMMessage>, ? super Boolean, ? super ZIMDataSourceType, Unit> function4Success,
            Function1<? super ZIMError, Unit> function1Error,
            Continuation<? super Unit> continuation
    );

    /**
     * Success receives a single ZimSession, not a list.
     */
    Object fetchTaskComments(
            DataAccessType dataAccessType,
            String filterCriteria,
            String queryString,
            Function2<? super ZimSession, ? super ZIMDataSourceType, Unit> function2Success,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );

    /**
     * Success receives only a String-to-ZIMMessage map, and the filter arguments are an untyped
     * List<?>.
     */
    Object fetchTaskList(
            DataAccessType dataAccessType,
            List<?> filterArgs,
            Function2<? super Map<String, ZIMMessage>, ? super ZIMDataSourceType, Unit> successCallback,
            Function1<? super ZIMError, Unit> errorCallback,
            Continuation<? super Unit> continuation
    );

    /**
     * Uses the same four-value success shape as searchTasks, but has no query string; search terms
     * come in as searchDataList.
     */
    Object filterTasks(
            DataAccessType dataAccessType,
            ZIMAssigneeFilter assigneeFilter,
            List<ZIMReplyStatus> chipList,
            PageRequest pageRequest,
            List<String> searchDataList,
            List<String> filterData,
            Function4<? super List<ZimSession>, ? super Map<String, ZIMMessage>, ? super Boolean, ? super ZIMDataSourceType, Unit> success,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );

    Object addTaskAttachment(
            DataAccessType dataAccessType,
            String taskId,
            String cacheKeyTag,
            Function2<? super ZimSession, ? super ZIMDataSourceType, Unit> success,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );

    /**
     * Success receives just the ZIMDataSourceType as a Function1, with no session.
     */
    Object removeTaskAttachment(
            DataAccessType dataAccessType,
            String taskId,
            String cacheKey,
            Function1<? super ZIMDataSourceType, Unit> success,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );

    /**
     * Has the same parameters and callback shape as updateTask: a cache key and a request body
     * string.
     */
    Object assignTask(
            DataAccessType dataAccessType,
            String cacheKey,
            String requestBody,
            Function2<? super ZimSession, ? super ZIMDataSourceType, Unit> success,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );

    /**
     * The first argument of success is a plain Object, so callers must cast it to whatever the
     * implementation delivers.
     */
    Object fetchTaskHistory(
            DataAccessType dataAccessType,
            List<String> taskIdList,
            String argParam,
            Function2<? super Object, ? super ZIMDataSourceType, Unit> success,
            Function1<? super ZIMError, Unit> error,
            Continuation<? super Unit> continuation
    );
}
