/*
 * Abstract Runnable base with no members of its own; subclasses supply run().
 */
package com.zoho.deskportalsdk.android.network;

public abstract class DeskNetworkCall implements Runnable {
}
