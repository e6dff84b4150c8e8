/*
 * Holds reply addresses for a time range and exposes them as LiveData, plus helpers that turn them
 * into selectable addresses. setTimeRange must be called before load or refresh; while the start
 * time is zero, the list is only cleared to empty. Loading runs the reply-address use case on the
 * IO dispatcher and sets the result back in viewModelScope, cancelling any load still running.
 */
package app.tickets.address

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ai.result.ModuleFilter
import ai.result.Result2
import app.db.MailReplyAddress
import app.mail.reply.SelectableMailReplyAddress
import app.mail.reply.toSelectableMailReplyAddress
import app.mail.reply.toSelectableMailReplyAddresses
import app.provider.AppProviders
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mailreply.usecase.ReplyAddressesUseCase
import usecase.UseCaseExecutor

class AddressViewModel : ViewModel() {

    private val mutableAddresses: MutableLiveData<List<MailReplyAddress>> = MutableLiveData()
    val addresses: LiveData<List<MailReplyAddress>> get() = mutableAddresses

    var isRefreshing: Boolean = false
        private set
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var loadJob: Job? = null

    fun load() {
        loadAddresses(false)
    }

    fun setTimeRange(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
    }

    /**
     * Returns a set of at most one address that matches fromAddress exactly, or an empty set when
     * nothing is loaded or nothing matches.
     */
    fun findAddressSet(fromAddress: String): Set<SelectableMailReplyAddress> {
        return addresses.value?.find { it.address == fromAddress }
            ?.toSelectableMailReplyAddress()
            ?.let { setOf(it) } ?: emptySet()
    }

    fun getAddressList(): List<SelectableMailReplyAddress> {
        return addresses.value?.toSelectableMailReplyAddresses() ?: emptyList()
    }

    fun refresh() {
        loadAddresses(true)
    }

    private fun loadAddresses(clear: Boolean) {
        if (startTime == 0L) {
            mutableAddresses.value = emptyList()
            return
        }
        isRefreshing = clear

        val useCase = AppProviders.createDocumentUseCase()

        val filter = ModuleFilter(startTime, 0L, endTime, Module.TICKETS)
        val requestValues = ReplyAddressesUseCase.RequestValue(
            filter = filter,
            refresh = clear
        )

        // Captured before launching so that a later setTimeRange cannot change how this result is
        // post-processed.
        val requestEndTime = endTime
        // Cancelling the previous job keeps an older, slower request from overwriting a newer
        // result.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                UseCaseExecutor.getInstance()
                    .execute(useCase!!, requestValues)
            }
            // Any non-success result, and a success with no MailReplyAddress items, leaves an
            // empty list.
            when (result) {
                is Result2.Success<*> -> {
                    val fetchedAddresses = (result.data as ReplyAddressesUseCase.ResponseValue).items.filterIsInstance<MailReplyAddress>()
                    // With no end time, every address is copied with isDepartmentDefault cleared;
                    // otherwise the items are kept as fetched.
                    val list = if (requestEndTime == 0L) fetchedAddresses.map {
                        it.copy(isDepartmentDefault = false)
                    } else fetchedAddresses
                    mutableAddresses.value = list                }
                else -> mutableAddresses.value = emptyList()
            }
        }

    }
}
