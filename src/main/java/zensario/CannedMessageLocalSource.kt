package zensario

/** The local store of canned (CannedMessage) messages that CannedMessageRepositoryImpl is built with. */
interface CannedMessageLocalSource
