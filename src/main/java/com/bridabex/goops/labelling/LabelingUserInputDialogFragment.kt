/*
 * Shows a full-screen dialog that collects the values a label's elements need before the label is
 * printed or previewed. It shares FillUserInputViewModel with the host activity: each item posted
 * to selectedItem rebuilds a FillAtPrintTimeAdapter over that item's elements that need input, and
 * a Done state closes the dialog. Text edits, clears and picked dates from the adapter go into
 * updateValues keyed by the element uuid, and each change re-checks whether the Print button may
 * be enabled. The host activity must implement BatchProgressDialogInterface, which is handed to
 * the view model in onCreate and cleared in onDestroy.
 */
package com.bridabex.goops.labelling

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.FillAtPrintTimeAdapter
import com.bridabex.goops.entity.PrintableItem
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.interfaces.BatchProgressDialogInterface
import com.bridabex.goops.printflow.viewmodel.FillUserInputViewModel
import com.bridabex.goops.printflow.viewmodel.FillUserInputViewModel.FillUserInputState
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.format
import java.util.Calendar
import java.util.Date

class LabelingUserInputDialogFragment : DialogFragment(), FillAtPrintTimeAdapter.OnLabelItemChangedListener,
    View.OnClickListener {

    // MARK: Properties

    companion object {
        private val TAG: String = LabelingUserInputDialogFragment::class.java.simpleName

        fun newInstance(): LabelingUserInputDialogFragment {
            return LabelingUserInputDialogFragment()
        }
    }

    private lateinit var fillUserInputViewModel: FillUserInputViewModel
    private var fillUserInputAdapter: FillAtPrintTimeAdapter? = null

    // MARK: Overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close the dialog, so it closes only through the
        // Cancel button or the view model reaching Done.
        isCancelable = false

        // Scoping the view model to the activity gives this dialog the same instance, and so the
        // same print request and items, as the host.
        val viewModel: FillUserInputViewModel by activityViewModels()
        fillUserInputViewModel = viewModel

        // Need to set custom callback from activity implementing BatchProgressDialogInterface.
        fillUserInputViewModel.progressDialogInterface =
            try {
                activity as BatchProgressDialogInterface
            } catch (e: ClassCastException) {
                // The cast failure is rethrown with the host named, so a host without the
                // interface fails at once when the dialog is created.
                throw ClassCastException("$activity must implement BatchProgressDialogInterface")
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The transparent window lets the layout's own background show, and MATCH_PARENT below
        // stretches the window over the whole screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window pans rather than resizes when the soft keyboard opens, keeping the focused
        // field visible.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fill_at_print_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap on the root layout outside the input fields hides the keyboard.
        requireView().findViewById<LinearLayout>(R.id.rootView)?.setOnClickListener { Utilities.hideKeyboard(activity) }

        if (fillUserInputViewModel.printRequest.useLightThemeDialogs) {
            setLightTheme()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<Button>(R.id.cancelButton).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.printButton).setOnClickListener(this)
        // Only the label differs between preview and print; the button calls print() either way.
        requireView().findViewById<Button>(R.id.printButton).text =
            if (fillUserInputViewModel.isPreview()) {
                getString(R.string.preview)
            } else {
                getString(R.string.print)
            }

        // MARK: Observers
        fillUserInputViewModel.selectedItem.observe(viewLifecycleOwner) { printableItem ->
            if (printableItem != null) {
                setUpItemElements(printableItem)
            }
        }

        fillUserInputViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                // Other states need no handling in this dialog.
                FillUserInputState.Done -> closeKioskPreviewFragment()
                else -> Unit
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model outlives this fragment, so the reference to the activity is dropped here.
        fillUserInputViewModel.progressDialogInterface = null
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cancelButton -> {
                ZYLog.logLine("Click on Cancel button [cancelButton]", TAG, "")
                fillUserInputViewModel.cancel()
                // The view model is told of the cancel before the dialog closes.
                dialog?.dismiss()
            }
            R.id.printButton -> {
                ZYLog.logLine("Click on the Print button [printButton]", TAG, "")
                fillUserInputViewModel.print()
            }
        }
    }

    // MARK: Private

    private fun setLightTheme() {
        // If the fragment is detached there is no context, and the theme is left unchanged.
        val mContext: Context = context ?: return
        requireView().findViewById<LinearLayout>(R.id.parentLayout)?.setBackgroundResource(R.drawable.kiosk_preview_dialog_light_background)
        requireView().findViewById<TextView>(R.id.textPrint)?.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        requireView().findViewById<TextView>(R.id.stepPosition)?.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        requireView().findViewById<Button>(R.id.cancelButton)?.setTextColor(ContextCompat.getColor(mContext, R.color.textview_btn_text_color_darken))
    }

    private fun closeKioskPreviewFragment() {
        dialog?.dismiss()
    }

    private fun setUpItemElements(printableItem: PrintableItem) {
        // count is how many list entries share this item's entityId, and position is how many of
        // them fall at or before the current index. For [A, B, A, A] with index 2 and item A,
        // count is 3 and position is 2, shown as "A 2/3".
        val count = fillUserInputViewModel.currentPrintableItemsList.count {
            it.entityId == printableItem.entityId
        }
        val position = fillUserInputViewModel.currentPrintableItemsList
            .take(fillUserInputViewModel.currentPrintableItemsListIndex + 1)
            .count { it.entityId == printableItem.entityId }

        requireView().findViewById<TextView>(R.id.stepPosition)?.text =
            "${printableItem.name} $position/$count"

        context?.let { mContext ->
            val mItems = fillUserInputViewModel.getLabelElementsRequiringUserInput(printableItem)
            if (mItems.isEmpty()) {
                // When no element needs input, the item is printed at once without showing any
                // fields.
                fillUserInputViewModel.print()
            } else {
                val useLightThemeDialog = fillUserInputViewModel.printRequest.useLightThemeDialogs
                // A new adapter is built for each item and replaces the one held before.
                fillUserInputAdapter = FillAtPrintTimeAdapter(mContext, useLightThemeDialog, mItems)
                fillUserInputAdapter?.setOnItemChangedListener(this)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = fillUserInputAdapter
                enableDisablePrintButton()
            }
        }
    }

    override fun onItemTextChanged(position: Int, labelItemModel: LabelItemModel?, text: String) {
        // An empty string is stored as null, so a cleared required field counts as missing.
        val mValue = text.takeUnless { it.isNullOrEmpty() }
        fillUserInputViewModel.updateValues(labelItemModel?.uuid, mValue)
        enableDisablePrintButton()
    }

    override fun onItemCleared(position: Int, labelItemModel: LabelItemModel?) {
        // Elements already filled are locked, so clear and date taps on them do nothing.
        if (labelItemModel?.isAlreadyFilled == true) return
        fillUserInputViewModel.updateValues(labelItemModel?.uuid, null)
        // Only the cleared row is redrawn.
        fillUserInputAdapter?.notifyItemChanged(position)
        enableDisablePrintButton()
    }

    override fun onItemDateChanged(position: Int, labelItemModel: LabelItemModel?) {
        if (labelItemModel?.isAlreadyFilled == true) return
        showDateDialog(labelItemModel)
    }

    private fun showDateDialog(labelItemModel: LabelItemModel?) {
        val mContext: Context = context ?: return
        // When format is null, dateAdditionalFormat is used instead.
        val format = labelItemModel?.format ?: labelItemModel?.dateAdditionalFormat

        // A date format that also has time parts opens the date picker and then a time picker on
        // the chosen day; a date-only format opens just the date picker; any other format opens a
        // time picker starting at the current time.
        if (Utilities.isDateFormat(format) || labelItemModel?.isCustomDateFormat == true) {
            if (Utilities.isTimeFormat(format)) {
                showDateDialog(mContext) { date: Date ->
                    showTimeDialog(context = mContext, date = date,
                        is24Hours = Utilities.is24Hours(format)) { mDate: Date ->
                        setDate(
                            labelItemModel,
                            format(date = mDate, labelItemModel = labelItemModel, formatString = format, locale = Utilities.getLocalById(labelItemModel?.localeId))
                        )
                    }
                }
            } else {
                showDateDialog(mContext) { mDate: Date ->
                    setDate(
                        labelItemModel,
                        format(date = mDate, labelItemModel = labelItemModel, formatString = format, locale = Utilities.getLocalById(labelItemModel?.localeId))
                    )
                }
            }
        } else {
            showTimeDialog(mContext, Calendar.getInstance().time, is24Hours = Utilities.is24Hours(format)) { mDate: Date ->
                setDate(
                    labelItemModel,
                    format(date = mDate, labelItemModel = labelItemModel, formatString = format, locale = Utilities.getLocalById(labelItemModel?.localeId))
                )
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun showTimeDialog(context: Context, date: Date,
                               is24Hours: Boolean?, callback: ((Date) -> Unit)?) {
        // The calendar starts from the given date, so only the hour and minute change; the day and
        // the seconds come from that date.
        val calendar = Calendar.getInstance()
        calendar.time = date
        val dialog = TimePickerDialog(
            context, R.style.DateTimePicker,
            { _, hourOfDay, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                callback?.invoke(calendar.time)
            },
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            is24Hours ?: false
        )

        dialog.show()
    }

    private fun showDateDialog(context: Context, callback: ((Date) -> Unit)?) {
        // The picker opens on today, and the returned date keeps the current time of day with the
        // chosen year, month and day.
        val calendar = Calendar.getInstance()

        DatePickerDialog(
            context,
            R.style.DateTimePicker,
            { _, year, monthOfYear, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, monthOfYear)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                callback?.invoke(calendar.time)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun setDate(labelItemModel: LabelItemModel?, dateString: String?) {
        fillUserInputViewModel.updateValues(labelItemModel?.uuid, dateString)
        // The row position is not known here, so every row is redrawn.
        fillUserInputAdapter?.notifyDataSetChanged()
        enableDisablePrintButton()
    }

    private fun enableDisablePrintButton() {
        // The button is enabled only when filteredElements exists and no required element has a
        // null or empty value. A null list gives null, which is not equal to true, so the button
        // stays disabled; an empty list enables it.
        requireView().findViewById<Button>(R.id.printButton).isEnabled =
            fillUserInputViewModel.filteredElements?.none { rec ->
                rec.required == true && rec.value.isNullOrEmpty()
            } == true

        if (requireView().findViewById<Button>(R.id.printButton).isEnabled) {
            // The alpha dims the button to half opacity while it is disabled, so its state is
            // visible.
            requireView().findViewById<Button>(R.id.printButton).alpha = 1.0f
        } else {
            requireView().findViewById<Button>(R.id.printButton).alpha = 0.5f
        }
    }
}
