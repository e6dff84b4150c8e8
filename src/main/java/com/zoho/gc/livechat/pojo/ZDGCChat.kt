/*
 * Open, so other classes may extend it; declares no members.
 */
package com.zoho.gc.livechat.pojo

open class ZDGCChat
