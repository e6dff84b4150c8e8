package app.customers.list

/** Names of the Room tables that hold contacts and accounts (created by ZohoSupportRoomDB). */
const val CONTACTS_TABLE = "Contacts"
const val CONTACT_SUMMARY_TABLE = "Contacts"
const val ACCOUNT_TABLE = "Accounts"
const val ACCOUNT_LIST_TABLE = "Accounts"
