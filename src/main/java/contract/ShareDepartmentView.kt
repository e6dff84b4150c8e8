/*
 * Declares the callbacks a share-department screen implements so its presenter can drive it:
 * presenter attachment, progress, the department count, errors and each change to the shared
 * department list.
 */
package contract

import android.view.View
import app.base.ErrorResult
import app.provider.Presenter
import app.sharing.SelectionGroup

/** The screen that lists the departments a ticket is shared with (ShareDepartmentFragment). */
interface ShareDepartmentView {
    /**
     * Receives the general Presenter type, while attachPresenter takes the share-department
     * contract itself.
     */
    fun onPresenterAttached(presenterToAttach: Presenter)

    fun attachPresenter(shareDepartmentPresenter: SharedDepartmentContract)

    fun updateDepartmentCount(count: Int)

    fun showProgress()

    fun onShareSuccess(sharedDepartmentCount: Int)

    fun onError(errorResponse: ErrorResult)

    fun onDepartmentAdded(sharedDepartmentList: ArrayList<SelectionGroup>)

    /**
     * Along with the new list, the removed row's view and former position are passed.
     */
    fun onDepartmentRemoved(view: View, sharedDepartmentList: ArrayList<SelectionGroup>, removedPosition: Int)

    fun onDepartmentChanged(shareDepartmentList: ArrayList<SelectionGroup>, adapterPosition: Int)

    fun onSharedDepartmentsUpdated(
        sharedDepartmentList: ArrayList<SelectionGroup>,
        isRefreshedData: Boolean,
        currentlyEditedPosition: Int
    )
}
