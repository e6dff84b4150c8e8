/*
 * Wraps a SqlDelight driver as a WafDatabase that exposes one ChatQueries instance, and upgrades
 * existing tables through the nested Schema. Its migrate runs one guarded block per version step
 * in file order, so later blocks rely on columns that earlier ones add. Tables whose column layout
 * changes are rebuilt by copying into a new table, dropping the old one and renaming the new one.
 */
package app.chat.model

import app.agent.photo.WafDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * TransacterImpl supplies transaction handling over the driver, and the same driver backs the
 * generated queries below.
 */
internal class SqlDatabase(driver: SqlDriver) : TransacterImpl(driver), WafDatabase {
    override val queries: ChatQueries = ChatQueries(this, driver)

    object Schema: SqlDriver.Schema {
        // This is the target version for migrations. A new migration block needs a matching
        // increase here, or it will never run for existing databases.
        override val version: Int get() = 8

        override fun create(driver: SqlDriver) {
        }
        override fun migrate(driver: SqlDriver,
                             fromVersion: Int,
                             toVersion: Int) {
            // A block guarded by fromVersion <= n and toVersion > n upgrades from n to n+1. For
            // example, migrating from 3 to 8 runs the blocks for 3, 4, 5, 6 and 7, while migrating
            // from 1 to 2 runs only this one.
            if(fromVersion <= 1 && toVersion > 1) {
                // Existing channel rows receive 0 through the column default.
                driver.execute(null, "ALTER TABLE channels ADD COLUMN isSandBox INTEGER DEFAULT 0", 0)
            }
            if(fromVersion <= 2 && toVersion > 2) {
                driver.execute(null, """CREATE TABLE IF NOT EXISTS bots(
id TEXT NOT NULL PRIMARY KEY,
botService TEXT NOT NULL,
name TEXT NOT NULL,
isActive INTEGER NOT NULL,
createdTime TEXT NOT NULL,
associatedChannels TEXT NOT NULL,
accountName TEXT,
uuid TEXT NOT NULL,
logoURL TEXT,
createdBy TEXT NOT NULL,
kind TEXT NOT NULL
)""", 0)
                // The block for version 3 reads this externalInfo column, so the column must exist
                // before that copy runs.
                driver.execute(null, "ALTER TABLE messages ADD COLUMN externalInfo TEXT DEFAULT NULL", 0)
            }
            if(fromVersion <= 3 && toVersion > 3) {
                driver.execute(null, """CREATE TABLE IF NOT EXISTS messagesnew(
id TEXT NOT NULL PRIMARY KEY,
sessionId TEXT NOT NULL,
displayMessage TEXT NOT NULL,
createdTime TEXT NOT NULL,
statusUpdatedTime TEXT NOT NULL,
actor TEXT NOT NULL,
direction TEXT NOT NULL,
indexValue INTEGER NOT NULL,
replyToMessage TEXT,
attachment TEXT,
fullContentURL TEXT,
contentType TEXT NOT NULL,
status TEXT NOT NULL,
info TEXT,
location TEXT,
layout TEXT,
meta TEXT,
isRead INTEGER NOT NULL,
type TEXT NOT NULL,
kind TEXT NOT NULL,
externalInfo TEXT
)""", 0)
                // Columns are listed in the same order on both sides, because INSERT ... SELECT
                // matches them by position, not by name.
                driver.execute(null, """INSERT INTO messagesnew (id, sessionId, displayMessage, createdTime, statusUpdatedTime, actor,
direction, indexValue, replyToMessage, attachment, fullContentURL, contentType, status, info, location,
layout, meta, isRead, type, kind, externalInfo)
SELECT id, sessionId, displayMessage, createdTime, statusUpdatedTime, actor,
       direction, indexValue, replyToMessage, attachment, fullContentURL, contentType, status, info, location,
       layout, meta, isRead, type, kind, externalInfo FROM messages""", 0)
                // Dropping the old table first frees the name messages, so the rebuilt table can
                // take it through the rename.
                driver.execute(null, "DROP TABLE messages", 0)
                driver.execute(null, "ALTER TABLE messagesnew RENAME TO messages", 0)
            }
            if(fromVersion <= 4 && toVersion > 4) {
                driver.execute(null, """CREATE TABLE IF NOT EXISTS messagesnew(
id TEXT NOT NULL PRIMARY KEY,
sessionId TEXT NOT NULL,
displayMessage TEXT NOT NULL,
createdTime TEXT NOT NULL,
statusUpdatedTime TEXT NOT NULL,
actor TEXT NOT NULL,
direction TEXT NOT NULL,
indexValue INTEGER NOT NULL,
replyToMessage TEXT,
attachment TEXT,
fullContentURL TEXT,
contentType TEXT NOT NULL,
status TEXT NOT NULL,
info TEXT,
location TEXT,
layout TEXT,
template TEXT,
meta TEXT,
isRead INTEGER NOT NULL,
type TEXT NOT NULL,
kind TEXT NOT NULL,
externalInfo TEXT
)""", 0)
                // Old rows get NULL for the new template column, which sits between layout and
                // meta in the rebuilt table.
                driver.execute(null, """INSERT INTO messagesnew (id, sessionId, displayMessage, createdTime, statusUpdatedTime, actor,
direction, indexValue, replyToMessage, attachment, fullContentURL, contentType, status, info, location,
layout, template, meta, isRead, type, kind, externalInfo)
SELECT id, sessionId, displayMessage, createdTime, statusUpdatedTime, actor,
       direction, indexValue, replyToMessage, attachment, fullContentURL, contentType, status, info, location,
       layout, NULL AS template, meta, isRead, type, kind, externalInfo FROM messages""", 0)
                driver.execute(null, "DROP TABLE messages", 0)
                driver.execute(null, "ALTER TABLE messagesnew RENAME TO messages", 0)
            }
            if(fromVersion <= 5 && toVersion > 5) {
                driver.execute(null, """CREATE TABLE IF NOT EXISTS alnoTorNew (
    id TEXT NOT NULL,
    title TEXT NOT NULL,
    displayMessage TEXT,
    message TEXT,
    translations TEXT,
    tags TEXT NOT NULL,
    createdBy TEXT,
    type TEXT NOT NULL,
    modifiedTime TEXT NOT NULL,
    isPrivate INTEGER,
    meta TEXT,
    kind TEXT,
    primaryLanguage TEXT NOT NULL
)""", 0)
                // primaryLanguage is NOT NULL with no default, so each copied row is given the
                // literal 'en'.
                driver.execute(null, """INSERT INTO alnoTorNew (
    id, title, displayMessage, message, translations, tags, createdBy,
    type, modifiedTime, isPrivate, meta, kind, primaryLanguage
)
SELECT id, title, displayMessage, message, translations, tags, createdBy, type, modifiedTime, isPrivate, meta, kind, 'en' AS primaryLanguage FROM alnoTor""", 0)
                driver.execute(null, "DROP TABLE alnoTor", 0)
                driver.execute(null, "ALTER TABLE alnoTorNew RENAME TO alnoTor", 0)
            }
            if(fromVersion <= 6 && toVersion > 6) {
                // Unlike the rebuilds above, these columns are simply appended, and existing
                // messages and sessions rows read NULL for them.
                driver.execute(null, "ALTER TABLE messages ADD COLUMN action TEXT DEFAULT NULL",0)
                driver.execute(null, "ALTER TABLE sessions ADD COLUMN zohoService TEXT DEFAULT NULL",0)
            }
            if(fromVersion <= 7 && toVersion > 7) {
                // The composite key allows one row per pair of channelName and type.
                driver.execute(null, """CREATE TABLE IF NOT EXISTS attachFormat(
channelName TEXT NOT NULL,
type TEXT NOT NULL,
size INTEGER NOT NULL,
supported TEXT NOT NULL,
PRIMARY KEY (channelName, type))""", 0)
            }
        }
    }
}
