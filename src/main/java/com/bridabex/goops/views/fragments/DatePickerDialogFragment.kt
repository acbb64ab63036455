/*
 * Shows a full-screen dialog with a date picker, plus a time picker when the format pattern has an
 * hour field, and turns the choice into a millisecond timestamp stored in
 * SubWayApplication.killDateValue. Three factory functions fill the fragment for three flows: one
 * item with its label data, a list of items checked before user input, and a batch print. Values
 * that fit a Bundle go into the arguments and are read back in onCreate, while richer objects are
 * set straight on fields. On submit the stored state goes to the preview listener, to
 * SubOpsMainActivity.handleKillDateCallBack, or to onDateSelectedListener. onAttach needs the host
 * activity to implement RecipeFragment.OpenPreviewListener and throws otherwise.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.Variable
import com.bridabex.goops.views.activities.SubOpsMainActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds the label data only to hand it on unchanged after the date is picked; the picked moment
 * itself is not stored in any of these fields.
 */
class DatePickerDialogFragment : DialogFragment() {
    private var openPreviewListener: RecipeFragment.OpenPreviewListener? = null
    private var format: String? = null
    private var nomeItems: ArrayList<NomeItem>? = null
    private var nomeItem: NomeItem? = null
    private var selectedVariant: NomeItem? = null
    private var labelTemplates: ArrayList<NomeLabelTemplate>? = null
    private var labelTemplate: NomeLabelTemplate? = null
    private var labelTemplateModel: LabelTemplateModel? = null
    private var extras: ArrayList<NomeExtra>? = null
    /**
     * Held by reference, so the caller's Variable instance is the one passed on; the Bundle keeps
     * only its int value for a recreated dialog.
     */
    private var copies: Variable<Int>? = null
    private var selectedMenuId: String? = null
    private var itemCustomPrice: LabellingViewModel.PriceValue? = null
    private var itemIngredients: String? = null
    private var itemAllergens: String? = null
    private var itemRecipeResult: ItemRecipeResult? = null
    private var itemCustomNetWeight: String? = null
    private var onDateSelectedListener: OnDateSelectedListener? = null
    private var calculatedNF : NutritionalFacts? = null
    private var printableIngredients : String? = null
    private var groupTags : ArrayList<String>? = null
    private var extraGroupTags : HashMap<String, List<NomeGroupTag>>? = null
    private var recipeSizeResult : RecipeSizeResult? = null
    private var priceResult : PriceResult? = null
    private var numberOfRecipeSizes : Int? = null
    /**
     * Starts at the current time and seeds the date picker; the picker callback writes changes
     * back here, but getTimestamp reads the picker widgets directly.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private var fromBatchPrint: Boolean = false
    private var primaryLanguageSelected: Boolean?  = false
    /**
     * Defaults to now when the arguments carry no "date" key, as in the list and batch flows; it
     * is passed on as given, separate from the picked value.
     */
    private var date: Date = Date()
    /**
     * True only when the list factory built the fragment, and it selects the preview branch on
     * submit.
     */
    private var checkBeforeUserInputs: Boolean? = false

    /**
     * The values a Bundle takes are read back from the arguments, so the dialog made again after
     * a rotation or a process restore keeps its format, its item and the choices made. The
     * others (extras, custom price, recipe and size results, nutrition, group tags of the extras,
     * the template model, which onViewCreated then builds from the template, and the batch
     * listener) are set on the fields only, and a dialog made again has none of them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            format = args.getString("format")
            nomeItem = args.getParcelable("nomeItem")
            nomeItems = args.getParcelableArrayList("nomeItems")
            selectedVariant = args.getParcelable("selectedVariant")
            labelTemplate = args.getSerializable("labelTemplate") as? NomeLabelTemplate
            @Suppress("UNCHECKED_CAST")
            labelTemplates = args.getSerializable("labelTemplates") as? ArrayList<NomeLabelTemplate>
            // A copies instance already set by a factory wins; a new Variable is built from the
            // stored int only after recreation.
            if (copies == null && args.containsKey("copies")) copies = Variable(args.getInt("copies"))
            // Falls back to the field's current-time default when the key is missing or holds
            // something other than a Date.
            date = args.getSerializable("date") as? Date ?: date
            // getBoolean yields false when the key is absent, so the batch flow always passes
            // false here.
            primaryLanguageSelected = args.getBoolean("primaryLanguageSelected")
            selectedMenuId = args.getString("selectedMenuId")
            itemIngredients = args.getString("itemIngredients")
            itemAllergens = args.getString("itemAllergens")
            itemCustomNetWeight = args.getString("itemCustomNetWeight")
            printableIngredients = args.getString("printableIngredients")
            groupTags = args.getStringArrayList("groupTags")
            priceResult = args.getParcelable("priceResult")
            // containsKey keeps a missing count as null, since getInt alone would turn it into 0.
            numberOfRecipeSizes = if (args.containsKey("numberOfRecipeSizes")) args.getInt("numberOfRecipeSizes") else null
            fromBatchPrint = args.getBoolean("fromBatchPrint")
            checkBeforeUserInputs = args.getBoolean("checkBeforeUserInputs")
        }
    }


    override fun onStart() {
        super.onStart()
        // Fills the whole screen, clears the default window background and hides the status bar
        // through FLAG_FULLSCREEN.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_date_dialog_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the single-item factory sets the model directly; in other cases, or after
        // recreation, it is parsed from the template JSON, and it stays null when there is no
        // template or no JSON.
        if(labelTemplateModel == null ){
            val json = labelTemplate?.json

            if(json!=null) {
                labelTemplateModel = Utilities.getLabelTemplateModel(json)
            }
        }

        requireView().findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            dialog?.dismiss()
        }
        // The pattern picks the time picker mode: "dd/MM/yyyy hh:mm a" shows a 12-hour picker,
        // "dd/MM/yyyy HH:mm" a 24-hour one, and "dd/MM/yyyy" hides it. A null format leaves the
        // layout's own visibility.
        format?.let {
            if(it.contains("hh")) {
                requireView().findViewById<TimePicker>(R.id.timePicker).visibility = View.VISIBLE
                requireView().findViewById<TimePicker>(R.id.timePicker).setIs24HourView(false)
            } else if(it.contains("HH")){
                requireView().findViewById<TimePicker>(R.id.timePicker).visibility = View.VISIBLE
                requireView().findViewById<TimePicker>(R.id.timePicker).setIs24HourView(true)

            } else {
                requireView().findViewById<TimePicker>(R.id.timePicker).visibility = View.GONE
            }
        }
        // Opens on today's date from the calendar field, and the listener mirrors every change
        // back into that field.
        requireView().findViewById<DatePicker>(R.id.datePicker)
            .init(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            ) { view, year, monthOfYear, dayOfMonth ->
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = monthOfYear
                calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            }
        requireView().findViewById<Button>(R.id.btnSubmit)?.setOnClickListener {
            // The timestamp is computed before branching, so each of the three flows sees the same
            // stored value.
            SubWayApplication.killDateValue = getTimestamp()
                // Branch order: the list flow opens the preview; otherwise the single-item flow
                // calls the main activity, and the batch flow only notifies its listener.
                if(checkBeforeUserInputs == true){
                    primaryLanguageSelected?.let { it1 ->
                        openPreviewListener?.openPreview(
                            nomeItems = nomeItems,
                            extras = extras,
                            selectedVariant = selectedVariant,
                            labelTemplateCollection = labelTemplates,
                            copies = copies,
                            primaryLanguageSelected = it1
                            , selectedMenuId
                            , date
                            , itemCustomPrice = itemCustomPrice
                            , itemIngredients = itemIngredients
                            , itemAllergens = itemAllergens
                            , itemRecipeResult = itemRecipeResult
                            , itemCustomNetWeight = itemCustomNetWeight
                            , calculatedNF = calculatedNF
                            , printableIngredients = printableIngredients
                            , groupTags = groupTags
                            , extraGroupTags = extraGroupTags
                            , recipeSizeResult = recipeSizeResult
                            , priceResult = priceResult
                            , numberOfRecipeSizes = numberOfRecipeSizes
                        )
                    }
                } else {
                // Casts the host to SubOpsMainActivity, which throws ClassCastException if another
                // activity hosts the dialog; a missing copies value is sent as one copy.
                if (!fromBatchPrint) {
                    (activity as SubOpsMainActivity).handleKillDateCallBack(
                        nomeItem,
                        labelTemplate,
                        labelTemplateModel,
                        extras,
                        selectedVariant,
                        copies ?: Variable(1),
                        date,
                        primaryLanguageSelected,
                        selectedMenuId,
                        itemCustomPrice,
                        itemIngredients,
                        itemAllergens,
                        itemRecipeResult,
                        itemCustomNetWeight,
                        calculatedNF,
                        printableIngredients,
                        groupTags,
                        extraGroupTags,
                        recipeSizeResult,
                        priceResult,
                        numberOfRecipeSizes
                    )
                } else {
                    // The listener takes no arguments, so in this flow the picked time leaves the
                    // fragment only through SubWayApplication.killDateValue.
                    onDateSelectedListener?.onDateSelected()
                }
            }
            // Dismisses in every branch, including when the preview listener or the batch listener
            // is null and nothing was called.
            dialog?.dismiss()
        }

    }


    /**
     * Builds the moment from the picker widgets and then drops the fields the format lacks.
     * Example: with "dd/MM/yyyy HH:mm", picker time 14:37 and a clock now at 09:05:12.345, the
     * seconds and milliseconds are formatted away, and the result is the picked day at
     * 14:37:00.000 local time.
     */
    private fun getTimestamp() : Long {
        // SimpleDateFormat throws NullPointerException for a null pattern, so a format is needed
        // before submit.
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        val cal = Calendar.getInstance()
        // Sets only year, month and day, so hour, minute, second and millisecond stay at the
        // current time until the round trip below.
        cal.set(
            requireView().findViewById<DatePicker>(R.id.datePicker).year,
            requireView().findViewById<DatePicker>(R.id.datePicker).month,
            requireView().findViewById<DatePicker>(R.id.datePicker).dayOfMonth
        )
        // Same test as the picker visibility in onViewCreated, so time fields are read only when
        // the time picker was shown.
        if(format?.contains("hh") == true || format?.contains("HH") == true) {
            // hour and minute exist from API 23; older releases use the deprecated currentHour and
            // currentMinute. Both give a 0 to 23 hour even in 12-hour view, which suits
            // HOUR_OF_DAY.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cal.set(
                    Calendar.HOUR_OF_DAY,
                    requireView().findViewById<TimePicker>(R.id.timePicker).hour
                )
                cal.set(
                    Calendar.MINUTE,
                    requireView().findViewById<TimePicker>(R.id.timePicker).minute
                )
            } else {
                cal.set(
                    Calendar.HOUR_OF_DAY,
                    requireView().findViewById<TimePicker>(R.id.timePicker).currentHour
                )
                cal.set(
                    Calendar.MINUTE,
                    requireView().findViewById<TimePicker>(R.id.timePicker).currentMinute
                )
            }
        }
        // Round-trip through the format so fields it doesn't contain are dropped
        val str_date = sdf.format(cal.time)
        // Dividing by 1000 here and multiplying back below truncates to whole seconds; a pattern
        // with milliseconds would lose them.
        val epoch = (sdf.parse(str_date).time / 1000).toString()
        ZYLog.logLine("Date/Time selected " + sdf.parse(str_date),this::class.java.simpleName,"")
        return epoch.toLong() * 1000
    }

    /**
     * requestFeature must run before the dialog gets its content, so the title bar is removed
     * here, before onCreateView's layout is attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * Implemented by batch-print callers, which get only a signal and no values.
     */
    interface OnDateSelectedListener {
        fun onDateSelected()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // Kept through detach and used only in the preview branch; a host without the
            // interface fails at attach, not at submit.
            openPreviewListener = activity as RecipeFragment.OpenPreviewListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement OpenPreviewListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the activity reference so the detached fragment no longer holds the host.
        openPreviewListener = null
    }

    companion object {
        /**
         * Single-item flow: format, item, template, copies count, date, flags, strings, tags and
         * the price result go into the Bundle; the model, extras, copies instance, custom price,
         * recipe and size results, nutrition and extra group tags are only set on fields.
         */
        fun newInstance(
            format: String, nomeItem: NomeItem?,
            labelTemplate: NomeLabelTemplate?,
            labelTemplateModel: LabelTemplateModel?,
            extras: ArrayList<NomeExtra>?,
            selectedVariant: NomeItem? = null,
            copies: Variable<Int>?,
            date: Date,
            primaryLanguageSelected : Boolean,
            selectedMenuId : String?,
            itemCustomPrice: LabellingViewModel.PriceValue? = null,
            itemIngredients: String? = null,
            itemAllergens: String? = null,
            itemRecipeResult: ItemRecipeResult? = null,
            itemCustomNetWeight: String? = null,
            calculatedNF : NutritionalFacts? = null,
            printableIngredients : String? = null,
            groupTags : ArrayList<String>? = null,
            extraGroupTags : HashMap<String, List<NomeGroupTag>>? = null,
            recipeSizeResult : RecipeSizeResult? = null,
            priceResult: PriceResult? = null,
            numberOfRecipeSizes: Int? = null,

            ): DatePickerDialogFragment {
            val frag = DatePickerDialogFragment()
            frag.arguments = Bundle().apply {
                putString("format", format)
                putParcelable("nomeItem", nomeItem)
                putSerializable("labelTemplate", labelTemplate)
                // Stored only when copies is non-null, which matches the containsKey check in
                // onCreate.
                copies?.let { putInt("copies", it.value) }
                putBoolean("primaryLanguageSelected", primaryLanguageSelected)
                putString("selectedMenuId", selectedMenuId)
                putSerializable("date", date)
                putParcelable("selectedVariant", selectedVariant)
                putString("itemIngredients", itemIngredients)
                putString("itemAllergens", itemAllergens)
                putString("itemCustomNetWeight", itemCustomNetWeight)
                putString("printableIngredients", printableIngredients)
                putStringArrayList("groupTags", groupTags)
                putParcelable("priceResult", priceResult)
                // Omitted when null, so onCreate can restore null rather than 0.
                numberOfRecipeSizes?.let { putInt("numberOfRecipeSizes", it) }
            }
            // Not in the Bundle, so a recreated dialog has none of these fields.
            frag.labelTemplateModel = labelTemplateModel
            frag.extras = extras
            frag.copies = copies
            frag.itemCustomPrice = itemCustomPrice
            frag.itemRecipeResult = itemRecipeResult
            frag.calculatedNF = calculatedNF
            frag.recipeSizeResult = recipeSizeResult
            frag.extraGroupTags = extraGroupTags
            return frag
        }

        /**
         * List flow: stores no date, so onCreate keeps the current time, and sets
         * checkBeforeUserInputs so submit opens the preview.
         */
        fun newInstance(
            format: String, nomeItems: ArrayList<NomeItem>?,
            extras: ArrayList<NomeExtra>?,
            labelTemplates: ArrayList<NomeLabelTemplate>?,
            copies: Variable<Int>?,
            primaryLanguageSelected : Boolean,
            selectedMenuId : String?
        ): DatePickerDialogFragment {
            val frag = DatePickerDialogFragment()
            frag.arguments = Bundle().apply {
                putString("format", format)
                putParcelableArrayList("nomeItems", nomeItems)
                putSerializable("labelTemplates", labelTemplates)
                copies?.let { putInt("copies", it.value) }
                putBoolean("primaryLanguageSelected", primaryLanguageSelected)
                putString("selectedMenuId", selectedMenuId)
                putBoolean("checkBeforeUserInputs", true)
            }
            frag.extras = extras
            frag.copies = copies
            return frag
        }

        /**
         * Batch flow: stores only the format and the flag; the listener lives on a field and is
         * lost if the dialog is recreated.
         */
        fun newInstance(
            format: String,
            fromBatchPrint: Boolean,
            onDateSelectedListener: OnDateSelectedListener?
        ): DatePickerDialogFragment {
            val frag = DatePickerDialogFragment()
            frag.arguments = Bundle().apply {
                putString("format", format)
                putBoolean("fromBatchPrint", fromBatchPrint)
            }
            frag.onDateSelectedListener = onDateSelectedListener
            return frag
        }
    }
}
