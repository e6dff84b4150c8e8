/*
 * Fetches one reference to each event, task, call, layout and activity use case from
 * AppProviders.UseCaseProvider at construction. Each getter then returns that same stored
 * reference on every call. deleteActivity is the exception and builds a new DeleteRecordUseCase on
 * each call.
 */
package activitydetail

import app.provider.AppProviders
import app.activity.FetchActivitiesUseCase2
import app.eventusecase.ListEventsUseCase
import app.eventusecase.SaveEventUseCase
import app.tasks.usecase.EditTaskUseCase
import app.tasks.usecase.GetTaskListUseCase
import calls.assign.GetCallUseCase
import calls.assign.GetCallsUseCase
import layout2.TicketLoader

class EventsUseCaseProvider {

    /**
     * Property initialisers run in declaration order during construction, so creating this class
     * calls all eight provide methods at once, even for getters that are never used.
     */
    private val addOrEditEvent: SaveEventUseCase =
        AppProviders.UseCaseProvider.provideAddOrEditEvent()

    fun getAddOrEditEvent(): SaveEventUseCase {
        return addOrEditEvent
    }

    private val getEvents: ListEventsUseCase =
        AppProviders.UseCaseProvider.provideGetEvents()

    fun getEvents(): ListEventsUseCase {
        return getEvents
    }

    private val layout: TicketLoader =
        AppProviders.UseCaseProvider.provideGetLayout()

    fun getLayout(): TicketLoader {
        return layout
    }

    private val activities: FetchActivitiesUseCase2 =
        AppProviders.UseCaseProvider.provideGetActivities()

    fun getActivities(): FetchActivitiesUseCase2 {
        return activities
    }

    private val calls: GetCallsUseCase =
        AppProviders.UseCaseProvider.provideGetCalls()

    fun getCalls(): GetCallsUseCase {
        return calls
    }

    private val tasks: GetTaskListUseCase =
        AppProviders.UseCaseProvider.provideGetTasks()

    fun getTasks(): GetTaskListUseCase {
        return tasks
    }

    private val addOrEditTask: EditTaskUseCase =
        AppProviders.UseCaseProvider.provideAddOrEditTask()

    fun getAddOrEditTask(): EditTaskUseCase {
        return addOrEditTask
    }

    private val addOrEditCall: GetCallUseCase =
        AppProviders.UseCaseProvider.provideAddOrEditCall()

    fun getAddOrEditCall(): GetCallUseCase {
        return addOrEditCall
    }

    /**
     * Two calls never return the same object, unlike every getter above.
     */
    fun deleteActivity(): recordusecase.DeleteRecordUseCase = recordusecase.DeleteRecordUseCase()
}
