/*
 * Open, empty subclass of ContactListListener; subclasses override only the callbacks they need.
 */
package com.zoho.pubsub.handlers

import chat.listener.ContactListListener

open class ZContactsHandler:ContactListListener() {

}
