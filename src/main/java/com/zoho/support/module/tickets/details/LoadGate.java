/*
 * Fires the conversation presenter's read-state update at most once, when the gate is not idle and
 * a load is pending; each setter changes one flag and then retries.
 */
package com.zoho.support.module.tickets.details;

import java.lang.ref.WeakReference;

class LoadGate {

    private WeakReference ownerRef;

    private boolean idle    = true;
    private boolean pending = false;
    boolean fired = false;

    LoadGate(TicketDetailsFragment ownerFrag) {
        ownerRef=new WeakReference(ownerFrag);
    }

    // Triggers the presenter once, when not idle and a load is pending
    void tryFire() {
        // fired blocks repeats; idle is reset to true even when the presenter was null, so another
        // setIdleAndCheck(false) is needed before a retry.
        if(!idle && pending && !fired) {
            if(((TicketDetailsFragment)ownerRef.get()).conversationPresenter!=null){
                ((TicketDetailsFragment)ownerRef.get()).conversationPresenter.updateReadState(true);
                fired = true;
            }
            idle = true;
        }
    }

    boolean isIdle() { return idle; }

    /**
     * The isConv argument is ignored; this only retries the gate.
     */
    void check(boolean isConv) { tryFire(); }

    void setPendingAndCheck(boolean val) { pending = val;tryFire(); }

    void setIdleAndCheck(boolean val) { idle = val; tryFire(); }

    // Sets the idle flag without trying to fire
    public void setIdle(boolean val) {
        idle = val;
    }

    void recheck(boolean isConv) { tryFire();}
}
