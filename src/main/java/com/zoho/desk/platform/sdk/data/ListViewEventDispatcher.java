/*
 * Turns the six ZPListViewHandler callbacks into coroutine launches on the owner's view-model
 * scope, using an empty extra context and the default start mode. Each launched coroutine does one
 * thing: it builds a new emitter from the call's arguments and the owner, then runs that emitter's
 * invoke with the coroutine's continuation. Whether that work runs before the handler call returns
 * depends on the dispatcher of the scope.
 */
package com.zoho.desk.platform.sdk.data;

import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Each handler call wraps its arguments in a new emitter bound to owner and passes it with
 * owner.getViewModelScope(), so nothing is applied here. A null owner fails only when the first event
 * arrives.
 */
public final class ListViewEventDispatcher implements ZPListViewHandler {

    /**
     * Looked up on every event rather than once, so each launch uses whatever scope
     * getViewModelScope returns at that moment.
     */
    public final ListViewData owner;

    /**
     * Both ints are captured by the lambda and passed on without any range check, so a call such
     * as insert(5, 2) reaches the emitter as 5 and 2.
     */
    @Override
    public final void insert(int start, int end) {
        BuildersKt.launch(owner.getViewModelScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ItemRangeEmitter(owner, start, end).invoke(continuation));
    }

    @Override
    public final void delete(int start, int end) {
        BuildersKt.launch(owner.getViewModelScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new PageRangeEmitter(owner, start, end).invoke(continuation));
    }

    @Override
    public final void update(int start, int end) {
        BuildersKt.launch(owner.getViewModelScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new RangeEmitter(owner, start, end).invoke(continuation));
    }

    /**
     * Carries no range, so the emitter gets only the owner.
     */
    @Override
    public final void refresh() {
        BuildersKt.launch(owner.getViewModelScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ReloadEmitter(owner).invoke(continuation));
    }

    @Override
    public final void select(int position, boolean smoothScroll) {
        BuildersKt.launch(owner.getViewModelScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new VisibilityEmitter(owner, position, smoothScroll).invoke(continuation));
    }

    @Override
    public final void move(int start, int end) {
        BuildersKt.launch(owner.getViewModelScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new IndexRangeEmitter(owner, start, end).invoke(continuation));
    }

    public ListViewEventDispatcher(ListViewData owner) {
        super();
        this.owner = owner;
    }
}
