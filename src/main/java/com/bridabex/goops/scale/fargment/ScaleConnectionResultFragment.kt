/*
 * Shows the end of pairing a scale: the scale is fetched from the parent by its address, the user
 * can name it and mark it as default, and Done saves it. newInstance stores the listener, address
 * and mode in fields. onCreateView looks the scale up and binds the views, and onViewCreated fills
 * in the name and wires the Done button. The Done path writes the edited name and default flag
 * into the Scale, saves it through insertOrUpdateScale, posts UpdateScales on MainBus and asks the
 * parent to dismiss.
 */
package com.bridabex.goops.scale.fargment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.bridabex.accuops.debug.R
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.scale.ScaleParentFragmentListener
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateScales

/**
 * Fragment that shows the result of the scale pairing process.
 */
class ScaleConnectionResultFragment : androidx.fragment.app.Fragment() {
    companion object {
        fun newInstance(deviceAddress: String?, mode: Mode,
                        parentFragmentListener: ScaleParentFragmentListener): ScaleConnectionResultFragment {
            val fragment = ScaleConnectionResultFragment()
            fragment.listener = parentFragmentListener
            fragment.deviceAddress = deviceAddress
            fragment.mode = mode
            return fragment
        }
    }
    private var listener: ScaleParentFragmentListener? = null
    private var deviceAddress: String? = null
    private var device: Scale? = null // Device to show
    private var mode: Mode? = null // Mode to connect
    private var resultText: TextView? = null
    private var bottomLayout: ViewGroup? = null

    private var iconResult: ImageView? = null
    private var nameLayout: LinearLayout? = null
    private var nameYourScaleText: TextView? = null
    private var scaleNameText: TextView? = null
    private var friendlyNameEditText: EditText? = null
    private var makeDefault: SwitchCompat? = null
    private var rightButton: Button? = null
    private var leftButton: Button? = null

    override fun onResume() {
        super.onResume()
        listener?.scaleResultFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val mainView =  inflater.inflate(R.layout.fragment_scale_connection_result, container, false)
        // The lookup needs an attached context; with no address or no listener, device stays null
        // and the name and default switch fall back to generated values.
        context?.let { _ ->
                device = deviceAddress?.let {
                    listener?.getScale(it)
                }
        }

        resultText = mainView.findViewById(R.id.goLabelResultText)

        iconResult = mainView.findViewById(R.id.iconResult)
        nameYourScaleText = mainView.findViewById(R.id.nameYourScaleText)
        scaleNameText = mainView.findViewById(R.id.scaleNameText)
        friendlyNameEditText = mainView.findViewById(R.id.friendlyNameEditText)
        nameLayout = mainView.findViewById(R.id.nameLayout)
        makeDefault = mainView.findViewById(R.id.makeDefault)
        bottomLayout = mainView.findViewById(R.id.bottomLayout)
        leftButton =  bottomLayout?.findViewById(R.id.leftButton)
        rightButton = bottomLayout?.findViewById(R.id.rightButton)

        // On these two terminal types the result message, icon and naming fields are hidden, while
        // the default switch and the buttons stay.
        if (DeviceIdHelper.isBohaTerminal() || DeviceIdHelper.is9418()) {
            resultText?.visibility = View.GONE
            friendlyNameEditText?.visibility = View.GONE
            nameYourScaleText?.visibility = View.GONE
            scaleNameText?.visibility = View.GONE
            iconResult?.visibility = View.GONE
        }
        makeDefault?.let {
            // The switch is on unless the stored scale says otherwise: a missing scale or a null
            // flag gives true.
            it.isChecked = device?.isDefault ?: true
        }
        return mainView

    }

    /**
     * Builds a name from the scale's model name and the number of saved scales that already carry
     * it. With model X and two existing matches the result is X 3; with no matches it is just X.
     */
    private fun getDeviceDefaultName(): String {
        device?.scaleTypeId
        val defaultModelDeviceName  = listener?.getScaleModel(device?.scaleTypeId)?.modelName
        val h = listener?.getAllByName(defaultModelDeviceName)
        var size = h?.size?:0
        return if(size > 0) "${defaultModelDeviceName} ${size + 1}" else defaultModelDeviceName.toString()
    }

    override fun onViewCreated (view: View, savedInstanceState: Bundle?) {
        super.onViewCreated (view, savedInstanceState)

        context?.let { _ ->
            device?.scaleTypeId
            val pageName = getString(R.string.configure) + " " + getString(R.string.scale)
            listener?.changePageName(pageName)
            // A saved friendly name wins, and only a scale without one gets the generated name.
            friendlyNameEditText?.setText(device?.friendlyName ?: getDeviceDefaultName())
        }


        resultText?.text = getString(R.string.successfully_connected_scale)
        // Called after changePageName with the scale's type id, which is null when no scale was
        // found.
        listener?.changePageNameScaleType(device?.scaleTypeId)
        bottomLayout?.visibility = View.VISIBLE
        leftButton?.visibility = View.GONE
        rightButton?.visibility = View.VISIBLE
        rightButton?.text = getString(R.string.done)
        context?.let { mContext ->
            rightButton?.background = ContextCompat.getDrawable(mContext, R.drawable.rounded_corners_color_primary)
        }
        // The name and default flag are copied into the Scale before insertOrUpdateScale, so the
        // saved record holds them. Without a scale nothing is saved, yet UpdateScales is still
        // posted and the page is dismissed.
        rightButton?.setOnClickListener {
            device?.let {
                it.friendlyName = friendlyNameEditText?.text?.toString()
            }
            device?.let {
                it.isDefault = makeDefault?.isChecked
            }
            device?.let { it ->
                listener?.insertOrUpdateScale(it)
            }
            MainBus.instance?.send(UpdateScales())
            listener?.dismiss()
        }
    }

    /**
     * Passed to newInstance and held in mode.
     */
    enum class Mode {
        EDIT, NEW, RECONNECT
    }
}
