/*
 * Reports whether any usable IM channel exists. The cache is used when it holds a channel with a
 * channel id; otherwise the channels are refreshed through refreshByFlag. executeUseCase casts the
 * request and hands it to executeChannelCheck, which picks the cache or the refresh path. Both
 * paths end in hasAvailableChannel, and its boolean is wrapped in ResponseValues inside
 * Result2.Success.
 */
package app.chat

import ai.result.ModuleFilter
import ai.result.Result2
import app.bots.channel.SupportRepository
import app.im.model2.IMChannel
import com.zoho.support.util.isNullOrEmpty
import usecase.UseCase

class ChannelsAvailabilityUseCase(private val imRepository: SupportRepository) : UseCase() {
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Any? {
        return executeChannelCheck(requestValues as RequestValues)
    }

    /**
     * With isRefresh set the cache is skipped. Otherwise the cached list is used only if at least
     * one channel has a non-empty channelId. For example, cached channels whose channelIds are
     * null and empty fail this check and fall through to loadChannels, as does a cache failure.
     */
    protected suspend fun executeChannelCheck(requestValues: RequestValues): Any {
        return if (requestValues.isRefresh) {
            loadChannels(requestValues)
        } else {
            when (val channelResult = imRepository.cache.searchBots(requestValues.filter.orgId, requestValues.isActive, requestValues.serviceType)) {
                is Result2.Success<*> -> {
                    var isValidChannel = false
                    for (channel in channelResult.data as Iterable<IMChannel>) {
                        if (!channel.channelId.isNullOrEmpty()) {
                            isValidChannel = true
                            break
                        }
                    }
                    if (isValidChannel) {
                        return Result2.Success(ResponseValues(hasAvailableChannel(channelResult.data as Iterable<IMChannel>)))
                    }
                    loadChannels(requestValues)
                }
                is Result2.Failure -> {
                    loadChannels(requestValues)
                }
            }
        }
    }

    private suspend fun loadChannels(requestValues: RequestValues): Any {
        return when (val channelResult = imRepository.refreshByFlag(requestValues.filter, requestValues.isActive, requestValues.serviceType)) {
            is Result2.Success<*> -> {
                Result2.Success(ResponseValues(hasAvailableChannel(channelResult.data as Iterable<IMChannel>)))
            }
            is Result2.Failure -> {
                // A refresh failure is returned as it is instead of being wrapped.
                return channelResult
            }
        }
    }

    fun hasAvailableChannel(list: Iterable<IMChannel>): Boolean {
        // Copying into a new mutable set lets sandbox channels be removed without changing the
        // caller's iterable.
        val mutableChannels = list.toMutableSet()
        val itr = mutableChannels.iterator()
        while (itr.hasNext()) {
            val channel = itr.next()
            if ((requestValues as RequestValues).removeSandboxChannels && channel.isSandbox != 0) {
                itr.remove()
                continue
            }
        }
        // True when any channel is left. With removeSandboxChannels set, two channels that both
        // have isSandbox 1 leave an empty set and give false. With it unset, any non-empty input
        // gives true.
        return mutableChannels.isNotEmpty()
    }

    data class RequestValues(val filter: ModuleFilter, val isRefresh: Boolean, val isActive: Boolean, val serviceType: String?,val removeSandboxChannels: Boolean) : UseCase.RequestValues

    data class ResponseValues(val isAllDeptChannelAvailable: Boolean): ResponseValue
}
