/*
 * Immutable value of an org id, a contact id and an account id. Equality, hashing and text form
 * are all built from these three fields, so equal mappings behave as the same key in a map or set.
 */
package app.entity;

public final class ContactAccountMapping {
   private final long orgId;
   private final long contactId;
   private final long accountId;

   public ContactAccountMapping(long orgId, long contactId, long accountId) {
      this.orgId = orgId;
      this.contactId = contactId;
      this.accountId = accountId;
   }

   public final long getAccountId() {
      return this.accountId;
   }

   public final long getContactId() {
      return this.contactId;
   }

   public final long getOrgId() {
      return this.orgId;
   }

   @Override
    public boolean equals(Object other) {
      // Fields are compared in the order orgId, contactId, accountId, stopping at the first
      // mismatch.
      if (this == other) {
         return true;
      } else if (!(other instanceof ContactAccountMapping)) {
         return false;
      } else {
          ContactAccountMapping that = (ContactAccountMapping)other;
         if (this.orgId != that.orgId) {
            return false;
         } else if (this.contactId != that.contactId) {
            return false;
         } else {
            return this.accountId == that.accountId;
         }
      }
   }

   @Override
    public int hashCode() {
      // Combines the three hashes base 31 in field order; e.g. ids 1, 2, 3 give (1*31+2)*31+3 =
      // 1026.
      return ((Long.hashCode(this.orgId) * 31 + Long.hashCode(this.contactId)) * 31 + Long.hashCode(this.accountId));
   }

   @Override
    public String toString() {
      return "ContactAccountMapping(orgId=" + this.orgId + ", contactId=" + this.contactId + ", accountId=" + this.accountId + ")";
   }
}
