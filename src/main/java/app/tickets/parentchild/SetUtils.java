package app.tickets.parentchild;

import java.util.Set;

import app.support.ui.i0_2;

public abstract class SetUtils {

    public static Set setOf(Object first, Object second, Object third, Object fourth) {
        // The four arguments are passed in this order as one array.
        return i0_2.a(new Object[]{first, second, third, fourth});
    }
}
