/*
 * Empty abstract base type that declares no members or behaviour of its own.
 */
package com.zoho.support.module.attachments;

public abstract class AttachmentBase {
}
