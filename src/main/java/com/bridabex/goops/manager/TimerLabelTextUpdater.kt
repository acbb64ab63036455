package com.bridabex.goops.manager

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.utilities.Utilities

private class TimerLabelTextUpdater(
    private val titleName: TextView,
    private val viewMain: ViewGroup,
) : (String, String) -> Unit {
    override fun invoke(title: String, subTitle: String) {
        if (Utilities.isSmallLabel()) {
            val newTitle = title + subTitle
            titleName.text = newTitle
        } else {
            // The subtitle view is looked up on each call rather than held, and is only needed on
            // the large-label path.
            val subTitleTextView = viewMain.findViewById<TextView>(R.id.tvTitleSubtitle)
            titleName.text = title
            // An empty subtitle hides the view and leaves its old text in place; a non-empty one
            // sets the text and makes the view visible again.
            if (subTitle.isEmpty())
                subTitleTextView.visibility = View.GONE
            else {
                subTitleTextView.text = subTitle
                subTitleTextView.visibility = View.VISIBLE
            }
        }
    }
}
