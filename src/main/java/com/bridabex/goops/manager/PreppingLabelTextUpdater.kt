package com.bridabex.goops.manager

import android.view.View
import android.widget.TextView

import com.bridabex.goops.utilities.Utilities

private class PreppingLabelTextUpdater(
    private val titleName: TextView,
    private val subTitleTextView: TextView
) : (String, String) -> Unit {
    override fun invoke(title: String, subTitle: String) {
        if (Utilities.isSmallLabel()) {
            // Small labels have no separate subtitle view, so the subtitle is appended straight
            // onto the title with no separator.
            val newTitle = title + subTitle
            titleName.text = newTitle
        } else {
            titleName.text = title
            // Hidden for an empty subtitle and shown again for a non-empty one, so a reused view
            // follows the latest subtitle.
            if (subTitle.isEmpty())
                subTitleTextView.visibility = View.GONE
            else {
                subTitleTextView.visibility = View.VISIBLE
                subTitleTextView.text = subTitle
            }
        }
    }
}
