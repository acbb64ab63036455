/*
 * Pages through image attachments, building one ImagePreviewFragment per page from that image's
 * URL (empty when null), the whole list and the disk threshold. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.bridabex.goops.checklist.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bridabex.checklist.businesslogic.model.FileAttachment
import com.bridabex.goops.checklist.views.ImagePreviewFragment

class ImageSectionPagerAdapter(
    private val fragmentManager: FragmentManager,
    private val imageOnlyList: List<FileAttachment>,
    private val diskThreshold: Float
)
    : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = imageOnlyList.size

    override fun getItem(position: Int): Fragment
        = ImagePreviewFragment.newInstance(imageOnlyList[position].url.orEmpty(), imageOnlyList, diskThreshold)
}
