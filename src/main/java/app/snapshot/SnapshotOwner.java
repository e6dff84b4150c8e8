/*
 * A MutableState that also exposes a StateRecord through getRecord.
 */
package app.snapshot;

import state.MutableState;
import state.StateRecord;

public interface SnapshotOwner extends MutableState {

    StateRecord getRecord();
}
