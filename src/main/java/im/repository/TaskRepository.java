package im.repository;

import com.zoho.im.core.ZIMAssigneeFilter;
import com.zoho.im.core.base.domain.repository.DataAccessType;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import app.agent.photo.PageRequest;

import zim.model.ZimSession;

/**
 * Suspend-style task operations. Lambda arities differ per method, so match them to each
 * signature.
 */
public interface TaskRepository {

    /**
     * Has no success lambda: only a zero-argument one named loading and an error lambda.
     */
    Object fetchTasks(
            DataAccessType dataAccessType,
            ZimSession zim_sessionType,
            Function0 function0Loading,
            Function1 function1Error,
            Continuation continuation
    );

    Object fetchTaskById(
            DataAccessType dataType,
            String taskId,
            Function2 function2Success,
            Function1 error,
            Continuation continuation
    );

    Object createTask(
            DataAccessType dataAccessType,
            String taskId,
            String subject,
            Function2 success,
            Function1 error,
            Continuation continuation
    );

    Object updateTask(
            DataAccessType dataAccessType,
            String cacheKey,
            String requestBody,
            Function2 success,
            Function1 error,
            Continuation continuation
    );

    /**
     * Identified by groupId and removedUserIds rather than a task id.
     */
    Object deleteTask(
            DataAccessType dataAccessType,
            String groupId,
            String removedUserIds,
            Function2 result,
            Function1 error,
            Continuation continuation
    );

    /**
     * Success takes four arguments, as in filterTasks. pageRequest selects the page of results.
     */
    Object searchTasks(
            DataAccessType dataAccessType,
            ZIMAssigneeFilter assigneeFilter,
            List chipData,
            List assigneeStatuses,
            String queryString,
            PageRequest pageRequest,
            List filterData,
            Function4 function4Success,
            Function1 function1Error,
            Continuation continuation
    );

    Object fetchTaskComments(
            DataAccessType dataAccessType,
            String filterCriteria,
            String queryString,
            Function2 function2Success,
            Function1 error,
            Continuation continuation
    );

    Object fetchTaskList(
            DataAccessType dataAccessType,
            List filterArgs,
            Function2 successCallback,
            Function1 errorCallback,
            Continuation continuation
    );

    /**
     * Success takes four arguments, as in searchTasks.
     */
    Object filterTasks(
            DataAccessType dataAccessType,
            ZIMAssigneeFilter assigneeFilter,
            List chipList,
            PageRequest pageRequest,
            List searchDataList,
            List filterData,
            Function4 success,
            Function1 error,
            Continuation continuation
    );

    Object addTaskAttachment(
            DataAccessType dataAccessType,
            String taskId,
            String cacheKeyTag,
            Function2 success,
            Function1 error,
            Continuation continuation
    );

    /**
     * Success takes one argument here, unlike addTaskAttachment's two.
     */
    Object removeTaskAttachment(
            DataAccessType dataAccessType,
            String taskId,
            String cacheKey,
            Function1 success,
            Function1 error,
            Continuation continuation
    );

    Object assignTask(
            DataAccessType dataAccessType,
            String cacheKey,
            String requestBody,
            Function2 success,
            Function1 error,
            Continuation continuation
    );

    /**
     * Accepts a list of task ids and reports through a two-argument success lambda.
     */
    Object fetchTaskHistory(
            DataAccessType dataAccessType,
            List taskIdList,
            String argParam,
            Function2 success,
            Function1 error,
            Continuation continuation
    );
}
