/*
 * Joins an optional running timer with its template into one printable view, where most settings
 * prefer the timer's value and fall back to the template's. For a non-custom template, the label
 * flag, printing behavior and label template come from the template alone, even when a timer is
 * present. The settings are fixed when the instance is built, while names, keys and duration are
 * getters that read the timer again on each access.
 */
package com.bridabex.goops.entity

import android.content.Context

import com.bridabex.goops.database.entity.PrintingBehavior
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.TimerFile
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.printflow.PrintableEntity
import com.bridabex.goops.subventory.SubWayApplication

import java.util.Date

import kotlin.math.roundToInt

class TimerInfo(val timer: Timer? = null, val timerTemplate: TimerTemplate) : PrintableEntity {
    val context: Context = SubWayApplication.getAppContext()
    /**
     * Starts at zero and is part of equals, so two wrappers of the same timer stop being equal
     * once their remaining times differ.
     */
    var millisLeft = 0L
    /**
     * For a custom template, the timer's own flag wins when it is non-null; with no timer, or a
     * null timer flag, the template's flag is used.
     */
    val printLabelByDefault = if (!timerTemplate.isCustomTimerTemplate) timerTemplate.printLabelByDefault else if (timer != null) timer.printLabelByDefault
            ?: timerTemplate.printLabelByDefault
    else timerTemplate.printLabelByDefault

    /* Whether the label prints at the start or at the end of the timer. */
    val printingBehavior: PrintingBehavior = if (!timerTemplate.isCustomTimerTemplate) timerTemplate.printingBehavior
            ?: PrintingBehavior.AtStart
    else timer?.getPrintingBehaviorEnum() ?: timerTemplate.printingBehavior
            ?: PrintingBehavior.AtStart
    /**
     * Unlike the other settings, a custom template gets no fallback here, so with no timer the id
     * is null.
     */
    val labelTemplateId: String? = if (!timerTemplate.isCustomTimerTemplate) timerTemplate.labelTemplateId else timer?.labelTemplateId
    /**
     * This applies whether or not the template is custom: the timer's value is used whenever there
     * is a timer.
     */
    val notifyOnAllDevices = timer?.notifyOnAllDevices ?: timerTemplate.notifyOnAllDevices
    var imageFile: TimerFile? = null
    val imageUrl: String? = timerTemplate.imageUrl ?: imageFile?.url
    var soundFile: TimerFile? = null
    var lastTimer: Timer? = null
    val showingRemaining: Boolean
        get() {
            return timer?.showingRemaining ?: true
        }
    val menuItemId: String?
        get() {
            return timer?.menuItemId
        }
    val itemKey: String?
        get() {
            return timer?.itemKey
        }
    val sizeKey: String?
        get() {
            return timer?.sizeKey
        }
    val itemVariantParentKey : String?
        get() {
            return timer?.itemVariantParentKey
        }
    /**
     * A pinned template is identified by the template's id; otherwise the timer's id is used, or
     * an empty string when there is no timer.
     */
    val id: String
        get() {
            return if (timerTemplate.isPinned == true)
                timerTemplate.id else (timer?.id ?: "")
        }
    val name: String
        get() {
            return timer?.getDisplayNameLocalized() ?: timerTemplate.templateNameLocalized
        }
    val endActionMessage: String?
        get() {
            return timer?.getEndActionMessageLocalized() ?: timerTemplate.endActionMessageLocalized
        }

    val isPinned: Boolean
        get() {
            return timerTemplate.isPinned ?: false
        }
    /**
     * Seconds, rounded: a start of 10:00:00.000 and an end of 10:05:00.600 give 300600 ms, which
     * is 300.6 and rounds to 301; with no timer it is 0.
     */
    val duration: Int
        get() {
            return timer?.run {
                ((endDate.time - startDate.time).toDouble() / 1000).roundToInt()
            } ?: 0
        }

    /**
     * Beyond equal timer and template, it also requires equal remaining millis, showing mode,
     * display name and label flag.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TimerInfo) {
            timer == other.timer &&
                    timerTemplate == other.timerTemplate &&
                    timerTemplate.isPinned == other.timerTemplate.isPinned &&
                    timerTemplate.templateName == other.timerTemplate.templateName &&
                    timerTemplate.duration == other.timerTemplate.duration &&
                    millisLeft == other.millisLeft &&
                    showingRemaining == other.showingRemaining &&
                    timer?.displayName == other.timer?.displayName && timer?.printLabelByDefault == other.timer?.printLabelByDefault
        } else false
    }

    val isReprintable: Boolean
        get() {
            /* A cancelled timer is never reprintable. */
            return timer?.let {
                if (it.cancelledDate != null) {
                    return false
                }
                // A timer that has not started yet cannot be reprinted.
                if (it.startDate > Date()) {
                    return false
                }
                // While the timer is still running, only labels that print at start can be
                // reprinted; once it has ended, the default flag alone decides. For example, a
                // true flag with AtEnd gives false while running and true after the end.
                if (it.endDate.time - System.currentTimeMillis() > 0) {
                    return printLabelByDefault && (printingBehavior == PrintingBehavior.AtStart)
                } else {
                    return printLabelByDefault
                }
            } ?: false
        }

    override fun toString(): String {
        return "${timerTemplate.id}/${timerTemplate.templateName}, ${timer}"
    }
}
