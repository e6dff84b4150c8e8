package app.ticket

import androidx.lifecycle.MutableLiveData
import app.viewmodel.BaseViewModel

class ApprovalViewModel : BaseViewModel() {
    val progressVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val singleApproval: MutableLiveData<i10.Approval?> = MutableLiveData<i10.Approval?>()
    val approvals: MutableLiveData<MutableList<i10.Approval?>?> = MutableLiveData<MutableList<i10.Approval?>?>()
    val allApproved: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val loaded: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    fun setProgressVisible(visible: Boolean) {
        progressVisible.q(visible)
    }

    fun postApproval(approval: i10.Approval) {
        this.singleApproval.q(approval)
    }

    fun postApprovals(approvals: MutableList<i10.Approval?>, complete: Boolean) {
        // A copy is posted, so later changes to the caller's list do not alter it.
        this.approvals.q(approvals.toMutableList())
        // True only when the list is empty and loading is complete. Any entry left means false.
        this.allApproved.q(if (approvals.isEmpty()) complete else false)
        this.loaded.q(complete)
    }
}
