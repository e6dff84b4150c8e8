package com.zoho.desk.platform.sdk.data;

import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler;

/**
 * Each handler call wraps its arguments in a new emitter bound to owner and passes it with
 * owner.viewModelScope, so nothing is applied here. A null owner fails only when the first event
 * arrives.
 */
public final class ListViewEventDispatcher implements ZPListViewHandler {

    public final ListViewData owner;

    @Override
    public final void insert(int start, int end) {
        e50.i_2.d(owner.viewModelScope, null, null, new ItemRangeEmitter(owner, start, end, null), 3, null);
    }

    @Override
    public final void delete(int start, int end) {
        // Deletion uses PageRangeEmitter, not the emitter used for insert.
        e50.i_2.d(owner.viewModelScope, null, null, new PageRangeEmitter(owner, start, end, null), 3, null);
    }

    @Override
    public final void update(int start, int end) {
        e50.i_2.d(owner.viewModelScope, null, null, new RangeEmitter(owner, start, end, null), 3, null);
    }

    @Override
    public final void refresh() {
        e50.i_2.d(owner.viewModelScope, null, null, new ReloadEmitter(owner, null), 3, null);
    }

    @Override
    public final void select(int position, boolean smoothScroll) {
        e50.i_2.d(owner.viewModelScope, null, null, new VisibilityEmitter(owner, position, smoothScroll, null), 3, null);
    }

    @Override
    public final void move(int start, int end) {
        e50.i_2.d(owner.viewModelScope, null, null, new IndexRangeEmitter(owner, start, end, null), 3, null);
    }

    public ListViewEventDispatcher(ListViewData owner2) {
        super();
        this.owner = owner2;
    }
}
