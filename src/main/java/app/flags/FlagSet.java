package app.flags;

public class FlagSet {
    /**
     * Setters only OR bits in, so repeated calls and call order do not matter. Nothing here clears
     * a bit.
     */
    private long flags = 0L;

    public void setFlag1() {
        flags |= 1L;
    }

    public void setFlag2() {
        flags |= 2L;
    }

    public void setFlag64() {
        flags |= 64L;
    }

    public void setFlag16() {
        flags |= 16L;
    }

    public void setFlag8() {
        flags |= 8L;
    }

    public void setFlag4() {
        flags |= 4L;
    }

    /**
     * Boxed on every call; never null, and 0 until a setter runs.
     */
    public Long getFlags() {
        return Long.valueOf(this.flags);
    }
}
