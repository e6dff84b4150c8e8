/*
 * Creates and accesses a local SQLite chat store through SQLDelight, covering organizations,
 * channels, sessions, messages, full message contents, bots and a few more tables. Each read
 * returns an observable Query whose listeners are kept in one of the copy-on-write lists held as
 * fields. Each method that changes rows calls notifyQueries with the lists whose results that
 * change can affect, so subscribed queries run again. Reads that take collections build their IN
 * lists when they execute and switch each filter on or off with a bound 1/0 flag. The create-table
 * methods have to run before any read or write touches those tables.
 */
package app.chat.model

import app.session3.*
import app.session3.SelectMetaForMessageId as MetaForMessageId
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Inherits transaction handling, notifyQueries and createArguments from TransacterImpl, and
 * implements BotDao so callers go through the typed methods below. driver runs every statement.
 * database is only used to reach database.queries, whose getters supply the listener lists that
 * writes notify, so those lists are the ones refreshed and not necessarily this instance's own
 * fields.
 */
internal class ChatQueries(
  private val database: SqlDatabase,
  private val driver: SqlDriver
) : TransacterImpl(driver),BotDao{

  /**
   * Receives the listeners of the query built in selectAllOrganizationsWithMapper, because that
   * list is handed to the Query factory there.
   */
  private val organizationsQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectAllChannels passes this list to its Query constructor. deleteAllChannels and
   * insertChannel notify it together with channelQuery and activeChannelsQuery.
   */
  private val allChannelsQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectActiveChannels. It is refreshed by the same two channel writes as
   * allChannelsQuery, because both queries read the channels table.
   */
  private val activeChannelsQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectChannel, the single-id lookup. Channel inserts and the delete-all
   * refresh it.
   */
  private val channelQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectSession. Every session insert, update and delete notifies it along with
   * the other four session lists, so a one-row view follows status, agent, bot, count and time
   * changes.
   */
  private val sessionQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectSessions, the agent, status and channel filtered list of sessions
   * without a bot.
   */
  private val sessionsQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectBotSessions, the filtered list of sessions that do have a botId.
   */
  private val botSessionsQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectSessionsWithContactId, which filters sessions by status, channel and
   * contact id lists.
   */
  private val sessionsWithContactIdQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectUnassignedSessions, which reads sessions whose agentId and botId are
   * both null.
   */
  private val unassignedSessionsQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectMetaForMessageId. Every message write includes it, so a meta lookup is
   * refreshed after inserts, deletes and updateMessageMeta.
   */
  private val messageMetaQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Included in the notification set of every message write, next to the per-query message lists.
   */
  private val messageListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectMessageFullContent. Among the methods in this class, only
   * insertMessageFullContent notifies it.
   */
  private val messageFullContentQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectMessageForSessionIdAndMessageId, which is refreshed by each message
   * write.
   */
  private val messageForSessionAndIdQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectMessageForMessageId, the lookup by message id alone.
   */
  private val messageForIdQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectMessageForSessionIdAsc, the whole session read in ascending indexValue
   * order.
   */
  private val messageForSessionAscQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectMessageForSessionIdInRangeAsc, the bounded index window read in
   * ascending order.
   */
  private val messageRangeAscQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectMessageForSessionIdDesc, the whole session read in descending
   * indexValue order.
   */
  private val messageForSessionDescQuery: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectMessageForSessionIdInRangeDesc, the bounded index window read in
   * descending order.
   */
  private val messageRangeDescQuery: MutableList<Query<*>> = copyOnWriteList()

  private val messageChangeListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectLastMessagesForSessionId. Message writes include it, because any insert
   * or delete can change which row has the highest index.
   */
  private val lastMessagesQuery: MutableList<Query<*>> = copyOnWriteList()

  private val botsChangeListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of GetMaxIndex. Message writes notify it, so an observed maximum index follows
   * new, replaced and deleted rows.
   */
  private val maxIndexQuery: MutableList<Query<*>> = copyOnWriteList()

  private val botChangeListeners: MutableList<Query<*>> = copyOnWriteList()

  private val botUpdateListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * insertBot notifies this list together with botsQuery and botIdListeners.
   */
  private val botTableListeners: MutableList<Query<*>> = copyOnWriteList()

  private val botIdListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of SelectBots. insertBot is the only method here that refreshes it.
   */
  private val botsQuery: MutableList<Query<*>> = copyOnWriteList()

  private val botListeners: MutableList<Query<*>> = copyOnWriteList()


  // Builds the "(?, ?, ...)" list for an IN clause with the given number of arguments.
  private fun placeholders(chatQueries: ChatQueries, count: kotlin.Int): String {
    // Delegates to TransacterImpl.createArguments, which returns "()" for a count of zero and
    // otherwise a parenthesised, comma-separated run of ? marks, one per item, so 3 gives three
    // marks. SQLite accepts an empty IN () and treats it as false, so an empty list whose filter
    // is switched on matches no rows. At every call site the first argument is this same instance.
    return chatQueries.createArguments(count = count)
  }


  /**
   * Returns the live list itself rather than a snapshot. The notifyQueries lambdas combine lists
   * fetched through getters like this one on database.queries, so anything added to or removed
   * from a returned list changes which queries a later write refreshes.
   */
  public fun getMaxIndexQuery(): MutableList<Query<*>> {
    return this.maxIndexQuery

  }
  /**
   * The getters from here down follow the same pattern: each exposes one field list so that write
   * methods can gather it, and so that inner Query classes can register with it when constructed.
   */
  public fun getActiveChannelsQuery(): MutableList<Query<*>> {
    return this.activeChannelsQuery

  }

  public fun getBotTableListeners(): MutableList<Query<*>> {
    return this.botTableListeners

  }
  public fun getAllChannelsQuery(): MutableList<Query<*>> {
    return this.allChannelsQuery

  }
  public fun getBotSessionsQuery(): MutableList<Query<*>> {
    return this.botSessionsQuery

  }
  public fun getBotsQuery(): MutableList<Query<*>> {
    return this.botsQuery

  }
  public fun getBotIdListeners(): MutableList<Query<*>> {
    return this.botIdListeners

  }
  public fun getChannelQuery(): MutableList<Query<*>> {
    return this.channelQuery

  }
  public fun getMessageChangeListeners(): MutableList<Query<*>> {
    return this.messageChangeListeners

  }
  public fun getLastMessagesQuery(): MutableList<Query<*>> {
    return this.lastMessagesQuery

  }
  public fun getMessageListeners(): MutableList<Query<*>> {
    return this.messageListeners

  }
  public fun getMessageForSessionAndIdQuery(): MutableList<Query<*>> {
    return this.messageForSessionAndIdQuery

  }
  public fun getMessageForSessionAscQuery(): MutableList<Query<*>> {
    return this.messageForSessionAscQuery

  }
  public fun getMessageForSessionDescQuery(): MutableList<Query<*>> {
    return this.messageForSessionDescQuery

  }
  public fun getMessageRangeAscQuery(): MutableList<Query<*>> {
    return this.messageRangeAscQuery

  }
  public fun getMessageRangeDescQuery(): MutableList<Query<*>> {
    return this.messageRangeDescQuery

  }
  public fun getMessageForIdQuery(): MutableList<Query<*>> {
    return this.messageForIdQuery

  }
  public fun getMessageFullContentQuery(): MutableList<Query<*>> {
    return this.messageFullContentQuery

  }
  public fun getMessageMetaQuery(): MutableList<Query<*>> {
    return this.messageMetaQuery

  }
  public fun getSessionQuery(): MutableList<Query<*>> {
    return this.sessionQuery

  }
  public fun getSessionsQuery(): MutableList<Query<*>> {
    return this.sessionsQuery

  }

  public fun getSessionsWithContactIdQuery(): MutableList<Query<*>> {
    return this.sessionsWithContactIdQuery

  }

  public fun getUnassignedSessionsQuery(): MutableList<Query<*>> {
    return this.unassignedSessionsQuery

  }

  /**
   * Reads every column by position, in the order of the channels CREATE TABLE: id at 0, isActive
   * and isStorageEnabled at 3 and 4, and isSandBox at 14. The !! assertions line up with NOT NULL
   * columns. authenticationURL at 6 and accountName at 8 are passed on as nullable. A column order
   * in the real table that differs from this one would shift every value.
   */
  public fun <T : Any> selectActiveChannelsWithMapper(
    noIdFilter: Boolean,
    idsOfValidChannels: MutableCollection<String>,
    mapper: (String, String, String, Long, Long, String, String?, Long, String?, Long, String, String, Long, String, Long) -> T
  ): Query<T> {
    return SelectActiveChannels(noIdFilter, idsOfValidChannels) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getLong(3)!!,
        cursor.getLong(4)!!, cursor.getString(5)!!, cursor.getString(6), cursor.getLong(7)!!,
        cursor.getString(8), cursor.getLong(9)!!, cursor.getString(10)!!, cursor.getString(11)!!,
        cursor.getLong(12)!!, cursor.getString(13)!!, cursor.getLong(14)!!
      )
    }
  }

  /**
   * Uses the same fifteen-column channel mapping as selectActiveChannelsWithMapper. The only
   * difference lies in the query class, which here has no isActive = 1 condition.
   */
  public fun <T : Any> selectAllChannelsWithMapper(
    noIdFilter: Boolean,
    idsOfValidChannels: MutableCollection<String>,
    mapper: (String, String, String, Long, Long, String, String?, Long, String?, Long, String, String, Long, String, Long) -> T
  ): Query<T> {
    return SelectAllChannels(noIdFilter, idsOfValidChannels) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getLong(3)!!,
        cursor.getLong(4)!!, cursor.getString(5)!!, cursor.getString(6), cursor.getLong(7)!!,
        cursor.getString(8), cursor.getLong(9)!!, cursor.getString(10)!!, cursor.getString(11)!!,
        cursor.getLong(12)!!, cursor.getString(13)!!, cursor.getLong(14)!!
      )
    }
  }

  public fun <T : Any> selectAllOrganizationsWithMapper(
    mapper: (Long, String, String, String, String, String, String, String, Long, String?, Long, Long) -> T
  ): Query<T> {
    // Uses the library's Query factory with a fixed identifier, because the SELECT text never
    // changes and the driver can reuse its prepared statement. Columns follow the organizations
    // table order: isDefault is at 0, id is at 7, the integer flags sit at 8, 10 and 11, and only
    // deactivatedTime at 9 is nullable.
    return Query(-83403002, organizationsQuery, driver, "imcore.sq", "selectAllOrganizations",
        "SELECT * FROM organizations") { cursor ->
      mapper(
        cursor.getLong(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4)!!, cursor.getString(5)!!, cursor.getString(6)!!, cursor.getString(7)!!,
        cursor.getLong(8)!!, cursor.getString(9), cursor.getLong(10)!!, cursor.getLong(11)!!
      )
    }
  }

  /**
   * Maps sessions columns in table order. agentId (4), botId (5), subject (7), meta (16) and the
   * final column (18) are nullable. messagesCount (8) and unreadMessagesCount (9) are Longs, and
   * every other column is asserted non-null. The seven filter arguments are passed unchanged to
   * SelectBotSessions, which reads them when it executes.
   */
  public fun <T : Any> selectBotSessionsWithMapper(
    agentId: String?,
    enableAgentFilter: Boolean,
    botIdsList: MutableCollection<String>,
    isBotFilterDisabled: Boolean,
    statusList: MutableCollection<String>,
    isSessionStatusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>,
    mapper: (String, String, String, String, String?, String?, String, String?, Long, Long, String, String, String, String, String, String, String?, String, String?) -> T
  ): Query<T> {
    return SelectBotSessions(agentId, enableAgentFilter, botIdsList, isBotFilterDisabled, statusList,
        isSessionStatusFilterDisabled, channelIds) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4), cursor.getString(5), cursor.getString(6)!!, cursor.getString(7),
        cursor.getLong(8)!!, cursor.getLong(9)!!, cursor.getString(10)!!, cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13)!!, cursor.getString(14)!!, cursor.getString(15)!!,
        cursor.getString(16), cursor.getString(17)!!, cursor.getString(18)
      )
    }
  }

  /**
   * Maps bots in table order: isActive is the one Long (3), and accountName (6) and logoURL (8)
   * may be null. botIdsList goes to SelectBots, which has no flag that turns the id filter off.
   */
  public fun <T : Any> selectBotsWithMapper(
    botIdsList: MutableCollection<String>,
    mapper: (String, String, String, Long, String, String, String?, String, String?, String, String) -> T
  ): Query<T> {
    return SelectBots(botIdsList) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getLong(3)!!,
        cursor.getString(4)!!, cursor.getString(5)!!, cursor.getString(6), cursor.getString(7)!!,
        cursor.getString(8), cursor.getString(9)!!, cursor.getString(10)!!
      )
    }
  }

  /**
   * Uses the same channel column mapping as the other channel readers. Because id is the primary
   * key, the resulting Query yields at most one row.
   */
  public fun <T : Any> selectChannelWithMapper(
    id: String,
    mapper: (String, String, String, Long, Long, String, String?, Long, String?, Long, String, String, Long, String, Long) -> T
  ): Query<T> {
    return SelectChannel(id) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getLong(3)!!,
        cursor.getLong(4)!!, cursor.getString(5)!!, cursor.getString(6), cursor.getLong(7)!!,
        cursor.getString(8), cursor.getLong(9)!!, cursor.getString(10)!!, cursor.getString(11)!!,
        cursor.getLong(12)!!, cursor.getString(13)!!, cursor.getLong(14)!!
      )
    }
  }

  /**
   * Maps the 23 message columns in CREATE TABLE order, not in insertMessage's parameter order.
   * info is read at 13, location, layout, template and meta at 14 to 17, isRead (a Long) at 18,
   * type and kind at 19 and 20, then externalInfo at 21 and action at 22, although insertMessage
   * takes externalInfo as its fifteenth value. The !! marks fall on the NOT NULL columns.
   */
  public fun <T : Any> selectLastMessagesForSessionIdWithMapper(
    sessionId: String,
    mapper: (
      String, String, String, String, String, String, String, Long, String?, String?, String?,
      String, String, String?, String?, String?, String?, String?, Long, String, String,
      String?, String?
    ) -> T
  ): Query<T> {
    return SelectLastMessagesForSessionId(sessionId) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4)!!, cursor.getString(5)!!, cursor.getString(6)!!, cursor.getLong(7)!!,
        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13), cursor.getString(14), cursor.getString(15),
        cursor.getString(16), cursor.getString(17), cursor.getLong(18)!!, cursor.getString(19)!!,
        cursor.getString(20)!!, cursor.getString(21), cursor.getString(22)
      )
    }
  }

  /**
   * Uses the same 23-column message mapping. Because id is the primary key, adding the sessionId
   * condition can only narrow the result to zero or one row.
   */
  public fun <T : Any> selectMessageForSessionIdAndMessageIdWithMapper(
    sessionId: String,
    id: String,
    mapper: (
      String, String, String, String, String, String, String, Long, String?, String?, String?,
      String, String, String?, String?, String?, String?, String?, Long, String, String,
      String?, String?
    ) -> T
  ): Query<T> {
    return SelectMessageForSessionIdAndMessageId(sessionId, id) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4)!!, cursor.getString(5)!!, cursor.getString(6)!!, cursor.getLong(7)!!,
        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13), cursor.getString(14), cursor.getString(15),
        cursor.getString(16), cursor.getString(17), cursor.getLong(18)!!, cursor.getString(19)!!,
        cursor.getString(20)!!, cursor.getString(21), cursor.getString(22)
      )
    }
  }

  /**
   * Forwards dateFilterDisabled and modifiedAfter without change. SelectMessageForSessionIdAsc
   * binds the Boolean as 1 or 0, and that number decides whether the createdTime condition
   * applies.
   */
  public fun <T : Any> selectMessageForSessionIdAscWithMapper(
    sessionId: String,
    dateFilterDisabled: Boolean,
    modifiedAfter: String,
    mapper: (
      String, String, String, String, String, String, String, Long, String?, String?, String?,
      String, String, String?, String?, String?, String?, String?, Long, String, String,
      String?, String?
    ) -> T
  ): Query<T> {
    return SelectMessageForSessionIdAsc(sessionId, dateFilterDisabled, modifiedAfter) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4)!!, cursor.getString(5)!!, cursor.getString(6)!!, cursor.getLong(7)!!,
        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13), cursor.getString(14), cursor.getString(15),
        cursor.getString(16), cursor.getString(17), cursor.getLong(18)!!, cursor.getString(19)!!,
        cursor.getString(20)!!, cursor.getString(21), cursor.getString(22)
      )
    }
  }

  /**
   * Mirrors the ascending variant, with the same mapping and filter, and differs only in the ORDER
   * BY direction of its query class.
   */
  public fun <T : Any> selectMessageForSessionIdDescWithMapper(
    sessionId: String,
    dateFilterDisabled: Boolean,
    modifiedAfter: String,
    mapper: (
      String, String, String, String, String, String, String, Long, String?, String?, String?,
      String, String, String?, String?, String?, String?, String?, Long, String, String,
      String?, String?
    ) -> T
  ): Query<T> {
    return SelectMessageForSessionIdDesc(sessionId, dateFilterDisabled, modifiedAfter) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4)!!, cursor.getString(5)!!, cursor.getString(6)!!, cursor.getLong(7)!!,
        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13), cursor.getString(14), cursor.getString(15),
        cursor.getString(16), cursor.getString(17), cursor.getLong(18)!!, cursor.getString(19)!!,
        cursor.getString(20)!!, cursor.getString(21), cursor.getString(22)
      )
    }
  }

  /**
   * fromIndex and toIndex become the inclusive BETWEEN bounds in
   * SelectMessageForSessionIdInRangeAsc. With fromIndex greater than toIndex, the query returns no
   * rows.
   */
  public fun <T : Any> selectMessageForSessionIdInRangeAscWithMapper(
    sessionId: String,
    fromIndex: Long,
    toIndex: Long,
    dateFilterDisabled: Boolean,
    modifiedAfter: String,
    mapper: (
      String, String, String, String, String, String, String, Long, String?, String?, String?,
      String, String, String?, String?, String?, String?, String?, Long, String, String,
      String?, String?
    ) -> T
  ): Query<T> {
    return SelectMessageForSessionIdInRangeAsc(sessionId, fromIndex, toIndex, dateFilterDisabled,
        modifiedAfter) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4)!!, cursor.getString(5)!!, cursor.getString(6)!!, cursor.getLong(7)!!,
        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13), cursor.getString(14), cursor.getString(15),
        cursor.getString(16), cursor.getString(17), cursor.getLong(18)!!, cursor.getString(19)!!,
        cursor.getString(20)!!, cursor.getString(21), cursor.getString(22)
      )
    }
  }

  /**
   * Uses the same bounds and date filter as the ascending range reader, with rows returned from
   * the highest indexValue in the window down.
   */
  public fun <T : Any> selectMessageForSessionIdInRangeDescWithMapper(
    sessionId: String,
    fromIndex: Long,
    toIndex: Long,
    dateFilterDisabled: Boolean,
    modifiedAfter: String,
    mapper: (
      String, String, String, String, String, String, String, Long, String?, String?, String?,
      String, String, String?, String?, String?, String?, String?, Long, String, String,
      String?, String?
    ) -> T
  ): Query<T> {
    return SelectMessageForSessionIdInRangeDesc(sessionId, fromIndex, toIndex, dateFilterDisabled,
        modifiedAfter) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4)!!, cursor.getString(5)!!, cursor.getString(6)!!, cursor.getLong(7)!!,
        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13), cursor.getString(14), cursor.getString(15),
        cursor.getString(16), cursor.getString(17), cursor.getLong(18)!!, cursor.getString(19)!!,
        cursor.getString(20)!!, cursor.getString(21), cursor.getString(22)
      )
    }
  }

  /**
   * Looks a message up by primary key alone, so the mapping runs at most once per execution.
   */
  public fun <T : Any> selectMessageForMessageIdWithMapper(
    id: String,
    mapper: (
      String, String, String, String, String, String, String, Long, String?, String?, String?,
      String, String, String?, String?, String?, String?, String?, Long, String, String,
      String?, String?
    ) -> T
  ): Query<T> {
    return SelectMessageForMessageId(id) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4)!!, cursor.getString(5)!!, cursor.getString(6)!!, cursor.getLong(7)!!,
        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13), cursor.getString(14), cursor.getString(15),
        cursor.getString(16), cursor.getString(17), cursor.getLong(18)!!, cursor.getString(19)!!,
        cursor.getString(20)!!, cursor.getString(21), cursor.getString(22)
      )
    }
  }

  /**
   * Both columns of messageFullContents are NOT NULL, so id at 0 and fullContent at 1 are both
   * asserted.
   */
  public fun <T : Any> selectMessageFullContentWithMapper(
    id: String,
    mapper: (String, String) -> T
  ): Query<T> {
    return SelectMessageFullContent(id) { cursor ->
      mapper(cursor.getString(0)!!, cursor.getString(1)!!)
    }
  }

  /**
   * The meta column allows NULL, so the mapper receives String? without assertion. An id that
   * matches no message produces no row at all, not a row holding null.
   */
  public fun <T : Any> selectMetaForMessageIdWithMapper(
    id: String,
    mapper: (String?) -> T
  ): Query<T> {
    return SelectMetaForMessageId(id) { cursor ->
      mapper(cursor.getString(0))
    }
  }

  /**
   * Uses the same nineteen-column session mapping as selectBotSessionsWithMapper, applied to the
   * single row that a primary-key id can match.
   */
  public fun <T : Any> selectSessionWithMapper(
    id: String,
    mapper: (String, String, String, String, String?, String?, String, String?, Long, Long, String, String, String, String, String, String, String?, String, String?) -> T
  ): Query<T> {
    return SelectSession(id) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4), cursor.getString(5), cursor.getString(6)!!, cursor.getString(7),
        cursor.getLong(8)!!, cursor.getLong(9)!!, cursor.getString(10)!!, cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13)!!, cursor.getString(14)!!, cursor.getString(15)!!,
        cursor.getString(16), cursor.getString(17)!!, cursor.getString(18)
      )
    }
  }

  /**
   * Takes the same arguments as the bot-session reader and hands them to SelectSessions, which
   * adds botId IS NULL where the other adds botId IS NOT NULL.
   */
  public fun <T : Any> selectSessionsWithMapper(
    agentId: String?,
    enableAgentFilter: Boolean,
    botIdsList: MutableCollection<String>,
    isBotFilterDisabled: Boolean,
    statusList: MutableCollection<String>,
    isSessionStatusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>,
    mapper: (String, String, String, String, String?, String?, String, String?, Long, Long, String, String, String, String, String, String, String?, String, String?) -> T
  ): Query<T> {
    return SelectSessions(agentId, enableAgentFilter, botIdsList, isBotFilterDisabled, statusList,
        isSessionStatusFilterDisabled, channelIds) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4), cursor.getString(5), cursor.getString(6)!!, cursor.getString(7),
        cursor.getLong(8)!!, cursor.getLong(9)!!, cursor.getString(10)!!, cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13)!!, cursor.getString(14)!!, cursor.getString(15)!!,
        cursor.getString(16), cursor.getString(17)!!, cursor.getString(18)
      )
    }
  }

  /**
   * Passes six filter arguments to SelectSessionsWithContactId. Three lists each come with a flag
   * that decides whether that list restricts the rows.
   */
  public fun <T : Any> selectSessionsWithContactIdWithMapper(
    noAgentFilter: Boolean,
    statusList: MutableCollection<String>,
    statusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>,
    channelFilterDisabled: Boolean,
    contactIds: MutableCollection<String>,
    mapper: (String, String, String, String, String?, String?, String, String?, Long, Long, String, String, String, String, String, String, String?, String, String?) -> T
  ): Query<T> {
    return SelectSessionsWithContactId(noAgentFilter, statusList, statusFilterDisabled, channelIds,
        channelFilterDisabled, contactIds) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4), cursor.getString(5), cursor.getString(6)!!, cursor.getString(7),
        cursor.getLong(8)!!, cursor.getLong(9)!!, cursor.getString(10)!!, cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13)!!, cursor.getString(14)!!, cursor.getString(15)!!,
        cursor.getString(16), cursor.getString(17)!!, cursor.getString(18)
      )
    }
  }

  /**
   * Passes two filter lists with their flags to SelectUnassignedSessions, whose SQL already
   * requires agentId and botId to be null.
   */
  public fun <T : Any> selectUnassignedSessionsWithMapper(
    noAgentFilter: Boolean,
    statusList: MutableCollection<String>,
    statusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>,
    mapper: (String, String, String, String, String?, String?, String, String?, Long, Long, String, String, String, String, String, String, String?, String, String?) -> T
  ): Query<T> {
    return SelectUnassignedSessions(noAgentFilter, statusList, statusFilterDisabled, channelIds) { cursor ->
      mapper(
        cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3)!!,
        cursor.getString(4), cursor.getString(5), cursor.getString(6)!!, cursor.getString(7),
        cursor.getLong(8)!!, cursor.getLong(9)!!, cursor.getString(10)!!, cursor.getString(11)!!,
        cursor.getString(12)!!, cursor.getString(13)!!, cursor.getString(14)!!, cursor.getString(15)!!,
        cursor.getString(16), cursor.getString(17)!!, cursor.getString(18)
      )
    }
  }

  /**
   * MAX over zero rows still returns one row, and that row holds NULL. This is why the mapper
   * takes Long?: a session with no messages yields a null maximum, not an empty result.
   */
  public fun <T : Any> getMaxIndexWithMapper(
    sessionId: String,
    mapper: (Long?) -> T
  ): Query<T> {
    return GetMaxIndex(sessionId) { cursor ->
      mapper(cursor.getLong(0))
    }
  }

  /**
   * The three values are bound in the order of their ? marks: status, then replyStatus, then id.
   * When the id matches no session, nothing changes, but the notification below still fires.
   */
  override fun updateSessionStatus(status: String, replyStatus: String, id: String): Unit {
    this.driver.execute(identifier = -1360655532,
        sql = "UPDATE sessions SET status = ?, replyStatus = ? WHERE id = ?", parameters = 3) {
          bindString(1, status)
          bindString(2, replyStatus)
          bindString(3, id)
        }
    // notifyQueries evaluates this lambda only when it notifies. Inside a transaction the refresh
    // is queued under the identifier until commit; outside one the listed queries are notified at
    // once. The five lists are the ones used by every session read in this class.
    this.notifyQueries(-1360655532) {
      database.queries.getSessionsQuery() + database.queries.getUnassignedSessionsQuery() +
          database.queries.getBotSessionsQuery() + database.queries.getSessionQuery() +
          database.queries.getSessionsWithContactIdQuery()
    }
  }

  /**
   * IF NOT EXISTS makes repeated calls harmless, but a table that already exists keeps its old
   * column set. No listener is notified, because no rows change.
   */
  override fun createOrganizationsTable(): Unit {
    this.driver.execute(
          identifier = 838620405,
          sql = "CREATE TABLE IF NOT EXISTS organizations(\nisDefault INTEGER NOT NULL,\nportalName TEXT NOT NULL,\ncreatedByZuId TEXT NOT NULL,\nkind TEXT NOT NULL,\nname TEXT NOT NULL,\ncreatedTime TEXT NOT NULL,\ncreatedByService TEXT NOT NULL,\nid TEXT NOT NULL PRIMARY KEY,\nisPrivate INTEGER NOT NULL,\ndeactivatedTime TEXT,\nisActive INTEGER NOT NULL,\nisCurrentlyLinked INTEGER NOT NULL\n)",
          parameters = 0
        )
  }

  /**
   * INSERT OR REPLACE removes any row with the same id and writes all 23 values again. A nullable
   * argument passed as null therefore clears whatever that column held before, instead of keeping
   * it.
   */
  override fun insertMessage(
    id: String,
    sessionId: String,
    displayMessage: String,
    createdTime: String,
    statusUpdatedTime: String,
    actor: String,
    direction: String,
    indexValue: Long,
    replyToMessage: String?,
    attachment: String?,
    fullContentURL: String?,
    contentType: String,
    status: String,
    info: String?,
    externalInfo: String?,
    location: String?,
    layout: String?,
    template: String?,
    meta: String?,
    isRead: Long,
    type: String,
    kind: String,
    action: String?
  ): Unit {
    // The bind positions 1 to 23 follow the column list written in this INSERT, where externalInfo
    // comes right after info. SELECT * readers, by contrast, see the table's own column order.
    this.driver.execute(identifier = -1217376701,
        sql = "INSERT OR REPLACE INTO messages(\nid, sessionId, displayMessage, createdTime, statusUpdatedTime,\nactor, direction, indexValue, replyToMessage, attachment, fullContentURL,\ncontentType, status, info, externalInfo, location, layout, template, meta, isRead, type, kind, action\n)\nVALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?\n, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        parameters = 23) {
          bindString(1, id)
        bindString(2, sessionId)
        bindString(3, displayMessage)
        bindString(4, createdTime)
        bindString(5, statusUpdatedTime)
        bindString(6, actor)
        bindString(7, direction)
        bindLong(8, indexValue)
        bindString(9, replyToMessage)
        bindString(10, attachment)
        bindString(11, fullContentURL)
        bindString(12, contentType)
        bindString(13, status)
        bindString(14, info)
        bindString(15, externalInfo)
        bindString(16, location)
        bindString(17, layout)
        bindString(18, template)
        bindString(19, meta)
        bindLong(20, isRead)
        bindString(21, type)
        bindString(22, kind)
        bindString(23, action)
        }
    // Refreshes every message-related list. maxIndexQuery and lastMessagesQuery are included
    // because the new or replaced row may carry the highest indexValue of its session.
    // messageFullContentQuery is not part of this set.
    this.notifyQueries(-1217376701) {
      database.queries.getMessageRangeAscQuery() + database.queries.getMessageListeners() +
          database.queries.getMessageForIdQuery() + database.queries.getMessageForSessionDescQuery() +
          database.queries.getMaxIndexQuery() + database.queries.getMessageRangeDescQuery() +
          database.queries.getMessageForSessionAndIdQuery() + database.queries.getLastMessagesQuery() +
          database.queries.getMessageChangeListeners() + database.queries.getMessageForSessionAscQuery() +
          database.queries.getMessageMetaQuery()
    }
  }

  /**
   * Setting agentId clears botId in the same statement, and updateSessionBot does the reverse.
   * Passing null as agentId therefore leaves the session with neither, which is the condition
   * SelectUnassignedSessions looks for.
   */
  override fun updateSessionAgent(agentId: String?, id: String): Unit {
    this.driver.execute(identifier = -1392487799,
        sql = "UPDATE sessions SET agentId = ?, botId = NULL  WHERE id = ?", parameters = 2) {
          bindString(1, agentId)
          bindString(2, id)
        }
    this.notifyQueries(-1392487799) {
      database.queries.getSessionsQuery() + database.queries.getUnassignedSessionsQuery() +
          database.queries.getBotSessionsQuery() + database.queries.getSessionQuery() +
          database.queries.getSessionsWithContactIdQuery()
    }
  }

  /**
   * Stores the count value passed in as it is. Nothing here derives it from the messages table, so
   * the caller has to keep it consistent with the rows.
   */
  override fun updateUnreadMessagesCount(unreadMessagesCount: Long, id: String): Unit {
    this.driver.execute(identifier = 3765374,
        sql = "UPDATE sessions SET unreadMessagesCount = ? WHERE id = ?", parameters = 2) {
          bindLong(1, unreadMessagesCount)
          bindString(2, id)
        }
    this.notifyQueries(3765374) {
      database.queries.getSessionsQuery() + database.queries.getUnassignedSessionsQuery() +
          database.queries.getBotSessionsQuery() + database.queries.getSessionQuery() +
          database.queries.getSessionsWithContactIdQuery()
    }
  }

  /**
   * Binds ::Message as the mapper, so the constructor receives the 23 columns positionally, in
   * table order.
   */
  override fun selectLastMessagesForSessionId(
    sessionId: String
  ): Query<Message> {
    return this.selectLastMessagesForSessionIdWithMapper(
      sessionId = sessionId,
      mapper = ::Message
    )
  }

  /**
   * All three timestamps are stored as text. Session lists order by lastActiveTime as text, so the
   * format callers use decides the sort order.
   */
  override fun updateSessionActiveTimes(
    lastActiveTime: String,
    contactLastActiveTime: String,
    agentLastActiveTime: String,
    id: String
  ): Unit {
    this.driver.execute(identifier = -1217805930,
        sql = "UPDATE sessions SET lastActiveTime = ?, contactLastActiveTime = ?, agentLastActiveTime = ? WHERE id = ?",
        parameters = 4) {
          bindString(1, lastActiveTime)
          bindString(2, contactLastActiveTime)
          bindString(3, agentLastActiveTime)
          bindString(4, id)
        }
    this.notifyQueries(-1217805930) {
      database.queries.getSessionsQuery() + database.queries.getUnassignedSessionsQuery() +
          database.queries.getBotSessionsQuery() + database.queries.getSessionQuery() +
          database.queries.getSessionsWithContactIdQuery()
    }
  }

  /**
   * Like the unread counter, messagesCount is whatever the caller supplies. Inserting or deleting
   * messages does not update it.
   */
  override fun updateMessagesCount(messagesCount: Long, id: String): Unit {
    this.driver.execute(identifier = 1368056193,
        sql = "UPDATE sessions SET messagesCount = ? WHERE id = ?", parameters = 2) {
          bindLong(1, messagesCount)
          bindString(2, id)
        }
    this.notifyQueries(1368056193) {
      database.queries.getSessionsQuery() + database.queries.getUnassignedSessionsQuery() +
          database.queries.getBotSessionsQuery() + database.queries.getSessionQuery() +
          database.queries.getSessionsWithContactIdQuery()
    }
  }

  /**
   * Deletes sessions whose agentId is null. botId is not tested, so a session handled by a bot but
   * without an agent also matches. Each list filter has the form (? AND col IN (...)) OR ? == 0: a
   * bound 1 applies the IN list, and a bound 0 makes the OR branch true for every row. With 2
   * statuses and 3 channel ids, the statement has 2 + 4 + 3 = 9 parameters.
   */
  override fun deleteSessionsWithoutAgent(
    enableAgentFilter: Boolean,
    statusList: MutableCollection<String>,
    statusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>
  ): Unit {
    // The placeholder strings are built before the SQL, because the number of ? marks in each IN
    // list has to equal the number of binds the loops below perform.
    val statusListPlaceholders =
      placeholders(this@ChatQueries, count = statusList.size)
    val channelIdsPlaceholders =
      placeholders(this@ChatQueries, count = channelIds.size)
    // identifier = null keeps the driver from caching this prepared statement. This matters here,
    // because the SQL text changes whenever either list changes size.
    this.driver.execute(
          identifier = null,
          sql = """
    |DELETE FROM sessions
    |WHERE
    |agentId IS NULL
    |AND
    |((? AND status IN $statusListPlaceholders) OR ? == 0)
    |AND
    |((? AND channelId IN $channelIdsPlaceholders) OR ? == 0)
    """.trimMargin(),
          parameters = statusList.size + 4 + channelIds.size
        ) {
          // parameterIndex walks the ? marks from left to right. Each list is bound between two
          // single flag values, matching the ? before its AND and the ? before its == 0, so
          // reordering any bind shifts every later one.
          var parameterIndex = 1
          bindLong(parameterIndex++, if (enableAgentFilter) 1L else 0L)
          statusList.forEach { status ->
          bindString(parameterIndex++, status)
        }
      bindLong(parameterIndex++, if (enableAgentFilter) 1L else 0L)
      bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
      channelIds.forEach { channelId ->
          bindString(parameterIndex++, channelId)
        }
        bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
        }
    // The execute call passes no identifier, while this notification uses a fixed number. Inside a
    // transaction, that number keys the queued refresh of the five session lists.
    this.notifyQueries(2099687386) {
      database.queries.getSessionsQuery() + database.queries.getUnassignedSessionsQuery() +
          database.queries.getBotSessionsQuery() + database.queries.getSessionQuery() +
          database.queries.getSessionsWithContactIdQuery()
    }
  }

  /**
   * Deletes the messages row only. A row with the same id in messageFullContents is left where it
   * is, since that table is not touched here.
   */
  override fun deleteMessage(id: String): Unit {
    this.driver.execute(identifier = 1100625923, sql = "DELETE FROM messages WHERE id = ?", parameters = 1) {
          bindString(1, id)
        }
    this.notifyQueries(1100625923) {
      database.queries.getMessageRangeAscQuery() + database.queries.getMessageListeners() +
          database.queries.getMessageForIdQuery() + database.queries.getMessageForSessionDescQuery() +
          database.queries.getMaxIndexQuery() + database.queries.getMessageRangeDescQuery() +
          database.queries.getMessageForSessionAndIdQuery() + database.queries.getLastMessagesQuery() +
          database.queries.getMessageChangeListeners() + database.queries.getMessageForSessionAscQuery() +
          database.queries.getMessageMetaQuery()
    }
  }

  /**
   * Binds ::Organization to the twelve-column organizations mapping.
   */
  override fun selectAllOrganizations(): Query<Organization> {
    return this.selectAllOrganizationsWithMapper(mapper = ::Organization)
  }

  /**
   * The Boolean fills both flag slots of the query. true restricts rows to createdTime >=
   * modifiedAfter; false ignores modifiedAfter altogether, although it is still bound.
   */
  override fun selectMessageForSessionIdAsc(
    sessionId: String,
    dateFilterDisabled: Boolean,
    modifiedAfter: String
  ): Query<Message> {
    return this.selectMessageForSessionIdAscWithMapper(
      sessionId = sessionId,
      dateFilterDisabled = dateFilterDisabled,
      modifiedAfter = modifiedAfter,
      mapper = ::Message
    )
  }

  /**
   * Wraps the single-row channel lookup with ::Channel as the mapper.
   */
  override fun selectChannel(id: String): Query<Channel> {
    return this.selectChannelWithMapper(
      id = id,
      mapper = ::Channel
    )
  }

  /**
   * Returns the inclusive index window in descending order. For example, fromIndex 5 and toIndex 8
   * give indexValue 8, 7, 6, 5, provided those rows exist and pass the date filter.
   */
  override fun selectMessageForSessionIdInRangeDesc(
    sessionId: String,
    fromIndex: Long,
    toIndex: Long,
    dateFilterDisabled: Boolean,
    modifiedAfter: String
  ): Query<Message> {
    return this.selectMessageForSessionIdInRangeDescWithMapper(
      sessionId = sessionId,
      fromIndex = fromIndex,
      toIndex = toIndex,
      dateFilterDisabled = dateFilterDisabled,
      modifiedAfter = modifiedAfter,
      mapper = ::Message
    )
  }

  /**
   * Delegates to the mapper variant with ::Sessions. The result lists only sessions with a botId,
   * newest lastActiveTime first.
   */
  override fun selectBotSessions(
    agentId: String?,
    enableAgentFilter: Boolean,
    botIdsList: MutableCollection<String>,
    isBotFilterDisabled: Boolean,
    statusList: MutableCollection<String>,
    isSessionStatusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>
  ): Query<Sessions> {
    return this.selectBotSessionsWithMapper(
      agentId = agentId,
      enableAgentFilter = enableAgentFilter,
      botIdsList = botIdsList,
      isBotFilterDisabled = isBotFilterDisabled,
      statusList = statusList,
      isSessionStatusFilterDisabled = isSessionStatusFilterDisabled,
      channelIds = channelIds,
      mapper = ::Sessions
    )
  }

  /**
   * Delegates to the single-session lookup with ::Sessions as the mapper.
   */
  override fun selectSession(id: String): Query<Sessions> {
    return this.selectSessionWithMapper(
      id = id,
      mapper = ::Sessions
    )
  }

  /**
   * Both agent ? marks receive agentId. If it is null, the CASE condition sees NULL and falls to
   * ELSE 1, so no agent restriction applies; the Kotlin choice of IS only shapes SQL text that
   * this branch never evaluates. If agentId is a1, only rows whose agentId = a1 are deleted. Rows
   * with a non-null botId are always kept. Parameters: 2 agent values, 4 flags, plus both list
   * sizes.
   */
  override fun deleteSessionsForAgent(
    agentId: String?,
    enableAgentFilter: Boolean,
    statusList: MutableCollection<String>,
    statusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>
  ): Unit {
    val statusListPlaceholders =
      placeholders(this@ChatQueries, count = statusList.size)
    val channelIdsPlaceholders =
      placeholders(this@ChatQueries, count = channelIds.size)
    this.driver.execute(
          identifier = null,
          sql = """
    |DELETE FROM sessions WHERE
    |CASE WHEN ? IS NOT NULL THEN agentId ${ if (agentId == null) "IS" else "=" } ? ELSE 1 END
    |AND
    |((? AND status IN $statusListPlaceholders) OR ? == 0)
    |AND
    |((? AND channelId IN $channelIdsPlaceholders) OR ? == 0)
    |AND
    |botId IS NULL
    """.trimMargin(),
          parameters = statusList.size + 6 + channelIds.size
        ) {
          // agentId is bound twice: first for the IS NOT NULL test inside CASE, then as the value
          // compared against the agentId column.
          var parameterIndex = 1
          bindString(parameterIndex++, agentId)
          bindString(parameterIndex++, agentId)
          bindLong(parameterIndex++, if (enableAgentFilter) 1L else 0L)
          statusList.forEach { status ->
          bindString(parameterIndex++, status)
        }
      bindLong(parameterIndex++, if (enableAgentFilter) 1L else 0L)
      bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
      channelIds.forEach { channelId ->
          bindString(parameterIndex++, channelId)
        }
        bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
        }
    this.notifyQueries(-592905517) {
      database.queries.getSessionsQuery() + database.queries.getUnassignedSessionsQuery() +
          database.queries.getBotSessionsQuery() + database.queries.getSessionQuery() +
          database.queries.getSessionsWithContactIdQuery()
    }
  }

  /**
   * Delegates with ::Sessions. SelectSessions returns only rows whose botId is null, ordered by
   * lastActiveTime descending.
   */
  override fun selectSessions(
    agentId: String?,
    enableAgentFilter: Boolean,
    botIdsList: MutableCollection<String>,
    isBotFilterDisabled: Boolean,
    statusList: MutableCollection<String>,
    isSessionStatusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>
  ): Query<Sessions> {
    return this.selectSessionsWithMapper(
      agentId = agentId,
      enableAgentFilter = enableAgentFilter,
      botIdsList = botIdsList,
      isBotFilterDisabled = isBotFilterDisabled,
      statusList = statusList,
      isSessionStatusFilterDisabled = isSessionStatusFilterDisabled,
      channelIds = channelIds,
      mapper = ::Sessions
    )
  }

  /**
   * Wraps the all-channels reader. noIdFilter true limits rows to idsOfValidChannels; false
   * returns every channel.
   */
  override fun selectAllChannels(
    noIdFilter: Boolean,
    idsOfValidChannels: MutableCollection<String>
  ): Query<Channel> {
    return this.selectAllChannelsWithMapper(
      noIdFilter = noIdFilter,
      idsOfValidChannels = idsOfValidChannels,
      mapper = ::Channel
    )
  }

  /**
   * Creates the bots table with id as the primary key, which is what makes insertBot's INSERT OR
   * REPLACE act as an upsert keyed by id.
   */
  override fun createBotsTable() {
    this.driver.execute(
          identifier = 930452092,
          sql = "CREATE TABLE IF NOT EXISTS bots(\nid TEXT NOT NULL PRIMARY KEY,\nbotService TEXT NOT NULL,\nname TEXT NOT NULL,\nisActive INTEGER NOT NULL,\ncreatedTime TEXT NOT NULL,\nassociatedChannels TEXT NOT NULL,\naccountName TEXT,\nuuid TEXT NOT NULL,\nlogoURL TEXT,\ncreatedBy TEXT NOT NULL,\nkind TEXT NOT NULL\n)",
          parameters = 0
        )
  }

  /**
   * Delegates to the descending whole-session reader. The date flag behaves as in the ascending
   * version.
   */
  override fun selectMessageForSessionIdDesc(
    sessionId: String,
    dateFilterDisabled: Boolean,
    modifiedAfter: String
  ): Query<Message> {
    return this.selectMessageForSessionIdDescWithMapper(
      sessionId = sessionId,
      dateFilterDisabled = dateFilterDisabled,
      modifiedAfter = modifiedAfter,
      mapper = ::Message
    )
  }

  /**
   * The table holds one text blob per id. Its primary key lets insertMessageFullContent replace an
   * existing entry instead of adding a second row.
   */
  override fun createMessageFullContentsTable() {
    this.driver.execute(
          identifier = -176972539,
          sql = "CREATE TABLE IF NOT EXISTS messageFullContents(\nid TEXT NOT NULL PRIMARY KEY,\nfullContent TEXT NOT NULL\n)",
          parameters = 0
        )
  }

  /**
   * Wraps the by-id message lookup with ::Message as the mapper.
   */
  override fun selectMessageForMessageId(id: String): Query<Message> {
    return this.selectMessageForMessageIdWithMapper(
      id = id,
      mapper = ::Message
    )

  }
  /**
   * Delegates to the ascending range reader. The bounds are inclusive, and the date flag applies
   * as in the other message readers.
   */
  override fun selectMessageForSessionIdInRangeAsc(
    sessionId: String,
    fromIndex: Long,
    toIndex: Long,
    dateFilterDisabled: Boolean,
    modifiedAfter: String
  ): Query<Message> {
    return this.selectMessageForSessionIdInRangeAscWithMapper(
      sessionId = sessionId,
      fromIndex = fromIndex,
      toIndex = toIndex,
      dateFilterDisabled = dateFilterDisabled,
      modifiedAfter = modifiedAfter,
      mapper = ::Message
    )

  }
  /**
   * The noAgentFilter argument is forwarded as noIdFilter. Passing true restricts the active
   * channels to idsOfValidChannels.
   */
  override fun selectActiveChannels(
    noAgentFilter: Boolean,
    idsOfValidChannels: MutableCollection<String>
  ): Query<Channel> {
    return this.selectActiveChannelsWithMapper(
      noIdFilter = noAgentFilter,
      idsOfValidChannels = idsOfValidChannels,
      mapper = ::Channel
    )

  }
  /**
   * Wraps the lookup that needs both the session id and the message id to match.
   */
  override fun selectMessageForSessionIdAndMessageId(
    sessionId: String,
    id: String
  ): Query<Message> {
    return this.selectMessageForSessionIdAndMessageIdWithMapper(
      sessionId = sessionId,
      id = id,
      mapper = ::Message
    )

  }
  /**
   * Wraps GetMaxIndex with ::MaxIndex, which receives a nullable Long.
   */
  override fun getMaxIndex(sessionId: String): Query<MaxIndex> {
    return this.getMaxIndexWithMapper(
      sessionId = sessionId,
      mapper = ::MaxIndex
    )

  }
  /**
   * INSERT OR REPLACE keeps exactly one content row per id. Only messageFullContentQuery is
   * notified, because no other read in this class touches messageFullContents.
   */
  override fun insertMessageFullContent(id: String, fullContent: String) {
    driver.execute(identifier = -1410060574,
        sql = "INSERT OR REPLACE INTO messageFullContents(id, fullContent)\nVALUES (?,?)", parameters =  2){
      bindString(1, id)
      bindString(2, fullContent)
    }
    this.notifyQueries(-1410060574){database.queries.getMessageFullContentQuery()}
  }
  /**
   * Wraps SelectBots. There is no way to turn the filter off, so an empty botIdsList returns no
   * bots.
   */
  override fun selectBots(botIdsList: MutableCollection<String>): Query<Bot> {
    return this.selectBotsWithMapper(
      botIdsList = botIdsList,
      mapper = ::Bot
    )

  }
  /**
   * Delegates to the unassigned-session reader with ::Sessions as the mapper.
   */
  override fun selectUnassignedSessions(
    noAgentFilter: Boolean,
    statusList: MutableCollection<String>,
    statusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>
  ): Query<Sessions> {
    return this.selectUnassignedSessionsWithMapper(
      noAgentFilter = noAgentFilter,
      statusList = statusList,
      statusFilterDisabled = statusFilterDisabled,
      channelIds = channelIds,
      mapper = ::Sessions
    )

  }
  /**
   * Delegates to the contact-filtered session reader with ::Sessions as the mapper.
   */
  override fun selectSessionsWithContactId(
    noAgentFilter: Boolean,
    statusList: MutableCollection<String>,
    statusFilterDisabled: Boolean,
    channelIds: MutableCollection<String>,
    channelFilterDisabled: Boolean,
    contactIds: MutableCollection<String>
  ): Query<Sessions> {
    return this.selectSessionsWithContactIdWithMapper(
      noAgentFilter = noAgentFilter,
      statusList = statusList,
      statusFilterDisabled = statusFilterDisabled,
      channelIds = channelIds,
      channelFilterDisabled = channelFilterDisabled,
      contactIds = contactIds,
      mapper = ::Sessions
    )

  }
  /**
   * Assigning a bot clears agentId in the same UPDATE, the counterpart of updateSessionAgent. The
   * same five session lists are refreshed.
   */
  override fun updateSessionBot(botId: String?, id: String) {
    driver.execute(identifier = 1522572875,
        sql = "UPDATE sessions SET botId = ? , agentId = NULL WHERE id = ?", parameters =  2){
      bindString(1, botId)
      bindString(2, id)
    }
    this.notifyQueries(1522572875){
      database.queries.getSessionsQuery() + database.queries.getUnassignedSessionsQuery() +
          database.queries.getBotSessionsQuery() + database.queries.getSessionQuery() +
          database.queries.getSessionsWithContactIdQuery()
    }
  }
  /**
   * Wraps the full-content lookup with ::MessageFullContent as the mapper.
   */
  override fun selectMessageFullContent(id: String): Query<MessageFullContent> {
    return this.selectMessageFullContentWithMapper(
      id = id,
      mapper = ::MessageFullContent
    )

  }
  /**
   * MetaForMessageId is the import alias of app.session3.SelectMetaForMessageId. The alias is
   * needed because the inner class SelectMetaForMessageId below hides that name inside this class.
   */
  override fun selectMetaForMessageId(id: String): Query<MetaForMessageId> {
    return this.selectMetaForMessageIdWithMapper(
      id = id,
      mapper = ::MetaForMessageId
    )

  }
  /**
   * Changes only the meta column, yet every message list is notified, because the notification set
   * cannot tell which queries read meta.
   */
  override fun updateMessageMeta(meta: String?, id: String) {
    driver.execute(identifier = -137158952, sql = "UPDATE messages SET meta = ? WHERE id = ?", parameters =  2){
      bindString(1, meta)
      bindString(2, id)
    }
    this.notifyQueries(-137158952){
      database.queries.getMessageRangeAscQuery() + database.queries.getMessageListeners() +
          database.queries.getMessageForIdQuery() + database.queries.getMessageForSessionDescQuery() +
          database.queries.getMaxIndexQuery() + database.queries.getMessageRangeDescQuery() +
          database.queries.getMessageForSessionAndIdQuery() + database.queries.getLastMessagesQuery() +
          database.queries.getMessageChangeListeners() + database.queries.getMessageForSessionAscQuery() +
          database.queries.getMessageMetaQuery()
    }
  }
  /**
   * Uses the positional form of execute: identifier, then SQL, then a parameter count of 0.
   */
  override fun createSessionAttachmentTable() {
    driver.execute(-1086770051,
        "CREATE TABLE IF NOT EXISTS sessionAttachment(\nid TEXT NOT NULL PRIMARY KEY,\nname TEXT NOT NULL,\nsize TEXT NOT NULL,\ntype TEXT NOT NULL,\ncreatedTime TEXT NOT NULL,\nurl TEXT NOT NULL,\nkind TEXT NOT NULL,\nsessionId TEXT NOT NULL\n)",
        0)
  }
  /**
   * The column order written here fixes the positions that every SELECT * message mapper reads, so
   * adding or moving a column shifts those indices.
   */
  override fun createMessagesTable() {
    this.driver.execute(
          identifier = 589628367,
          sql = "CREATE TABLE IF NOT EXISTS messages(\nid TEXT NOT NULL PRIMARY KEY,\nsessionId TEXT NOT NULL,\ndisplayMessage TEXT NOT NULL,\ncreatedTime TEXT NOT NULL,\nstatusUpdatedTime TEXT NOT NULL,\nactor TEXT NOT NULL,\ndirection TEXT NOT NULL,\nindexValue INTEGER NOT NULL,\nreplyToMessage TEXT,\nattachment TEXT,\nfullContentURL TEXT,\ncontentType TEXT NOT NULL,\nstatus TEXT NOT NULL,\ninfo TEXT,\nlocation TEXT,\nlayout TEXT,\ntemplate TEXT,\nmeta TEXT,\nisRead INTEGER NOT NULL,\ntype TEXT NOT NULL,\nkind TEXT NOT NULL,\nexternalInfo TEXT,\naction TEXT\n)",
          parameters = 0
        )
  }
  /**
   * The channel mappers depend on this column order: id first, then integrationService and name,
   * and isSandBox last at index 14.
   */
  override fun createChannelsTable() {
    driver.execute(1058238291,
        "CREATE TABLE IF NOT EXISTS channels(\nid TEXT NOT NULL PRIMARY KEY,\nintegrationService TEXT NOT NULL,\nname TEXT NOT NULL,\nisActive INTEGER NOT NULL,\nisStorageEnabled INTEGER NOT NULL,\ncreatedTime TEXT NOT NULL,\nauthenticationURL TEXT,\nisAuthorizationPending INTEGER NOT NULL,\naccountName TEXT,\nisSubscribed INTEGER NOT NULL,\nlogoURL TEXT NOT NULL,\ncreatedBy TEXT NOT NULL,\nisOwner INTEGER NOT NULL,\nkind TEXT NOT NULL,\nisSandBox INTEGER NOT NULL\n)",
        0)
  }

  /**
   * Eleven values are bound in the order of the written column list. INSERT OR REPLACE on id
   * overwrites all of them, and three bot listener lists are refreshed afterwards.
   */
  override fun insertBot(
    id: String, botService: String, name: String, isActive: Long, createdTime: String,
    associatedChannels: String, accountName: String?, uuid: String, logoURL: String?,
    createdBy: String, kind: String
  ) {
    this.driver.execute(identifier = 117393923,
        sql = "INSERT OR REPLACE INTO bots\n(id,botService, name, isActive, createdTime, associatedChannels, accountName, uuid, logoURL, createdBy, kind)\nVALUES (?,?,?,?,?,?,?,?,?,?,?)",
        parameters = 11) {
          bindString(1, id)
          bindString(2, botService)
          bindString(3, name)
          bindLong(4, isActive)
          bindString(5, createdTime)
          bindString(6, associatedChannels)
          bindString(7, accountName)
          bindString(8, uuid)
          bindString(9, logoURL)
          bindString(10, createdBy)
          bindString(11, kind)
        }
    this.notifyQueries(117393923) {
      database.queries.getBotTableListeners() + database.queries.getBotsQuery() +
          database.queries.getBotIdListeners()
    }
  }

  /**
   * Without a WHERE clause every channel row is removed. Sessions that refer to a channelId are
   * left as they are.
   */
  override fun deleteAllChannels() {
    this.driver.execute(identifier = -714607973, sql = "DELETE FROM channels", parameters = 0)
    this.notifyQueries(-714607973) {
      database.queries.getChannelQuery() + database.queries.getActiveChannelsQuery() +
          database.queries.getAllChannelsQuery()
    }
  }

  /**
   * Fifteen binds follow the written column list. Flags such as isActive and isOwner are stored as
   * Long, and SelectActiveChannels compares isActive with 1.
   */
  override fun insertChannel(
    id: String,
    integrationService: String,
    name: String,
    isActive: Long,
    isStorageEnabled: Long,
    createdTime: String,
    authenticationURL: String?,
    isAuthorizationPending: Long,
    accountName: String?,
    isSubscribed: Long,
    logoURL: String,
    createdBy: String,
    isOwner: Long,
    kind: String,
    isSandBox: Long
  ) {
    this.driver.execute(identifier = -1433351361,
        sql = "INSERT OR REPLACE INTO channels\n(id, integrationService, name, isActive, isStorageEnabled, createdTime, authenticationURL, isAuthorizationPending, accountName, isSubscribed, logoURL, createdBy, isOwner, kind, isSandBox)\nVALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        parameters = 15) {
          bindString(1, id)
          bindString(2, integrationService)
          bindString(3, name)
          bindLong(4, isActive)
          bindLong(5, isStorageEnabled)
          bindString(6, createdTime)
          bindString(7, authenticationURL)
          bindLong(8, isAuthorizationPending)
          bindString(9, accountName)
          bindLong(10, isSubscribed)
          bindString(11, logoURL)
          bindString(12, createdBy)
          bindLong(13, isOwner)
          bindString(14, kind)
          bindLong(15, isSandBox)
        }
    this.notifyQueries(-1433351361) {
      database.queries.getChannelQuery() + database.queries.getActiveChannelsQuery() +
          database.queries.getAllChannelsQuery()
    }
  }

  /**
   * Removes all messages of one session in a single statement and then refreshes every message
   * list, including the maximum-index and last-message queries.
   */
  override fun deleteMessagesForSession(sessionId: String) {
    this.driver.execute(identifier = -832468648, sql = "DELETE FROM messages WHERE sessionId = ?",
        parameters = 1) {
          bindString(1, sessionId)
        }
    this.notifyQueries(-832468648) {
      database.queries.getMessageRangeAscQuery() + database.queries.getMessageListeners() +
          database.queries.getMessageForIdQuery() + database.queries.getMessageForSessionDescQuery() +
          database.queries.getMaxIndexQuery() + database.queries.getMessageRangeDescQuery() +
          database.queries.getMessageForSessionAndIdQuery() + database.queries.getLastMessagesQuery() +
          database.queries.getMessageChangeListeners() + database.queries.getMessageForSessionAscQuery() +
          database.queries.getMessageMetaQuery()
    }
  }

  /**
   * The primary key is the pair (channelName, type), so one channel may hold several type rows but
   * not two rows of the same type.
   */
  override fun createAttachFormatTable() {
    driver.execute(
      -2048370580,
      "CREATE TABLE IF NOT EXISTS attachFormat(\nchannelName TEXT NOT NULL,\ntype TEXT NOT NULL,\nsize INTEGER NOT NULL,\nsupported TEXT NOT NULL,\nPRIMARY KEY (channelName, type))",
      0
    )
  }

  /**
   * The sessions mappers read these nineteen columns in this order. agentId, botId, subject, meta
   * and the last column are the only nullable ones.
   */
  override fun createSessionsTable() {
    driver.execute(
      -498716320,
      "CREATE TABLE IF NOT EXISTS sessions(\nchannelId TEXT NOT NULL,\nstatus TEXT NOT NULL,\ncreatedTime TEXT NOT NULL,\nlastActiveTime TEXT NOT NULL,\nagentId TEXT,\nbotId TEXT,\nactor TEXT NOT NULL,\nsubject TEXT,\nmessagesCount INTEGER NOT NULL,\nunreadMessagesCount INTEGER NOT NULL,\nid TEXT NOT NULL PRIMARY KEY,\nreplyStatus TEXT NOT NULL,\nintegrationServiceId TEXT NOT NULL,\ncontactId TEXT NOT NULL,\nagentLastActiveTime TEXT NOT NULL,\ncontactLastActiveTime TEXT NOT NULL,\nmeta TEXT,\nkind TEXT NOT NULL,\nzohoService TEXT\n)",
      0
    )
  }

  /**
   * id carries no PRIMARY KEY or UNIQUE constraint here, so the schema itself allows several rows
   * with the same id.
   */
  override fun createCannedMessagesTable() {
    driver.execute(
      -193701204,
      "CREATE TABLE IF NOT EXISTS alnoTor(\nid TEXT NOT NULL,\ntitle TEXT NOT NULL,\ndisplayMessage TEXT,\nmessage TEXT,\ntranslations TEXT,\ntags TEXT NOT NULL,\ncreatedBy TEXT,\ntype TEXT NOT NULL,\nmodifiedTime TEXT NOT NULL,\nisPrivate INTEGER,\nmeta TEXT,\nkind TEXT,\nprimaryLanguage TEXT NOT NULL\n)",
      0
    )
  }

  /**
   * originService is written into the table's last column, whose name differs from the parameter.
   * Unlike the two assignment updates, this path can store both agentId and botId at once, and
   * INSERT OR REPLACE on id swaps out the whole existing row.
   */
  override fun insertSession(
    channelId: String,
    status: String,
    createdTime: String,
    lastActiveTime: String,
    agentId: String?,
    botId: String?,
    actor: String,
    subject: String?,
    messagesCount: Long,
    unreadMessagesCount: Long,
    id: String,
    replyStatus: String,
    integrationServiceId: String,
    contactId: String,
    agentLastActiveTime: String,
    contactLastActiveTime: String,
    meta: String?,
    kind: String,
    originService: String?
  ) {
    this.driver.execute(identifier = -187313966,
        sql = "INSERT OR REPLACE INTO sessions\n(channelId, status, createdTime, lastActiveTime, agentId, botId,\nactor, subject, messagesCount, unreadMessagesCount, id, replyStatus,\nintegrationServiceId, contactId, agentLastActiveTime, contactLastActiveTime,\nmeta, kind, zohoService)\nVALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        parameters = 19) {
          bindString(1, channelId)
          bindString(2, status)
          bindString(3, createdTime)
          bindString(4, lastActiveTime)
          bindString(5, agentId)
          bindString(6, botId)
          bindString(7, actor)
          bindString(8, subject)
          bindLong(9, messagesCount)
          bindLong(10, unreadMessagesCount)
          bindString(11, id)
          bindString(12, replyStatus)
          bindString(13, integrationServiceId)
          bindString(14, contactId)
          bindString(15, agentLastActiveTime)
          bindString(16, contactLastActiveTime)
          bindString(17, meta)
          bindString(18, kind)
          bindString(19, originService)
        }
    this.notifyQueries(-187313966) {
      database.queries.getSessionsQuery() + database.queries.getUnassignedSessionsQuery() +
          database.queries.getBotSessionsQuery() + database.queries.getSessionQuery() +
          database.queries.getSessionsWithContactIdQuery()
    }
  }

  /**
   * Handing getAllChannelsQuery() to the Query constructor is what connects this query to the
   * channel writes that notify that list.
   */
  private inner class SelectAllChannels<out T : Any>(
    public val noIdFilter: Boolean,
    public val idsOfValidChannels: MutableCollection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getAllChannelsQuery(),mapper) {
    /**
     * The SQL is built on every execution, so the IN list matches the collection's size and
     * contents at that moment. With noIdFilter true and two ids there are four parameters and only
     * those ids pass. With false, the trailing ? == 0 accepts every row. Results are sorted by
     * createdTime as text.
     */
    override fun execute(): SqlCursor {
      val channelIdsPlaceholders = placeholders(this@ChatQueries, count = idsOfValidChannels.size)
      return driver.executeQuery(
              identifier = null,
              sql = """
      |SELECT * FROM channels
         |WHERE
         |((? AND id IN $channelIdsPlaceholders) OR ? == 0)
         |ORDER BY createdTime ASC
            """.trimMargin(),
              parameters = idsOfValidChannels.size + 2
          ) {
        // The same flag value fills both the leading and the trailing flag mark, with the ids
        // bound in between.
        var parameterIndex = 1
        bindLong(parameterIndex++, if (noIdFilter) 1L else 0L)
        idsOfValidChannels.forEachIndexed { index, channelId ->
          bindString(parameterIndex++, channelId)          }
          bindLong(parameterIndex++, if (noIdFilter) 1L else 0L)
        }

    }
    /**
     * The label only appears in string output. It has no effect on the SQL or on which listeners
     * are notified.
     */
    override fun toString(): String = "imcore.sq:selectAllChannels"
  }

  /**
   * Same as SelectAllChannels, plus the fixed condition isActive = 1, and registered on the
   * active-channels list.
   */
  private inner class SelectActiveChannels<out T : Any>(
    public val noIdFilter: Boolean,
    public val idsOfValidChannels: MutableCollection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getActiveChannelsQuery(), mapper) {
    /**
     * Rebuilds the placeholders on each run. Two ids give two marks inside the parentheses and
     * four bound parameters in total.
     */
    override fun execute(): SqlCursor {
      val channelIdsPlaceholders = placeholders(this@ChatQueries, count = idsOfValidChannels.size)
      return driver.executeQuery(
              identifier = null,
              sql = """
      |SELECT * FROM channels
         |WHERE
         |isActive = 1
         |AND
         |((? AND id IN $channelIdsPlaceholders) OR ? == 0)
         |ORDER BY createdTime ASC
            """.trimMargin(),
              parameters = idsOfValidChannels.size + 2
          ) {
        var parameterIndex = 1
        bindLong(parameterIndex++, if (noIdFilter) 1L else 0L)
        idsOfValidChannels.forEachIndexed { index, channelId ->
          bindString(parameterIndex++, channelId)          }
          bindLong(parameterIndex++, if (noIdFilter) 1L else 0L)
        }

    }
    override fun toString(): String = "imcore.sq:selectActiveChannels"
  }

  /**
   * Returns sessions whose botId is null, newest lastActiveTime first. That value is text, so it
   * sorts lexically: a value beginning with 9 ranks above one beginning with 10.
   */
  private inner class SelectSessions<out T : Any>(
    public val agentId: String?,
    public val agentFilterDisabled: Boolean,
    public val botIdsList: MutableCollection<String>,
    public val botFilterDisabled: Boolean,
    public val statusList: MutableCollection<String>,
    public val statusFilterDisabled: Boolean,
    public val channelIds: MutableCollection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getSessionsQuery(), mapper) {
    /**
     * All three placeholder strings are computed up front, and each must match its forEach loop in
     * the bind block.
     */
    override fun execute(): SqlCursor {
      val botIdsPlaceholders = placeholders(this@ChatQueries, count = botIdsList.size)
      val statusListPlaceholders = placeholders(this@ChatQueries, count = statusList.size)
      val channelIdsPlaceholders = placeholders(this@ChatQueries, count = channelIds.size)
      // The parameter count is 2 agent marks, 6 flag marks and the three list sizes. For example,
      // 2 bot ids, 1 status and 3 channels give 8 + 6 = 14.
      return driver.executeQuery(
              identifier = null,
              sql = """
      |SELECT * FROM sessions
         |WHERE
         |CASE WHEN ? IS NOT NULL THEN agentId ${ if (agentId == null) "IS" else "=" } ? ELSE 1 END
         |AND
         |((? AND status IN $botIdsPlaceholders) OR ? == 0)
         |AND
         |((? AND status IN $statusListPlaceholders) OR ? == 0)
         |AND
         |((? AND channelId IN $channelIdsPlaceholders) OR ? == 0)
         |AND
         |botId IS NULL
         |ORDER BY lastActiveTime DESC
            """.trimMargin(),
              parameters = botIdsList.size + 8 + statusList.size + channelIds.size
          ) {
            // Binds run strictly left to right: agentId twice, then for each IN group a flag, its
            // list items and a flag again.
            var parameterIndex = 1
            bindString(parameterIndex++, agentId)
            bindString(parameterIndex++, agentId)
            bindLong(parameterIndex++, if (agentFilterDisabled) 1L else 0L)
            botIdsList.forEachIndexed { index, botId ->
          bindString(parameterIndex++, botId)
        }
            bindLong(parameterIndex++, if (agentFilterDisabled) 1L else 0L)
            bindLong(parameterIndex++, if (botFilterDisabled) 1L else 0L)
            statusList.forEachIndexed { index, status ->
          bindString(parameterIndex++, status)          }
          bindLong(parameterIndex++, if (botFilterDisabled) 1L else 0L)
          bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
          channelIds.forEachIndexed { index, channelId ->
          bindString(parameterIndex++, channelId)          }
          bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
        }
    }

    override fun toString(): String = "imcore.sq:selectSessions"
  }

  /**
   * The fixed condition botId IS NOT NULL separates these rows from those of SelectSessions. The
   * agent CASE works the same way: a null agentId falls to ELSE 1 and applies no agent filter.
   */
  private inner class SelectBotSessions<out T : Any>(
    public val agentId: String?,
    public val agentFilterDisabled: Boolean,
    public val botIdsList: MutableCollection<String>,
    public val botFilterDisabled: Boolean,
    public val statusList: MutableCollection<String>,
    public val statusFilterDisabled: Boolean,
    public val channelIds: MutableCollection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getBotSessionsQuery(), mapper) {
    override fun execute(): SqlCursor {
      val botIdsPlaceholders = placeholders(this@ChatQueries, count = botIdsList.size)
      val statusListPlaceholders = placeholders(this@ChatQueries, count = statusList.size)
      val channelIdsPlaceholders = placeholders(this@ChatQueries, count = channelIds.size)
      // The count is again 8 + the three list sizes. A group whose flag is 1 and whose list is
      // empty produces IN (), which removes every row.
      return driver.executeQuery(
              identifier = null,
              sql = """
      |SELECT * FROM sessions
         |WHERE
         |botId IS NOT NULL
         |AND
         |CASE WHEN ? IS NOT NULL THEN agentId ${ if (agentId == null) "IS" else "=" } ? ELSE 1 END
         |AND
         |((? AND botId IN $botIdsPlaceholders) OR ? == 0)
         |AND
         |((? AND status IN $statusListPlaceholders) OR ? == 0)
         |AND
         |((? AND channelId IN $channelIdsPlaceholders) OR ? == 0)
         |ORDER BY lastActiveTime DESC
            """.trimMargin(),
              parameters = botIdsList.size + 8 + statusList.size + channelIds.size
          ) {
            // The bind order mirrors the SQL text: agentId twice, then each flag, list and flag
            // group in sequence.
            var parameterIndex = 1
            bindString(parameterIndex++, agentId)
            bindString(parameterIndex++, agentId)
            bindLong(parameterIndex++, if (agentFilterDisabled) 1L else 0L)
            botIdsList.forEachIndexed { index, botId ->
          bindString(parameterIndex++, botId)
        }
            bindLong(parameterIndex++, if (agentFilterDisabled) 1L else 0L)
            bindLong(parameterIndex++, if (botFilterDisabled) 1L else 0L)
            statusList.forEachIndexed { index, status ->
          bindString(parameterIndex++, status)          }
          bindLong(parameterIndex++, if (botFilterDisabled) 1L else 0L)
          bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
          channelIds.forEachIndexed { index, channelId ->
          bindString(parameterIndex++, channelId)          }
          bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
        }

    }
    override fun toString(): String = "imcore.sq:selectBotSessions"
  }

  /**
   * Applies no agent or bot condition. Three optional IN filters on status, channelId and
   * contactId are each switched by their own pair of flag marks.
   */
  private inner class SelectSessionsWithContactId<out T : Any>(
    public val noAgentFilter: Boolean,
    public val statusList: MutableCollection<String>,
    public val statusFilterDisabled: Boolean,
    public val channelIds: MutableCollection<String>,
    public val channelFilterDisabled: Boolean,
    public val contactIds: MutableCollection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getSessionsWithContactIdQuery(), mapper) {
    override fun execute(): SqlCursor {
      val statusListPlaceholders = placeholders(this@ChatQueries, count = statusList.size)
      val channelIdsPlaceholders = placeholders(this@ChatQueries, count = channelIds.size)
      val contactIdsPlaceholders = placeholders(this@ChatQueries, count = contactIds.size)
      // Parameter count: 6 flag marks plus the three list sizes. For example, 1 status, 0 channels
      // and 2 contacts give 9 parameters.
      return driver.executeQuery(
              identifier = null,
              sql = """
      |SELECT * FROM sessions
         |WHERE
         |((? AND status IN $statusListPlaceholders) OR ? == 0)
         |AND
         |((? AND channelId IN $channelIdsPlaceholders) OR ? == 0)
         |AND
         |((? AND contactId IN $contactIdsPlaceholders) OR ? == 0)
         |ORDER BY lastActiveTime DESC
            """.trimMargin(),
              parameters = statusList.size + 6 + channelIds.size + contactIds.size
          ) {
            // Each group binds a flag, its list items and the same flag again, in the order
            // status, channel, contact.
            var parameterIndex = 1
            bindLong(parameterIndex++, if (noAgentFilter) 1L else 0L)
            statusList.forEachIndexed { index, status ->
          bindString(parameterIndex++, status)          }
          bindLong(parameterIndex++, if (noAgentFilter) 1L else 0L)
          bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
          channelIds.forEachIndexed { index, channelId ->
          bindString(parameterIndex++, channelId)          }
          bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
          bindLong(parameterIndex++, if (channelFilterDisabled) 1L else 0L)
          contactIds.forEachIndexed { index, contactId ->
          bindString(parameterIndex++, contactId)          }
          bindLong(parameterIndex++, if (channelFilterDisabled) 1L else 0L)
        }
        
    }
    override fun toString(): String = "imcore.sq:selectSessionsWithContactId"
  }

  /**
   * agentId IS NULL and botId IS NULL are fixed in the SQL, so rows assigned to either are never
   * returned, whatever the flags say.
   */
  private inner class SelectUnassignedSessions<out T : Any>(
    public val noAgentFilter: Boolean,
    public val statusList: MutableCollection<String>,
    public val statusFilterDisabled: Boolean,
    public val channelIds: MutableCollection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getUnassignedSessionsQuery(), mapper) {
    override fun execute(): SqlCursor {
      val statusListPlaceholders = placeholders(this@ChatQueries, count = statusList.size)
      val channelIdsPlaceholders = placeholders(this@ChatQueries, count = channelIds.size)
      // The count is 4 flag marks plus both list sizes. With 1 status and 2 channels that makes 7.
      return driver.executeQuery(
              identifier = null,
              sql = """
      |SELECT * FROM sessions
         |WHERE
         |agentId IS NULL
         |AND
         |botId IS NULL
         |AND
         |((? AND status IN $statusListPlaceholders) OR ? == 0)
         |AND
         |((? AND channelId IN $channelIdsPlaceholders) OR ? == 0)
         |ORDER BY lastActiveTime DESC
            """.trimMargin(),
              parameters = statusList.size + 4 + channelIds.size
          ) {
            var parameterIndex = 1
            bindLong(parameterIndex++, if (noAgentFilter) 1L else 0L)
            statusList.forEachIndexed { index, status ->
          bindString(parameterIndex++, status)          }
          bindLong(parameterIndex++, if (noAgentFilter) 1L else 0L)
          bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
          channelIds.forEachIndexed { index, channelId ->
          bindString(parameterIndex++, channelId)          }
          bindLong(parameterIndex++, if (statusFilterDisabled) 1L else 0L)
        }
        
    }
    override fun toString(): String = "imcore.sq:selectUnassignedSessions"
  }

  /**
   * SQLite treats == the same as =. Because id is the primary key, a fixed identifier is used and
   * at most one row comes back.
   */
  private inner class SelectChannel<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getChannelQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier = -198387812, sql = """SELECT * FROM channels WHERE id == ?""", parameters = 1) {
          bindString(1, id)
        }
    override fun toString(): String = "imcore.sq:selectChannel"
  }

  /**
   * The lookup is by primary key with a cached statement identifier, and it returns zero or one
   * session.
   */
  private inner class SelectSession<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getSessionQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier = 1047649583, sql = """SELECT * FROM sessions WHERE id = ?""", parameters = 1) {
          bindString(1, id)
        }
    override fun toString(): String = "imcore.sq:selectSession"
  }

  /**
   * Both conditions are bound positionally, sessionId first and id second.
   */
  private inner class SelectMessageForSessionIdAndMessageId<out T : Any>(
    public val sessionId: String,
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMessageForSessionAndIdQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier  =  -342166061, sql = """SELECT * FROM messages WHERE sessionId = ? AND id = ?""", parameters = 2) {
      bindString(1, sessionId)
      bindString(2, id)
    }
    override fun toString(): String = "imcore.sq:selectMessageForSessionIdAndMessageId"
  }

  /**
   * createdTime >= modifiedAfter compares text, so the filter works only where the stored format
   * sorts lexically. The Boolean fills marks 2 and 4: 1 applies the comparison, and 0 lets every
   * row of the session through.
   */
  private inner class SelectMessageForSessionIdAsc<out T : Any>(
    public val sessionId: String,
    public val dateFilterDisabled: Boolean,
    public val modifiedAfter: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMessageForSessionAscQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier  =  533175049,
        sql = "SELECT * FROM messages\nWHERE\nsessionId = ?\nAND\n((? AND createdTime >= ?) OR ? == 0)\nORDER BY indexValue ASC",
        parameters = 4) {
      bindString(1, sessionId)
      bindLong(2, if (dateFilterDisabled) 1L else 0L)
      bindString(3, modifiedAfter)
      bindLong(4, if (dateFilterDisabled) 1L else 0L)
    }
    override fun toString(): String = "imcore.sq:selectMessageForSessionIdAsc"
  }

  /**
   * This is the same statement as the ascending version except for ORDER BY indexValue DESC, and
   * it registers on its own list.
   */
  private inner class SelectMessageForSessionIdDesc<out T : Any>(
    public val sessionId: String,
    public val dateFilterDisabled: Boolean,
    public val modifiedAfter: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMessageForSessionDescQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier  =  -651366151,
        sql = "SELECT * FROM messages\nWHERE\nsessionId = ?\nAND\n((? AND createdTime >= ?) OR ? == 0)\nORDER BY indexValue DESC",
        parameters = 4) {
      bindString(1, sessionId)
      bindLong(2, if (dateFilterDisabled) 1L else 0L)
      bindString(3, modifiedAfter)
      bindLong(4, if (dateFilterDisabled) 1L else 0L)
    }
    override fun toString(): String = "imcore.sq:selectMessageForSessionIdDesc"
  }

  /**
   * BETWEEN includes both ends: fromIndex 5 and toIndex 8 match indexValue 5, 6, 7 and 8. The date
   * condition then removes rows older than modifiedAfter when the flag is 1.
   */
  private inner class SelectMessageForSessionIdInRangeAsc<out T : Any>(
    public val sessionId: String,
    public val fromIndex: Long,
    public val toIndex: Long,
    public val dateFilterDisabled: Boolean,
    public val modifiedAfter: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMessageRangeAscQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier  =  -2093226847,
        sql = "SELECT * FROM messages\nWHERE\nsessionId = ?\nAND\nindexValue BETWEEN ? AND ?\nAND\n((? AND createdTime >= ?) OR ? == 0)\nORDER BY indexValue ASC",
        parameters = 6) {
      bindString(1, sessionId)
      bindLong(2, fromIndex)
      bindLong(3, toIndex)
      bindLong(4, if (dateFilterDisabled) 1L else 0L)
      bindString(5, modifiedAfter)
      bindLong(6, if (dateFilterDisabled) 1L else 0L)
    }
    override fun toString(): String = "imcore.sq:selectMessageForSessionIdInRangeAsc"
  }

  /**
   * Uses the same six binds as the ascending range query, in the same order. Only the sort
   * direction differs.
   */
  private inner class SelectMessageForSessionIdInRangeDesc<out T : Any>(
    public val sessionId: String,
    public val fromIndex: Long,
    public val toIndex: Long,
    public val dateFilterDisabled: Boolean,
    public val modifiedAfter: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMessageRangeDescQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier = -465446303,
        sql = "SELECT * FROM messages\nWHERE\nsessionId = ?\nAND\nindexValue BETWEEN ? AND ?\nAND\n((? AND createdTime >= ?) OR ? == 0)\nORDER BY indexValue DESC",
        parameters = 6) {
      bindString(1, sessionId)
      bindLong(2, fromIndex)
      bindLong(3, toIndex)
      bindLong(4, if (dateFilterDisabled) 1L else 0L)
      bindString(5, modifiedAfter)
      bindLong(6, if (dateFilterDisabled) 1L else 0L)
    }
    override fun toString(): String = "imcore.sq:selectMessageForSessionIdInRangeDesc"
  }

  /**
   * The CAST makes the sort numeric even for values held as text, and LIMIT 1 returns at most the
   * single message with the highest indexValue.
   */
  private inner class SelectLastMessagesForSessionId<out T : Any>(
    public val sessionId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getLastMessagesQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier = -62418639, sql = """SELECT * FROM messages WHERE sessionId = ? ORDER BY CAST(indexValue AS INTEGER) DESC LIMIT 1""", parameters = 1) {
          bindString(1, sessionId)
        }
    override fun toString(): String = "imcore.sq:selectLastMessagesForSessionId"
  }

  /**
   * A primary-key lookup with a fixed identifier, so the prepared statement can be reused.
   */
  private inner class SelectMessageForMessageId<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMessageForIdQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier = -1611435449, sql = "SELECT * FROM messages WHERE id = ?", parameters = 1) {
          bindString(1, id)
        }
    override fun toString(): String = "imcore.sq:selectMessageFordMessageId"
  }

  /**
   * Reads the full-content row by id. No rows come back when insertMessageFullContent has never
   * stored that id.
   */
  private inner class SelectMessageFullContent<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMessageFullContentQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier = -1165630422, sql = """SELECT * FROM messageFullContents WHERE id = ?""", parameters = 1) {
          bindString(1, id)
        }
    override fun toString(): String = "imcore.sq:selectMessageFullContent"
  }

  /**
   * Selects a single column, which is why the mapper above reads only index 0.
   */
  private inner class SelectMetaForMessageId<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMessageMetaQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier = 1770525925,
          sql = "SELECT meta FROM messages WHERE id = ?", parameters = 1) {
          bindString(1, id)
        }
    override fun toString(): String = "imcore.sq:selectMetaForMessageId"
  }

  /**
   * The aggregate always yields exactly one row, and its value is NULL when the session has no
   * messages.
   */
  private inner class GetMaxIndex<out T : Any>(
    public val sessionId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getMaxIndexQuery(), mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier = -552983623,
        sql = "SELECT MAX(indexValue) FROM messages WHERE sessionId = ?", parameters = 1) {
          bindString(1, sessionId)
        }
    override fun toString(): String = "imcore.sq:getMaxIndex"
  }

  /**
   * Unlike the other list filters, this one has no flag. The id list is always applied, and an
   * empty list turns into IN (), which returns no bots.
   */
  private inner class SelectBots<out T : Any>(
    public val botIdsList: MutableCollection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getBotsQuery(), mapper) {
    override fun execute(): SqlCursor {
      val idsPlaceholders = placeholders(this@ChatQueries, count = botIdsList.size)
      // The parameter count equals the list size alone, and the newest createdTime comes first in
      // the result.
      return driver.executeQuery(
              identifier = null,
              sql = """
      |SELECT * FROM bots
         |WHERE
         |id IN $idsPlaceholders
         |ORDER BY createdTime DESC
            """.trimMargin(),
              parameters = botIdsList.size
          ) {
        // Binds the ids in the order the collection iterates, one per ? mark, starting at index 1.
        var parameterIndex = 1
        botIdsList.forEachIndexed { index, id -> bindString(parameterIndex++, id) }
      }
    }

    override fun toString(): String = "imcore.sq:selectBots"
  }
}
