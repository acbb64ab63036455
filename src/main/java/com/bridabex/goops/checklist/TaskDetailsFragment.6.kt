package com.bridabex.goops.checklist

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateTimeEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.LongTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.MultipleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.NumberEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.ShortTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.SingleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TemperatureEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TimeEvidenceView
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.R
import com.bridabex.goops.checklist.adapter.FileAttachmentAdapter
import com.bridabex.goops.checklist.adapter.TaskStepAdapter
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import im.delight.android.webview.AdvancedWebView
import org.jsoup.Jsoup
import org.threeten.bp.LocalDate

class TaskDetailsFragment : Fragment(), DateEvidenceView.DateEvidenceViewListener,
    ShortTextEvidenceView.ShortEvidenceViewListener,
    LongTextEvidenceView.LongEvidenceViewListener,
    NumberEvidenceView.NumberEvidenceViewListener,
    DateTimeEvidenceView.DateTimeEvidenceViewListener,
    TimeEvidenceView.TimeEvidenceViewListener,
    SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener,
    MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener,
    TemperatureEvidenceView.TemperatureEvidenceViewListener,
    View.OnClickListener {

    private var attachmentHolderLayout: RecyclerView? = null
    private var fileAdapter: FileAttachmentAdapter? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private lateinit var stepAdapter: TaskStepAdapter
    private lateinit var viewModel: ChecklistViewModel
    val currentTaskOccurrence = MutableLiveData<TaskOccurrence>()
    private var stepsList = ArrayList<TaskStepMetaExec>()

    companion object {
        fun newInstance(taskOccurrence: TaskOccurrence, dateSelected: LocalDate, taskMainFragmentListener: TaskMainFragmentListener): TaskDetailsFragment {
            val fragment = TaskDetailsFragment()
            fragment.currentTaskOccurrence.value = taskOccurrence
            fragment.dateSelected = dateSelected
            fragment.taskMainFragmentListener = taskMainFragmentListener
            return fragment
        }
    }

    private fun onCollapseStepsClick(isCheckable: Boolean?, steps: List<TaskStepMetaExec>, view: View) {
        ChecklistMainBus.getInstance()?.sendLogLine("Click on the collapse on steps section button was clicked [toDoLabelLayout] ", "Task details", "")
        requireView().findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.apply {
            rotation = if (this.rotation == 0f) 90f else 0f
        }

        if (isCheckable == true) {
            showCheckableSteps(steps)
        } else {
            showUncheckableSteps(steps)
        }
    }

    private fun displayAssigneesTooltip(assigneesNames: String) {
        val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(com.bridabex.accuops.debug.R.layout.tooltip_assignees, requireView().findViewById<RelativeLayout>(R.id.taskDetailsParent), false)
        val pw = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        layout.findViewById<TextView>(R.id.assigneesTooltipText).text = assigneesNames
        pw.setBackgroundDrawable(BitmapDrawable());
        pw.setOutsideTouchable(true);
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        pw.showAsDropDown(
            requireView().findViewById<TextView>(R.id.assigneTextView),
            ((requireView().findViewById<TextView>(R.id.assigneTextView)?.width ?: 0) - layout.measuredWidth) / 2,
            -15,
            Gravity.CENTER
        )
    }

    private fun checkShowingAttachmentArrows() {
        attachmentHolderLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val attachmentWidth = fileAdapter?.getTotalWidthOfItems() ?: 0
                val containerWidth = requireView().findViewById<RelativeLayout>(R.id.detailsSection)?.width ?: 0
                if (attachmentWidth > containerWidth) {
                    requireView().findViewById<ImageButton>(R.id.attachmentNext)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.attachmentPrevious)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageButton>(R.id.attachmentNext)?.visibility = View.INVISIBLE
                    requireView().findViewById<ImageButton>(R.id.attachmentPrevious)?.visibility = View.INVISIBLE
                }
                attachmentHolderLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                attachmentHolderLayout?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        attachmentHolderLayout = null
        runtimePermissionsManager = null
        currentTaskOccurrence.removeObservers(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showHtml(html: String, taskAdditionalContent: NomeTaskAdditionalContent?) {
        ChecklistMainBus.getInstance()?.sendLogLine("showing HTML section", "Task details", "[url is $html]")

        val doc = Jsoup.parse(html)
        val title = doc.title()

        requireView().findViewById<LinearLayout>(R.id.htmlDescriptionLayout)?.visibility = View.VISIBLE
        requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.visibility =
            View.VISIBLE
        if (requireView().findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation == 0f) {
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.visibility =
                View.GONE
        } else {
            val mimetype = "text/html"
            val encoding = "UTF-8"
            // Non-advanced checklists may carry a JSON-like title/subtitle pair in the page title
            if (currentTaskOccurrence.value?.fromAdvancedChecklist == false && title.contains("title") && title.contains("subtitle")) {
                val titleOnly = title.substringAfter("\"title\":").substringBefore(",").replace("\"", "")
                val subTitle = title.substringAfter("\"subtitle\":").replace("\"", "").removeSuffix("}")

                requireView().findViewById<TextView>(R.id.htmlDescriptionLabel)?.text = titleOnly
                requireView().findViewById<TextView>(R.id.htmlSubtitle)?.text = subTitle
            } else {
                if (!taskAdditionalContent?.title.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.htmlDescriptionLabel)?.text = taskAdditionalContent?.title
                }

                if (!taskAdditionalContent?.subTitle.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.htmlSubtitle)?.text = taskAdditionalContent?.subTitle
                }
            }

            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.settings?.javaScriptEnabled = true
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.settings?.setAllowContentAccess(true)
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.settings?.javaScriptCanOpenWindowsAutomatically =
                true
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.settings?.domStorageEnabled =
                true
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.scrollTo(0, 0)


            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.loadDataWithBaseURL("file:///android_asset/", html, mimetype, encoding, null)
        }
    }

    private fun initializeStepAdapter() {
        initializeCheckableSteps()
        stepAdapter = TaskStepAdapter(stepsList, currentTaskOccurrence.value?.execution?.completedSteps, context, object : TaskStepAdapter.OnStepClick {
            override fun onClicked(selectedStep: TaskStepMetaExec, position: Int) {
                if (ChecklistSingleton.getInstance()?.isEditMode() == false) {
                    if (ChecklistUtilities.isTodaySelected(viewModel.getCurrentSelectedDate())) {
                        initializeClickedSteps(position)
                        ChecklistMainBus.getInstance()?.sendLogLine("Click on step ${selectedStep.desc}", "", "[stepKey = ${selectedStep.key}]")
                    }
                }
            }
        })
        val layoutManagerCheckable = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.layoutManager = layoutManagerCheckable
        requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.adapter = stepAdapter
    }
}
