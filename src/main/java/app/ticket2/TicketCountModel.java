/*
 * Immutable value holding five ticket counts, with equality, hashing and toString over all five
 * fields.
 */
package app.ticket2;

public final class TicketCountModel {
    private final int openTickets;
    private final int onHoldTickets;
    private final int overdueTickets;
    private final int allTickets;
    private final int spamTickets;

    public TicketCountModel(int openTickets, int onHoldTickets, int overdueTickets, int allTickets, int spamTickets) {
        this.openTickets = openTickets;
        this.onHoldTickets = onHoldTickets;
        this.overdueTickets = overdueTickets;
        this.allTickets = allTickets;
        this.spamTickets = spamTickets;
    }

    public final int getAllTickets() {
        return allTickets;
    }

    public final int getOnHoldTickets() {
        return onHoldTickets;
    }

    public final int getOpenTickets() {
        return openTickets;
    }

    public final int getOverdueTickets() {
        return overdueTickets;
    }

    public final int getSpamTickets() {
        return spamTickets;
    }

    @Override
    public boolean equals(Object o) {
        // Checks identity first, then compares each count in field order and returns false at the
        // first mismatch. Only TicketCountModel instances can be equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof TicketCountModel)) {
            return false;
        }
        TicketCountModel other = (TicketCountModel) o;
        if (this.openTickets != other.openTickets) {
            return false;
        }
        if (this.onHoldTickets != other.onHoldTickets) {
            return false;
        }
        if (this.overdueTickets != other.overdueTickets) {
            return false;
        }
        if (this.allTickets != other.allTickets) {
            return false;
        }
        return this.spamTickets == other.spamTickets;
    }

    @Override
    public int hashCode() {
        // Folds in each count with a multiplier of 31; Integer.hashCode returns the int itself.
        // Example: openTickets 1 and the rest 0 gives 31^4 = 923521, and all zeros give 0. Large
        // counts wrap around silently in int arithmetic.
        return (((((((Integer.hashCode(openTickets) * 31) + Integer.hashCode(onHoldTickets)) * 31) + Integer.hashCode(overdueTickets)) * 31) + Integer.hashCode(allTickets)) * 31) + Integer.hashCode(spamTickets);
    }

    @Override
    public String toString() {
        // Lists every field as name=value, e.g. TicketCountModel(openTickets=1, onHoldTickets=0,
        // overdueTickets=0, allTickets=1, spamTickets=0).
        return "TicketCountModel(openTickets=" + openTickets + ", onHoldTickets=" + onHoldTickets + ", overdueTickets=" + overdueTickets + ", allTickets=" + allTickets + ", spamTickets=" + spamTickets + ')';
    }
}
