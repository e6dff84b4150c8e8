package com.zoho.desk.platform.sdk.data

import e50.o0_2
import h50.b0_2
import h50.h_2
import h50.w_2

public data class ListViewData(
    public val viewModelScope: o0_2,
    public val mNotifierType: w_2
) {
    public val notifierFlow: b0_2 = h_2.b(mNotifierType)

    /**
     * Receives this during construction, after mNotifierType and notifierFlow are already
     * initialized above.
     */
    public val notifier: ListViewEventDispatcher = ListViewEventDispatcher(this)

    public override fun toString(): String {
        return "ZPListViewData(viewModelScope=$viewModelScope, mNotifierType=$mNotifierType)" 
    }
}
