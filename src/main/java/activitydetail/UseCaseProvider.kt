/*
 * Fetches call, task, event, ticket, layout, delete and edit use cases from
 * AppProviders.UseCaseProvider once, at construction. Each getter returns that stored reference
 * unchanged on every call. Nothing is created lazily: constructing the class invokes all eleven
 * provide methods in declaration order.
 */
package activitydetail

import app.provider.AppProviders
import app.eventusecase.DeleteEventsUseCase
import app.eventusecase.RefreshEventsUseCase
import app.eventusecase.SaveEventUseCase
import app.tasks.usecase.DeleteTasksUseCase
import app.tasks.usecase.EditTaskUseCase
import app.tasks.usecase.GetTaskUseCase
import app.tickets.GetTicketUseCase
import calls.assign.GetCallUseCase
import layout2.TicketLoader

class UseCaseProvider {

    private val getCall: calls.assign.RefreshCallUseCase =
        AppProviders.UseCaseProvider.provideGetCall()

    /**
     * Repeated calls return the same RefreshCallUseCase object fetched at construction.
     */
    fun getGetCall(): calls.assign.RefreshCallUseCase {
        return getCall
    }

    private val getTask: GetTaskUseCase =
        AppProviders.UseCaseProvider.provideGetTask()

    fun getGetTask(): GetTaskUseCase {
        return getTask
    }

    private val getEvent: RefreshEventsUseCase =
        AppProviders.UseCaseProvider.provideGetEvent()

    fun getGetEvent(): RefreshEventsUseCase {
        return getEvent
    }

    /**
     * The ticket use case comes from its own provide method, provideGetTicketForTask, separate
     * from the task use cases.
     */
    private val ticketForTask: GetTicketUseCase =
        AppProviders.UseCaseProvider.provideGetTicketForTask()

    fun getTicketForTask(): GetTicketUseCase {
        return ticketForTask
    }

    /**
     * Layout is requested through the same provideGetLayout call that EventsUseCaseProvider makes.
     */
    private val layout: TicketLoader =
        AppProviders.UseCaseProvider.provideGetLayout()

    fun getLayout(): TicketLoader {
        return layout
    }

    /**
     * Calls, tasks and events each have a separate delete use case, so the caller must choose the
     * one matching the record kind.
     */
    private val deleteCall: calls.assign.DeleteCallsUseCase =
        AppProviders.UseCaseProvider.provideDeleteCall()

    fun getDeleteCall(): calls.assign.DeleteCallsUseCase {
        return deleteCall
    }

    private val deleteTask: DeleteTasksUseCase =
        AppProviders.UseCaseProvider.provideDeleteTask()

    fun getDeleteTask(): DeleteTasksUseCase {
        return deleteTask
    }

    private val deleteEvent: DeleteEventsUseCase =
        AppProviders.UseCaseProvider.provideDeleteEvent()

    fun getDeleteEvent(): DeleteEventsUseCase {
        return deleteEvent
    }

    /**
     * These three edit use cases come from the same provide methods that EventsUseCaseProvider
     * calls, so both providers expose them.
     */
    private val addOrEditTask: EditTaskUseCase =
        AppProviders.UseCaseProvider.provideAddOrEditTask()

    fun getAddOrEditTask(): EditTaskUseCase {
        return addOrEditTask
    }

    private val addOrEditEvent: SaveEventUseCase =
        AppProviders.UseCaseProvider.provideAddOrEditEvent()

    fun getAddOrEditEvent(): SaveEventUseCase {
        return addOrEditEvent
    }

    private val addOrEditCall: GetCallUseCase =
        AppProviders.UseCaseProvider.provideAddOrEditCall()

    fun getAddOrEditCall(): GetCallUseCase {
        return addOrEditCall
    }
}
