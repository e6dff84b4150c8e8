/*
 * An empty class with no properties, constructor arguments or members.
 */
package com.zoho.desk.conversation.database

class ZDTimeZoneEntity
