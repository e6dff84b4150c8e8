/*
 * Immutable value object holding five ticket counts for one customer. Equality, hashing and the
 * text form are each built from the same five fields in declaration order, so two instances with
 * equal counts behave as the same key in hash-based collections.
 */
package app.customer;

public final class CustomerTicketStatistics {
    private final int openTickets;
    private final int onHoldTickets;
    private final int overdueTickets;
    private final int allTickets;
    private final int spamTickets;

    public CustomerTicketStatistics(int openTickets, int onHoldTickets, int overdueTickets, int allTickets, int spamTickets) {
        this.openTickets = openTickets;
        this.onHoldTickets = onHoldTickets;
        this.overdueTickets = overdueTickets;
        this.allTickets = allTickets;
        this.spamTickets = spamTickets;
    }

    public final int getAllTickets() {
        return this.allTickets;
    }

    public final int getOnHoldTickets() {
        return this.onHoldTickets;
    }

    public final int getOpenTickets() {
        return this.openTickets;
    }

    public final int getOverdueTickets() {
        return this.overdueTickets;
    }

    public final int getSpamTickets() {
        return this.spamTickets;
    }

    @Override
    public boolean equals(Object other) {
        // The identity check returns early; the instanceof test then rejects null and any other
        // class.
        if(this == other) {
            return true;
        } else if(!(other instanceof CustomerTicketStatistics)) {
            return false;
        } else{
            CustomerTicketStatistics that = (CustomerTicketStatistics)other;
            // The fields are compared in declaration order and the first mismatch returns false,
            // so all five counts must match.
            if(this.openTickets != that.openTickets) {
                return false;
            } else if(this.onHoldTickets != that.onHoldTickets) {
                return false;
            } else if(this.overdueTickets != that.overdueTickets) {
                return false;
            } else if(this.allTickets != that.allTickets) {
                return false;
            } else {
                return this.spamTickets == that.spamTickets;
            }
        }
    }

    @Override
    public int hashCode() {
        // This is a polynomial hash with multiplier 31, and Integer.hashCode returns the value
        // itself; counts 1,0,0,0,0 give 31^4 = 923521, and larger counts wrap around on int
        // overflow.
        return (((Integer.hashCode(this.openTickets) * 31 + Integer.hashCode(this.onHoldTickets)) * 31 + Integer.hashCode(this.overdueTickets)) * 31 + Integer.hashCode(this.allTickets)) * 31 + Integer.hashCode(this.spamTickets);
    }

    @Override
    public String toString() {
        return "CustomerTicketStatistics(openTickets=" + this.openTickets + ", onHoldTickets=" + this.onHoldTickets + ", overdueTickets=" + this.overdueTickets + ", allTickets=" + this.allTickets + ", spamTickets=" + this.spamTickets + ')';
    }
}
