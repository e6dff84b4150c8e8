/*
 * Enumerates five module kinds: tickets, comments, threads, tasks and time entries.
 */
package com.zoho.support.module.attachments;

public enum Module {
    TICKETS,
    COMMENTS,
    THREADS,
    TASKS,
    TIME_ENTRY;
}
