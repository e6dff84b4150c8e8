/*
 * Comment model keyed by commentId, which is also handed to BaseModel, carrying its ticket id,
 * content, tagged users by name, visibility and optional attachments. Parcel support writes and
 * reads these six fields in the same order.
 */
package com.zoho.support.module.comments.domain.models

import android.os.Parcel
import android.os.Parcelable

import com.zoho.support.base.domain.model.BaseModel
import com.zoho.support.module.attachments.domain.models.Attachment
import app.mention.UserMentionItem

import java.util.HashMap

data class Comment(var commentId: Long,
                   var ticketId: Long,
                   var content: CharSequence,
                   var taggedUserNames: HashMap<String, UserMentionItem>,
                   var isPublic: Boolean,
                   var attachments: List<Attachment>?) : BaseModel(commentId), Parcelable {
	/**
	 * Must read in the order writeToParcel writes; content comes back as a plain String, and
	 * isPublic is decoded from the 1 or 0 written there.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readLong(),
			parcel.readLong(),
			parcel.readString()!!,
			parcel.readSerializable() as HashMap<String, UserMentionItem>,
			parcel.readInt() == 1,
			parcel.readArrayList(Attachment::class.java.classLoader) as List<Attachment>?)
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(commentId)
		parcel.writeLong(ticketId)
		parcel.writeString(content.toString())
		parcel.writeSerializable(taggedUserNames)
		parcel.writeInt(if(isPublic) 1 else 0)
		parcel.writeList(attachments)
	}
	
	override fun describeContents(): Int = 0
	
	/**
	 * Naming the companion CREATOR gives Android the static CREATOR field it looks up when it
	 * rebuilds a Comment from a parcel.
	 */
	companion object CREATOR : Parcelable.Creator<Comment> {
		override fun createFromParcel(parcel: Parcel): Comment = Comment(parcel)
		override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)
	}
}
