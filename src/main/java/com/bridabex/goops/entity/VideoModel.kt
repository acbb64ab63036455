package com.bridabex.goops.entity

/**
 * A section of the videos or forms list read from its JSON file: a title, an optional image
 * (a URL or a local image name) and the items of the section.
 */
class VideoModel {
    var title: String? = null
    var image: String? = null
    var category: ArrayList<VideoDetailItem>? = null
}
