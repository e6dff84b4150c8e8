/*
 * Lets callers pass either a full Contact or an AccountEntity as one type.
 */
package app.entity

import app.account.AccountEntity
import contacts.Contact

sealed class RecordSource {
    class ContactSource(val contact: Contact) : RecordSource()
    class AccountSource(val account: AccountEntity) : RecordSource()
}
