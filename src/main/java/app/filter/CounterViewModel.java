/*
 * ViewModel holding a mutable count that starts at 4 and survives configuration changes.
 */
package app.filter;

import androidx.lifecycle.ViewModel;

public final class CounterViewModel extends ViewModel {
    private int count = 4;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
