/*
 * Settings for the forms-and-procedures and video modules, with flags and a required list of
 * VideoModel entries.
 */
package com.bridabex.goops.configuration

import com.bridabex.goops.entity.VideoModel

class FormsVideoConfigModel(
        var licensed: Boolean? = false,
        var enabled: Boolean? = false,
        var order: Int? = 0,
        var json: ArrayList<VideoModel>
)
