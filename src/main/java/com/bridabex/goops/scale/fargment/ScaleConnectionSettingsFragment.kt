/*
 * Builds the first page of scale set-up from lists supplied by a ScaleParentFragmentListener: a
 * ListView of scale models that can be connected and a RecyclerView of all saved scales, with the
 * connected scales passed to ScalesAdapter. Taps go back to the listener, which decides the next
 * page.
 */
package com.bridabex.goops.scale.fargment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.scale.ScaleParentFragmentListener
import com.bridabex.goops.scale.ScalesAdapter
import com.bridabex.goops.scale.entities.Scale

/**
 * First page of the scale set-up: the scale models that can be connected (a tap opens the scale
 * list for that model) and the scales already set up (a tap opens their settings).
 */
class ScaleConnectionSettingsFragment : DialogFragment(), ScalesAdapter.OnDeviceClickedListener {

    private var listener: ScaleParentFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Without a listener the page shows empty lists.
        val models = listener?.getScaleTypesThatCanBeConnected() ?: emptyList()
        val modelList = ListView(context).apply {
            // Each row shows the model name, or its id when the name is null.
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, models.map { it.modelName ?: it.id })
            // The position indexes the same models list that the adapter was built from.
            setOnItemClickListener { _, _, position, _ -> listener?.onBleScaleSelected(models[position]) }
        }
        val scales = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // The scales are copied into a new ArrayList for the adapter; the connected scales go
            // in as a separate argument.
            adapter = ScalesAdapter(ArrayList(listener?.getAllScales() ?: emptyList()), this@ScaleConnectionSettingsFragment,
                listener?.getConnectedScales())
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(modelList)
            addView(scales)
        }
    }

    override fun onDeviceClicked(device: Scale) {
        listener?.editDevice(device)
    }

    companion object {
        /**
         * The listener is set here and nowhere else; while it is null the lists are empty and taps
         * do nothing.
         */
        fun newInstance(listener: ScaleParentFragmentListener) = ScaleConnectionSettingsFragment().apply {
            this.listener = listener
        }
    }
}
