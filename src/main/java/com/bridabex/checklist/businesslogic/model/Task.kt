/*
 * Model of a checklist task that sorts by start time and then by order. A replaceable listener
 * receives start and end events, and by default it only logs them. getTaskTime turns a timeLimits
 * keyword into a time window. The nested RelatedDocument holds a name and path pair, and
 * DateValidator checks text against a date pattern. Call setTaskListener before start or end, or
 * those events reach only the logging default.
 */
package com.bridabex.checklist.businesslogic.model

import android.util.Log

import com.bridabex.checklist.businesslogic.interfaces.ITaskCallback
import com.bridabex.checklist.businesslogic.interfaces.IUser

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class Task : Comparable<Task> {
    var name: String? = null
    var assignee: User? = null
    var timeLimits: String? = null
    var startTime: String? = null
    var detailedText: String? = null
    var tag: List<String>? = null
    var type: String? = null
    var inputs: List<Input>? = null
    var complexityLevel: String? = null
    var severity: String? = null
    var score: Int? = null
    var order = 0
    var bestPerformer: String? = null
    var evidence: String? = null
    var steps: List<Step>? = null
    /**
     * Unlike the other list properties, this one starts as an empty list and is never null.
     */
    var relatedDocuments: ArrayList<RelatedDocument> = ArrayList()
    var enabled: Boolean? = null
    var taskId: String? = null
    var checklistId: String? = null
    var taskLocation: String? = null
    var storeEquipmentId: Int? = null
    var isOpen = false

    constructor()

    /**
     * Properties not set here, such as timeLimits, type, score, enabled, taskId and checklistId,
     * stay null.
     */
    constructor(
        name: String,
        assignee: User,
        startTime: String,
        tag: List<String>?,
        inputs: List<Input>?,
        steps: List<Step>,
        order: Int,
        storeEquipmentId: Int?,
        taskLocation: String?
    ) {
        this.name = name
        this.assignee = assignee
        this.startTime = startTime
        this.tag = tag
        this.inputs = inputs
        this.steps = steps
        this.order = order
        this.taskLocation = taskLocation
        this.storeEquipmentId = storeEquipmentId
    }

    /**
     * The default listener only writes a debug log under TAG. Within this class, only start and
     * end call the listener.
     */
    private var taskListener: ITaskCallback = object : ITaskCallback {
        override fun onTaskStarted(task: Task) {
            Log.d(TAG, "onTaskStarted")
        }

        override fun onTaskEnded(task: Task) {
            Log.d(TAG, "onTaskEnded")
        }

        override fun onTaskAssigned(task: Task, user: IUser) {
            Log.d(TAG, "onTaskAssigned")
        }
    }

    override fun toString(): String {
        return "name: $name\n" +
                "timeLimits: $timeLimits\n" +
                "detailedText: $detailedText\n" +
                "tag: $tag\n" +
                "type: $type\n" +
                "inputs: $inputs\n" +
                "complexityLevel: $complexityLevel\n" +
                "severity: $severity\n" +
                "score: $score\n" +
                "order: $order\n" +
                "bestPerformer: $bestPerformer\n" +
                "evidence: $evidence\n" +
                "stepMetaExecList: $steps\n" +
                "assignee: $assignee\n" +
                "relatedDocuments: $relatedDocuments"
    }

    fun setTaskListener(listener: ITaskCallback) {
        taskListener = listener
    }

    /**
     * Calls the current listener at once on the calling thread and passes this task.
     */
    fun start() {
        taskListener.onTaskStarted(this)
    }

    fun end() {
        taskListener.onTaskEnded(this)
    }

    private val TIME_IN_MILLISECONDS = 10000L // 10sec

    /**
     * "afternoon" and "morning" must match exactly, while "allday" matches in any case. For
     * example, "Morning" matches none of them and falls through to startTime, or to empty text
     * when startTime is null.
     */
    fun getTaskTime(): String {
        return if (timeLimits == "afternoon") {
            "12:00 - 22:00"
        } else if (timeLimits == "morning") {
            "04:00 - 12:00"
        } else if (timeLimits?.lowercase() == "allday") {
            "04:00 - 22:00"
        } else startTime ?: ""
    }

    /**
     * A missing startTime compares as text "99:99" when either task is timed, so untimed tasks sort
     * later; two untimed tasks are compared by order only.
     */
    override fun compareTo(other: Task): Int {
        // The comparison works on text, so it orders times correctly only when they are
        // zero-padded HH:mm. With "08:30" against a null startTime, the code compares "08:30" with
        // "99:99" and the timed task sorts first. But "9:00" sorts after "10:00", because the
        // character '9' is greater than '1'.
        return if (startTime != null || other.startTime != null) {
            (startTime ?: "99:99").compareTo(other.startTime ?: "99:99")
        } else
            this.order.minus(other.order)
    }

    class RelatedDocument {
        var name: String? = null
        var path: String? = null

        constructor()

        constructor(name: String, path: String) {
            this.name = name
            this.path = path
        }

        override fun toString(): String {
            return "document name: $name\n" +
                    "document path: $path"
        }
    }

    companion object {
        var TAG: String = Task::class.java.simpleName
        /**
         * This is a 24-hour pattern: hours 00–23 and minutes 00–59.
         */
        const val TIME_FORMAT = "HH:mm"
    }

    class DateValidator {
        /**
         * Returns false for null input or when parsing throws ParseException, and true otherwise.
         * A malformed pattern makes the SimpleDateFormat constructor throw
         * IllegalArgumentException, which is not caught here.
         */
        fun isThisDateValid(dateToValidate: String?, dateFromat: String): Boolean {
            if (dateToValidate == null) {
                return false
            }
            val sdf = SimpleDateFormat(dateFromat, Locale.getDefault())
            // With leniency off, "13:75" under HH:mm is rejected instead of rolling over to 14:15.
            sdf.isLenient = false
            try {
                //if not valid, it will throw ParseException
                val date: Date? = sdf.parse(dateToValidate)
                println(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                return false
            }
            return true
        }

    }
}
