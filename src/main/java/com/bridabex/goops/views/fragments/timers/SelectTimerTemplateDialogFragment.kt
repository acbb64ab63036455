/*
 * Shows the list of timer templates in a dialog and reports the chosen one to the hosting
 * activity, which must implement TimerTemplateListener. The view model is obtained and observed in
 * onCreateView, and the list and its adapter are built in onViewCreated. Template updates refresh
 * the adapter, and a selection event calls openTimerTemplate and then dismisses the dialog.
 * Tablets use the default theme and a two-column grid, while phones get a full-screen, undimmed
 * window with a single-column list.
 */
package com.bridabex.goops.views.fragments.timers

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.dpToPx
import com.bridabex.goops.R
import com.bridabex.goops.adapters.TimerTemplateAdapter
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.decorator.GridSpacingItemDecoration
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Event
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.viewmodel.TimerTemplateListViewModel

class SelectTimerTemplateDialogFragment : DialogFragment() {
    private var adapter : TimerTemplateAdapter? = null
    private var timerTemplateListener: TimerTemplateListener? = null
    private lateinit var timetTemplateListViewModel: TimerTemplateListViewModel
    /**
     * Read once per instance; it drives the theme, the window sizing and the list layout.
     */
    private val isTablet = SubWayApplication.isTablet
    interface TimerTemplateListener {
        fun openTimerTemplate(timerTemplate: TimerTemplate?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(com.bridabex.accuops.debug.R.layout.fragment_dialog_select_timer_template, container, false)
        view.let {
            val factory = InjectorUtils.provideTimerTemplateListViewModelFactory(requireContext())
            timetTemplateListViewModel = ViewModelProviders.of(this, factory).get(TimerTemplateListViewModel::class.java)
            // LiveData delivers values only once the fragment is started, which comes after
            // onViewCreated, so the adapter created there is in place when the first templates
            // arrive.
            subscribeUI()
        }

        dialog?.requestWindowFeature(STYLE_NO_TITLE)

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is required to implement TimerTemplateListener; otherwise attaching
        // fails with a ClassCastException that names the activity.
        timerTemplateListener = try {
            activity as TimerTemplateListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity.toString()} must implement TimerTemplateListener")
        }
    }

    override fun getTheme(): Int {
        return when {
            // DialogFragment's default onCreateDialog builds the dialog with this theme, so phones
            // get DialogThemeTimers.
            isTablet -> super.getTheme()
            else -> com.bridabex.accuops.debug.R.style.DialogThemeTimers
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return super.onCreateDialog(savedInstanceState).initDialog()
    }

    override fun onStart() {
        super.onStart()
        if (!isTablet) {
            // super.onStart shows the dialog, and sizing the window after that keeps phones full
            // screen.
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    private fun Dialog.initDialog(): Dialog {
        val params = window?.attributes
        if (!isTablet) {
            params?.windowAnimations = com.bridabex.accuops.debug.R.style.FastDialogAnimation
            window?.attributes = params
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Requested here while the dialog still has no content, which the window requires for
            // feature requests.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            //no dimmed background behind the dialog
            window?.setDimAmount(0f)
        }
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val parms = dialog?.window?.attributes
        // Sets only the width field of the window's current attributes to 800 dp in pixels, on
        // tablets and phones alike.
        parms?.width = dpToPx(800)
    }

    fun subscribeUI(){
        timetTemplateListViewModel.templatesWithCustom.observe(this, Observer { templates ->
            templates?.let {
                adapter?.update(it)
            }
        })

        timetTemplateListViewModel.selectTimerTemplate.observe(this, Observer { event: Event<TimerTemplate>?  ->
            event?.getContentIfNotHandled()?.let {
                timerTemplateListener?.openTimerTemplate(it)
                dismiss()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        requireView().findViewById<TextView?>(R.id.textViewCancel)?.setOnClickListener{
            dismiss()
        }

        requireView().findViewById<TextView?>(R.id.toolbar_store_number)?.apply {
            // The toolbar shows the current store number from StoreManagerGoOps for this
            // fragment's context.
            text = StoreManagerGoOps.currentStoreNumber(this@SelectTimerTemplateDialogFragment.context)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the adapter and the listener keeps the destroyed fragment from holding on to
        // the activity or the list.
        adapter = null
        timerTemplateListener = null
        // the fragment's view is usually gone by now
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = null
    }

    private fun setupRecyclerView() {
        when {
            isTablet -> {
                // Tablets lay templates out in a two-column grid with a spacing decoration; phones
                // use a vertical list.
                requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager = GridLayoutManager(context, 2)
                requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.addItemDecoration(GridSpacingItemDecoration(2, 0, false))
            }
            else -> {
                requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
        }

        // Item events from the adapter go to the view model's handleEvent through a function
        // reference.
        adapter = TimerTemplateAdapter(requireContext(), timetTemplateListViewModel::handleEvent)

        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = this@SelectTimerTemplateDialogFragment.adapter
    }
}
