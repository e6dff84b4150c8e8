/*
 * Immutable pair of long ids, equal only when both ids match.
 */
package app.entity;

public final class IdPair {
   private final long first;
   private final long second;

   public IdPair( long first,  long second) {
      this.first = first;
      this.second = second;
   }

   public final long getSecond() {
      return this.second;
   }

   public final long getFirst() {
      return this.first;
   }

   @Override
    public boolean equals(Object other) {
      if (other instanceof IdPair) {
         IdPair that = (IdPair)other;
         if (that.second == this.second && that.first == this.first) {
            return true;
         }
      }

      return false;
   }

   @Override
    public int hashCode() {
      // Sum of the two hashes, so swapped pairs such as (1, 2) and (2, 1) collide while staying
      // unequal.
      return Long.hashCode(second) + Long.hashCode(first);
   }

   @Override
    public String toString() {
      // Prints only the second id.
      return String.valueOf(this.second);
   }
}
