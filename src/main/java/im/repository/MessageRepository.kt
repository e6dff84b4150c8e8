/*
 * Declares two message fetches, one by data-access type alone and one also narrowed by a
 * CannedMessage; each passes its untyped result to onSuccess together with the ZIMDataSourceType
 * it came from.
 */
package im.repository

import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

import zim.model.CannedMessage

/**
 * Suspend functions. Success lambdas take two arguments; error lambdas take one.
 */
interface MessageRepository {

    suspend fun fetchMessages(
        type: DataAccessType,
        onSuccess: (Any, ZIMDataSourceType) -> Unit,
        onError: (Any) -> Unit
    )

    /**
     * Same callback contract as fetchMessages, with the given CannedMessage also passed in.
     */
    suspend fun fetchMessagesByChannel(
        type: DataAccessType,
        cannedMessage: CannedMessage,
        onSuccess: (Any, ZIMDataSourceType) -> Unit,
        onError: (Any) -> Unit
    )
}
