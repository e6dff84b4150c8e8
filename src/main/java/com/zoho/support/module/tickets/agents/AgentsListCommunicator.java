/*
 * Callbacks a host implements to set the app bar title and handle up navigation.
 */
package com.zoho.support.module.tickets.agents;

public interface AgentsListCommunicator {
    void updateAppBarTitle(String title);
    void onUpNavigationPressed();
}
