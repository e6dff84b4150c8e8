/*
 * Failure handler: records the provider exception on the shared result and resumes the suspended
 * caller with it.
 */
package app.desk

import app.response.ResponseData
import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.exceptions.ZDBaseException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ErrorResume(
    private val result: ResponseData<ZDAgentList>,
    private val continuation: Continuation<ResponseData<ZDAgentList>>
) : (ZDBaseException) -> Unit {
    override fun invoke(error: ZDBaseException) {
        result.exception = error
        // A continuation resumes once; a second call throws.
        continuation.resume(result)
    }
}
