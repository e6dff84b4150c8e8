/*
 * Builds a long bit mask one feature at a time; each enable method ORs in its own bit, so calls
 * can repeat or come in any order, e.g. enableChat then enableOrgPresence gives 1|64 = 65.
 */
package app.flags;

public class FlagSet {
    private long flags = 0L;

    public void enableChat() {
        flags |= 1L;
    }

    public void enableChatPresence() {
        flags |= 2L;
    }

    public void enableOrgPresence() {
        flags |= 64L;
    }

    public void enablePersonalPresence() {
        flags |= 16L;
    }

    public void enableCrossProductMessage() {
        flags |= 8L;
    }

    public void enableLoadBalance() {
        flags |= 4L;
    }

    public Long getFlags() {
        return Long.valueOf(this.flags);
    }
}
