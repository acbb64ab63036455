/*
 * Holds one store location's daily production report and turns its status and due date into picker
 * text, icons, colors and date labels for display. Most display methods first switch on status,
 * and statuses without their own case fall through to getDeadlineStatus, which compares the
 * current time from InventoryModule.today with dueDate. The report crosses process boundaries as a
 * Parcelable, so the Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. It is stored through mapToDBEntity, which keeps only the keys of the attached inventory
 * counts, so the production items and the four counts travel through neither path as objects.
 */
package com.bridabex.inventory.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.ParcelFormatException
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.R
import com.bridabex.inventory.readDate
import com.bridabex.inventory.toIso8601UTCString
import com.bridabex.inventory.toStartOfDayCurrentTimezone
import com.bridabex.inventory.toUTCStartOfDay
import com.bridabex.inventory.writeDate
import com.bridabex.inventory.model.enums.ProductionReportDeadlineStatus
import com.bridabex.inventory.model.enums.ProductionReportStatus
import com.bridabex.inventory.model.enums.readProductionReportStatus
import com.bridabex.inventory.model.enums.writeProductionReportStatus
import com.bridabex.inventory.persistence.database.entity.DailyProductionReportEntity
import java.text.DateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Identity and location fields are fixed, while the items, counts, status and submission fields
 * are mutable so the report can be filled in after loading. When not supplied, key defaults to a
 * fresh random UUID and both timestamps default to the time of construction.
 */
data class DailyProductionReport(
    var key: String = UUID.randomUUID().toString(),
    val tenantId: String,
    val storeNumber: String,
    val locationNumber: String,

    var dailyProductionItems: MutableList<DailyProductionItem>? = null,
    var eveningCount: Inventory? = null,
    var morningCount: Inventory? = null,
    var throwAwayCount: Inventory? = null,
    var carryOverCount: Inventory? = null,

    val reportDate: Date,
    var dueDate: Date,
    var status: ProductionReportStatus = ProductionReportStatus.New,
    var submittedAt: Date? = null,
    var submittedBy: String? = null,
    var syncStatus: Int = 3,
    val createdDate: Date = Date(),
    val updatedDate: Date = Date()
    ) :
    Parcelable {

    /**
     * Rebuilds a report in the field order written by writeToParcel, and a missing required string
     * or date raises ParcelFormatException. The items list and the four Inventory counts are never
     * parceled, so they come back as null and stay null until assigned.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: throw ParcelFormatException("DailyProductionReport.key cannot be null"),
        parcel.readString() ?: throw ParcelFormatException("DailyProductionReport.tenantId cannot be null"),
        parcel.readString() ?: throw ParcelFormatException("DailyProductionReport.storeNumber cannot be null"),
        parcel.readString() ?: throw ParcelFormatException("DailyProductionReport.locationNumber cannot be null"),
        null,
        null,
        null,
        null,
        null,
        parcel.readDate() ?: throw ParcelFormatException("DailyProductionReport.reportDate cannot be null"),
        parcel.readDate() ?: throw ParcelFormatException("DailyProductionReport.dueDate cannot be null"),
        parcel.readProductionReportStatus(),
        parcel.readDate(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readDate() ?: throw ParcelFormatException("DailyProductionReport.createdDate cannot be null"),
        parcel.readDate() ?: throw ParcelFormatException("DailyProductionReport.updatedDate cannot be null")
    ) {
    }

    /**
     * Reports that are pending upload count as submitted, just like submitted and locked ones.
     */

    fun isPracticallySubmitted(): Boolean {
        return status == ProductionReportStatus.PendingUpload ||
                status == ProductionReportStatus.Submitted ||
                status == ProductionReportStatus.Locked
    }

    /**
     * Compares day starts from toUTCStartOfDay first, then exact instants. If the day start of now
     * is before that of dueDate the report is Early; otherwise it is Due until now passes dueDate
     * and Overdue after. For example, with dueDate at 14:00 UTC, a call on the UTC day before
     * gives Early, 09:00 on the due day gives Due, and 15:00 gives Overdue.
     */
    fun getDeadlineStatus(): ProductionReportDeadlineStatus {
        val now = InventoryModule.today
        val today = toUTCStartOfDay(now)
        if (today < toUTCStartOfDay(dueDate)) {
            return ProductionReportDeadlineStatus.Early
        } else if (now <= dueDate) {
            return ProductionReportDeadlineStatus.Due
        } else if (now > dueDate) {
            return ProductionReportDeadlineStatus.Overdue
        } else {
            return ProductionReportDeadlineStatus.Unknown
        }
    }

    fun getLogDescription(): String {
        // reportDate is printed as an ISO-8601 UTC string, while submittedAt uses the default Date
        // string and may print null.
        return "DailyProductionReport(key=$key, storeNumber=$storeNumber, locationNumber=$locationNumber, reportDate=${toIso8601UTCString(reportDate)}, status=${status.name}, submittedAt=${submittedAt})"
    }

    /**
     * Statuses with a fixed icon map straight to it; any other status, such as the default New,
     * takes its icon from the deadline. Both Unknown cases reuse the overdue icon.
     */
    fun statusDrawable(context: Context): Drawable? {
        val resourceId: Int = when(status) {
            ProductionReportStatus.Empty -> R.drawable.ic_production_report_empty
            ProductionReportStatus.PendingUpload -> R.drawable.ic_production_report_pending_upload
            ProductionReportStatus.Submitted -> R.drawable.ic_production_report_submitted
            ProductionReportStatus.Locked -> R.drawable.ic_production_report_locked
            ProductionReportStatus.Modified -> R.drawable.ic_production_report_modified
            ProductionReportStatus.Unknown -> R.drawable.ic_production_report_overdue
            else -> {
                when(getDeadlineStatus()) {
                    ProductionReportDeadlineStatus.Early -> R.drawable.ic_production_report_early
                    ProductionReportDeadlineStatus.Due -> R.drawable.ic_production_report_due
                    ProductionReportDeadlineStatus.Overdue -> R.drawable.ic_production_report_overdue
                    ProductionReportDeadlineStatus.Unknown -> R.drawable.ic_production_report_overdue
                }
            }
        }
        return ContextCompat.getDrawable(context, resourceId)
    }

    /**
     * PendingUpload, Submitted and Locked all share the early color, so finished reports are
     * colored like ones not yet due. Statuses outside the explicit list are colored by deadline,
     * as in statusDrawable.
     */
    fun statusColor(context: Context): Int {
        val colorId = when(status) {
            ProductionReportStatus.Empty -> R.color.inventory_status_empty
            ProductionReportStatus.PendingUpload -> R.color.inventory_status_early
            ProductionReportStatus.Submitted -> R.color.inventory_status_early
            ProductionReportStatus.Locked -> R.color.inventory_status_early
            ProductionReportStatus.Modified -> R.color.invetory_status_modified
            ProductionReportStatus.Unknown -> R.color.inventory_status_overdue
            else -> when(getDeadlineStatus()) {
                ProductionReportDeadlineStatus.Early -> R.color.inventory_status_early
                ProductionReportDeadlineStatus.Due -> R.color.inventory_status_due
                ProductionReportDeadlineStatus.Overdue -> R.color.inventory_status_overdue
                ProductionReportDeadlineStatus.Unknown -> R.color.inventory_status_overdue
            }
        }
        return ContextCompat.getColor(context, colorId)
    }

    fun statusStringForPicker(context: Context): String {
        val dueTime = DateFormat.getTimeInstance(DateFormat.SHORT)
        val dueTimeString = dueTime.format(dueDate)
        // Counts whole days between the local-timezone day starts of dueDate and today, unlike the
        // UTC days used by getDeadlineStatus. A dueDate two local days ahead gives 172800000 ms,
        // so 2, and falls to the short date format; past due dates give negative counts and also
        // get that format.
        val daysTillDueDate = TimeUnit.MILLISECONDS.toDays(toStartOfDayCurrentTimezone(dueDate).time -
                toStartOfDayCurrentTimezone(InventoryModule.today).time)
        val dueDateString: String = if (daysTillDueDate == 0L) {
            context.getString(R.string.daily_production_report_picker_status_due_today)
        } else if (daysTillDueDate == 1L) {
            context.getString(R.string.daily_production_report_picker_status_due_tomorrow)
        } else {
            DateFormat.getDateInstance(DateFormat.SHORT).format(dueDate)
        }

        return when(status) {
            ProductionReportStatus.Empty -> context.getString(R.string.daily_production_report_picker_status_empty)
            ProductionReportStatus.PendingUpload -> context.getString(R.string.daily_production_report_picker_status_pending_upload)
            ProductionReportStatus.Submitted -> context.getString(R.string.daily_production_report_picker_status_submitted)
            ProductionReportStatus.Locked -> context.getString(R.string.daily_production_report_picker_status_submitted)
            ProductionReportStatus.Modified -> context.getString(R.string.daily_production_report_picker_status_modified)
            ProductionReportStatus.Unknown -> context.getString(R.string.daily_production_report_picker_status_unknown)
            else -> {
                when (getDeadlineStatus()) {
                    // Only the Early text uses the day phrase computed above, filled in before the
                    // time; the Due text shows just the time, and Overdue shows neither.
                    ProductionReportDeadlineStatus.Early -> String.format(context.getString(R.string.daily_production_report_picker_status_early), dueDateString, dueTimeString)
                    ProductionReportDeadlineStatus.Due -> String.format(context.getString(R.string.daily_production_report_picker_status_due), dueTimeString)
                    ProductionReportDeadlineStatus.Overdue -> context.getString(R.string.daily_production_report_picker_status_overdue)
                    ProductionReportDeadlineStatus.Unknown -> context.getString(R.string.daily_production_report_picker_status_unknown)
                }
            }
        }
    }

    fun statusStringForOlderReportInPicker(context: Context): String {
        // Delegates unless the status has no fixed picker text and the deadline has passed, so
        // only that overdue case gets the longer text naming when the report fell due.
        if (status == ProductionReportStatus.Empty ||
            status == ProductionReportStatus.PendingUpload ||
            status == ProductionReportStatus.Submitted ||
            status == ProductionReportStatus.Locked ||
            status == ProductionReportStatus.Modified ||
            status == ProductionReportStatus.Unknown ||
            getDeadlineStatus() != ProductionReportDeadlineStatus.Overdue) {
            return statusStringForPicker(context)
        }

        val dueTime = DateFormat.getTimeInstance(DateFormat.SHORT)
        val dueTimeString = dueTime.format(dueDate)
        val dueDateString = DateFormat.getDateInstance(DateFormat.SHORT).format(dueDate)
        // The format string receives the short due date first and the short due time second.
        return String.format(context.getString(R.string.daily_production_report_picker_status_overdue_since), dueDateString, dueTimeString)
    }

    fun dateLabelAndValueForReports(context: Context): Pair<String, Date?> {
        return when(status) {
            ProductionReportStatus.PendingUpload, ProductionReportStatus.Submitted, ProductionReportStatus.Locked -> {
                // The submission time comes from the morning count's entry for this location, not
                // from submittedAt. A null count or list yields null, while a present list without
                // a matching entry makes first throw NoSuchElementException.
                val submittedDate: Date? = morningCount?.locationStatuses?.first { it.locationNumber == locationNumber }?.submittedAt
                Pair(context.getString(R.string.daily_production_report_status_submitted_at_label), submittedDate)
            }
            ProductionReportStatus.Modified -> {
                Pair(context.getString(R.string.daily_production_report_picker_status_modified), null)
            }
            ProductionReportStatus.Unknown -> {
                Pair(context.getString(R.string.daily_production_report_picker_status_unknown), null)
            }
            else -> {
                // Empty and New land here as well, since only the submitted, Modified and Unknown
                // statuses have their own cases. Every known deadline returns the due-at label
                // with dueDate, and only Unknown drops the date.
                when (getDeadlineStatus()) {
                    ProductionReportDeadlineStatus.Early -> Pair(context.getString(R.string.daily_production_report_status_due_at_label), dueDate)
                    ProductionReportDeadlineStatus.Due -> Pair(context.getString(R.string.daily_production_report_status_due_at_label), dueDate)
                    ProductionReportDeadlineStatus.Overdue -> Pair(context.getString(R.string.daily_production_report_status_due_at_label), dueDate)
                    ProductionReportDeadlineStatus.Unknown -> Pair(context.getString(R.string.daily_production_report_picker_status_unknown), null)
                }
            }
        }
    }

    /**
     * Child counts are stored by key only, and the items list is not passed. The last argument is
     * a new Date(), so each mapping stamps the current time rather than carrying over updatedDate.
     */
    fun mapToDBEntity(): DailyProductionReportEntity {
        return DailyProductionReportEntity(
            key, eveningCount?.key, morningCount?.key, throwAwayCount?.key, carryOverCount?.key, tenantId, storeNumber, locationNumber, reportDate, dueDate, status.value, submittedAt, submittedBy, syncStatus, createdDate, Date()
        )
    }

    /**
     * This write order is the contract read back by the Parcel constructor. Adding, removing or
     * reordering a write without the matching read shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(tenantId)
        parcel.writeString(storeNumber)
        parcel.writeString(locationNumber)
        parcel.writeDate(reportDate)
        parcel.writeDate(dueDate)
        parcel.writeProductionReportStatus(status)
        parcel.writeDate(submittedAt)
        parcel.writeString(submittedBy)
        parcel.writeInt(syncStatus)
        parcel.writeDate(createdDate)
        parcel.writeDate(updatedDate)
    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which a companion object
     * with that name supplies.
     */
    companion object CREATOR : Parcelable.Creator<DailyProductionReport> {
        override fun createFromParcel(parcel: Parcel): DailyProductionReport {
            return DailyProductionReport(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<DailyProductionReport?> {
            return arrayOfNulls(size)
        }
    }
}
