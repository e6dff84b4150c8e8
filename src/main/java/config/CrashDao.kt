package config

/** The analytics database's crash DAO; nothing calls a member of it. */
interface CrashDao
