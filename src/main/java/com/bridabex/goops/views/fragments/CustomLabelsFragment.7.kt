package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.adapters.BuiltInListAdapter
import com.bridabex.goops.adapters.BuiltInPickAdapter
import com.bridabex.goops.adapters.CustomLabelCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelInnerCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetGroupAdapter
import com.bridabex.goops.adapters.LabelStylingAdapter
import com.bridabex.goops.database.entity.sync.CustomLabelList
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetGroupModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetModel
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.viewmodel.CustomLabelViewModel
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.UUID

class CustomLabelsFragment : LoadingFragment(), LabelStylingAdapter.LabelStylingAdapterInterface,
    CustomLabelInnerCategoryAdapter.CustomLabelInnerCategoryInterface, CustomLabelWidgetAdapter.CustomLabelWidgetInterface,
    BuiltInListAdapter.BuiltInListClickInterface, BuiltInListAdapter.BuiltInListAddRowInterface,
    BuiltInListAdapter.BuiltInListItemEditedRowInterface, BuiltInPickAdapter.BuiltInListClickInterface,
    CustomLabelCategoryAdapter.OnDeleteList, CustomLabelWidgetGroupAdapter.CustomLabelWidgetGroupInterface {
    //region Properties & Variables
    private var viewModel: CustomLabelViewModel? = null

    private var mSelectedView: View? = null
    private var mSelectedEntity: LabelItemModel? = null
    /**
     * Set by any change to the list name in the dialog and cleared after a successful save.
     */
    var isCurrentListDirty: Boolean = false

    private lateinit var handler: Handler

    private var listDialog: Dialog? = null
    private var builtInListAdapter: BuiltInListAdapter? = null

    private var builtInPickAdapter: BuiltInPickAdapter? = null
    private var customLabelWidgetGroupAdapter: CustomLabelWidgetGroupAdapter? = null
    /**
     * Index into the widget models of the last group in widgetList, used when editing or deleting
     * a custom list.
     */
    private var selectedWidgetPosition: Int = 0
    private var selectedListPosition: Int = 0
    private var selectedWidgetName = ""
    private var widgetList: ArrayList<CustomLabelWidgetGroupModel>? = arrayListOf()


    //endregion

    //region Methods

    //region Lag ny Koble til liste dialog

    private fun showListDialog(isCustomList: Boolean, isPickMode: Boolean, isEditMode: Boolean) {
        // Without an attached context no dialog can be built, so the call does nothing.
        val context = context ?: return

        // The dialog is built after a 100 ms delay on handler, so handler must be initialised
        // before this method is called.
        handler.postDelayed({
            customLabelWidgetGroupAdapter?.notifyDataSetChanged()
            // The pick adapter below is created with this -1 position, so no entry starts out
            // selected.
            selectedListPosition = -1
            listDialog = Dialog(context)
            listDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            listDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            listDialog?.setContentView(R.layout.dialog_list_custom_label)
            listDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Pick mode here hides the pick layout and shows the edit layout; the pickEdit toggle
            // flips this local copy on each tap.
            var hidePickMode = isPickMode

            val recyclerView: RecyclerView = listDialog!!.findViewById(R.id.recyclerView)
            val recyclerViewPick: RecyclerView = listDialog!!.findViewById(R.id.recyclerViewPick)
            val saveButton: Button = listDialog!!.findViewById(R.id.saveButton)
            val cancelButton: Button = listDialog!!.findViewById(R.id.cancelButton)
            val deleteTextView: TextView = listDialog!!.findViewById(R.id.delete)
            val pickEdit: TextView = listDialog!!.findViewById(R.id.pickEdit)
            val editLayout: LinearLayout = listDialog!!.findViewById(R.id.editLayout)
            val pickLayout: LinearLayout = listDialog!!.findViewById(R.id.pickLayout)
            editLayout.visibility = View.GONE
            val labelValueTextView: EditText = listDialog!!.findViewById(R.id.labelValueTextView)
            val availableCheckBox: CheckBox = listDialog!!.findViewById(R.id.availableCheckBox)

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val layoutManagerPick = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.layoutManager = layoutManager

            if (hidePickMode) {
                pickEdit.visibility = View.INVISIBLE
                pickLayout.visibility = View.GONE
                editLayout.visibility = View.VISIBLE
            }

            // Both adapters are built from the selected entity's source, which may be null when
            // nothing is selected.
            builtInListAdapter = BuiltInListAdapter(context, mSelectedEntity?.source, this, this, this)
            builtInPickAdapter = BuiltInPickAdapter(context, mSelectedEntity?.source, this, selectedListPosition)
            // Deleting is offered only when editing an existing custom list.
            if (!isCustomList || !isEditMode) {
                deleteTextView.isEnabled = false
                deleteTextView.visibility = View.INVISIBLE
            }
            recyclerView.adapter = builtInListAdapter
            recyclerViewPick.adapter = builtInPickAdapter
            recyclerViewPick.layoutManager = layoutManagerPick

            // An existing but empty list opens directly in edit mode
            if (mSelectedEntity?.source?.isEmpty() == true) {
                pickLayout.visibility = View.GONE
                editLayout.visibility = View.VISIBLE
                pickEdit.text = getString(R.string.pick_value)
            }

            saveButton.setOnClickListener {
                listDialog?.dismiss()
                // Nothing is saved unless the name field was changed after the dialog opened and
                // is not blank; the dialog is dismissed first in every case.
                if (isCurrentListDirty && !TextUtils.isEmpty(labelValueTextView.text.toString())) {
                    mSelectedEntity?.source?.let {
                        val subCatList = ArrayList<String>()
                        for (value in it) {
                            subCatList.add(value)
                        }
                        val key = UUID.randomUUID().toString()
                        var theIdNew: String? = null

                        // An edited custom list keeps the id of the widget it replaces
                        if (isCustomList) {
                            // Only the last group of widgetList is read here; with an empty
                            // widgetList the index becomes -1 and get throws.
                            val index = widgetList?.size?.minus(1)
                            theIdNew = widgetList?.get(index!!)?.widgetModels?.get(selectedWidgetPosition)?.id
                        }

                        val customTeamList = CustomLabelList().apply {
                            // A fresh random UUID is used only when no existing widget id was
                            // found, so saving a new list creates a new record while an edit
                            // overwrites the old one.
                            this.key = theIdNew ?: key
                            createdDateLong = Calendar.getInstance(usDefault(Locale.getDefault())).timeInMillis
                            name = labelValueTextView.text.toString()
                            storeNumber = StoreManagerGoOps.currentStoreNumberForDisplay(context) ?: ""
                            removed = false
                            updatedDateLong = Calendar.getInstance(usDefault(Locale.getDefault())).timeInMillis
                            // The stored value is the list's toString form, so a list of "a" and
                            // "b" is saved as "[a, b]" and the widget source then holds that
                            // single string.
                            value = subCatList.toString()
                        }

                        var subCategoryList = CustomLabelWidgetModel()
                        subCategoryList.name = customTeamList.name
                        subCategoryList.type = "list"
                        customTeamList.value?.let { it1 -> subCategoryList.source = arrayListOf(it1) }

                        if (isCustomList) {
                            // The custom list replaces the widget at selectedWidgetPosition in the
                            // last group of widgetList, while a new list is appended there; both
                            // throw if widgetList is empty or the position is out of range.
                            widgetList?.get(widgetList?.size?.minus(1)!!)?.widgetModels?.set(selectedWidgetPosition, subCategoryList)
                        } else {
                            widgetList?.get(widgetList?.size?.minus(1)!!)?.widgetModels?.add(subCategoryList)
                        }

                        viewModel?.insertCustomList(customTeamList)

                        customLabelWidgetGroupAdapter?.notifyDataSetChanged()
                        // The dirty flag is a field of the fragment, so it is cleared here to keep
                        // a later dialog from saving without an edit.
                        isCurrentListDirty = false
                    }
                }
            }
            cancelButton.setOnClickListener {
                listDialog?.dismiss()
                if (isCustomList) {
                    customLabelWidgetGroupAdapter?.notifyDataSetChanged()
                }
            }
            deleteTextView.setOnClickListener {
                // The id is read before removeAt below, because removing first would delete the
                // record of the wrong widget or throw.
                viewModel?.deleteCustomList(widgetList?.get(widgetList?.size?.minus(1)!!)?.widgetModels?.get(selectedWidgetPosition)?.id,
                    context.let { it -> UserDefaultsHelper.getInstance(it).storeNumber()})
                widgetList?.get(widgetList?.size?.minus(1)!!)?.widgetModels?.removeAt(selectedWidgetPosition)
                customLabelWidgetGroupAdapter?.notifyDataSetChanged()
                listDialog?.dismiss()
                if (isCustomList) {
                    customLabelWidgetGroupAdapter?.notifyDataSetChanged()
                }
            }
            // The name is filled in before the watcher is registered, which keeps
            // isCurrentListDirty false until the user actually types.
            labelValueTextView.setText(selectedWidgetName)
            labelValueTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Any edit to the name, including the setText call below if the watcher were
                    // added first, marks the list dirty; the watcher is attached after setText so
                    // the initial name does not count as an edit.
                    isCurrentListDirty = true
                }
            })
            val listener = CompoundButton.OnCheckedChangeListener { _: CompoundButton?, _: Boolean ->
            }
            availableCheckBox.setOnCheckedChangeListener(listener)
            // Switches between picking from the list and editing it
            pickEdit.setOnClickListener {
                hidePickMode = !hidePickMode
                if (hidePickMode) {
                    pickLayout.visibility = View.GONE
                    editLayout.visibility = View.VISIBLE
                } else {
                    pickLayout.visibility = View.VISIBLE
                    editLayout.visibility = View.GONE
                }
            }

            // Place the dialog next to the selected view
            val wmlp = listDialog?.window?.attributes
            // Top-start gravity makes x and y offsets measured from the top-left of the screen.
            wmlp?.gravity = Gravity.TOP or Gravity.START
            val location = IntArray(2)
            // If no view is selected, location stays at 0,0 and the sizes fall back to 0, so the
            // dialog is placed from the screen origin.
            mSelectedView?.getLocationOnScreen(location)
            // The dialog's left edge is shifted left by the unit_415 dimension and half the
            // selected view's width from the view's screen x.
            wmlp?.x = location[0] - resources.getDimension(R.dimen.unit_415).toInt() - ((mSelectedView?.width ?: 0) / 2)
            // The dialog is centred vertically on the selected view, assuming its height is the
            // unit_450 dimension.
            wmlp?.y = location[1] - (resources.getDimension(R.dimen.unit_450).toInt() / 2) + ((mSelectedView?.height ?: 0) / 2)

            listDialog?.show()
        }, 100)
    }

//endregion

    //endregion

    //region Listener

    private var listener: Listener? = null

    //endregion
}
