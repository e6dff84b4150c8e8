package app.analytics.store

/** The ZennonixUserInfo table; UserRepositoryImpl is its Room implementation. */
interface UserDao {
    suspend fun resetAllUsers()

    suspend fun insertUser(user: ZennonixUserInfo): Long

    suspend fun upsertUser(user: ZennonixUserInfo)

    suspend fun updateUser(user: ZennonixUserInfo)

    suspend fun clearCurrentFlags()

    suspend fun getCurrentUser(): ZennonixUserInfo?

    suspend fun getUserByRowId(rowId: Int): ZennonixUserInfo?

    suspend fun getUserByZennonixUserId(zennonixUserId: String): ZennonixUserInfo?

    suspend fun getUserByUserIdAndOrgId(userId: String, orgId: String): ZennonixUserInfo?

    object Defaults {
        /** A row not stored yet (row id 0) is inserted, a stored one updated. */
        @JvmStatic
        suspend fun upsertUserInternal(dao: UserDao, user: ZennonixUserInfo) {
            if (user.rowId == 0) dao.insertUser(user) else dao.updateUser(user)
        }
    }
}
