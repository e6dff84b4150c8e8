/*
 * Loads one ticket's comments into a comment fragment and deletes single comments, both through a
 * TaskRunner with CommentListTask and CommentDeleteTask. Load results and errors are posted
 * through TaskExecutor before they reach the view. A delete reuses the presenter's one TicketData.
 * Its id is set to the comment's id for the delete, then set back to 0 on success before a fresh
 * load.
 */
package activitydetail

import androidx.lifecycle.lifecycleScope
import app.base.ErrorResult
import app.base.TicketData
import app.comments.tasks.CommentDeleteTask
import app.comments.tasks.CommentListTask
import app.provider.BackgroundTask.TaskCallback
import app.provider.TaskExecutor
import com.zoho.support.R
import com.zoho.support.activities.view.ActivityCommentFragment
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.NetworkUtils
import comment.model.Comment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommentsPresenter(

    private val view : ActivityCommentFragment,
    private val useCaseHandler: app.provider.TaskRunner,
    private val filter : TicketData,
    private val loadComments : CommentListTask,
    private val deleteAComment : CommentDeleteTask
) : app.provider.Presenter {

    /**
     * The false load runs first, and a true load follows only when a network is available, so the
     * list can be shown twice.
     */
    override fun start() {
        loadComments(false)
        view.lifecycleScope.launch(Dispatchers.Main) {
            if (NetworkUtils.isNetworkAvailable()){
                loadComments(true)
            }
        }
    }

    /**
     * The same filter object goes into every ListParams, so any id currently written into it
     * travels with the load.
     */
    private fun loadComments(isRemote : Boolean) {
        useCaseHandler.run2(loadComments, CommentListTask.ListParams(isRemote,filter),
            object : TaskCallback<CommentListTask.ListResult> {
                override fun onSuccess(response: CommentListTask.ListResult) {
                    onLoaded(response)
                }

                override fun onError(errorResponse: ErrorResult) {
                    TaskExecutor.post { showEmptyOnMain() }
                }

                override fun onProgress(state: Int){

                }

                private fun onLoaded(response: CommentListTask.ListResult) {
                    TaskExecutor.post { showLoaded(response) }
                }

                private fun showEmptyOnMain() {
                    view.showEmptyState()
                }

                private fun showLoaded(response: CommentListTask.ListResult) {
                    val list = response.items
                    @Suppress("UNCHECKED_CAST")
                    view.showComments(list as List<Comment>)
                }
            })
    }

    fun deleteComment(comment: Comment) {
        // This writes into the shared filter object itself, so any load started while it is set
        // carries the comment id as well.
        filter.id = comment.commentId
        useCaseHandler.run2(deleteAComment, CommentDeleteTask.DeleteParams(filter),
            object : TaskCallback<CommentDeleteTask.DeleteResultBase> {
                override fun onSuccess(response: CommentDeleteTask.DeleteResultBase?) {
                    onDeleted(response)
                }

                override fun onError(errorResponse: ErrorResult?) {
                    // PERMISSION_DENIED shows the unauthorised text, and any other code shows the
                    // generic delete error.
                    if (errorResponse!!.errorCode === ErrorCode.PERMISSION_DENIED) {
                        view.showMessage(R.string.common_unauthorised)
                    } else {
                        view.showMessage(R.string.common_comment_error_while_deleting_comment)
                    }
                }

                override fun onProgress(state: Int) {

                }

                // The result is never read. Any success shows the confirmation, resets the id to 0
                // and reloads with false.
                fun onDeleted(result: CommentDeleteTask.DeleteResultBase?) {
                    view.showMessage(R.string.common_comment_deleted_successfully)
                    filter.id = 0
                    loadComments(false)
                }

        })
    }

    /**
     * Only the true load is retried, and only with a network. Otherwise the no-connection message
     * is shown.
     */
    fun reload() {
        if (NetworkUtils.isNetworkAvailable()){
            loadComments(true)
        }else {
            view.showMessage(R.string.common_no_network_connection)
        }
    }
}
