package com.zoho.desk.asap.asap_tickets.localdata

class  Migration2To3: r5.b_2(2, 3) {
    override fun b(database: y5.c_2) {
        // Adds the two translation tables and leaves existing data untouched.
        database.B("CREATE TABLE DeskTicketFieldTranslation(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, fieldAPIName TEXT, fieldDisplayName TEXT, localeCode TEXT)")
        // Uniqueness is per field and locale: one display name per fieldAPIName and localeCode.
        database.B("CREATE UNIQUE INDEX IF NOT EXISTS index_DeskTicketFieldTranslation_fieldAPIName ON DeskTicketFieldTranslation (fieldAPIName, localeCode)")
        database.B("CREATE TABLE DeskTicketFieldPickListTranslation(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, fieldAPIName TEXT, fieldValue TEXT, fieldTranslatedValue TEXT, localeCode TEXT)")
        // One translated value per field, picklist value and locale.
        database.B("CREATE UNIQUE INDEX IF NOT EXISTS index_DeskTicketFieldPickListTranslation_fieldAPIName ON DeskTicketFieldPickListTranslation (fieldAPIName, fieldValue, localeCode)")
    }

}
