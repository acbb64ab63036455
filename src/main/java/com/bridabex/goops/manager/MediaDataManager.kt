/*
 * Holds stateless media helpers that read file extensions, build category trees and save media
 * view reports. Categories arrive as a flat list linked by parentId. buildMediaCategoryTree nests
 * that list through subCategory, and removeRootNodes then drops the top level of such a tree.
 * Reports are written straight to the local app database, using the current store and tenant.
 */
package com.bridabex.goops.manager

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.database.media.NomeMediaCategory
import com.bridabex.goops.nome.models.MediaReportEntity
import com.bridabex.goops.subventory.manager.TenantManager
import com.bridabex.goops.utilities.convertToMediaType
import com.bridabex.goops.utilities.getExtensionFromUrl
import com.bridabex.media.model.MediaItem

import java.util.ArrayList
import java.util.Date
import java.util.UUID

class MediaDataManager {

    // 0 = image, 1 = audio or video, 2 = anything else
    fun getMediaType(nomeMedia: NomeMedia?): Int {
        // A null media, path or extension, or any result other than the three kinds, falls to else
        // and gives 2.
        val type = when (nomeMedia?.filePath?.getExtensionFromUrl()?.convertToMediaType()) {
            "AUDIO" -> {
                1
            }
            "IMAGE" -> {
                0
            }
            "VIDEO" -> {
                1
            }
            else -> 2
        }

        return type
    }

    /**
     * Recursively collects the elements whose parentId equals the given one and attaches each
     * element's own children first. Pass null to get the roots, so A(no parent) and B(parent A)
     * give [A] with A.subCategory = [B]. Each level rescans the whole list, so parent links must
     * not form a cycle.
     */
    fun buildMediaCategoryTree(
        elements: List<NomeMediaCategory>,
        parentId: String?
    ): ArrayList<NomeMediaCategory> {
        val branch = ArrayList<NomeMediaCategory>()

        elements.forEach { element ->

            if (element.parentId == parentId) {
                val children = buildMediaCategoryTree(elements, element.id)
                // A childless element keeps whatever subCategory it already had, because the field
                // is only assigned when children exist.
                if (children.size > 0) {
                    element.subCategory = children
                }
                branch.add(element)
            }
        }

        return branch
    }

    fun createMediaReport(
        context: Context?,
        nomeMediaItem: MediaItem?,
        userName: String?,
        userId: String?,
        item: NomeItem?
    ) {
        // With a null context, no report is created.
        context?.let {
            val mediaReportDao = AppDatabase.getAppDatabase(it).mediaReportDao()

            val mediaReportEntity = MediaReportEntity(
                id = UUID.randomUUID().toString(),
                employeeName = userName,
                employeeId = userId,
                itemId = item?.id,
                variantParentId = item?.variantParentId,
                mediaId = nomeMediaItem?.id,
                date = Date().time,
                storeNumber = StoreManagerGoOps.currentStoreNumber(it),
                brandId = TenantManager.currentTenant(it)?.key,
                syncStatus = 0
            )

            mediaReportDao.insert(mediaReportEntity)
        }
    }

    /**
     * Returns the children of every given node, concatenated in input order, and leaves out the
     * nodes themselves. Deeper levels stay nested inside those children. A null list or childless
     * nodes add nothing, so the result may be empty.
     */
    fun removeRootNodes(elements: List<NomeMediaCategory>?): ArrayList<NomeMediaCategory> {
        val categoriesWithoutRoot = arrayListOf<NomeMediaCategory>()

        elements?.forEach {
            it.subCategory?.let { subCategories ->
                if (subCategories.isNotEmpty()) {
                    categoriesWithoutRoot.addAll(subCategories)
                }
            }
        }

        return categoriesWithoutRoot
    }
}
