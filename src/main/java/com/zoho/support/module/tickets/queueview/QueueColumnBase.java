/*
 * Declares an abstract class with no declared fields or methods of its own.
 */
package com.zoho.support.module.tickets.queueview;

public abstract class QueueColumnBase{

}
