/*
 * Wraps a timer template with optional image and sound files, taking the image URL from the
 * template first.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.database.entity.TimerFile
import com.bridabex.goops.database.entity.TimerTemplate

class TemplateWithFiles(val timerTemplate: TimerTemplate) {
    var imageFile: TimerFile? = null
    var soundFile: TimerFile? = null
    val imageUrl = timerTemplate.imageUrl ?: imageFile?.url
}
