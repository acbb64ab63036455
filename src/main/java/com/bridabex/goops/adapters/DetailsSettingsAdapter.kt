/*
 * Fills a RecyclerView with a list of settings objects of mixed classes. Each entry gets one of
 * five row layouts, chosen by its runtime class, and onBindViewHolder fills that layout. Plain
 * SettingsItem rows read their current value from UserDefaultManager by key and render it
 * according to the item's numeric type code and a set of specific keys. Printer and scale rows
 * show their own text and value, and the storage, HTML and remote-printing rows have dedicated
 * holders. Holders catch taps and long taps in their init blocks and forward them to
 * DetailsSettingsAdapterListener, while changeList rewrites two sync entries in place and redraws
 * every row.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.text.Html
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mcxiaoke.koi.ext.onClick
import com.bridabex.accuops.debug.R
import com.bridabex.goops.data.OptionSetFromPortalStatus
import com.bridabex.goops.data.SettingLabelingPrinter
import com.bridabex.goops.data.SettingPrinter
import com.bridabex.goops.data.SettingScale
import com.bridabex.goops.data.SettingsHeader
import com.bridabex.goops.data.SettingsHtml
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.data.SettingsRemotePrinting
import com.bridabex.goops.data.SettingsRowType
import com.bridabex.goops.data.SettingsStorageSummary
import com.bridabex.goops.data.StorageSummaryModel
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printserver.manager.PrintServerManager
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.convertToSyncDate
import com.bridabex.goops.utilities.percentageFormat
import com.bridabex.media.utilities.Utilities as MediaUtilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import kotlinx.android.synthetic.main.row_settings_details.view.*

import java.io.File
import java.util.Locale

/**
 * mData is the caller's list and may be null, in which case the adapter shows no rows. It holds
 * objects of unrelated classes, so every read checks the class at runtime. The listener receives
 * all user actions and also supplies the scale list for the scale-connection row.
 */
class DetailsSettingsAdapter(private val context: Context, val mData: ArrayList<Any>?, val listener: DetailsSettingsAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only four row types get their own layout. ROW and any other view type share
     * row_settings_details with RowViewHolder, so SettingsItem, printer and scale rows all bind
     * against the same view ids.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            SettingsRowType.HEADER.type -> {
                val itemView = inflater.inflate(R.layout.row_settings_details_header, parent, false)
                holder = HeaderViewHolder(itemView)
            }
            SettingsRowType.STORAGE_SUMMARY.type -> {
                val itemView = inflater.inflate(R.layout.row_settings_storage_summary, parent, false)
                holder = StorageSummaryViewHolder(itemView)
            }
            SettingsRowType.HTML.type -> {
                val itemView = inflater.inflate(R.layout.row_settings_details_html, parent, false)
                holder = HTMLViewHolder(itemView)
            }
            SettingsRowType.REMOTE_PRINTING.type -> {
                val itemView = inflater.inflate(R.layout.row_settings_details_remote_printing, parent, false)
                holder = RemotePrintingViewHolder(itemView)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.row_settings_details, parent, false)
                holder = RowViewHolder(itemView)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        // A null list is shown as zero rows.
        return mData?.size ?: 0
    }

    /**
     * The view type follows the entry's class, tested in this order. SettingsItem, printer, scale
     * and any unknown class fall through to ROW, which matches the else branch of
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val data = mData?.get(position)

        if (data is SettingsHeader) return SettingsRowType.HEADER.type
        if (data is SettingsStorageSummary) return SettingsRowType.STORAGE_SUMMARY.type
        if (data is SettingsHtml) return SettingsRowType.HTML.type
        if (data is SettingsRemotePrinting) return SettingsRowType.REMOTE_PRINTING.type

        return SettingsRowType.ROW.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // data may be of any class. The when at the end dispatches on it, and an entry of no
        // listed class leaves the holder's views as they were.
        val data = mData?.get(position)

        // Picks which of the two dividers in the row layout is shown. The short one sits between
        // rows of the same section; the full-width one is used when the next entry is a header or
        // when this is the last row. Example: with five entries, positions 0 to 3 look at the next
        // entry, and position 4 always gets the full-width divider.
        fun setSeparators() {
            if (position < (mData?.let { it.size - 1 } ?: 0)) {
                if (mData?.get(position + 1) is SettingsHeader) {
                    holder.itemView.findViewById<View>(R.id.shortSeparator).visibility = View.GONE
                    holder.itemView.findViewById<View>(R.id.fullWidthSeparator).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<View>(R.id.shortSeparator).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.fullWidthSeparator).visibility = View.GONE
                }
            } else {
                holder.itemView.findViewById<View>(R.id.shortSeparator).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.fullWidthSeparator).visibility = View.VISIBLE
            }
        }

        // Renders a SettingsItem into the shared row layout. Holders are recycled, so every
        // property that some branch changes is either reset first or set in both cases: value
        // icon, portal block, warning, background, name colour and name layout. The branch for
        // data.type then fills the value area, and the separator is set last.
        fun handleDefaultRendering(data: SettingsItem) {
            // Clears the chevron that type 0 rows add, so a recycled holder does not keep it.
            holder.itemView.tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // The portal block is looked up with a null-safe call, so a layout without it is
            // simply skipped.
            if (data.isConfigurableFromPortal) {
                holder.itemView.findViewById<LinearLayout>(R.id.setFromLayout)?.visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.setFromLayout)?.visibility = View.GONE
            }

            // A non-empty warning message is shown under the row. The same condition later
            // replaces the storage threshold values with N/A.
            if (!data.warningMessage.isNullOrEmpty()) {
                holder.itemView.settingWarning.text = data.warningMessage
                holder.itemView.settingWarning.visibility = View.VISIBLE
            } else {
                holder.itemView.settingWarning?.visibility = View.GONE
            }

            // Active rows get the pressable selector background; inactive rows get a plain white
            // fill.
            if (data.active) {
                holder.itemView.layoutCellContainer.background = context.getDrawable(R.drawable.media_list_light_selector)
            } else {
                holder.itemView.layoutCellContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            holder.itemView.tvName.text = data.name
            if (data.active) {
                holder.itemView.tvName.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_active))
            } else {
                holder.itemView.tvName.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_inactive))
            }
            // The stored value is read by key and may be of any class. The branches below test its
            // class (String, Int, Float, Long, Double, Boolean, OptionSetFromPortalStatus) before
            // showing it, and some keys replace it with another value.
            var value: Any? = UserDefaultManager.getSyncUserDefault(data.key, context)

            // The set-from text, the portal icon and the restore link are changed only for values
            // of this class. For other value classes they are not touched here.
            if (value is OptionSetFromPortalStatus) {
                if (value.isSetFromPortal) {
                    holder.itemView.findViewById<TextView>(R.id.setFrom)
                        ?.text = context.getString(R.string.set_from_portal)
                    holder.itemView.findViewById<ImageView>(R.id.setFromPortalIcon)
                        ?.visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.restoreSetting)?.visibility = View.GONE
                } else {
                    // When the setting was made on the device, the text includes lastUpdated and
                    // the restore link is offered.
                    holder.itemView.findViewById<TextView>(R.id.setFrom)?.text = context.getString(R.string.set_from_device, value.lastUpdated)
                    holder.itemView.findViewById<ImageView>(R.id.setFromPortalIcon)
                        ?.visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.restoreSetting)?.visibility = View.VISIBLE
                }
            }

            // The restore listener is attached on every bind, so it reports the position, key and
            // name of the item currently bound.
            holder.itemView.findViewById<TextView>(R.id.restoreSetting)?.setOnClickListener {
                listener.restoreSettingClicked(position, data.key, data.name, it)
            }

            // For the two storage thresholds, a warning replaces the value with the String N/A.
            // Any later branch that prints String values therefore prints N/A.
            if (data.key == "SETTINGS_INTERNAL_STORAGE_THRESHOLD" ||
                data.key == "SETTINGS_SD_CARD_THRESHOLD"
            ) {
                if (!data.warningMessage.isNullOrEmpty()) {
                    value = "N/A"
                }
            }

            // Default name layout is wrap-content and start-aligned. Type 3 action keys widen and
            // centre the name, so every bind has to restore this before the type branch runs.
            holder.itemView.tvName.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            val params = holder.itemView.tvName.layoutParams as RelativeLayout.LayoutParams
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
            holder.itemView.tvName.layoutParams = params
            holder.itemView.rightViews.visibility = View.VISIBLE
            // data.type is a numeric code, and each branch sets the visibility of tvValue and
            // switchOnOff itself. Codes with no branch, such as 5 and 10, hide both views.
            when (data.type) {
                // Type 0 is a navigation row: a chevron on the value and no switch. Only the
                // printer and scale connection keys show a value.
                0 -> {
                    if (data.active) {
                        holder.itemView.tvName.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_active))
                    } else {
                        holder.itemView.tvName.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_inactive))
                    }
                    holder.itemView.switchOnOff.visibility = View.GONE
                    holder.itemView.tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black_24dp, 0)
                    when {
                        data.key == "SETTINGS_OPEN_PRINTER_CONNECTION_ID" -> {
                            holder.itemView.tvValue.visibility = View.VISIBLE
                            // The cast is to a nullable list, so a null result from getAll reaches
                            // the checks below as null.
                            val printers = OpsPrinterDevice.getAll() as ArrayList<OpsPrinterDevice>?

                            if (DeviceIdHelper.isNormalDevice) {
                                // On a normal device, an empty list shows the no-printer text. Any
                                // other result shows the count with the plural label, including a
                                // count of 1.
                                holder.itemView.findViewById<TextView>(R.id.tvValue)?.text = if (printers != null && printers.isEmpty()) {
                                    context.getString(R.string.no_printer_linked)
                                } else {
                                    "${printers?.size} ${context.getString(R.string.printers_paired)}"
                                }
                            } else {
                                // On other devices the count is shown, using the singular label
                                // for exactly one printer.
                                holder.itemView.findViewById<TextView>(R.id.tvValue)?.text = when (printers?.size) {
                                    1 -> {
                                        "${printers?.size} ${context.getString(R.string.printer_paired)}"
                                    }
                                    else -> {
                                        "${printers?.size} ${context.getString(R.string.printers_paired)}"
                                    }
                                }
                            }
                        }
                        // Scales come from the listener, not from stored defaults. An empty list
                        // shows the no-scales text; otherwise the row reads, for example, "2"
                        // followed by the scales-paired label.
                        data.key == "SETTINGS_SCALE_CONNECTION" -> {
                            holder.itemView.tvValue.visibility = View.VISIBLE
                            val scales = listener.getAllScales()
                            holder.itemView.findViewById<TextView>(R.id.tvValue)?.text = if (scales.isEmpty()) {
                                context.getString(R.string.no_scales_linked)
                            } else {
                                "${scales.size} ${context.getString(R.string.scales_paired)}"
                            }
                        }
                        else -> {
                            // Other type 0 rows hide the value text, but INVISIBLE keeps its space
                            // in the layout.
                            holder.itemView.tvValue.visibility = View.INVISIBLE
                        }
                    }
                }
                // Types 1, 2 and 8 show a right-aligned text value and no switch.
                1, 2, 8 -> {
                    holder.itemView.rightViews.visibility = View.VISIBLE
                    holder.itemView.tvValue.visibility = View.VISIBLE
                    holder.itemView.tvValue.gravity = Gravity.END
                    if (data.key == "OPERATING_USER_SESSION_TIMEOUT_OPS") {
                        // For the session timeout key, the row shows what
                        // userSessionTimeOutSettingDisplay returns instead of the stored value.
                        value = UserDefaultManager.userSessionTimeOutSettingDisplay()
                    }
                    // The sync times and software versions come from the item's own value field,
                    // not from stored defaults. changeList updates two of these fields.
                    if (data.key == "SETTINGS_SYNC_DATA_CLOUD_LAST_CLIENT_REQUEST" ||
                        data.key == "SETTINGS_SYNC_DATA_CLOUD_LAST_SUCCESSFUL_CLIENT_UPDATE" ||
                        data.key == "SETTINGS_SYNC_DATA_CLOUD_LAST_SUCCESSFUL_CLIENT_TIMERS_UPDATE" ||
                        data.key == "SETTINGS_NEW_SOFTWARE_VERSION" ||
                        data.key == "SETTINGS_CURRENT_SOFTWARE_VERSION"
                    ) {
                        value = data.value
                    }

                    // A null value hides the text on phones only; on tablets the view stays
                    // visible.
                    if (value == null && !SubWayApplication.isTablet) {
                        holder.itemView.tvValue.visibility = View.GONE
                    }

                    // Only these three classes are written as text. A Long or Double value does
                    // not set the text here.
                    if (value is String ||
                        value is Int ||
                        value is Float
                    ) {
                        holder.itemView.tvValue.text = value.toString()
                    }
                    if (data.key == "SETTINGS_CHECKLIST_ID_VIDEO_MAX_SIZE") {
                        // Example: a stored 50 is shown as 50MB.
                        holder.itemView.tvValue.text = "${value}MB"
                    }
                    // Active rows use the active colour, except the version id and sync time keys,
                    // which stay grey even when active. Inactive rows use the inactive colour.
                    if (data.active) {
                        if (data.key != "SETTINGS_CURRENT_VERSION_ID" &&
                            data.key != "SETTINGS_SYNC_DATA_CLOUD_LAST_CLIENT_REQUEST" &&
                            data.key != "SETTINGS_SYNC_DATA_CLOUD_LAST_SUCCESSFUL_CLIENT_UPDATE" &&
                            data.key != "SETTINGS_SYNC_DATA_CLOUD_LAST_SUCCESSFUL_CLIENT_TIMERS_UPDATE"
                        ) {
                            holder.itemView.tvValue.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_active))
                        } else {
                            holder.itemView.tvValue.setTextColor(ContextCompat.getColor(context, R.color.gray))
                        }
                    } else {
                        holder.itemView.tvValue.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_inactive))
                    }
                    holder.itemView.switchOnOff.visibility = View.GONE
                }
                // Type 3 rows are either actions or plain values. The listed keys are drawn as
                // centred, full-width buttons in the primary colour.
                3 -> {
                    when (data.key) {
                        "SETTINGS_INSTALL_NEW_SOFTWARE_VERSION",
                        "SETTINGS_DOWNLOAD_MEDIA",
                        "SETTINGS_CALIBRATE_FIRST_HEAD",
                        "SETTINGS_CALIBRATE_SECOND_HEAD",
                        "SETTINGS_MEDIA_STOP_DOWNLOAD",
                        "SETTINGS_STOP_KIOSK_MODE",
                        "SETTINGS_SYNC_DATA_CLOUD_ID",
                        "SETTINGS_VIEW_REMOTE_PRINTING_LOGS",
                        "SETTINGS_CLEAR_APP_DATA" -> {
                            // On phones the whole right-hand side is hidden for these buttons;
                            // tablets keep it.
                            if (!SubWayApplication.isTablet) {
                                holder.itemView.findViewById<RelativeLayout>(R.id.rightViews)?.visibility =
                                    View.GONE
                            }
                            holder.itemView.tvValue.visibility = View.GONE
                            holder.itemView.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            val buttonParams = holder.itemView.tvName.layoutParams as RelativeLayout.LayoutParams
                            buttonParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                            holder.itemView.tvName.layoutParams = buttonParams
                            holder.itemView.tvName.gravity = Gravity.CENTER
                        }
                    }
                    // For the user configuration key, the item view is enabled only when the item
                    // is active, and the value colour follows the same flag.
                    if (data.key == "SETTINGS_CONFIGURE_USERS") {
                        holder.itemView.isEnabled = data.active
                        if (data.active) {
                            holder.itemView.tvValue.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_active))
                        } else {
                            holder.itemView.tvValue.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_inactive))
                        }
                    }
                    // Type 3 shows a String, Int or Long as text and hides both views for null.
                    // Values of any other class leave both views as they are.
                    if (value != null) {
                        if (value is String ||
                            value is Int ||
                            value is Long
                        ) {
                            holder.itemView.tvValue.text = value.toString()
                            holder.itemView.switchOnOff.visibility = View.GONE
                            holder.itemView.tvValue.visibility = View.VISIBLE
                        }
                    } else {
                        holder.itemView.tvValue.visibility = View.GONE
                        holder.itemView.switchOnOff.visibility = View.GONE
                    }
                }
                // Type 4 is a toggle. The switch shows a Boolean directly, or the isEnabled flag
                // of a portal status; any other value leaves its checked state unchanged. The
                // switch is disabled when the item is inactive.
                4 -> {
                    holder.itemView.switchOnOff.visibility = View.VISIBLE
                    holder.itemView.tvValue.visibility = View.GONE
                    if (value is Boolean) {
                        holder.itemView.switchOnOff.isChecked = value as Boolean
                    } else if (value is OptionSetFromPortalStatus) {
                        holder.itemView.switchOnOff.isChecked = value.isEnabled
                    }
                    holder.itemView.switchOnOff.isEnabled = data.active
                }
                // Type 6 shows a stored choice as a localised label, with special handling for the
                // keys below.
                6 -> {
                    holder.itemView.tvValue.visibility = View.VISIBLE
                    holder.itemView.switchOnOff.visibility = View.GONE
                    when {
                        // Stored English values are mapped to string resources. An unknown or null
                        // value gives an empty text.
                        data.key == "SETTINGS_INVENTORY_MANAGEMENT_NAVIGATION_DIRECTION" -> {
                            holder.itemView.tvValue.text =

                                if (value == "Automatic") {
                                    context.getString(R.string.daily_production_settings_report_filling_direction_automatic)
                                } else if (value == "Horizontal") {
                                    context.getString(R.string.daily_production_settings_report_filling_direction_horizontal)
                                } else if (value == "Vertical") {
                                    context.getString(R.string.daily_production_settings_report_filling_direction_vertical)
                                } else {
                                    ""
                                }
                        }
                        // Same mapping as the direction key: three known stored values, and an
                        // empty text for anything else.
                        data.key == "SETTINGS_INVENTORY_MANAGEMENT_FILL_MANUALLY" -> {
                            holder.itemView.tvValue.text =

                                if (value == "Carry-Over and Throw-Away") {
                                    context.getString(R.string.daily_production_settings_report_filling_both)
                                } else if (value == "Carry-Over") {
                                    context.getString(R.string.daily_production_settings_report_filling_carry_over)
                                } else if (value == "Throw-Away") {
                                    context.getString(R.string.daily_production_settings_report_filling_throw_away)
                                } else {
                                    ""
                                }
                        }
                        // The serial number row shows the name of the current environment, not a
                        // stored value.
                        data.key == "SERIAL_NUMBER_SETTINGS" -> holder.itemView.tvValue.text =
                            EnvironmentManager.getCurrentEnvironment().name
                        // The location is compared as an Int: 1 shows the SD card label, 0 the
                        // internal storage label, and anything else an empty text.
                        data.key == "SETTING_MEDIA_FILES_LOCATION" || data.key == "SETTINGS_LOG_FILES_LOCATION" -> {
                            holder.itemView.tvValue.text =
                                if (value == 1) {
                                    context.getString(R.string.storage_management_sd_card)
                                } else if (value == 0) {
                                    context.getString(R.string.storage_management_internal_storage)
                                } else {
                                    ""
                                }
                        }
                        else -> {
                            // Other keys show the stored value, with unit systems localised
                            if (value is String ||
                                value is Int || value is LabelSizeModel
                            ) {
                                // The stored String is compared, ignoring case, with the English
                                // text of the metric and imperial strings and replaced by the
                                // label in the current language. Any other String, Int or
                                // LabelSizeModel is shown through toString.
                                val stringValue = if (value is String &&
                                    value.lowercase(Locale.getDefault())
                                        .equals(Utilities.getStringEnglish(context, R.string.metric), ignoreCase = true)
                                ) {
                                    context.getString(R.string.metric)
                                } else if (value is String &&
                                    value.lowercase(Locale.getDefault())
                                        .equals(Utilities.getStringEnglish(context, R.string.imperial), ignoreCase = true)
                                ) {
                                    context.getString(R.string.imperial)
                                } else {
                                    value.toString()
                                }

                                holder.itemView.tvValue.text = stringValue
                            }
                            // Only the locale key sets a value colour in this branch; other type 6
                            // rows do not set it.
                            if (data.key == "USER_DEFAULTS_LOCALE") {
                                holder.itemView.tvValue.setTextColor(
                                    if (data.active) {
                                        ContextCompat.getColor(context, R.color.setting_details_text_color_active)
                                    } else {
                                        ContextCompat.getColor(context, R.color.setting_details_text_color_inactive)
                                    }
                                )
                            }
                        }
                    }
                }
                // Type 7 shows a file name from the public alarms directory, or the default-file
                // text.
                7 -> {
                    holder.itemView.tvValue.visibility = View.VISIBLE
                    // Only null or String values are handled; any other value leaves the text as
                    // it was.
                    if (value == null || value is String) {
                        // The name is shown only when external storage is mounted and the file
                        // exists there. A blank name, unmounted storage or a missing file all show
                        // the default text.
                        if (!(value as String?).isNullOrBlank() &&
                            Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
                        ) {
                            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), value as String)
                            if (file.exists()) {
                                holder.itemView.tvValue.text = value.toString()
                            } else {
                                holder.itemView.tvValue.text = context.getText(R.string.file_default)
                            }
                        } else {
                            holder.itemView.tvValue.text = context.getText(R.string.file_default)
                        }
                    }
                    holder.itemView.switchOnOff.visibility = View.GONE
                }
                // Type 9 expects a Float and passes it unchanged to percentageFormat. Any other
                // class leaves the text as it was.
                9 -> {
                    holder.itemView.switchOnOff.visibility = View.GONE
                    holder.itemView.tvValue.visibility = View.VISIBLE
                    if (value is Float) {
                        holder.itemView.tvValue.text = percentageFormat(value)
                    }
                }
                11 -> { // Double
                    holder.itemView.switchOnOff.visibility = View.GONE
                    holder.itemView.tvValue.visibility = View.VISIBLE
                    if (value is Double) {
                        // Unlike type 9, the Double is divided by 100 first, so a stored 25.0 is
                        // passed as 0.25.
                        holder.itemView.tvValue.text = percentageFormat(value / 100)
                    }
                }
                else -> {
                    holder.itemView.tvValue.visibility = View.GONE
                    holder.itemView.switchOnOff.visibility = View.GONE
                }
            }
            // Separators are set after the type branch and depend only on the next entry in mData.
            setSeparators()
        }

        // Printer and scale rows skip handleDefaultRendering, so what it sets on a recycled holder
        // (switch, warning, colours, name layout, value icon) is reset here with its own calls, and
        // their separators are set with its setSeparators.
        if (data is SettingLabelingPrinter || data is SettingPrinter || data is SettingScale) {
            holder.itemView.tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.itemView.settingWarning?.visibility = View.GONE
            // Printer and scale rows always use the active look: selector background and active
            // colours for both name and value.
            holder.itemView.layoutCellContainer.background = context.getDrawable(R.drawable.media_list_light_selector)
            holder.itemView.tvName.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_active))
            holder.itemView.tvValue.setTextColor(ContextCompat.getColor(context, R.color.setting_details_text_color_active))
            holder.itemView.tvName.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            val params = holder.itemView.tvName.layoutParams as RelativeLayout.LayoutParams
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
            holder.itemView.tvName.layoutParams = params
            holder.itemView.rightViews.visibility = View.VISIBLE
            holder.itemView.switchOnOff.visibility = View.GONE
            setSeparators()
        }

        // Dispatches on the entry's class. Only SettingsItem goes through handleDefaultRendering;
        // the printer and scale branches add their text after the reset above.
        when (data) {
            is SettingsItem -> handleDefaultRendering(data)
            is SettingsHeader -> holder.itemView.findViewById<TextView>(R.id.tvTitle).text = data.title
            is SettingsStorageSummary -> {
                // A storageMedium of 0 reads internal storage and 1 reads external storage, each
                // with its own threshold. Any other value gives a model of zeros. The result is
                // handed to the holder's property setter, which draws the row.
                val storageSummary = when (data.storageMedium) {
                    0 -> {
                        StorageSummaryModel(
                            totalSpace = MediaUtilities.getInternalStorageTotalSpace(context = context),
                            usedSpace = MediaUtilities.getInternalStorageUsedSpace(context = context),
                            mediaSize = MediaUtilities.getInternalMediaTotalSpace(context = context),
                            logsSize = MediaUtilities.getInternalLogsTotalSpace(context = context),
                            configuredRequiredSpacePercentage = UserDefaultManager.getInternalStorageThreshold()
                        )
                    }
                    1 -> {
                        StorageSummaryModel(
                            totalSpace = MediaUtilities.getExternalStorageTotalSpace(
                                context = context
                            ),
                            usedSpace = MediaUtilities.getExternalStorageUsedSpace(context = context),
                            mediaSize = MediaUtilities.getExternalMediaTotalSpace(context = context),
                            logsSize = MediaUtilities.getExternalLogsTotalSpace(context = context),
                            configuredRequiredSpacePercentage = UserDefaultManager.getSdCardThreshold()
                        )
                    }
                    else -> StorageSummaryModel(0L, 0L, 0L, 0L, 0F)
                }
                (holder as? StorageSummaryViewHolder)?.storageSummary = storageSummary
            }
            is SettingsHtml -> {
                // HTML rows fill three texts and a bullet by id on every bind.
                holder.itemView.findViewById<TextView>(R.id.tvTitle).text = data.text
                // The description is prefixed with the current-software-version label and a space.
                holder.itemView.findViewById<TextView>(R.id.tvDescription).text = StringBuilder(context.getString(R.string.current_software_version) + " " + data.description)
                // From API 24 the compact HTML mode is used; older versions fall back to the
                // deprecated single-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.itemView.findViewById<TextView>(R.id.tvDescriptionTwo).text =
                        Html.fromHtml(data.secondDescription, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    @Suppress("DEPRECATION")
                    holder.itemView.findViewById<TextView>(R.id.tvDescriptionTwo).text = Html.fromHtml(data.secondDescription)
                }
                // showBulletPoint is compared with true, so false and null both hide the bullet.
                if (data.showBulletPoint == true) {
                    holder.itemView.findViewById<ImageView>(R.id.bulletPoint).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.bulletPoint).visibility = View.GONE
                }
            }
            is SettingsRemotePrinting -> {
                // The status is read from PrintServerManager on every bind. When started, the row
                // shows the stop icon and the online bullet. Otherwise an error adds the warning,
                // and both stopped cases show the start icon and the offline bullet.
                holder.itemView.findViewById<TextView>(R.id.tvNameRp).text = context.getString(R.string.remote_printing_settings_start_stop)
                // The warning is hidden first, so it appears only when isError holds.
                holder.itemView.findViewById<TextView>(R.id.settingWarningRp).visibility = View.GONE
                val printServerManager = PrintServerManager.getInstance(context)

                if (printServerManager.isStarted()) {
                    holder.itemView.findViewById<TextView>(R.id.tvValueRp).text = context.getString(R.string.remote_printing_settings_status_started)
                    holder.itemView.findViewById<ImageView>(R.id.firstIconRp).setImageResource(R.drawable.server_stop)
                    holder.itemView.findViewById<ImageView>(R.id.bulletPointRp).setImageResource(R.drawable.ic_internet_online)
                } else {
                    if (printServerManager.isError()) {
                        holder.itemView.findViewById<TextView>(R.id.tvValueRp).text = context.getString(R.string.remote_printing_settings_status_error)
                        holder.itemView.findViewById<TextView>(R.id.settingWarningRp).text = context.getString(R.string.remote_printing_error)
                        holder.itemView.findViewById<TextView>(R.id.settingWarningRp).visibility = View.VISIBLE
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvValueRp).text = context.getString(R.string.remote_printing_settings_status_not_started)
                    }
                    holder.itemView.findViewById<ImageView>(R.id.firstIconRp).setImageResource(R.drawable.server_start)
                    holder.itemView.findViewById<ImageView>(R.id.bulletPointRp).setImageResource(R.drawable.ic_internet_offline)
                }
            }
            is SettingLabelingPrinter -> {
                // All three peripheral branches set the same views from text and value, and hide
                // setFromLayout.
                holder.itemView.tvName.visibility = View.VISIBLE
                holder.itemView.tvValue.visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.setFromLayout)?.visibility = View.GONE
                holder.itemView.tvName.text = data.text
                holder.itemView.tvValue.text = data.value
            }
            is SettingPrinter -> {
                holder.itemView.tvName.visibility = View.VISIBLE
                holder.itemView.tvValue.visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.setFromLayout)?.visibility = View.GONE
                holder.itemView.tvName.text = data.text
                holder.itemView.tvValue.text = data.value
            }
            is SettingScale -> {
                holder.itemView.tvName.visibility = View.VISIBLE
                holder.itemView.tvValue.visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.setFromLayout)?.visibility = View.GONE
                holder.itemView.tvName.text = data.text
                holder.itemView.tvValue.text = data.value
            }
        }
    }

    /**
     * Updates two sync rows in place. The last-request item gets the current time formatted by
     * convertToSyncDate. The last-successful-update item gets either the error text or the stored
     * last sync time. Both items must be present in mData, because the casts to SettingsItem need
     * a non-null result. notifyDataSetChanged then rebinds every row, and the type 1, 2, 8 branch
     * shows these keys from item.value.
     */
    fun changeList() {
        val item = mData?.firstOrNull { it is SettingsItem && it.key == "SETTINGS_SYNC_DATA_CLOUD_LAST_CLIENT_REQUEST" } as SettingsItem
        item.value = System.currentTimeMillis().convertToSyncDate(context)
        // A syncDbErrorMessage of 1 replaces the date with the sync error text.
        val sendValue: String = if (AppSharedPreferences.getInstance(context).syncDbErrorMessage == 1) {
            context.getString(R.string.sync_db_error_message)
        } else {
            AppSharedPreferences.getInstance(context).lastDataSync.convertToSyncDate(context)
        }

        val successfulUpdateItem = mData?.firstOrNull { it is SettingsItem && it.key == "SETTINGS_SYNC_DATA_CLOUD_LAST_SUCCESSFUL_CLIENT_UPDATE" } as SettingsItem
        successfulUpdateItem.value = sendValue

        notifyDataSetChanged()
    }

    /**
     * Row callbacks. position is the adapter position at the moment of the tap. getAllScales is
     * called while the scale connection row is being bound.
     */
    interface DetailsSettingsAdapterListener {
        fun itemClicked(position: Int, key: String, name: String, view: View)
        fun itemLongClick(position: Int, key: String, name: String)
        fun restoreSettingClicked(position: Int, key: String, name: String, view: View)
        fun liteVersionSettingsClicked()

        fun getAllScales(): List<Scale>
    }

    /**
     * Header rows keep no state; binding sets tvTitle by id.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Listeners are attached once per holder and read the entry at adapterPosition on each tap, so
     * they stay correct after the holder is rebound to another row.
     */
    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Taps are ignored while adapterPosition is NO_POSITION.
            itemView.findViewById<RelativeLayout>(R.id.layoutCellContainer).onClick { view ->
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val data = mData?.get(adapterPosition)
                    if (data is SettingsItem) {
                        // An active item reports its click. An inactive item marked liteVersion
                        // triggers the lite-version callback. Any other inactive item ignores the
                        // tap.
                        when {
                            data.active -> listener.itemClicked(adapterPosition, data.key, data.name, view)
                            data.liteVersion -> listener.liteVersionSettingsClicked()
                        }
                    }
                    if (data is SettingLabelingPrinter) {
                        // Labeling printer rows with an empty key do not report clicks, whereas
                        // printer and scale rows always report them.
                        if (data.key.isNotEmpty()) {
                            listener.itemClicked(adapterPosition, data.key, data.text, view)
                        }
                    }
                    if (data is SettingPrinter) {
                        listener.itemClicked(adapterPosition, data.key, data.text, view)
                    }
                    if (data is SettingScale) {
                        listener.itemClicked(adapterPosition, data.key, data.text, view)
                    }
                }
            }
            // Long presses are reported only for active SettingsItem rows. Returning true consumes
            // every long press, so no click follows it.
            itemView.findViewById<RelativeLayout>(R.id.layoutCellContainer).setOnLongClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val data = mData?.get(adapterPosition)
                    if (data is SettingsItem && data.active) {
                        listener.itemLongClick(adapterPosition, data.key, data.name)
                    }
                }
                return@setOnLongClickListener true
            }
        }
    }

    inner class HTMLViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class StorageSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Setting this property redraws the whole summary. A null value is stored as null and
         * leaves the views unchanged.
         */
        var storageSummary: StorageSummaryModel? = null
            set(value) {
                value?.let {
                    // Used space here excludes media and logs, so the bar parts add up to the
                    // total. Example: a total of 100 GB with 60 used, 20 media and 5 logs gives
                    // shares of 0.35, 0.20 and 0.05.
                    val usedSpacePercentage = (value.usedSpace - value.mediaSize - value.logsSize).toDouble() / value.totalSpace
                    val mediaSizePercentage = value.mediaSize.toDouble() / value.totalSpace
                    val logsSizePercentage = value.logsSize.toDouble() / value.totalSpace
                    itemView.findViewById<TextView>(R.id.text_storage_summary_used_space).text =
                        Formatter.formatShortFileSize(context, value.usedSpace - value.mediaSize - value.logsSize)
                    itemView.findViewById<TextView>(R.id.text_storage_summary_media_space).text =
                        Formatter.formatShortFileSize(context, value.mediaSize)
                    itemView.findViewById<TextView>(R.id.text_storage_summary_logs_space).text =
                        Formatter.formatShortFileSize(context, value.logsSize)
                    // Free space is split into the configured required share and the usable
                    // remainder. In the example above, free space is 0.40, and a threshold of 0.10
                    // leaves 0.30 usable.
                    val freeSpacePercentage = (value.totalSpace - value.usedSpace).toDouble() / value.totalSpace
                    var requiredFreeSpacePercentage = value.configuredRequiredSpacePercentage.toDouble()
                    var usableSpacePercentage = freeSpacePercentage - requiredFreeSpacePercentage
                    // When free space is below the threshold, the required segment shrinks to the
                    // actual free share and usable becomes zero. Example: with 0.05 free and a
                    // threshold of 0.10 on 100 GB, the label reads 5 GB/10 GB in red.
                    if (usableSpacePercentage < 0) {
                        requiredFreeSpacePercentage = freeSpacePercentage
                        usableSpacePercentage = 0.0
                        // show red text
                        itemView.findViewById<TextView>(R.id.text_storage_summary_required_free_space).setTextColor(Color.RED)
                        val actualFreeSpaceString = Formatter.formatShortFileSize(context, (value.totalSpace * requiredFreeSpacePercentage).toLong())
                        val configuredFreeSpaceString = Formatter.formatShortFileSize(context, (value.configuredRequiredSpacePercentage * value.totalSpace).toLong())
                        itemView.findViewById<TextView>(R.id.text_storage_summary_required_free_space).text =
                            "$actualFreeSpaceString/$configuredFreeSpaceString"
                    } else {
                        // The colour is set back to black, so a recycled holder does not stay red.
                        itemView.findViewById<TextView>(R.id.text_storage_summary_required_free_space).setTextColor(Color.BLACK)
                        itemView.findViewById<TextView>(R.id.text_storage_summary_required_free_space).text =
                            Formatter.formatShortFileSize(context, (value.totalSpace * requiredFreeSpacePercentage).toLong())
                    }
                    itemView.findViewById<TextView>(R.id.text_storage_summary_usable_space).text =
                        Formatter.formatShortFileSize(context, (value.totalSpace * (usableSpacePercentage)).toLong())
                    // Each bar segment is a zero-width view whose weight is its share times 1000,
                    // so the LinearLayout sizes the segments in proportion. With the example
                    // above, the weights are 350, 200, 50, 300 and 100.
                    itemView.findViewById<View>(R.id.view_storage_summary_used_space).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (usedSpacePercentage * 1000).toFloat())
                    itemView.findViewById<View>(R.id.view_storage_summary_media).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (mediaSizePercentage * 1000).toFloat())
                    itemView.findViewById<View>(R.id.view_storage_summary_logs).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (logsSizePercentage * 1000).toFloat())
                    itemView.findViewById<View>(R.id.view_storage_summary_usable_space).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (usableSpacePercentage * 1000).toFloat())
                    itemView.findViewById<View>(R.id.view_storage_summary_required_free_space).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (requiredFreeSpacePercentage * 1000).toFloat())
                }
                // The backing field is assigned after drawing, null included.
                field = value
            }

        /**
         * The legends are formatted once per holder with the app name, since they do not depend on
         * the bound row.
         */
        init {
            itemView.findViewById<TextView>(R.id.text_storage_summary_media_legend).text = String.format(
                context.getString(R.string.storage_summary_media),
                context.getString(R.string.app_name)
            )
            itemView.findViewById<TextView>(R.id.text_storage_summary_logs_legend).text = String.format(
                context.getString(R.string.storage_summary_logs),
                context.getString(R.string.app_name)
            )
        }
    }

    /**
     * Mirrors RowViewHolder for the remote-printing layout, whose view ids carry the Rp suffix.
     * Clicks and long clicks are reported without checking any active flag.
     */
    inner class RemotePrintingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RelativeLayout>(R.id.layoutCellContainerRp).onClick { view ->
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val data = mData?.get(adapterPosition)
                    if (data is SettingsRemotePrinting) {
                        listener.itemClicked(adapterPosition, data.key, data.name, view)
                    }
                }
            }
            itemView.findViewById<RelativeLayout>(R.id.layoutCellContainerRp).setOnLongClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val data = mData?.get(adapterPosition)
                    if (data is SettingsRemotePrinting) {
                        listener.itemLongClick(adapterPosition, data.key, data.name)
                    }
                }
                // Every long press is consumed, so no click follows it.
                return@setOnLongClickListener true
            }
        }
    }
}
