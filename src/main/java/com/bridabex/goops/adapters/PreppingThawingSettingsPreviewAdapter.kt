/*
 * Renders a read-only preview schedule of prepping and thawing activities, with one row per
 * PreppingThawingPreview in the list. Each bind first resets every cell to a black background with
 * white, normal-weight text. It then fills in a localized weekday name, the time, the activity
 * label and icon, the description and the quantity. Separator lines group the rows: the top line
 * is hidden on the first row and on rows with no valid weekday, and only the last row shows a
 * bottom line. The list is read by index on each bind, so any change to it needs a matching notify
 * call from its owner.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.PreppingThawingPreview
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.utilities.PreppingType
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.capitalizeEveryFirstLetter

import java.text.DateFormatSymbols

class PreppingThawingSettingsPreviewAdapter(private val context: Context, private val preppingThawingPreviews: ArrayList<PreppingThawingPreview>):RecyclerView.Adapter<PreppingThawingSettingsPreviewAdapter.ViewHolder>(){

    override fun getItemCount(): Int = preppingThawingPreviews.size


    /**
     * Each view is looked up once per inflated row and then used through a safe call during
     * binding. If the layout lacks one of these ids, that cell is simply skipped.
     */
    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        val date = view.findViewById<TextView>(R.id.date)
        val time = view.findViewById<TextView>(com.freshchat.consumer.sdk.R.id.time)
        val activity = view.findViewById<TextView>(R.id.activity)
        val activityImage = view.findViewById<ImageView>(R.id.activityImage)
        val activityLayout = view.findViewById<RelativeLayout>(R.id.activity_relative_layout)
        val description = view.findViewById<TextView>(R.id.description)
        val quantity = view.findViewById<TextView>(R.id.quantity)
        val topSeparator = view.findViewById<View>(R.id.topSeparator)
        val bottomSeparator = view.findViewById<View>(R.id.bottomSeparator)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_prepping_thawing_setting_preview,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Colors and typefaces are reset on every bind so that a recycled row shows no leftover
        // styling.
        val backColor =  ContextCompat.getColor(context, R.color.black)
        holder.date?.setBackgroundColor(backColor)
        holder.time?.setBackgroundColor(backColor)
        holder.activityLayout?.setBackgroundColor(backColor)
        holder.description?.setBackgroundColor(backColor)
        holder.quantity?.setBackgroundColor(backColor)

        holder.date?.setTextColor(ContextCompat.getColor(context, R.color.white))
        holder.time?.setTextColor(ContextCompat.getColor(context, R.color.white))
        holder.activity?.setTextColor(ContextCompat.getColor(context, R.color.white))
        holder.description?.setTextColor(ContextCompat.getColor(context, R.color.white))
        holder.quantity?.setTextColor(ContextCompat.getColor(context, R.color.white))

        holder.date?.setTypeface(null, Typeface.NORMAL)
        holder.time?.setTypeface(null, Typeface.NORMAL)
        holder.activity?.setTypeface(null, Typeface.NORMAL)
        holder.description?.setTypeface(null, Typeface.NORMAL)
        holder.quantity?.setTypeface(null, Typeface.NORMAL)

        val currentItem = preppingThawingPreviews[position]
        holder.date?.text = getDayOfWeekString(currentItem.date)
        holder.time?.text = currentItem.time
        // The label compares the activity with the localized prepping string from
        // Utilities.getLocalizedString, ignoring case. A match shows the prepping label, and any
        // other value shows the thawing label.
        val text = if (currentItem.activity.equals(Utilities.getLocalizedString(context, R.string.type_prepping_translated), ignoreCase = true)) {
            context.getString(R.string.type_prepping_translated)
        } else {
            context.getString(R.string.type_thawing_translated)
        }
        holder.activity?.text = capitalizeEveryFirstLetter(text)
        holder.description?.text = currentItem.description
        holder.quantity?.text = currentItem.quantity

        // The icon uses a different test from the label: it compares the activity with the
        // PreppingType.PREPPING name. An empty or null activity falls through to the thawing icon.
        if (!TextUtils.isEmpty(currentItem.activity) && currentItem.activity.equals(
                PreppingType.PREPPING.toString(),
                ignoreCase = true
            )
        ) {
            holder.activityImage?.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.prepping_green
                )
            )
        } else {
            holder.activityImage?.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.thawing_preview
                )
            )
        }
        // Visibility and gravity are set explicitly on every bind rather than left to the layout
        // defaults.
        holder.activityImage?.visibility = View.VISIBLE
        holder.description?.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // Rows at position 0 or without a valid weekday hide their top separator; other rows
        // show it.
        if (position == 0 || getDayOfWeekString(currentItem.date).isEmpty()) {
            holder.topSeparator?.visibility = View.GONE
        } else {
            holder.topSeparator?.visibility = View.VISIBLE
        }
        // Only the last row shows the bottom separator; other rows reset it to GONE.
        if (position == preppingThawingPreviews.lastIndex)
        {
            holder.bottomSeparator?.visibility = View.VISIBLE
        } else {
            holder.bottomSeparator?.visibility = View.GONE
        }
    }


    /**
     * Maps 1..7 to a weekday name in the app's locale, following the Calendar day constants that
     * DateFormatSymbols.weekdays is indexed by. For example, 1 gives the locale's name for Sunday
     * and 2 gives Monday. Values outside the range, such as 0 or 8, return an empty string, and
     * that empty string also hides the row's top separator.
     */
    private fun getDayOfWeekString(day : Int):String{
        return if (day in 1..7){
            val dfs = DateFormatSymbols.getInstance(LocaleManager.getLocale())
            dfs.weekdays[day]
        }else{
            ""
        }
    }


}
