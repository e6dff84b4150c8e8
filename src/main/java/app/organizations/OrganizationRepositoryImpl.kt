/*
 * Serves organizations to callers through callbacks. It reads the local store first and then the
 * remote task, depending on the two DataAccessType flags. Every value handed to a callback first
 * goes through CommonUtils.freeze.
 */
package app.organizations

import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import app.agent.photo.CommonUtils
import app.agent.photo.ZIMErrorFactory
import data.result.ErrorResult
import data.result.SuccessResult
import im.repository.ResourceRepository
import zim.model.ZimOrganization

public class OrganizationRepositoryImpl(
    private val localRepository: LocalOrganizationSource,
    private val remoteRepository: SuspendTask,
) : ResourceRepository {

    override suspend fun fetchResources(
        shouldQueryDataSource: DataAccessType,
        onSuccess: (Any?, Any?) -> Any?,
        onError: (Any?) -> Any?
    ) {
        val name = "getAllOrganizations"
        // With both flags set, onSuccess runs twice, first with the local data. With neither flag
        // set, no callback runs.
        if (shouldQueryDataSource.doGetLocalData) {
            // This local read is outside the try, so its exceptions reach the caller.
            val data: List<ZimOrganization> = localRepository.loadLocalOrganizations()
            onSuccess(CommonUtils.freeze(data), ZIMDataSourceType.LOCAL)
        }

        if (!shouldQueryDataSource.doGetRemoteData) {
            return
        }

        try {
            when (val result = remoteRepository.execute()) {
                is SuccessResult -> onSuccess(CommonUtils.freeze(result.data), CommonUtils.freeze(result.sourceType))
                is ErrorResult -> onError(CommonUtils.freeze(result.error))
            }
        } catch (throwable: Throwable) {
            // Exceptions from the remote task are reported through onError under the name
            // getAllOrganizations instead of propagating.
            onError(CommonUtils.freeze(ZIMErrorFactory.remoteThrowableError(name, throwable)))
        }
    }
}
