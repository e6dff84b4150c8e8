/*
 * Shows tasks either as a list with a detail pane opened from it or as a single task detail,
 * chosen by the "screen" intent extra ("List" selects the list layout). In list mode,
 * setupTaskList creates or reuses the list fragment and its presenter, and selecting a task calls
 * openTaskDetail in the same activity. In detail mode, onCreate goes straight to openTaskDetail.
 * Both presenters are saved into the instance bundle through StateStoreHolder under "List" and
 * "Detail" and restored on recreation. currentScreen records which screen was showing so the
 * detail can be reopened.
 */
package com.zoho.support.task.view

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.NotificationHelper
import com.zoho.support.util.FragmentTransactor
import com.zoho.support.util.ActivityCleaner
import com.zoho.support.util.StringHelper
import com.zoho.support.view.CustomViewActivity
import com.zoho.support.tasks.presenter.TaskDetailPresenter
import com.zoho.support.tasks.presenter.TaskDetailPresenterImpl
import com.zoho.support.tasks.presenter.TaskListPresenter
import com.zoho.support.tasks.domain.model.Task
import com.zoho.support.tasks.domain.usecase.AddTaskUseCase
import com.zoho.support.tasks.domain.usecase.DeleteTaskUseCase
import com.zoho.support.tasks.domain.usecase.LoadTaskUseCase
import com.zoho.support.tasks.domain.usecase.LoadTasksUseCase
import com.zoho.support.common.listener.TaskViewCallback
import com.zoho.support.common.data.filter.TaskFilter
import com.zoho.support.customers.view.list.state.EntityType
import com.zoho.support.base.Injection
import com.zoho.support.common.StateHelper
import com.zoho.support.common.StateStoreHolder
import com.zoho.support.base.UseCaseHandler
import com.zoho.support.list.ListItemDimension
import com.zoho.support.module.attachments.data.manager.AttachmentManager
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter
import com.zoho.support.module.attachments.domain.usecase.AddAttachmentUseCase
import com.zoho.support.module.attachments.domain.usecase.DeleteAttachmentUseCase
import com.zoho.support.module.attachments.domain.usecase.LoadAttachmentUseCase
import com.zoho.support.module.comments.domain.usecase.DeleteCommentUseCase
import com.zoho.support.module.comments.domain.usecase.LoadCommentsUseCase
import com.zoho.support.settings.domain.usecase.GetLayoutByIdPrivateUseCase
import com.zoho.support.settings.domain.usecase.GetStatusMappingsUseCase
import com.zoho.support.tickets.domain.usecase.GetTicketForTaskUseCase
import com.zoho.support.timetracker.data.RequestQueue
import com.zoho.support.timetracker.domain.usecase.TaskDeleteUseCase
import com.zoho.support.timetracker.domain.usecase.TaskGetUseCase
import com.zoho.support.timetracker.domain.usecase.TaskLoadUseCase
import com.zoho.support.timetracker.domain.usecase.TimeTrackingPrefs
import java.util.Collections

class TaskViewActivity : BaseActivity(), TaskViewCallback, TaskListView.TaskSelectListener {

    /**
     * 1 means the list is showing and 2 means the detail is. It is saved as "CurrentScreen" and
     * read back in onCreate, where 2 reopens the detail after recreation.
     */
    private var currentScreen: Int = 1
    /**
     * Assigned only in setupTaskList, so in detail-only mode it stays uninitialized;
     * dispatchTouchEvent checks isInitialized before using it.
     */
    public lateinit var taskListFragment: TaskListView

    /**
     * Both presenters stay null until built or restored; onSaveInstanceState stores only the
     * non-null ones.
     */
    private var taskListPresenter: TaskListPresenter? = null
    private var taskDetailPresenter: TaskDetailPresenter? = null



    public lateinit var taskDetailView: TaskDetailView

    /**
     * Reuses a detail fragment already in the container, as after recreation, or adds a new one
     * tagged "TD". The state-loss variant of the add is used once the fragment manager has saved
     * its state. The presenter is then restored from bundle when one is given, otherwise built
     * fresh.
     */
    private fun openTaskDetail(bundle: Bundle?, orgId: Long, departmentId: Long, entityId: Long, taskId: Long, listItemDimension: ListItemDimension?, feedKey: String?, task: Task?) {
        if (supportFragmentManager.findFragmentById(R.id.task_detail_fragment) == null) {
            taskDetailView = TaskDetailView()
            if (!supportFragmentManager.isStateSaved) {
                FragmentTransactor.addFragment(supportFragmentManager, taskDetailView, R.id.task_detail_fragment, "TD")
            } else {
                FragmentTransactor.addFragmentAllowingStateLoss(supportFragmentManager, taskDetailView, R.id.task_detail_fragment, "TD")
            }
        } else {
            taskDetailView = supportFragmentManager.findFragmentById(R.id.task_detail_fragment) as TaskDetailView
        }
        // Set before the arguments are filled so that any later save records the detail screen.
        currentScreen = 2
        val bundleData: Bundle = Bundle()
        listItemDimension?.let{ bundleData.putParcelable("List Item Dimen", listItemDimension) }
        bundleData.putLong("orgId", orgId)
        bundleData.putLong("departmentId", departmentId)
        bundleData.putLong("entityId", entityId)
        bundleData.putLong("taskId", taskId)
        // Shared access details and the edit-page flag come from the activity's intent, not from
        // the parameters, so a detail opened from the list inherits them too.
        if (intent != null && intent.getParcelableExtra<Parcelable>("sharedAccessDetails") != null) {
            bundleData.putParcelable("sharedAccessDetails", intent.getParcelableExtra<Parcelable>("sharedAccessDetails"))
        }
        if (intent != null && intent.getBooleanExtra("isOpenEditPage", false)) {
            bundleData.putBoolean("isOpenEditPage", true)
        }
        bundleData.putString("feedKey", feedKey)
        // The task is stored under the enum's name, so the fragment must read it with the key
        // EntityType.TASKS.name.
        task?.let { bundleData.putParcelable(EntityType.TASKS.name,it) }
        taskDetailView.arguments = bundleData
        // A non-null bundle means recreation: the saved "Detail" presenter is preferred, and a new
        // one is built only if none was stored. attachView connects the presenter, restored or
        // new, to the current fragment instance.
        if (bundle != null) {
            taskDetailPresenter = StateStoreHolder.getInstance()!!.restore(bundle, "Detail") as TaskDetailPresenter?
            if (taskDetailPresenter == null) {
                initDetailPresenter(taskDetailView,orgId,departmentId,entityId,taskId,feedKey)
            }
            taskDetailPresenter?.attachView(taskDetailView)
        } else {
            initDetailPresenter(taskDetailView,orgId,departmentId,entityId,taskId,feedKey)
        }
        // The org setting is looked up by the intent's orgId, not the orgId parameter; a missing
        // extra gives 0, looked up as "0".
        taskDetailPresenter?.setOrgSetting(StringHelper.getOrgSetting((intent.getLongExtra("orgId", 0)).toString()))
        // Paired with removeListener in onDestroy.
        AttachmentManager.getInstance(this).addListener(this)
    }

    /**
     * Builds the detail presenter from two groups of task use cases, the RequestQueue-backed ones
     * and the ones from Injection, plus attachment, comment, layout, time-tracking, ticket and
     * status use cases. It then gives the presenter one filter per data source.
     */
    private fun initDetailPresenter(taskDetailView: TaskDetailView,orgId: Long,departmentId: Long,entityId: Long,taskId: Long,feedKey: String?) {
        val requestQueue: RequestQueue = RequestQueue.getInstance(AppConstants.appContext)
        // The callback reads the taskDetailPresenter field when it fires, so it reloads whichever
        // presenter is current at that time, not necessarily this one.
        requestQueue.setCallback(object  : TaskViewCallback{
            override fun onDetailDismissed() {
                taskDetailPresenter!!.reload()
            }
        })
        val loadTaskUseCase: TaskLoadUseCase = TaskLoadUseCase(requestQueue)
        val deleteTaskUseCase: TaskDeleteUseCase = TaskDeleteUseCase(requestQueue)
        val getTaskUseCase: TaskGetUseCase = TaskGetUseCase(requestQueue)
        val attachmentManager: AttachmentManager = AttachmentManager.getInstance(this)
        val addAttachmentUseCase = AddAttachmentUseCase(attachmentManager)
        // The three attachment use cases carry this class name as their tag.
        addAttachmentUseCase.setTag(TaskViewActivity::class.java.name)
        val deleteAttachmentUseCase = DeleteAttachmentUseCase(attachmentManager)
        deleteAttachmentUseCase.setTag(TaskViewActivity::class.java.name)
        val loadAttachmentUseCase = LoadAttachmentUseCase(attachmentManager)
        loadAttachmentUseCase.setTag(TaskViewActivity::class.java.name)
        val useCaseHandler: UseCaseHandler = UseCaseHandler.getInstance()
        val loadTaskUseCase1: LoadTaskUseCase = Injection.UseCases.provideLoadTask()
        val deleteTaskUseCase1: DeleteTaskUseCase = Injection.UseCases.provideDeleteTasks()
        val addTaskUseCase1: AddTaskUseCase = Injection.UseCases.provideAddTask()
        val getLayoutByIdUseCase: GetLayoutByIdPrivateUseCase = Injection.UseCases.provideGetLayout()
        val loadCommentsUseCase: LoadCommentsUseCase = Injection.UseCases.provideLoadComments()
        val deleteCommentUseCase: DeleteCommentUseCase = Injection.UseCases.provideDeleteAComment()
        val timeTrackingPrefs: TimeTrackingPrefs = Injection.UseCases.loadTimeTrackingPreferences()
        val ticketForTaskUseCase: GetTicketForTaskUseCase = Injection.UseCases.provideGetTicketForTask()
        val getStatusMappingsUseCase: GetStatusMappingsUseCase = Injection.UseCases.provideGetStatusMappings()
        taskDetailPresenter = TaskDetailPresenterImpl(taskDetailView, useCaseHandler, loadTaskUseCase1, deleteTaskUseCase1, addTaskUseCase1, getLayoutByIdUseCase, loadTaskUseCase, deleteTaskUseCase, getTaskUseCase, addAttachmentUseCase, deleteAttachmentUseCase, loadAttachmentUseCase, loadCommentsUseCase, deleteCommentUseCase, timeTrackingPrefs, ticketForTaskUseCase, getStatusMappingsUseCase)
        // Only this filter is built with taskId as its id; the others below use id 0 and carry the
        // task or entity through setEntityId.
        val mainTaskFilter = TaskFilter(taskId)
        mainTaskFilter.setEntityId(entityId)
        mainTaskFilter.setDepartmentId(departmentId)
        mainTaskFilter.setOrgId(orgId)
        taskDetailPresenter!!.setTaskFilter(mainTaskFilter)
        // The layout filter is keyed by entityId, while the comments and detail filters below are
        // keyed by taskId.
        val subTaskTaskFilter = TaskFilter(0)
        subTaskTaskFilter.setDepartmentId(departmentId)
        subTaskTaskFilter.setOrgId(orgId)
        subTaskTaskFilter.setModule(EntityType.TASKS)
        subTaskTaskFilter.setEntityId(entityId)
        taskDetailPresenter!!.setLayoutFilter(subTaskTaskFilter)
        val commentsTaskFilter = TaskFilter(0)
        commentsTaskFilter.setDepartmentId(departmentId)
        commentsTaskFilter.setOrgId(orgId)
        commentsTaskFilter.setModule(EntityType.TASKS)
        commentsTaskFilter.setEntityId(taskId)
        commentsTaskFilter.setType(2)
        taskDetailPresenter!!.setCommentsFilter(commentsTaskFilter)
        // Attachments are requested for taskId within orgId, limited to 99.
        val attachmentsFilter = AttachmentsFilter(orgId, taskId, 0)
        val attachmentModule = attachmentsFilter.getAttachment()
        attachmentModule.setModule(EntityType.TASKS)
        attachmentsFilter.setLimit(99)
        taskDetailPresenter!!.setAttachmentsFilter(attachmentsFilter)
        val taskDetailFilter = TaskFilter(0)
        taskDetailFilter.setDepartmentId(departmentId)
        taskDetailFilter.setOrgId(orgId)
        taskDetailFilter.setModule(EntityType.TASKS)
        taskDetailFilter.setEntityId(taskId)
        taskDetailPresenter!!.setTaskDetailFilter(taskDetailFilter)
        val ticketFilter = TaskFilter(0)
        // The ticket filter carries entityId both as a single-item id list and as the entity id;
        // for entityId 42 the list is ["42"].
        ticketFilter.setEntityIds(Collections.singletonList(entityId.toString()))
        ticketFilter.setEntityId(entityId)
        ticketFilter.setDepartmentId(departmentId)
        ticketFilter.setOrgId(orgId)
        ticketFilter.setModule(EntityType.TICKETS)
        taskDetailPresenter!!.setTicketFilter(ticketFilter)
        // Without a task id the task is loaded through its feed key
        if (mainTaskFilter.getId() == 0L) {
            // Only department, org and feed key are set; in list mode feedKey arrives as null.
            val feedDetailFilter = TaskFilter(0)
            feedDetailFilter.setDepartmentId(departmentId)
            feedDetailFilter.setOrgId(orgId)
            feedDetailFilter.setFeedKey(feedKey)
            taskDetailPresenter!!.setFeedFilter(feedDetailFilter)
        }
    }

    /**
     * Reads ids from the intent extras, each defaulting to 0 when missing. The task and layout
     * filters share entity, org and department; only the layout filter also sets the TASKS module.
     */
    private fun initListPresenter(taskListFragment: TaskListView) {
        val loadTasksUseCase: LoadTasksUseCase = Injection.UseCases.provideLoadTasks()
        val deleteTaskUseCase: DeleteTaskUseCase = Injection.UseCases.provideDeleteTasks()
        val getLayoutByIdUseCase: GetLayoutByIdPrivateUseCase = Injection.UseCases.provideGetLayout()
        val addTaskUseCase: AddTaskUseCase = Injection.UseCases.provideAddTask()
        val useCaseHandler: UseCaseHandler = UseCaseHandler.getInstance()
        taskListPresenter = TaskListPresenter(taskListFragment, loadTasksUseCase, deleteTaskUseCase, getLayoutByIdUseCase, addTaskUseCase, useCaseHandler)
        val taskFilter = TaskFilter(0)
        taskFilter.setEntityId(intent.getLongExtra("entityId", 0))
        taskFilter.setOrgId(intent.getLongExtra("orgId", 0))
        taskFilter.setDepartmentId(intent.getLongExtra("departmentId", 0))
        taskListPresenter!!.setTaskFilter(taskFilter)
        val layoutFilter = TaskFilter(0)
        layoutFilter.setDepartmentId(intent.getLongExtra("departmentId", 0))
        layoutFilter.setOrgId(intent.getLongExtra("orgId", 0))
        layoutFilter.setModule(EntityType.TASKS)
        layoutFilter.setEntityId(intent.getLongExtra("entityId", 0))
        taskListPresenter!!.setLayoutFilter(layoutFilter)
    }

    /**
     * When no list fragment exists yet, the intent extras must be non-null, since they are passed
     * to newInstance with !!. Restoration mirrors openTaskDetail using the "List" key.
     */
    public fun setupTaskList(bundle: Bundle?) {
        if (supportFragmentManager.findFragmentById(R.id.task_list_fragment) == null) {
            val listBundle = intent.extras
            taskListFragment = TaskListView.newInstance(listBundle!!)
            if (!supportFragmentManager.isStateSaved) {
                FragmentTransactor.addFragment(supportFragmentManager, taskListFragment, R.id.task_list_fragment, "TL")
            } else {
                FragmentTransactor.addFragmentAllowingStateLoss(supportFragmentManager, taskListFragment, R.id.task_list_fragment, "TL")
            }
        } else {
            taskListFragment = supportFragmentManager.findFragmentById(R.id.task_list_fragment) as TaskListView
        }
        if (bundle != null) {
            taskListPresenter = StateStoreHolder.getInstance()!!.restore(bundle, "List") as TaskListPresenter?
            if (taskListPresenter == null) {
                initListPresenter(taskListFragment)
            }
            // attachView runs for a restored presenter and also for one just built in
            // initListPresenter, which already received the fragment in its constructor.
            taskListPresenter!!.attachView(taskListFragment)
        } else {
            initListPresenter(taskListFragment)
        }
    }

    /**
     * A null bundle means a new detail presenter is built for every selection; the feed key is
     * null because a task id is supplied.
     */
    override fun onTaskSelected(orgId: Long, departmentId: Long, entityId: Long, taskId: Long, listItemDimension: ListItemDimension, task: Task) {
        openTaskDetail(null, orgId, departmentId, entityId, taskId, listItemDimension, null, task)
    }

    /**
     * Every touch on the activity resets the list's inactivity timer before normal dispatch, but
     * only once the list fragment exists.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (::taskListFragment.isInitialized ) {
            taskListFragment.getInactivityTimer()?.reset()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only hides the detail through the presenter; the RequestQueue callback set in
     * initDetailPresenter reloads it instead.
     */
    override fun onDetailDismissed() {
        taskDetailPresenter!!.setDetailVisible(false)
    }

    /**
     * The exit animation is picked after super.finish: a slide for the list screen, otherwise a
     * scale and translate.
     */
    override fun finish() {
        super.finish()
        if (intent.getStringExtra("screen") == "List") {
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
        } else {
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
        }
    }

    override fun onBackPressed() {
        // When opened from a notification or link, back goes to CustomViewActivity with this
        // intent's extras. The clear-top and single-top flags reuse an existing instance, and this
        // activity then finishes.
        if (intent.hasExtra("isFromNotification") || intent.hasExtra("isFromLink")) {
            val intent = Intent(applicationContext, CustomViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtras(getIntent())
            startActivity(intent)
            finish()
        } else {
            // With one back stack entry the activity finishes directly. Otherwise the detail is
            // closed with an animation, and the real back step runs only when that animation calls
            // BackPressedAction.
            if (supportFragmentManager.backStackEntryCount == 1) {
                finish()
            } else {
                currentScreen = 1
                taskListFragment.onDetailClosed()
                taskDetailView.closeWithAnimation(BackPressedAction())
            }
        }
    }

    /**
     * The saved screen is read first because it decides below whether the detail is reopened on
     * top of the list.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle != null) {
            currentScreen = bundle.getInt("CurrentScreen")
        }
        if (intent.getStringExtra("screen") == "List") {
            setContentView(R.layout.activity_task_list)
            setupTaskList(bundle)
            if (currentScreen == 2) {
                // The task id comes from the restored list presenter's selection, falling back to
                // 0 when there is no presenter or selection.
                val taskId = taskListPresenter?.getSelectedTask()?.getId() ?: 0L
                openTaskDetail(bundle, intent.getLongExtra("orgId", 0), intent.getLongExtra("departmentId", 0), intent.getLongExtra("entityId", 0), taskId, taskListPresenter?.getListItemDimension(), null, null)
            }
        } else {
            setContentView(R.layout.activity_task_detail)
            // The feed key is passed only when the taskId extra is 0; for a taskId of 15 it is
            // null and the task filter's id is used.
            openTaskDetail(bundle, intent.getLongExtra("orgId", 0), intent.getLongExtra("departmentId", 0), intent.getLongExtra("entityId", 0), intent.getLongExtra("taskId", 0), null, if (intent.getLongExtra("taskId", 0) == 0L) intent.getStringExtra("feedKey") else null, null)
        }
        if (intent.hasExtra("isFromNotification")) {
            // Notifications are cancelled using the "notificationIdMap" string extra.
            NotificationHelper.getInstance().cancelNotifications(intent.getStringExtra("notificationIdMap"))
        }
    }

    override fun onDestroy() {
        // State kept under this class name is cleared only when the activity is finishing, not
        // when it is destroyed for recreation.
        if (isFinishing) {
            StateHelper.clearState(TaskViewActivity::class.java.name)
        }
        AttachmentManager.getInstance(this).removeListener(this)
        ActivityCleaner.cleanUp(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar home button behaves like back; the super result is still returned for every
        // item.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Stored with putSerializable but read with getInt in onCreate.
        bundle.putSerializable("CurrentScreen", currentScreen)
        // Presenters are saved under the same keys that setupTaskList and openTaskDetail restore
        // from.
        if (taskListPresenter != null) {
            StateStoreHolder.getInstance()!!.save(taskListPresenter!!, bundle, "List")
        }
        if (taskDetailPresenter != null) {
            StateStoreHolder.getInstance()!!.save(taskDetailPresenter!!, bundle, "Detail")
        }
    }

    /**
     * Finishes this instance and starts a new one with the same extras and a fade, instead of the
     * platform's in-place recreation. Because it finishes, onDestroy clears the stored state and
     * the new instance starts without a saved bundle.
     */
    override fun recreate(){
      val intent =  Intent(this,TaskViewActivity::class.java)
      intent.putExtras(getIntent())
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        startActivity(intent)
    }

    override fun onContentViewReady(view: View) {}

    /**
     * Runs when the detail's close animation ends: it performs the platform back step, then
     * refreshes the list 300 ms later.
     */
    private inner class BackPressedAction() : () -> Unit {

        override fun invoke() {
            callSuperOnBackPressed()
            StateHelper.postDelayed({
                taskListPresenter?.refreshTasks()
            },300)
        }
    }

    /**
     * Lets BackPressedAction run the inherited back behaviour without re-entering the
     * onBackPressed override, which would start the close animation again.
     */
    private fun callSuperOnBackPressed() {
        super.onBackPressed()
    }
}
