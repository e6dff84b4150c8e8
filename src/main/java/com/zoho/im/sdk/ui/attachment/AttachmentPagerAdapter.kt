/*
 * Feeds a ViewPager2 with one page per chat message attachment. setAttachments swaps in a new list
 * and gives it fresh ids. getItemId and containsItem report those ids, so FragmentStateAdapter
 * drops fragments left over from the old list. createFragment then picks a fragment class from the
 * MIME-based type that getItemViewType returns.
 */
package com.zoho.im.sdk.ui.attachment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.attachment2.FileAttachmentFragment
import app.attachment2.ImageAttachmentFragment
import app.attachment2.VideoAttachmentFragment
import zim.model.ZIMMessage

class AttachmentPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var attachments = arrayListOf<ZIMMessage>()
    private var itemIds = listOf<Long>()
    private var nextItemId = 0L

    fun setAttachments(values: ArrayList<ZIMMessage>) {
        this.attachments = values
        // nextItemId never resets, so ids are unique across calls. A first list of 3 gets 0, 1, 2
        // and a next list of 2 gets 3, 4, so every old page counts as removed.
        this.itemIds = values.map { nextItemId++ }
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        // Converts the ordinal from getItemViewType back into the enum. Audio pages reuse
        // FileAttachmentFragment, and only the name and type reach the fragment.
        val attachmentType = AttachmentType.values()[getItemViewType(position)]
        val fragment = when (attachmentType) {
            AttachmentType.TYPE_ATTACHMENT,
            AttachmentType.TYPE_FILE, AttachmentType.TYPE_AUDIO -> FileAttachmentFragment()
            AttachmentType.TYPE_IMAGE -> ImageAttachmentFragment()
            AttachmentType.TYPE_VIDEO -> VideoAttachmentFragment()
        }
        val bundle = Bundle().apply {
            putString("KEY_FILE_NAME", attachments[position].attachment?.name)
            putString("KEY_FILE_TYPE", attachments[position].attachment?.type)
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemCount(): Int {
        return attachments.size
    }

    override fun getItemId(position: Int): Long {
        return itemIds[position]
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }

    // Maps the attachment's MIME type to an AttachmentType ordinal
    override fun getItemViewType(position: Int): Int {
        // A null type throws here. The checks run in order: "image/png" is TYPE_IMAGE,
        // "text/plain" is TYPE_FILE, "audio/mpeg" is TYPE_AUDIO, "video/mp4" is TYPE_VIDEO, and
        // anything else is TYPE_ATTACHMENT.
        val type = attachments[position].attachment?.type!!
        return when {
            type.contains("image") -> AttachmentType.TYPE_IMAGE.ordinal
            type.contains("text") || type.contains("application") -> AttachmentType.TYPE_FILE.ordinal
            type.contains("audio") -> AttachmentType.TYPE_AUDIO.ordinal
            type.contains("video") -> AttachmentType.TYPE_VIDEO.ordinal
            else -> AttachmentType.TYPE_ATTACHMENT.ordinal
        }
    }

    enum class AttachmentType {
        TYPE_ATTACHMENT,
        TYPE_IMAGE,
        TYPE_FILE,
        TYPE_VIDEO,
        TYPE_AUDIO
    }
}
