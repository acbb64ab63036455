package com.bridabex.goops.service.models

data class DownloadItem(val id: String,
               val url: String,
               val urlName: String = id)
{
    /**
     * Two items are equal when their urls match, whatever their id or urlName, so sets and maps
     * keep one entry per url.
     */
    override fun equals(other: Any?): Boolean {
        return if(other is DownloadItem) {
            other.url == this.url
        }
        else false
    }

    // Must agree with equals(), which compares only the url
    override fun hashCode(): Int {
        return url.hashCode()
    }
}
