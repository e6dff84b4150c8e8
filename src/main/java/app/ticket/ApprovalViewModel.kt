/*
 * Holds the approval screen's state as LiveData: the progress flag, one approval, the approval
 * list, and whether everything is approved and loaded. Each is set on the caller's thread through
 * setValue.
 */
package app.ticket

import androidx.lifecycle.MutableLiveData
import app.viewmodel.BaseViewModel

class ApprovalViewModel : BaseViewModel() {
    val progressVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val singleApproval: MutableLiveData<app.approval.Approval?> = MutableLiveData<app.approval.Approval?>()
    val approvals: MutableLiveData<MutableList<app.approval.Approval?>?> = MutableLiveData<MutableList<app.approval.Approval?>?>()
    val allApproved: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val loaded: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    fun setProgressVisible(visible: Boolean) {
        progressVisible.setValue(visible)
    }

    fun postApproval(approval: app.approval.Approval) {
        this.singleApproval.setValue(approval)
    }

    fun postApprovals(approvals: MutableList<app.approval.Approval?>, complete: Boolean) {
        // Publishes a copy, so later changes to the caller's list do not reach observers.
        this.approvals.setValue(approvals.toMutableList())
        // True only for an empty list from a complete load. Any pending approval, or an incomplete
        // load, gives false.
        this.allApproved.setValue(if (approvals.isEmpty()) complete else false)
        this.loaded.setValue(complete)
    }
}
