/*
 * Shows prepping and thawing schedule settings as RecyclerView rows, with one sticky header row
 * that reuses the item row layout. The header binder writes column titles and styles them. The
 * item binder fills name, time, activity, days, quantity and an edit action from the nullable
 * settings list, by position. Both binders branch on isTablet and on the liteVersion flag in the
 * same way, hiding or collapsing the time, days and separator columns so the header stays aligned
 * with the rows. Tapping the edit action passes the item at that position to the listener.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.recyclerview.widget.RecyclerView

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.interfaces.OnPreppingSettingSelectListener
import com.bridabex.goops.utilities.PreppingType
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.utilities.convertFrom12HourString
import com.bridabex.goops.utilities.convertToHHMMA

/**
 * The list is held by reference and read by position on every bind, so the adapter must be
 * notified after the caller changes it; a null list gives an empty adapter.
 */
class PreppingScheduleAdapter(private val context: Context,
                              private val preppingThawingSettings: ArrayList<PreppingSettingsItem>?,
                              private val isTablet: Boolean,
                              private val onPreppingSettingSelectListener: OnPreppingSettingSelectListener
): RecyclerView.Adapter<PreppingScheduleAdapter.ViewHolder>(),
                                StickyHeaderAdapter<PreppingScheduleAdapter.HeaderHolder> {

    /**
     * Read once when the adapter is built, so every header and row of this instance uses the same
     * lite layout, even if the license flag changes later.
     */
    private val liteVersion: Boolean = LicensingInfo.prepOnlyLicense

    /**
     * Neither holder caches views; each bind looks every column up again with findViewById.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){}
    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView){}

    /**
     * The decoration gets the same id for every position, so it treats all rows as one group and
     * keeps a single header pinned above the whole list.
     */
    override fun getHeaderId(position: Int): Long {
        return 0
    }

    /**
     * Inflates the item row layout, so the header columns line up with item columns;
     * onBindHeaderViewHolder then turns it into a title row.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.row_prepping_schedule_setting, parent, false)
        return HeaderHolder(v)
    }

    override fun onBindHeaderViewHolder(holder: HeaderHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).text = context.getString(R.string.name)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingTime).text = context.getString(R.string.time)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingActivity).text = context.getString(R.string.activity)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingDays).text = context.getString(R.string.days)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingQuantity).text = context.getString(R.string.quantity)

        // Tablets use a light grey header and phones use the toolbar page-name colour; the same
        // colour goes on every column, including the relative layout that holds the activity
        // column.
        val backgroundColor = ContextCompat.getColor(context,
            if (isTablet) R.color.lighter_grey else R.color.mobile_toolbar_page_name_background)

        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).setBackgroundColor(backgroundColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingTime).setBackgroundColor(backgroundColor)
        holder.itemView.findViewById<RelativeLayout>(R.id.preppingThawingSettingRL).setBackgroundColor(backgroundColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingActivity).setBackgroundColor(backgroundColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingDays).setBackgroundColor(backgroundColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingQuantity).setBackgroundColor(backgroundColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingAction).setBackgroundColor(backgroundColor)

        val textColor = ContextCompat.getColor(context, R.color.prepping_preview_text_color)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).setTextColor(textColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingTime).setTextColor(textColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingActivity).setTextColor(textColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingDays).setTextColor(textColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingQuantity).setTextColor(textColor)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingAction).setTextColor(textColor)

        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).setTypeface(null, android.graphics.Typeface.BOLD)
        // On phones the name title is centred and padded by unit_10 on all four sides; tablets
        // keep the layout's own gravity and padding.
        if (!isTablet) {
            holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).gravity = Gravity.CENTER
            holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).setPadding(context.resources.getDimension(R.dimen.unit_10).toInt())
        }

        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingTime).setTypeface(null, android.graphics.Typeface.BOLD)

        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingActivity).setTypeface(null, android.graphics.Typeface.BOLD)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingDays).setTypeface(null, android.graphics.Typeface.BOLD)
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingQuantity).setTypeface(null, android.graphics.Typeface.BOLD)
        // The quantity title shows only on tablets, because on phones each row's quantity text
        // carries its own label (see onBindViewHolder).
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingQuantity).visibility = if (isTablet) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingAction).setTypeface(null, android.graphics.Typeface.BOLD)
        // The header has no activity icon; onBindViewHolder shows the icon on item rows.
        holder.itemView.findViewById<ImageView>(R.id.preppingThawingSettingActivityImage).visibility = View.GONE

        // Lite layout on tablets gives the name column weight 8.25 and sets time, the activity
        // container and days to weight 0, so the name fills the row, with a left padding of 100
        // pixels. On phones the days and time titles are blanked instead. This block has to match
        // the lite block in onBindViewHolder, or the header and rows go out of line.
        if (liteVersion) {
            if (isTablet) {
                (holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).layoutParams as LinearLayout.LayoutParams).weight = 8.25F
                holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).setPadding(100,0,0,0)
                (holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingTime).layoutParams as LinearLayout.LayoutParams).weight = 0F
                (holder.itemView.findViewById<RelativeLayout>(R.id.preppingThawingSettingRL).layoutParams as LinearLayout.LayoutParams).weight = 0F
                (holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingDays).layoutParams as LinearLayout.LayoutParams).weight = 0F
            } else {
                holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingDays).text = ""
                holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingTime).text = ""
            }

            // The safe calls leave the bind working if the inflated row has no view with one of
            // these ids.
            holder.itemView.findViewById<View>(R.id.separatorOne)?.visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.separatorTwo)?.visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.separatorThree)?.visibility = View.GONE
        }
    }

    /**
     * There is only one view type, so viewType is ignored and every row uses the same layout as
     * the header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.row_prepping_schedule_setting, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list or a null name gives an empty name.
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).text = preppingThawingSettings?.get(position)?.name ?: ""
        // The stored time string is parsed from 12-hour form and formatted again with
        // convertToHHMMA(true). If the time or the parsed value is null, the text is set to null,
        // which the TextView shows as empty.
        val date = preppingThawingSettings?.get(position)?.time?.convertFrom12HourString()
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingTime).text = date?.convertToHHMMA(true)

        // Any activity string containing "Prepping" (case-sensitive) gets the prepping label.
        // Every other value, including null, gets the thawing label.
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingActivity).text =
            if (preppingThawingSettings?.get(position)?.activity?.contains("Prepping") == true)
                context.getString(R.string.type_prepping_translated)
            else
                context.getString(R.string.type_thawing_translated)
        // The activity text shows only on tablets; phones show just the icon set below.
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingActivity).visibility = if (isTablet) View.VISIBLE else View.GONE

        // Elements whose string form is empty are dropped, and each remaining day is translated
        // with getDayNameTranslated(..., true). The results are joined with a space on tablets and
        // ", " on phones, so two days give "A B" or "A, B". If days is null, the text stays empty.
        var days = ""
        preppingThawingSettings?.get(position)?.days?.let { daysInt ->
            days = daysInt.filterNot { TextUtils.isEmpty(it.toString()) }.map { day ->
                TimeDateUtils.getDayNameTranslated(context, day, true)
            }.joinToString(separator = if (isTablet) " " else ", ")
        }
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingDays).text = days

        // Shows the count of productKeys. With three keys a tablet shows "3", and a phone shows
        // the translated quantity label followed by ": 3".
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingQuantity).text = "${if (isTablet) "" else context.getString(R.string.quantity) + ": "}${preppingThawingSettings?.get(position)?.productKeys?.size}"

        // Uppercased with the device's default locale.
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingAction).text =
            context.resources.getString(R.string.edit_action).toUpperCase()
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingAction).setTextColor(ContextCompat.getColor(context, R.color.prepping_settings_edit_action))

        // Uses a case-insensitive match against PreppingType.PREPPING. A match gets the green icon
        // and everything else gets the blue one; the icon is made visible every time because the
        // header hides it.
        if (preppingThawingSettings?.get(position)?.activity.equals(PreppingType.PREPPING.toString(), ignoreCase = true))
            holder.itemView.findViewById<ImageView>(R.id.preppingThawingSettingActivityImage).setImageDrawable(ContextCompat.getDrawable(context ,R.drawable.prepping_green))
        else
            holder.itemView.findViewById<ImageView>(R.id.preppingThawingSettingActivityImage).setImageDrawable(ContextCompat.getDrawable(context ,R.drawable.prepping_blue))
        holder.itemView.findViewById<ImageView>(R.id.preppingThawingSettingActivityImage).visibility = View.VISIBLE

        // The lambda captures the position as it was at bind time and passes the item at that
        // index, which is null when the list is null.
        holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingAction).setOnClickListener {
            onPreppingSettingSelectListener.onPreppingSettingSelect(preppingThawingSettings?.get(position))
        }

        // Uses the same lite collapse as the header. On phones it blanks quantity, time and days
        // after they were filled above, so this block must stay last. Otherwise those earlier
        // steps would overwrite the blanks on each bind.
        if (liteVersion) {
            if (isTablet) {
                (holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).layoutParams as LinearLayout.LayoutParams).weight = 8.25F
                holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingName).setPadding(100,0,0,0)
                (holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingTime).layoutParams as LinearLayout.LayoutParams).weight = 0F
                (holder.itemView.findViewById<RelativeLayout>(R.id.preppingThawingSettingRL).layoutParams as LinearLayout.LayoutParams).weight = 0F
                (holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingDays).layoutParams as LinearLayout.LayoutParams).weight = 0F
            } else {
                holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingQuantity).text = ""
                holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingTime).text = ""
                holder.itemView.findViewById<TextView>(R.id.preppingThawingSettingDays).text = ""
            }

            holder.itemView.findViewById<View>(R.id.separatorOne)?.visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.separatorTwo)?.visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.separatorThree)?.visibility = View.GONE
        }
    }

    /**
     * A null list reports zero rows.
     */
    override fun getItemCount(): Int {
        return preppingThawingSettings?.size ?: 0
    }
}
