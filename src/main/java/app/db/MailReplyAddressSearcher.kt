/*
 * Passes an address search to the local repository with the same arguments and returns its Cursor
 * as is.
 */
package app.db

import android.database.Cursor

class MailReplyAddressSearcher(private val localRepository: MailReplyAddressLocalRepository) {
    fun search(
        searchStr: String,
        excludeEmailIds: List<String>,
        departmentId: String,
        orgId: String
    ): Cursor {
        return localRepository.searchEmailsExcluding(
            searchStr,
            excludeEmailIds,
            departmentId,
            orgId
        )
    }

}
