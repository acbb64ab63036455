/*
 * Shows the main settings list in a vertical RecyclerView and passes row taps on to a
 * SettingsListener. newInstance stores the listener, onViewCreated builds the list and a
 * MainSettingsAdapter that reports taps back through itemClicked, and itemClicked updates the
 * selection on tablets before notifying the listener.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.MainSettingsAdapter
import com.bridabex.goops.data.SettingsData
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.subventory.SubWayApplication

class SettingsMainListFragment : Fragment(), MainSettingsAdapter.MainSettingsAdapterListener {
    var mListener: SettingsListener? = null
    private var mSettingsList: ArrayList<Any>? = null
    private var mAdapter: MainSettingsAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_settings_main_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Nothing is built while the fragment has no activity.
        activity?.let { activity ->
            mSettingsList = ArrayList<Any>(SettingsData.getMainSettingsList(context))
            requireView().findViewById<RecyclerView>(R.id.recyclerViewSettingsList).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

            mSettingsList?.let {
                mAdapter = MainSettingsAdapter(activity, it, this)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewSettingsList).adapter = mAdapter
            }
        }
    }

    override fun itemClicked(position: Int, key: String) {
        // Only tablets track a selected row; on phones the list is left alone and only the
        // listener is told.
        if (SubWayApplication.isTablet) {
            mSettingsList?.let {
                // Every SettingsItem gets isSelected set to whether its key matches, so with keys
                // a, b, c and a tap on b the flags become false, true, false; other entries are
                // skipped.
                for (i in it.indices) {
                    if (it[i] is SettingsItem)
                        (it[i] as SettingsItem).isSelected = (it[i] as SettingsItem).key == key
                }
                mAdapter?.notifyDataSetChanged()
            }
        }
        mListener?.itemSelected(key, false)
    }


    /**
     * The adapter was built with this fragment as its callback, so detaching it drops the view's
     * link back to the fragment.
     */
    override fun onDestroy() {
        // The view may already be gone by the time the fragment is destroyed
        view?.findViewById<RecyclerView>(R.id.recyclerViewSettingsList)?.adapter = null
        super.onDestroy()
    }

    companion object {
        /**
         * The listener is set here, not through arguments.
         */
        fun newInstance(listener:SettingsListener): SettingsMainListFragment {
            val fragment = SettingsMainListFragment()
            fragment.mListener = listener
            return fragment
        }
    }
}
