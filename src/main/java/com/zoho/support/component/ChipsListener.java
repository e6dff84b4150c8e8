package com.zoho.support.component;

/**
 * Listener responsible for chip events.
 */
public interface ChipsListener {
    /**
     * Called after a chip is added to the field.
     */
    public void onChipCreated();
    /**
     * Called after a chip is removed from the field.
     */
    public void onChipDeleted();

}
