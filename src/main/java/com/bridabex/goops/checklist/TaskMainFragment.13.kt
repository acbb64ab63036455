package com.bridabex.goops.checklist

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.checklist.adapter.ChecklistFilterOptionsAdapter
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked, TaskMainFragmentListener,
    View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener, ChecklistListDialogInterface,
    SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface  {
    /**
     * This holds the most recently opened filter popup. It is replaced each time a filter popup
     * opens.
     */
    private var popupWindow: PopupWindow? = null
    private var toolbarFilter: ToolbarFilter? = null
    /**
     * The selected values for each filter start out empty rather than null. They can become null
     * if an adapter reports null in onChanged.
     */
    private var filterDifficulties: ArrayList<String>? = arrayListOf<String>()
    private var filterSeverities: ArrayList<String>? = arrayListOf<String>()
    private var filterLocations: ArrayList<String>? = arrayListOf<String>()
    private var filterStatuses: ArrayList<String>? = arrayListOf<String>()
    private var filterChecklists: ArrayList<String>? = arrayListOf<String>()
    private var severityValues: List<String> = listOf()
    private var locationValues: List<String> = listOf()
    private var difficultyValues: List<String> = listOf()
    /**
     * This stays empty until the status popup first loads it from resources.
     */
    private var statusValues = arrayOf<String>()
    private var checklistValues: List<String> = listOf()


    companion object {
        @JvmStatic
        fun newInstance(): TaskMainFragment {
            return TaskMainFragment()
        }
    }

    /**
     * Each filter popup anchors under its own toolbar item and shares one layout. All the "show"
     * methods follow the same order: close any open popup, build a new one, bind its list, then
     * show it.
     */
    @SuppressLint("InflateParams")
    private fun showFilterSeverityDialog() {
        // Dismiss the popup currently held in popupWindow before replacing the reference, so only
        // one filter popup is open at a time.
        closePopupIfOpened()
        popupWindow = PopupWindow()
        // Inflated with a null root because a popup has no parent view, so the size is set
        // explicitly below as WRAP_CONTENT.
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val severitiesRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)

        // The adapter starts from the current selection in filterSeverities. Each change replaces
        // that field with the list the adapter reports, so the selection is restored the next time
        // the popup opens.
        val severityAdapter = ChecklistFilterOptionsAdapter(severityValues, filterSeverities, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(orderFilters: ArrayList<String>?) {
                filterSeverities = orderFilters

                // The toolbar severity item is marked inactive only when the reported list exists
                // and is empty.
                if (orderFilters?.size == 0) {
                    toolbarFilter?.setSeverityActive(false)
                } else {
                    toolbarFilter?.setSeverityActive(true)
                    // Setting the filter icon orange happens only when a filter turns on.
                    // Deactivating one filter here leaves the icon as it is.
                    toolbarFilter?.setOrangeFilterIcon()
                }
                // Reset the stored last-selected task key before the list is rebuilt with the new
                // filter.
                ChecklistSingleton.getInstance()?.setLastTaskSelectedKey("")
                ChecklistMainBus.getInstance()?.sendLogLine("${if (orderFilters.isNullOrEmpty()) "Deactivating" else "Activating"} severity filter", "Checklist page", "")
                updateTasksRecyclerView()
            }
        }, false)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        severitiesRecyclerView?.layoutManager = linearLayoutManager
        severitiesRecyclerView?.adapter = severityAdapter

        // A 1x1 ARGB_8888 bitmap is fully transparent, so this gives the popup a background
        // without drawing anything. PopupWindow relies on having a background for outside-touch
        // dismissal on older platform versions.
        popupWindow?.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow?.contentView = popupLayout
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Touching outside the popup dismisses it, and the current selection is kept because it
        // was already saved in onChanged.
        popupWindow?.isOutsideTouchable = true;
        popupWindow?.isTouchable = true;
        popupWindow?.showAsDropDown(toolbarFilter?.getSeverityPosition())
    }

    /**
     * It triggers the dialog to Filter by status
     */
    @SuppressLint("InflateParams")
    private fun showFilterStatusDialog() {
        closePopupIfOpened()
        popupWindow = PopupWindow()
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val statusesRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)
        // Status options come from a string resource and are reloaded on each open. If there is no
        // context, the values from the previous load are kept, and they start out empty.
        context?.resources?.getStringArray(R.array.status_filter_array)?.let {
            statusValues = it
        }
        // Unlike the other filters, this adapter is built with true and the context.
        val severityAdapter = ChecklistFilterOptionsAdapter(statusValues.toList(), filterStatuses, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(orderFilters: ArrayList<String>?) {
                filterStatuses = orderFilters

                if (orderFilters?.size == 0) {
                    toolbarFilter?.setStatusActive(false)
                } else {
                    toolbarFilter?.setStatusActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                }
                ChecklistSingleton.getInstance()?.setLastTaskSelectedKey("")
                ChecklistMainBus.getInstance()?.sendLogLine("${if (orderFilters.isNullOrEmpty()) "Deactivating" else "Activating"} status filter", "Checklist page", "")
                updateTasksRecyclerView()
            }
        }, true, context)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        statusesRecyclerView?.layoutManager = linearLayoutManager
        statusesRecyclerView?.adapter = severityAdapter

        popupWindow?.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow?.contentView = popupLayout
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.isOutsideTouchable = true;
        popupWindow?.isTouchable = true;
        popupWindow?.showAsDropDown(toolbarFilter?.getStatusPosition())
    }

    /**
     * It triggers the dialog to Filter by difficulty
     */
    @SuppressLint("InflateParams")
    private fun showFilterDifficultyDialog() {
        closePopupIfOpened()
        popupWindow = PopupWindow()
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val difficultiesRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)

        val difficultiesAdapter = ChecklistFilterOptionsAdapter(difficultyValues, filterDifficulties, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(selectedDifficulty: ArrayList<String>?) {
                filterDifficulties = selectedDifficulty

                // A null selection counts as size 0 here, so null and empty both switch the
                // difficulty item off.
                if (selectedDifficulty?.size ?: 0 > 0) {
                    toolbarFilter?.setComplexityActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                } else {
                    toolbarFilter?.setComplexityActive(false)
                }
                ChecklistSingleton.getInstance()?.setLastTaskSelectedKey("")
                ChecklistMainBus.getInstance()?.sendLogLine("${if (selectedDifficulty.isNullOrEmpty()) "Deactivating" else "Activating"} difficulty filter", "Checklist page", "")
                updateTasksRecyclerView()
            }
        }, false)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        difficultiesRecyclerView?.layoutManager = linearLayoutManager
        difficultiesRecyclerView?.adapter = difficultiesAdapter

        popupWindow?.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow?.contentView = popupLayout
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.isOutsideTouchable = true;
        popupWindow?.isTouchable = true;
        popupWindow?.showAsDropDown(toolbarFilter?.getComplexityPosition())
    }

    /**
     * It triggers the dialog to filter by location
     */
    @SuppressLint("InflateParams")
    private fun showFilterLocationDialog() {
        closePopupIfOpened()
        // This method builds the popup in a local value and stores it in the field only after it
        // is shown.
        val popupWindow = PopupWindow()
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val locationsRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)
        // The location selection is seeded from filterLocations, and each change replaces it with
        // the list the adapter reports.
        val locationsAdapter = ChecklistFilterOptionsAdapter(locationValues, filterLocations, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(selectedLocation: ArrayList<String>?) {
                filterLocations = selectedLocation

                if (selectedLocation?.size == 0) {
                    toolbarFilter?.setLocationActive(false)
                } else {
                    toolbarFilter?.setLocationActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                }
                ChecklistSingleton.getInstance()?.setLastTaskSelectedKey("")
                ChecklistMainBus.getInstance()?.sendLogLine("${if (selectedLocation.isNullOrEmpty()) "Deactivating" else "Activating"} location filter", "Checklist page", "")
                updateTasksRecyclerView()
            }
        }, false)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        locationsRecyclerView?.layoutManager = linearLayoutManager
        locationsRecyclerView?.adapter = locationsAdapter

        popupWindow.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow.contentView = popupLayout
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isOutsideTouchable = true;
        popupWindow.isTouchable = true;
        popupWindow.showAsDropDown(toolbarFilter?.getLocationPosition())

        // Keep the reference so the next closePopupIfOpened call can dismiss this popup.
        this.popupWindow = popupWindow
    }

    /**
     * It triggers the dialog to filter by checklist
     */
    @SuppressLint("InflateParams")
    private fun showFilterChecklistDialog() {
        // Closing before the field is reassigned is what lets the previous popup still be reached
        // and dismissed.
        closePopupIfOpened()
        popupWindow = PopupWindow()
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val checklistsRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)
        val checklistAdapter = ChecklistFilterOptionsAdapter(checklistValues, filterChecklists, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(templates: ArrayList<String>?) {
                filterChecklists = templates

                if (templates?.size == 0) {
                    toolbarFilter?.setChecklistActive(false)
                } else {
                    toolbarFilter?.setChecklistActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                }
                // The log line is sent before the task key reset, which is the reverse of the
                // other filters. The list is refreshed last in every case.
                ChecklistMainBus.getInstance()?.sendLogLine("${if (templates.isNullOrEmpty()) "Deactivating" else "Activating"} checklist filter", "Checklist page", "")
                ChecklistSingleton.getInstance()?.setLastTaskSelectedKey("")
                updateTasksRecyclerView()
            }
        }, false)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        checklistsRecyclerView?.layoutManager = linearLayoutManager
        checklistsRecyclerView?.adapter = checklistAdapter

        popupWindow?.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow?.contentView = popupLayout
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.isOutsideTouchable = true;
        popupWindow?.isTouchable = true;
        popupWindow?.showAsDropDown(toolbarFilter?.getChecklistPosition())
    }
}
