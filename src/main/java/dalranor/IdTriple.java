/*
 * Mutable holder of three nullable Integer ids with plain getters and setters. The percent getters
 * read the same fields under other names.
 */
package dalranor;

public final class IdTriple {
   /**
    * All three fields start null and stay null until set. The percent getters then return null
    * too, so callers must handle a missing value.
    */
   private Integer secondId;
   private Integer firstId;
   private Integer thirdId;

   public final Integer getFirstId() {
      return this.firstId;
   }

   public final Integer getSecondId() {
      return this.secondId;
   }

   public final Integer getThirdId() {
      return this.thirdId;
   }

   public final void setFirstId(Integer firstId) {
      this.firstId = firstId;
   }

   public final void setSecondId(Integer secondId) {
      this.secondId = secondId;
   }

   public final void setThirdId(Integer thirdId) {
      this.thirdId = thirdId;
   }

   /** The customer-happiness percentages: good is the second id, bad the first, ok the third. */
   public final Integer getGoodPercent() {
      return this.secondId;
   }

   /**
    * Writing through setFirstId also changes what this getter returns, since both use the same
    * field.
    */
   public final Integer getBadPercent() {
      return this.firstId;
   }

   public final Integer getOkPercent() {
      return this.thirdId;
   }
}
