/*
 * Adds the two translation tables for schema 3 and leaves the existing tables and their rows
 * untouched.
 */
package com.zoho.desk.asap.asap_tickets.localdata

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class  Migration2To3: Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE DeskTicketFieldTranslation(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, fieldAPIName TEXT, fieldDisplayName TEXT, localeCode TEXT)")
        // The composite unique index allows one display name per field and locale: the same field
        // in two locales gives two rows, and a second row for the same pair conflicts.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_DeskTicketFieldTranslation_fieldAPIName ON DeskTicketFieldTranslation (fieldAPIName, localeCode)")
        database.execSQL("CREATE TABLE DeskTicketFieldPickListTranslation(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, fieldAPIName TEXT, fieldValue TEXT, fieldTranslatedValue TEXT, localeCode TEXT)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_DeskTicketFieldPickListTranslation_fieldAPIName ON DeskTicketFieldPickListTranslation (fieldAPIName, fieldValue, localeCode)")
    }

}
