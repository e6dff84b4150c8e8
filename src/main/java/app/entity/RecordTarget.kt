/*
 * Lets callers pass either a ContactSummary or an AccountListEntity as one sealed type.
 */
package app.entity

import app.account.AccountListEntity
import contacts.ContactSummary

sealed class RecordTarget {
    class ContactTarget(val contact: ContactSummary) : RecordTarget()
    class AccountTarget(val account: AccountListEntity) : RecordTarget()
}
