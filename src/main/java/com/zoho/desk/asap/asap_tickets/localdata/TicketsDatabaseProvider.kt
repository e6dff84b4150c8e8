package com.zoho.desk.asap.asap_tickets.localdata

import android.content.Context

import androidx.room.Room

import java.nio.charset.StandardCharsets

import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

internal object TicketsDatabaseProvider {


    /**
     * Lazily creates the single encrypted ticket database on the first call and returns the stored
     * instance on later calls.
     */
    fun getInstance(context: Context): DeskTicketsDatabase {

        DeskTicketsDatabase.instance ?: let {
            // The SQLCipher native library must be loaded before the encrypted open helper is
            // used.
            System.loadLibrary("sqlcipher")

            // Both migrations are registered so an older file is upgraded step by step, 1 to 2 to
            // 3.
            Room.databaseBuilder(
                context.applicationContext,
                DeskTicketsDatabase::class.java,
                "ASAPTickets_Encrypted.db"
            )
                .allowMainThreadQueries()
                .addMigrations(DeskTicketsDatabase.migration1To2,DeskTicketsDatabase.migration2To3)
                .openHelperFactory(SupportOpenHelperFactory("<DATABASE_PASSPHRASE>".toByteArray(StandardCharsets.UTF_8)))
                .build().also { DeskTicketsDatabase.instance = it }
        }
        return DeskTicketsDatabase.instance!!
    }

}
