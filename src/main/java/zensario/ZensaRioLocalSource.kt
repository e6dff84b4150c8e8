package zensario

/** The local store of canned (ZensaRio) messages that ZensaRioRepositoryImpl is built with. */
interface ZensaRioLocalSource
