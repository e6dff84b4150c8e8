/*
 * Declares an empty class with no state or members.
 */
package com.zoho.zennonix.core.feedback

class AttachmentEntity
