/*
 * Shows a dialog that previews a custom label template, lets the user fill in the fields marked
 * askLater, and prints the label canvas as a bitmap. onViewCreated reads the template and a
 * starting view count from the arguments. It builds the list adapter from the askLater elements,
 * leaving out loggedInUser, and wires callbacks that write into those elements and update the
 * matching canvas view in mNotFilledList at the same index. After a short delay drawLabel sizes
 * the canvas and waits for layout. It may first show a user-switch dialog, then calls
 * drawViewPreview once per element. Printing hides the views tagged false and the rounded
 * background, renders the canvas, sends one PrintRequest through the shared printableBox, and then
 * restores the views and background.
 */
package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R as GoopsR
import com.bridabex.goops.adapters.PreviewListAdapter
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.labelFontToDp
import com.bridabex.goops.entity.customlabel.prePostTextValue
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.utilities.format
import com.bridabex.goops.utilities.toPx
import com.bridabex.goops.utilities.RotatableKnifeText
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.dialogs.DateTimeLabelItemEditDialog

import io.github.mthli.knife.KnifeText

import java.util.Date
import java.util.UUID

/**
 * Not cancelable, so only the cancel button, the back-press override in onCreateDialog, or the
 * switch-user cancel path close it.
 */
class PreviewCustomLabelFragment : DialogFragment() {

    /**
     * Taken from the host activity in onAttach and cleared in onDestroy. It gates both printing
     * and the loggedInUser switch-user dialog.
     */
    var userSessionListener: UserSessionListener? = null
    private var mEntityList: ArrayList<LabelItemModel>? = arrayListOf()
    /**
     * Holds every view added to the canvas, in draw order; hideUnfilledLabels and showAllLabels
     * walk it around each print.
     */
    private var mAddedViewsList: ArrayList<KnifeText>? = arrayListOf()
    /**
     * Starts from the TOTAL_NUMBER argument and is reduced by the askLater loggedInUser count.
     * Each drawn view then increments it and uses it as its id. Example: TOTAL_NUMBER 5 with one
     * askLater loggedInUser element gives 4, so the first drawn view gets id 5.
     */
    private var mNumberOfAddedViews: Int = 0
    /**
     * Canvas views for askLater elements other than loggedInUser, added in id order. Index i
     * therefore matches adapter position i in entryListArray, which uses the same filter and the
     * same sort.
     */
    var mNotFilledList: ArrayList<KnifeText>? = arrayListOf()
    private var previewListAdapter: PreviewListAdapter? = null
    private var labelTemplate: LabelTemplateModel? = null
    /**
     * One box shared by preview text (prePostTextValue), the date dialog and printing. Each print
     * overwrites its date and copies, and isPreview is false only while a print request is
     * pending.
     */
    private val printableBox = PrintableBox(
        UUID.randomUUID(),
        false,
        true,
        Date(),
        null,
        true,
        null,
        1,
        null,
        labelCustomData=LabelCustomData().apply {
            // Placeholders stay visible in the preview; views still showing them carry tag false
            // and are hidden just for the print bitmap.
            hidePlaceholders = false
        },
        printableModule=OpsPrinterDevice.PrintableModule.CustomLabels
    )
    /**
     * Minimum distance in pixels between a placed view and the canvas edge, read from unit_15 in
     * onViewCreated.
     */
    private var padding : Float = 0f
    /**
     * Holds the placeholder of the most recently cleared askLater field.
     */
    var placeHolderText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.isCancelable = false

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        userSessionListener = try {
            activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement UserSessionListener")
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Dialog width is 80% of the screen width and height wraps content. ADJUST_PAN pans the
        // window instead of resizing it when the keyboard opens.
        val width = resources.displayMetrics.widthPixels
        window?.setLayout(
            (width * 0.8).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Because isCancelable is false, super.onBackPressed does not close the dialog, so dismiss
        // is called explicitly to let back close it.
        val dialog = object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                super.onBackPressed()
                this@PreviewCustomLabelFragment.dismiss()
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_preview_custom_label, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read here rather than at construction because resources need an attached context.
        padding = resources.getDimension(R.dimen.unit_15)
        context?.let { context ->

            mNumberOfAddedViews = arguments?.getInt("TOTAL_NUMBER") ?: 0
            // A missing template leaves labelTemplate and mEntityList null. The adapter then gets
            // an empty list, drawLabel falls back to the default small size and draws nothing, and
            // print does nothing.
            labelTemplate  = arguments?.getSerializable("ARG_CUSTOM_LABEL_TEMPLATE") as LabelTemplateModel?
            mEntityList = labelTemplate?.elements



            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val previewListRecyclerView: RecyclerView = requireView().findViewById(GoopsR.id.recyclerView)

            previewListRecyclerView.layoutManager = linearLayoutManager

            // Rows shown in the list: askLater elements in id order. The callbacks below edit
            // these element objects in place.
            var entryListArray = ArrayList(mEntityList?.filter { it.askLater == true }?.sortedBy { it.id } ?: listOf())

            //Don't ask logged in user
            entryListArray = ArrayList(entryListArray.filter { it.type != "loggedInUser" })
            // Subtracts the askLater elements dropped as loggedInUser. Example: 3 askLater
            // elements with 1 loggedInUser leave 2 rows, so the counter drops by 1.
            mNumberOfAddedViews -= (mEntityList?.filter { it.askLater == true }?.count()?.minus(entryListArray.size) ?: 0)

            previewListAdapter =
                PreviewListAdapter(
                    context,
                    entryListArray
                )
            previewListRecyclerView.adapter = previewListAdapter
            // Caches as many views as there are rows, so offscreen rows are kept rather than
            // rebound.
            previewListRecyclerView.setItemViewCacheSize(entryListArray.size)

            //Listener for EditText changes
            previewListAdapter?.setPreviewListItemSelectedInterface(object :
                PreviewListAdapter.PreviewListItemSelectedInterface {
                // Stores the typed text in the element and mirrors it on the canvas view at the
                // same index. The bounds check covers the time before the delayed drawLabel has
                // filled mNotFilledList. Empty text resets the value to "", shows the placeholder
                // in red and sets tag false so the view is hidden at print; other text shows in
                // black with tag true.
                override fun onItemSelected(itemName: String?, position: Int?) {
                    position?.let {
                        entryListArray[it].value = itemName
                        if (it < (mNotFilledList?.size ?: 0)) {
                            if (itemName.isNullOrEmpty()) {
                                entryListArray[it].value = ""
                                placeHolderText = entryListArray[it].placeHolder ?: ""
                                mNotFilledList?.get(it)?.tag = false
                                mNotFilledList?.get(it)?.setText(entryListArray[it].placeHolder ?: "")
                                mNotFilledList?.get(it)?.setTextColor(ContextCompat.getColor(context, R.color.label_red))
                            } else {

                                mNotFilledList?.get(it)?.tag = true
                                mNotFilledList?.get(it)?.setText(itemName)
                                mNotFilledList?.get(it)?.setTextColor(ContextCompat.getColor(context, R.color.black))

                            }
                            // Re-applies the element's styling after the text change, since
                            // setText and setTextColor above would otherwise be the last word.
                            mNotFilledList?.get(it)?.let { view -> view.format(entryListArray[it]) }
                        }
                    }
                }
            })
            previewListAdapter?.setCancelItemNameChange(object :
                PreviewListAdapter.CancelItemNameChange {
                // Clearing a row restores the placeholder state. getOrNull skips the canvas update
                // when that position has no view yet.
                override fun onCancel(position: Int?) {
                    position?.let {
                        entryListArray[it].value = ""
                        placeHolderText = entryListArray[it].placeHolder ?: ""
                        mNotFilledList?.getOrNull(it)?.tag = false
                        mNotFilledList?.getOrNull(it)?.setText(entryListArray[it].placeHolder ?: "")
                        mNotFilledList?.getOrNull(it)?.setTextColor(ContextCompat.getColor(context, R.color.label_red))
                    }

                }

            })

            previewListAdapter?.setPreviewDateSelected(object :
                PreviewListAdapter.PreviewDateSelected {
                // Opens the date dialog for the element and its canvas view, which is null if not
                // yet drawn. Any dismissal reports the position back to the adapter through the
                // listener.
                override fun onDateSelected(
                    position: Int?,
                    previewDateChangedListener: PreviewListAdapter.PreviewDateChanged
                ) {
                    position?.let {
                        showDateDialog(
                            mNotFilledList?.getOrNull(it),
                            entryListArray[it]
                        ) {
                            previewDateChangedListener.onDateChanged(position)
                        }
                    }
                }
            })
            requireView().findViewById<Button>(GoopsR.id.cancelButton).setOnClickListener {
                dismiss()
            }
            // Any increment leaves the count above 1, so the decrement button turns green.
            requireView().findViewById<Button>(GoopsR.id.increment).setOnClickListener {
                requireView().findViewById<TextView>(GoopsR.id.printValue).text =
                    "${requireView().findViewById<TextView>(GoopsR.id.printValue).text.toString().toInt() + 1}"
                requireView().findViewById<Button>(GoopsR.id.decrement).setBackgroundResource(R.drawable.green_circular_background)
            }

            // The count never goes below 1, and the button turns gray once it reaches 1. Example:
            // 2 becomes 1, then the button goes gray and further taps do nothing.
            requireView().findViewById<Button>(GoopsR.id.decrement).setOnClickListener {
                if (requireView().findViewById<TextView>(GoopsR.id.printValue).text != "1") {
                    requireView().findViewById<TextView>(GoopsR.id.printValue).text =
                        "${requireView().findViewById<TextView>(GoopsR.id.printValue).text.toString().toInt() - 1}"
                }
                if (requireView().findViewById<TextView>(GoopsR.id.printValue).text != "1") {
                    requireView().findViewById<Button>(GoopsR.id.decrement).setBackgroundResource(R.drawable.green_circular_background)
                } else {
                    requireView().findViewById<Button>(GoopsR.id.decrement).setBackgroundResource(R.drawable.gray_circular_background)
                }
            }
            requireView().findViewById<Button>(GoopsR.id.printButton)
                .setOnClickListener {
                    // Without a session listener the print button does nothing.
                    val os = userSessionListener ?: return@setOnClickListener
                     if(os.isUserSessionRequired("15")
                         && os.isExpiredSession()) {
                         // With an expired session that is required for "15", printing waits for
                         // the session dialog's callback and reads the copy count at that moment.
                         os.showSessionDialog {
                             print(requireView().findViewById<TextView>(GoopsR.id.printValue).text.toString().toInt())
                         }
                     } else {
                         print(requireView().findViewById<TextView>(GoopsR.id.printValue).text.toString().toInt())
                     }

                }

            // Drawing waits 100 ms and is skipped if the fragment's view has been destroyed in the
            // meantime.
            val handler = Handler()
            handler.postDelayed({
                if (this@PreviewCustomLabelFragment.view != null) drawLabel()
            }, 100)

        }
    }

   /**
    * Sizes the canvas in pixels from the template size, then waits for the next global layout so
    * the canvas width and height are real. drawViewPreview uses them to turn percentage positions
    * into margins. If the template has a loggedInUser element and a session for "15" is required
    * but not known to be unexpired, the elements are drawn only after a user is picked in
    * SwitchUsersDialog.
    */
   @SuppressLint("ClickableViewAccessibility")
    private fun drawLabel() {
        val labelSize: LabelSizeModel = labelTemplate?.size ?: LabelSizeModel.defaultSmallLabelSize()
        requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)?.layoutParams?.width = labelSize.dpWidth().toPx()
        requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)?.layoutParams?.height = labelSize.dpHeight().toPx()
        requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so element views are added only once, even though adding them
                    // triggers further layouts.
                    requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)?.viewTreeObserver
                        ?.removeOnGlobalLayoutListener(this)
                    val handler = Handler()
                    handler.postDelayed({
                    }, 200)
                    labelTemplate?.elements?.sortedBy { it.id }?.let { entries ->
                        //Bring dialog for logged in user
                        val shouldShowSwitchUserDialog =  entries.any { it.type == "loggedInUser" }
                        if(shouldShowSwitchUserDialog) {
                            userSessionListener?.let {   os ->
                                if(os.isUserSessionRequired("15")  && shouldShowSwitchUserDialog)  {
                                    // A null listener also counts as expired here, since only a
                                    // false result skips the dialog.
                                    if(userSessionListener?.isExpiredSession() != false) {
                                        val switchUsersDialog = SwitchUsersDialog.newInstance(
                                            SwitchUsersDialog.MODE.NORMAL,
                                            callback = object : SwitchUsersDialogCallback {
                                                override fun onUserSelected(
                                                    pin: String?,
                                                    nomeUser: NomeUser?,
                                                    serialNumber: String?,
                                                    showManagersOnly: Boolean
                                                ) {
                                                    if(userSessionListener?.isExpiredSession() != true) {
                                                        userSessionListener?.startSession()
                                                    }
                                                    for(labelItemModel in entries) {
                                                        drawViewPreview(labelItemModel)
                                                    }
                                                }

                                                // Cancelling the user pick pops the main activity's
                                                // back stack and leaves the canvas empty.
                                                override fun onCancelClicked() {
                                                    (activity as? SubOpsMainActivity)?.supportFragmentManager?.popBackStack()
                                                }

                                            }
                                        )
                                        switchUsersDialog.show(childFragmentManager, SwitchUsersDialog::class.simpleName)
                                        // Returns so elements are not drawn twice; onUserSelected
                                        // draws them instead.
                                        return
                                    }
                                }
                            }
                        }
                        // No user pick needed: every element is drawn now, in id order.
                        for(labelItemModel in entries) {
                            drawViewPreview(labelItemModel)
                        }
                    }
                }
            }

        )
        // Forces the layout pass that fires the listener above with the new canvas size.
        requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)?.requestLayout()

    }


    /**
     * Adds one read-only text view per element: no cursor, no soft keyboard and inputType 0,
     * though it can still take focus. It is placed by percentage of the canvas size and clamped
     * inside the padding. Empty label, checkbox and list items and all askLater items other than
     * loggedInUser get tag false and red text; other views keep a null tag and stay visible when
     * printing.
     */
    @SuppressLint("RestrictedApi")
    fun drawViewPreview(labelItemContent: LabelItemModel) {

        context?.let {
            val et = RotatableKnifeText(it)
            labelItemContent.fontSize?.let { fontSize ->
                et.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    fontSize.toFloat().labelFontToDp())
            }
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            et.layoutParams = params
            mNumberOfAddedViews += 1
            et.minEms = 2
            // Ids come from the shared counter, so they continue after the count passed in from
            // arguments.
            et.id = mNumberOfAddedViews
            et.setBackgroundResource(R.drawable.unboxed_bg)
            et.highlightColor = ContextCompat.getColor(it, android.R.color.transparent)
            et.isFocusableInTouchMode = true
            et.isCursorVisible = false
            et.showSoftInputOnFocus = false
            et.inputType = 0
            et.includeFontPadding = false
            et.setLineSpacing(0f, 0f)
            et.setPadding(0,0,0,0)
            if(labelItemContent.value.isNullOrEmpty() && (labelItemContent.type == "label" || labelItemContent.type == "checkbox" || labelItemContent.type == "list")) {

                et.tag = false

                et.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.label_red
                    )
                )
            }

            if (labelItemContent.askLater == true && labelItemContent.type != "loggedInUser") {
                et.tag = false
                et.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.label_red
                    ))
            }
            // RelativeLayout.addView converts the LinearLayout params into RelativeLayout params,
            // which is why the cast below holds.
            requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)?.addView(et)
            et.setText(labelItemContent.prePostTextValue(it, printableBox))
            // Text is set before measuring so measuredWidth and measuredHeight reflect the content
            // used for clamping.
            et.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val canvasParams = et.layoutParams as RelativeLayout.LayoutParams


            requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)
                ?.let { view ->
                    val maxWidth = view.width
                    val maxLWidth = maxWidth - et.measuredWidth - padding
                    val xPos = labelItemContent.xPos
                    if(xPos != null) {
                        // xPos is a percentage of the canvas width, with integer division.
                        // Example: width 400, padding 15 and view width 100 give maxLWidth 285.
                        // xPos 50 gives 200 and stays; xPos 90 gives 360 and is clamped to 285;
                        // xPos 2 gives 8 and is raised to 15.
                        val temp = (xPos.toInt() * maxWidth) / 100
                        canvasParams.leftMargin = when {
                            temp <= padding -> padding.toInt()
                            temp >= maxLWidth -> maxLWidth.toInt()
                            else -> temp
                        }
                    } else {
                        canvasParams.leftMargin = padding.toInt()
                    }

                }
            requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)
                ?.let { view ->
                    val maxHeight = view.height
                    val maxLHeight = maxHeight - et.measuredHeight - padding
                    val yPos = labelItemContent.yPos
                    if(yPos != null) {
                        // Same clamping vertically, using yPos as a percentage of the canvas
                        // height and the view's measured height.
                        val temp = (yPos.toInt() * maxHeight) / 100
                        canvasParams.topMargin = when {
                            temp <= padding -> padding.toInt()
                            temp >= maxLHeight -> maxLHeight.toInt()
                            else -> temp
                        }
                    } else {
                        canvasParams.topMargin = padding.toInt()
                    }

                }

            //Add checkbox icon on the left
            if (labelItemContent.type == "checkbox") {
                // Unticked box icon drawn left of the text with fixed 25 by 20 pixel bounds.
                val img: Drawable? = ContextCompat.getDrawable(it, R.drawable.checkbox_unticked)

                img?.setBounds(
                    0,
                    0,
                    25,
                    20
                )

                et.setCompoundDrawables(img, null, null, null);
            }

            et.setText(labelItemContent.prePostTextValue(it, printableBox))
            // Rotation goes through rotationValue, then invalidate and requestLayout redraw and
            // re-lay out the view.
            labelItemContent.rotation?.let { rot ->
                et.rotationValue = rot.toFloat()
                et.invalidate()
                et.requestLayout()
            }
            mAddedViewsList?.add(et)

            //Items to be filled in later, except the logged in user
            if(labelItemContent.askLater == true && labelItemContent.type != "loggedInUser") {
                // Order here must match the adapter rows, because the callbacks in onViewCreated
                // index this list by row position.
                mNotFilledList?.add(et)
            }

            // Styling from the element is applied last, over the colours set above.
            et.format(labelItemContent)

        }
    }


    /**
     * The dialog edits the element and its canvas view through the shared printableBox. The
     * dismiss listener is attached before show so the adapter is told on every dismissal.
     */
    private fun showDateDialog(
        mSelectedView: KnifeText?,
        mSelectedEntity: LabelItemModel,
        dismissListener: DialogInterface.OnDismissListener
    ) {
        context?.let {
            val dateTimeLabelItemEditDialog =
                DateTimeLabelItemEditDialog(it, mSelectedEntity, mSelectedView, printableBox)
            dateTimeLabelItemEditDialog.setOnDismissListener(dismissListener)
            dateTimeLabelItemEditDialog.show()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the other views' positions unchanged in the printed bitmap.
     * Only an explicit false tag hides a view; a null tag leaves it visible.
     */
    private fun hideUnfilledLabels() {

        mAddedViewsList?.forEach { lbl ->
            val isFilled = lbl.tag as? Boolean
            if(isFilled == false)
                lbl.visibility = View.INVISIBLE
        }

    }

    private fun showAllLabels() {

        mAddedViewsList?.forEach { lbl ->
            lbl.visibility = View.VISIBLE
        }

    }

    /**
     * A plain white fill keeps the rounded preview drawable out of the printed bitmap;
     * showBackground puts it back.
     */
    private fun hideBackground() {
        requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)?.setBackgroundColor(Color.WHITE)
    }

    private fun showBackground() {
        context?.let {
            requireView().findViewById<RelativeLayout>(GoopsR.id.canvas)?.background = ContextCompat.getDrawable(it, R.drawable.rounded_white_canvas)
        }
    }

    /**
     * Stamps the current time and the copy count onto the box. Without a template size nothing is
     * printed and no views are hidden.
     */
    private fun print(printCount: Int, dateTime: Long = System.currentTimeMillis()) {
        printableBox.date = Date(dateTime)
        printableBox.copies = printCount

        labelTemplate?.size?.let { print(it.ptWidth(), it.ptHeight()) }

    }

    /**
     * Hides unfilled views and the background, captures the canvas at the template's point size,
     * and restores both straight away without waiting for the print callbacks, because the bitmap
     * is already taken. isPreview stays false until success, cancel or error. If no bitmap is
     * produced, no request is sent but the canvas is still restored.
     */
    private fun print(width: Int, height: Int) {

        hideUnfilledLabels()
        hideBackground()

        val bitmap = Utilities.generateBitmapFromView(requireView().findViewById<RelativeLayout>(GoopsR.id.canvas), width, height)
        bitmap?.let {
            printableBox.isPreview = false
            val requestData = PrintRequest(printableBox, PrintRequest.RequestOrigin.CustomLabels, PrintFlowRequestType.Print)
            requestData.labelBitmap = it
            // Bitmap and skip flag are set on the request before it is sent.
            requestData.skipFillAtPrintTime = true
            // Uses the application context rather than the fragment's, so the request does not
            // hold this dialog's context.
            PrintActivity.triggerPrintRequest(SubWayApplication.getAppContext(), requestData, object : PrintCallback {
                override fun onSuccess(printResult: PrintResult) {
                    printableBox.isPreview = true
                }

                override fun onCancel() {
                    printableBox.isPreview = true
                }

                override fun onError(coRException: CoRException?) {
                    printableBox.isPreview = true
                }

            })
        }

        showBackground()
        showAllLabels()

    }

    companion object {

        /**
         * TOTAL_NUMBER is stored only when given, and onViewCreated reads its absence as 0.
         */
        fun newInstance(labelTemplate: LabelTemplateModel, numberOfAddedViews: Int?): PreviewCustomLabelFragment {
            return PreviewCustomLabelFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("ARG_CUSTOM_LABEL_TEMPLATE", labelTemplate)
                    numberOfAddedViews?.let { putInt("TOTAL_NUMBER", it) }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the activity reference taken in onAttach.
        this.userSessionListener = null
    }

}
