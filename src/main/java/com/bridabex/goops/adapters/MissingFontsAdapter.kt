/*
 * Lists fonts that still need downloading, with one RecyclerView row per NomeFonts entry. Each row
 * shows the family name, a comma-separated list of the variants not yet downloaded, and a
 * pending-download status label. The variant list is rebuilt on each bind from the name, URL and
 * downloaded flag of the bold, italic, regular and bold-italic variants, in that order.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.kiosk.NomeFonts

class MissingFontsAdapter(
    private val context: Context,
    private val items: List<NomeFonts>
) : RecyclerView.Adapter<MissingFontsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_missing_font, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // Set font family name
        holder.fontFamilyName.text = item.viewName

        // Build font variant names string (exclude downloaded ones)
        val fontVariants = StringBuilder()
        val separatorLength = ", ".length
        // A variant is listed only when both its name and its URL are non-empty and its downloaded
        // flag is not true, so a null flag counts as not downloaded.
        if (!item.boldFontName.isNullOrEmpty() && !item.boldFontURL.isNullOrEmpty() && item.isBoldDownloaded != true) {
            fontVariants.append(item.boldFontName).append(", ")
        }
        if (!item.italicFontName.isNullOrEmpty() && !item.italicFontURL.isNullOrEmpty() && item.isItalicDownloaded != true) {
            fontVariants.append(item.italicFontName).append(", ")
        }
        if (!item.regularFontName.isNullOrEmpty() && !item.regularFontURL.isNullOrEmpty() && item.isRegularDownloaded != true) {
            fontVariants.append(item.regularFontName).append(", ")
        }
        if (!item.boldItalicFontName.isNullOrEmpty() && !item.boldItalicFontURL.isNullOrEmpty() && item.isBoldItalicDownloaded != true) {
            // No separator is appended here because bold-italic is always the last possible entry.
            fontVariants.append(item.boldItalicFontName)
        }
        // Remove trailing comma and space if present
        if (fontVariants.isNotEmpty() && fontVariants.substring(fontVariants.length - separatorLength) == ", ") {
            fontVariants.delete(fontVariants.length - separatorLength, fontVariants.length)
        }

        holder.fontVariantNames.text = fontVariants.toString()

        // Always set download status to Pending Download
        holder.fontDownloadStatus.text = context.getString(R.string.missing_fonts_status_pending_download)
        holder.fontDownloadStatus.background = ContextCompat.getDrawable(context, R.drawable.missing_font_pending_download_background)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fontFamilyName: TextView = itemView.findViewById(R.id.fontFamilyName)
        val fontVariantNames: TextView = itemView.findViewById(R.id.fontVariantNames)
        val fontDownloadStatus: TextView = itemView.findViewById(R.id.fontDownloadStatus)  
    }
}
