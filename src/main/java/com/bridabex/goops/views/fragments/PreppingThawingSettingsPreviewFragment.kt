/*
 * Shows a dialog listing prepping and thawing settings, expanded into one row per day and time, in
 * a vertical RecyclerView. The settings arrive as a parcelable list in the fragment arguments.
 * They are read back in onViewCreated and turned into preview rows by setUpRecyclerView before the
 * adapter is attached. Window styling depends on the tablet flag: phones get a frameless style and
 * a fast animation when the dialog is built, while tablets get a centered, resized window once the
 * activity exists.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.PreppingThawingSettingsPreviewAdapter
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.entity.PreppingThawingPreview
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PreppingThawingSettingsPreviewFragment : DialogFragment() {

    private var preppingSettingsItem: ArrayList<PreppingSettingsItem>? = arrayListOf()
    private var prepSettingsPreivews = ArrayList<PreppingThawingPreview>()

    private var preppingThawingSettingsPreviewAdapter: PreppingThawingSettingsPreviewAdapter? = null
    /**
     * Read once when the fragment is constructed; every layout branch below depends on this value.
     */
    private var isTablet = SubWayApplication.isTablet

    companion object {
        /**
         * The list is stored under the "prepping" key, which onViewCreated reads back, so both
         * places must use the same key.
         */
        fun newInstance(preppingSettingsData: ArrayList<PreppingSettingsItem>?): PreppingThawingSettingsPreviewFragment {
            val modalFragment = PreppingThawingSettingsPreviewFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("prepping", preppingSettingsData)
            modalFragment.arguments = bundle
            return modalFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isTablet)
            // The style must be set before the dialog is created, so it comes ahead of
            // super.onCreate; only phones get the frameless style.
            setStyle(STYLE_NO_FRAME, R.style.UsersDialogFragment)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.fragment_prepping_thawing_settings_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preppingSettingsItem = arguments?.getParcelableArrayList("prepping")
        setUpRecyclerView()
        view.findViewById<TextView>(R.id.storeNumberTextView).text =
            context?.let { StoreManagerGoOps.currentStoreNumberForDisplay(it) } ?: StoreManagerGoOps.currentStoreNumber(context)
        view.findViewById<TextView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val displaymetrix = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displaymetrix)
        if (isTablet) {
            val displayWidth = displaymetrix.widthPixels
            val displayHeight = displaymetrix.heightPixels
            val p = dialog?.window?.attributes
            p?.windowAnimations = R.style.DialogAnimation
            // Example on a 1600 by 1000 pixel screen: width is 1600 - 240 = 1360 and height is
            // 1000 - 160 = 840, with both offsets taken from the width.
            p?.width = displayWidth - (displayWidth * 0.15).toInt()
            p?.height = displayHeight - (displayWidth * 0.10).toInt()
            // Layout params only take effect when they are assigned back to the window.
            if(p!=null) dialog?.window?.attributes = p
            dialog?.window?.setGravity(Gravity.CENTER)
        }
    }

    /**
     * Uses view!!, so it must run only after the view exists, as it does from onViewCreated. With
     * a null or empty list, the adapter gets an empty list.
     */
    private fun setUpRecyclerView() {
        if (!preppingSettingsItem.isNullOrEmpty()) {
            var prepSettingsPreivews = ArrayList<PreppingThawingPreview>()
            // Items are sorted by their raw time string, and index is the position in that order;
            // each item yields one row per entry in days.
            preppingSettingsItem?.sortedBy {  it.time }?.forEachIndexed { index, preppingSettingsItem ->
                preppingSettingsItem.days?.forEach{ date ->
                    var dateObject : Date? = null
                    try{
                        val readFormat = SimpleDateFormat(Parameters.TIME_FORMAT_HH_MM_A, Locale.getDefault())
                        // A null time parses an empty string, which throws and is caught, leaving
                        // timeObject null.
                        dateObject = readFormat.parse(preppingSettingsItem.time ?: "")
                    } catch (e : Exception) {
                        Log.e("timeFormatError", "time to format was ${preppingSettingsItem.time}")
                        e.printStackTrace()
                    }
                    val preview = PreppingThawingPreview(index ,date, preppingSettingsItem.time, preppingSettingsItem.activity, preppingSettingsItem.name, preppingSettingsItem.productKeys.size.toString())
                    preview.timeObject = dateObject
                    prepSettingsPreivews.add(preview)
                }
            }
            // Within each day, sorted by time, only the first entry keeps the day
            prepSettingsPreivews.groupBy { it.date }.values.forEach {
                // sortedBy puts null times first. Example: item A at 07:00 AM on days [1] and item
                // B at 09:00 AM on days [1, 2] give rows A1, B1 and B2. Day 1 sorts to A then B,
                // so B's day becomes 0, and day 2 keeps B. The result is A1, B0, B2.
                it.sortedBy { it.timeObject }.forEachIndexed { index, preppingThawingPreview ->
                    if(index != 0) {
                        preppingThawingPreview.date = 0
                    }
                    // The field collects the output, not the local list of raw rows; groups come
                    // in the order each day first appears.
                    this.prepSettingsPreivews.add(preppingThawingPreview)
                }
            }
        }
        // Built from the field list; stays null if no context is attached.
        preppingThawingSettingsPreviewAdapter = context?.let { PreppingThawingSettingsPreviewAdapter(it, prepSettingsPreivews) }
        val layoutManagerRegular = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(com.bridabex.goops.R.id.prepping_thawing_preview_recyclerview).layoutManager = layoutManagerRegular
        view!!.findViewById<RecyclerView>(com.bridabex.goops.R.id.prepping_thawing_preview_recyclerview).adapter = preppingThawingSettingsPreviewAdapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (!isTablet) {
            // Tablets skip this branch and are sized later in onActivityCreated.
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            val p = dialog.window?.attributes
            p?.windowAnimations = R.style.FastDialogAnimation
            if(p != null) dialog.window?.attributes = p
        }
        return dialog
    }
}
