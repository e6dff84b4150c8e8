/*
 * Lists the app's modules and converts each one to the constant of the same name in the
 * coroutine-layer Module enum.
 */
package com.zoho.support.base.domain.model;

/**
 * A constant added here also needs a case in toCoroutineModule, otherwise it converts to TICKETS
 * without any error.
 */
public enum Module {
    TICKETS,
    COMMENTS,
    THREADS,
    TASKS,
    TIME_ENTRY,
    CONTACTS,
    ACCOUNTS,
    PRODUCTS,
    TAGS,
    EVENTS,
    ACTIVITY,
    CUSTOM_MODULE,
    AGENTS,
    CALLS,
    KNOWLEDGE_BASE;

    /**
     * Each constant with an explicit case maps by name. TICKETS and AGENTS have no case, so both
     * reach the default, and a caller passing AGENTS gets TICKETS back.
     */
    public com.zoho.support.coroutinebase.domain.model.Module toCoroutineModule(){
        switch (this){
            case COMMENTS : return com.zoho.support.coroutinebase.domain.model.Module.COMMENTS;
            case THREADS : return com.zoho.support.coroutinebase.domain.model.Module.THREADS;
            case TASKS : return com.zoho.support.coroutinebase.domain.model.Module.TASKS;
            case TIME_ENTRY : return com.zoho.support.coroutinebase.domain.model.Module.TIME_ENTRY;
            case CONTACTS : return com.zoho.support.coroutinebase.domain.model.Module.CONTACTS;
            case ACCOUNTS : return com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS;
            case PRODUCTS : return com.zoho.support.coroutinebase.domain.model.Module.PRODUCTS;
            case TAGS : return com.zoho.support.coroutinebase.domain.model.Module.TAGS;
            case EVENTS : return com.zoho.support.coroutinebase.domain.model.Module.EVENTS;
            case ACTIVITY : return com.zoho.support.coroutinebase.domain.model.Module.ACTIVITY;
            case CUSTOM_MODULE : return com.zoho.support.coroutinebase.domain.model.Module.CUSTOM_MODULE;
            case CALLS : return com.zoho.support.coroutinebase.domain.model.Module.CALLS;
            case KNOWLEDGE_BASE : return com.zoho.support.coroutinebase.domain.model.Module.KNOWLEDGE_BASE;
            // Example: AGENTS matches none of the cases above and falls through to here, returning
            // TICKETS.
            default : return com.zoho.support.coroutinebase.domain.model.Module.TICKETS;
        }
    }
}
