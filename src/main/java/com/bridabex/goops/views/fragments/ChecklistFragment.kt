/*
 * Shows shift checklists in one RecyclerView and records who completed each task. Four lists are
 * built in code when the fragment is constructed. The opening, closing and daily cleaning lists
 * feed one ChecklistAdapter, and the monthly food list feeds a CheckListFoodMonthlyAdapter.
 * Segmented buttons swap which adapter the RecyclerView holds. For the procedure lists they also
 * set mCurrentProcedure and hand the chosen list to the adapter. When the adapter reports a tap,
 * the fragment either clears the item at once or asks for a name in a dialog, then edits the
 * ChecklistData in the list picked by mCurrentProcedure and refreshes the adapter.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.adapters.CheckListFoodMonthlyAdapter
import com.bridabex.goops.adapters.ChecklistAdapter
import com.bridabex.goops.entity.CheckListCategory
import com.bridabex.goops.entity.CheckListFoodMonthlySection
import com.bridabex.goops.entity.CheckListSection
import com.bridabex.goops.entity.ChecklistData
import com.bridabex.goops.entity.ChecklistFoodMonthlyData
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.widget.SegmentedControlButton

import java.util.Date

/**
 * Receives completion taps from ChecklistAdapter through OnChecklistCompletedListener and drives
 * the host activity's toolbar, so the host must implement MvvmFragment.MvvmFragmentListener. All
 * checklist state lives in fields of this instance, so it lasts as long as the fragment object
 * rather than as long as its view.
 */
class ChecklistFragment : Fragment(), ChecklistAdapter.OnChecklistCompletedListener
{
    companion object
    {
        const val pageName = "Checklist Screen"

        // Returns a new fragment with no arguments Bundle; its lists come from the field
        // initialisers, not from arguments.
        @JvmStatic
        fun newInstance(): Fragment
        {
            return ChecklistFragment()
        }
    }

    // Set in onAttach and read in onViewCreated and onResume; this relies on the fragment
    // lifecycle running onAttach before both, or the lateinit read would throw.
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener
    // Both adapters stay null until onCreateView creates them, and every use goes through ?., so
    // calls made earlier do nothing.
    private var mChecklistAdapter: ChecklistAdapter? = null
    private var mChecklistFoodMonthlyAdapter: CheckListFoodMonthlyAdapter? = null

    // Codes stored in mCurrentProcedure; updateChecklistData matches opening and daily cleaning by
    // value and reaches closingProcedure through its else branch.
    private val openingProcedure = 0
    private val closingProcedure = 1
    private val dailyCleaningProcedure = 2
    // Tells updateChecklistData which list a tapped index belongs to. It starts at opening to
    // match the list ChecklistAdapter is created with, and only the three procedure buttons change
    // it.
    private var mCurrentProcedure = openingProcedure
    // Built during construction, before any Context exists, which is why the builders use literal
    // strings and no resources. Each builder call returns a new list of new item objects.
    private var mOpeningProcedures = getOpeningProcedures()
    private var mClosingProcedures = getClosingProcedures()
    // Filled by getClosingProcedures, so it holds the closing items, but it is a separate list of
    // separate objects: completing an item here leaves the matching item in mClosingProcedures
    // unchanged.
    private var mDailyCleaningProcedures = getClosingProcedures()
    // Mix of CheckListFoodMonthlySection header rows and CheckListCategory entries; nothing in
    // this fragment edits it after construction.
    private var mFoodMonthlyProcedures = getFoodMonthlyProcedure()

    // Runs every time the fragment resumes, so the toolbar title, icon and hidden buttons are
    // applied again each time, not only on first display. The icon is set only while a Context is
    // attached.
    override fun onResume()
    {
        super.onResume()

        val mainLabel = getString(R.string.opening_closing_checklist)
        parentListener.renameToolbar(mainLabel)
        context?.let { parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_checklist_toolbar)) }
        parentListener.hideRightToolbarButton()
        parentListener.hideLeftToolbarButton()
        parentListener.hideToolbarHomeButton()
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // Verify that the host activity implements the callback interface
        try
        {
            // Keep the host as parentListener so events can be sent to it
            parentListener = activity as MvvmFragment.MvvmFragmentListener
        }
        catch (e: ClassCastException)
        {
            // The activity doesn't implement the interface, throw exception
            throw ClassCastException(activity.toString()
                                             + " must implement MvvmFragmentListener")
        }
    }

    // Creates new adapters for each new view, both reading the fragment's own lists, so completed
    // items survive the view being destroyed and recreated. The layout is inflated without
    // attaching, as the framework attaches the returned view.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_new_checklist, container, false)
        // Skipped when context is null; the monthly adapter then stays null and
        // setupRecyclerViewFoodMonthly sets a null adapter.
        context?.let { mChecklistFoodMonthlyAdapter = CheckListFoodMonthlyAdapter(it, mFoodMonthlyProcedures) }
        // Starts on the opening list to match the initial mCurrentProcedure; passing this
        // registers the fragment for completion taps.
        mChecklistAdapter = ChecklistAdapter(mOpeningProcedures, this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Shows the host toolbar here; its title, icon and buttons are set in onResume.
        parentListener.onShowToolbar()
        // The layout manager must be in place before an adapter is attached below.
        setupRecyclerView()
        // The first view shows the monthly food list, even though mCurrentProcedure starts at
        // opening; the procedure adapter is attached only after a procedure button is tapped.
        setupRecyclerViewFoodMonthly()
        // Each procedure button sets mCurrentProcedure before showing its list, so later taps
        // resolve to the same list that is on screen.
        requireView().findViewById<SegmentedControlButton?>(R.id.mRadioButtonOpening)?.setOnClickListener {
            mCurrentProcedure = openingProcedure
            setupRecyclerViewPrimaryCategories()
            updateChecklist(mOpeningProcedures)
        }
        requireView().findViewById<SegmentedControlButton?>(R.id.mRadioButtonClosing)?.setOnClickListener {
            mCurrentProcedure = closingProcedure
            setupRecyclerViewPrimaryCategories()
            updateChecklist(mClosingProcedures)
        }
        requireView().findViewById<SegmentedControlButton?>(R.id.mRadioButtonDailyCleaning)?.setOnClickListener {
            mCurrentProcedure = dailyCleaningProcedure
            setupRecyclerViewPrimaryCategories()
            updateChecklist(mDailyCleaningProcedures)
        }
        // Only swaps the adapter; mCurrentProcedure and the procedure adapter's list keep their
        // last values.
        requireView().findViewById<SegmentedControlButton?>(R.id.mRadioButtonMonthlyFood)?.setOnClickListener {
            setupRecyclerViewFoodMonthly()
        }
    }

    override fun onCompletionClicked(index: Int, isCompleted: Boolean)
    {
        // A completed item is cleared right away; an open one asks for the name first
        if (isCompleted)
        {
            // Example: tapping a completed item calls updateChecklistData(index, false), which
            // empties its name and time without asking anything.
            updateChecklistData(index, !isCompleted)
        }
        else
        {
            // Here !isCompleted is true, so the dialog's Done button marks the item complete, and
            // only if a non-blank name is entered.
            showAddNameDialog(index, !isCompleted)
        }
    }

    // Called once per view from onViewCreated. Calling it again would stack a second divider,
    // because addItemDecoration adds a decoration rather than replacing one.
    private fun setupRecyclerView()
    {
        requireView().findViewById<RecyclerView?>(R.id.mRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }
        // Declares that content changes never resize the RecyclerView itself, letting it skip a
        // relayout on updates.
        requireView().findViewById<RecyclerView?>(R.id.mRecyclerView)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView?>(R.id.mRecyclerView)?.
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
    }

    // Points the RecyclerView at the procedure adapter; each button handler fills that adapter
    // through updateChecklist right after this call.
    private fun setupRecyclerViewPrimaryCategories()
    {
        requireView().findViewById<RecyclerView?>(R.id.mRecyclerView)?.apply {
            adapter = mChecklistAdapter
        }
    }

    // Swaps in the monthly food adapter; if onCreateView had no Context this sets a null adapter
    // and no rows are shown.
    private fun setupRecyclerViewFoodMonthly()
    {
        requireView().findViewById<RecyclerView?>(R.id.mRecyclerView)?.apply {
            adapter = mChecklistFoodMonthlyAdapter
        }
    }

    // Hands the list to the procedure adapter, then forces a full redraw. Before onCreateView the
    // adapter is null and nothing happens.
    private fun updateChecklist(data: ArrayList<Any>)
    {
        mChecklistAdapter?.updateChecklist(data)
        notifyAdapterDataSetChanged()
    }

    // Writes a tap result into the ChecklistData at index of the current procedure list. Example:
    // mCurrentProcedure is 1 and index is 2; the else branch picks mClosingProcedures, entry 2 is
    // the lights item, and it gets the name and the current Date. Clearing ignores name and uses
    // the default.
    private fun updateChecklistData(index: Int, isCompleted: Boolean, name: String = "")
    {
        // The opening and daily cleaning cases pick their own lists. The closing case and any
        // other value resolve to the closing list.
        val list: ArrayList<Any>?
        list = when(mCurrentProcedure)
        {
            openingProcedure ->
            {
                mOpeningProcedures
            }
            dailyCleaningProcedure ->
            {
                mDailyCleaningProcedures
            }
            else ->
            {
                mClosingProcedures
            }
        }
        // index is read from the raw list, so it counts header rows too; an index past the end
        // makes ArrayList.get throw IndexOutOfBoundsException.
        val checklist: Any? = list[index]
        // Header rows are CheckListSection objects, so an index that lands on one changes nothing
        // and triggers no refresh.
        if (checklist is ChecklistData)
        {
            // One flag sets name, time and isComplete together, so after this block a completed
            // item always has a time and a cleared item has an empty name and null time.
            checklist.name = if (isCompleted)
            {
                name
            }
            else
            {
                ""
            }
            checklist.time = if (isCompleted)
            {
                Date()
            }
            else
            {
                null
            }
            checklist.isComplete = isCompleted
            // The refresh comes after all three fields are written, so the row is redrawn once in
            // its final state.
            notifyAdapterDataSetChanged()
        }

    }

    // runOnUiThread runs the block at once when already on the UI thread and posts it otherwise.
    // With no activity nothing is notified, and only the procedure adapter is refreshed, not the
    // monthly one.
    private fun notifyAdapterDataSetChanged()
    {
        activity?.runOnUiThread { mChecklistAdapter?.notifyDataSetChanged() }
    }

    // Asks for the name of the person completing the item at index; nothing is shown when the
    // fragment has no activity.
    private fun showAddNameDialog(index: Int, isCompleted: Boolean)
    {
        activity?.let {
            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(it)
            val inflater: LayoutInflater = layoutInflater
            // Inflated with a null root because the AlertDialog supplies the parent once setView
            // is called.
            val dialogView: View = inflater.inflate(R.layout.dialog_edittext, null)
            dialogBuilder.setView(dialogView)
            val edittext: EditText = dialogView.findViewById(R.id.edittext) as EditText
            dialogBuilder.setTitle(getString(R.string.enter_your_name))
            // A blank or whitespace-only entry closes the dialog without touching the item, so
            // completions made through this dialog always carry a name.
            dialogBuilder.setPositiveButton(getString(R.string.done)) { _, _ ->
                if (!edittext.text.isNullOrBlank())
                {
                    updateChecklistData(index, isCompleted, edittext.text.toString())
                }
            }
            // Cancel leaves the item open and unchanged.
            dialogBuilder.setNegativeButton(getString(R.string.cancel)){ _, _ ->

            }
            val b: AlertDialog = dialogBuilder.create()
            b.show()
        }
    }

    // Builds the closing list as groups: a CheckListSection header row followed by the
    // ChecklistData tasks under it. Rows are positional, so adding or removing one shifts every
    // later index that updateChecklistData resolves.
    private fun getClosingProcedures(): ArrayList<Any>
    {
        val items: ArrayList<Any> = ArrayList()

        items.add(CheckListSection("Items to be turned off", "Name / Completed", ""))
        items.add(ChecklistData("Turn off 'Open' sign, and lock front door at appropriate time", "", null,false))
        items.add(ChecklistData("Lights/Fans/Radio", "",null,false))
        items.add(ChecklistData("Proofer - if applicable, empty water pan", "",null,false))
        items.add(ChecklistData("Oven", "",null,false))
        items.add(ChecklistData("Speed Oven", "",null,false))
        items.add(ChecklistData("Sandwich Unit", "",null,false))
        items.add(ChecklistData("Hot Well - empty water pan", "",null,false))
        items.add(ChecklistData("Soup Warmer - empty water / turn off", ""))
        items.add(CheckListSection("Bread Baking", "Name / Completed", ""))
        items.add(ChecklistData("Finish baking bread", ""))
        items.add(ChecklistData("Fill retarders with appropriate amount of bread for the following day using the Build To Baking Chart", ""))
        items.add(ChecklistData("Remove breads from forms and stack in rows of two high on clean pans", ""))
        items.add(ChecklistData("Wash, rinse and sanitize all dirty bread pans and bread forms", ""))
        items.add(ChecklistData("Close bread cabinet vents", ""))
        items.add(CheckListSection("Sandwich Unit/ Stocking", "Name / Completed", ""))
        items.add(ChecklistData("Finish all food preparation for the night", ""))
        items.add(ChecklistData("Take enough product out of freezer to thaw for morning preparation; label with type of product, time, date, and initials", ""))
        items.add(ChecklistData("Rotate all food products in sandwich unit into clean containers, wash, rinse and sanitize all used pans", ""))
        items.add(ChecklistData("Rotate and restock crisp rack with all varieties", ""))
        items.add(ChecklistData("Rotate and restock bottled beverage cooler with all varieties", ""))
        items.add(ChecklistData("Stock: napkins, bags, subwrap, salad lids, dressings, utensils, cups, lids, straws and other salad/soup items", ""))
        items.add(CheckListSection("After Closing", "Name / Completed", ""))
        items.add(ChecklistData("Turn hot well and sandwich unit off", ""))
        items.add(ChecklistData("Cover all products from sandwich unit and place in walk-in for overnight storage", ""))
        items.add(ChecklistData("Clean inside and outside of sandwich unit completely", ""))
        items.add(ChecklistData("Wash and replace cutting board and waste catch pans", ""))
        items.add(ChecklistData("Wipe sorting_down all seasoning and sauce containers and place in appropriate overnight storage area", ""))
        items.add(CheckListSection("POS", "Name / Completed", ""))
        items.add(ChecklistData("Complete Cash-In Count Sheet by counting money, breads, flatbread**, plates, Wraps, and Minis**, and complete final Cash-In on system", ""))
        items.add(ChecklistData("Make all necessary deposits", ""))
        items.add(ChecklistData("Perform End Of Day", ""))
        items.add(CheckListSection("Cleaning", "Name / Completed", ""))
        items.add(ChecklistData("Wash, rinse, and sanitize all dishes (including speed oven baskets and paddle)", ""))
        items.add(ChecklistData("Make sure there are no food particles left in sink", ""))
        items.add(ChecklistData("Clean and refill all condiment bottles to ensure back-ups exist", ""))
        items.add(ChecklistData("Empty all trash receptacles", ""))
        items.add(ChecklistData("Clean all counters, walls, sandwich unit glass, prep tables, and cookie display", ""))
        items.add(ChecklistData("Clean tables, chairs, and any other dining room furniture", ""))
        items.add(ChecklistData("Clean microwave (inside and out) and speed oven (outside only)", ""))
        items.add(ChecklistData("Sweep and mop all floors", ""))
        items.add(ChecklistData("Clean bathrooms", ""))
        items.add(ChecklistData("Clean proofer and oven (inside and door glass)", ""))
        items.add(ChecklistData("Clean soda machine surfaces and grates; remove and soak nozzles; pour 1/2 gallon of sanitizing solution sorting_down drain", ""))
        items.add(CheckListSection("Final Walk-Through", "Name / Completed", ""))
        items.add(ChecklistData("Doors locked?", ""))
        items.add(ChecklistData("All equipment turned off?", ""))
        items.add(ChecklistData("Bread vents closed?", ""))
        items.add(ChecklistData("Cooler and freezer doors shut?", ""))
        items.add(ChecklistData("Lights turned off (including Open sign, walk-in and freezer)", ""))
        items.add(ChecklistData("Punch out?", ""))
        return items
    }

    // Builds the opening list in the same header-then-tasks shape, with every task using the
    // two-argument ChecklistData form and an empty name.
    private fun getOpeningProcedures(): ArrayList<Any>
    {
        val items: ArrayList<Any> = ArrayList()

        items.add(CheckListSection("Items to be turned on", "Name / Completed", ""))
        items.add(ChecklistData("Light/Fan/Radio", ""))
        items.add(ChecklistData("Proofer = if applicable, fill pan with proper amount of water (Verify settings: 100 - 105F (38 - 40C) and 3 - 5)", ""))
        items.add(ChecklistData("Hot Well - fill pan with proper amount of water", ""))
        items.add(ChecklistData("Sandwich Unit", ""))
        items.add(ChecklistData("Speed Oven - Clean inside / Clean speed Oven plate", ""))
        items.add(ChecklistData("Soup Warmer", ""))
        items.add(CheckListSection("Baking", "Name / Completed", ""))
        items.add(ChecklistData("Remove one batch of bread from retarders, prepare it and floor retard it until internal temperature reaches 50° - 55°F (10° - 13°F)", ""))
        items.add(ChecklistData("While first batch is floor retarding, prepare second batch", ""))
        items.add(ChecklistData("After floor retarding is complete: place first batch of bread into proofer, set timer for 20 minutes and floor retard second batch of bread", ""))
        items.add(ChecklistData("Turn on oven to 325°F (163°C) and prepare all varieties of cookies", ""))
        items.add(ChecklistData("Once oven is pre-heated, bake cookies", ""))
        items.add(ChecklistData("Continue to place batches in proofer every 20 minutes, until needs are met for a continuous baking cycle", ""))
        items.add(ChecklistData("Once cookies are baked, turn the oven to 350°F (177°C) to bake bread", ""))
        items.add(ChecklistData("Pre-bake minimum of 2 flatbread", ""))
        items.add(ChecklistData("Discard all breads from the previous day by 11:00am", ""))
        items.add(ChecklistData("Cool cookies 30 minutes then place in display", ""))
        items.add(CheckListSection("Sandwich Unit Set Up", "Name / Completed", ""))
        items.add(ChecklistData("Stock the sandwich unit fully with vegetables, meats, tuna, condiments, and seasonings", ""))
        items.add(ChecklistData("Place all utensils in correct area: tuna scoops, knives, spoons, ladles, pizza cutter, salad chopper, etc.", ""))
        items.add(ChecklistData("Make sure there are back ups of each sauce flavor in the back counter refrigerator", ""))
        items.add(ChecklistData("Heat meatballs, steak, chicken, (if applicable) to proper temperature and place in hot well", ""))
        items.add(ChecklistData("Fill back counter refrigerator with all back up items needed", ""))
        items.add(ChecklistData("Take temperatures and complete temperature log", ""))
        items.add(ChecklistData("Complete the Food Prep List using \\\"Build To\\\" Food Prep Chart", ""))
        items.add(ChecklistData("Turn on Speed Oven 15 minutes prior to opening time", ""))
        items.add(CheckListSection("POS", "Name / Completed", ""))
        items.add(ChecklistData("Count opening cash and enter figures into a.m. cash-in screen", ""))
        items.add(ChecklistData("If you have any discrepancies, count again", ""))
        items.add(ChecklistData("Start up 'new day'", ""))
        items.add(ChecklistData("Determine what rolled coins are needed from bank", ""))
        items.add(ChecklistData("Have register area ready with pens, rolled coin, register tape and, if applicable, Cash Card Materials", ""))
        items.add(CheckListSection("Beverage Destination Center", "Name / Completed", ""))
        items.add(ChecklistData("Re-attach nozzles to soda dispenser", ""))
        items.add(ChecklistData("Ensure that all CO2 and syrup levels are sufficient", ""))
        items.add(ChecklistData("Fill ice machine with ice (if necessary)", ""))
        items.add(CheckListSection("Final Walk-Through/ Cleaning", "Name / Completed", ""))
        items.add(ChecklistData("Check toilets for toiletries and cleanliness", ""))
        items.add(ChecklistData("Take out trash", ""))
        items.add(ChecklistData("Make sure dining room is clean\'", ""))
        items.add(ChecklistData("Remove trash from parking lot area", ""))
        items.add(ChecklistData("Wash windows and front door glass", ""))
        items.add(ChecklistData("Begin food preparation", ""))
        return items
    }

    // Builds the monthly food list. Each CheckListFoodMonthlySection header gives five labels, and
    // each CheckListCategory holds three ChecklistFoodMonthlyData rows. Each row's five arguments
    // line up with the header labels by position: item text, a name string, then three
    // Parameters.ActionChecklist values.
    private fun getFoodMonthlyProcedure(): ArrayList<Any>
    {
        val items: ArrayList<Any> = ArrayList()

        items.add(CheckListFoodMonthlySection("Heath and Hygiene",
                                              "Name / Completed",
                                              "Meets\nStandard",
                                              "Action\nRequired",
                                              "Corrective\nAction Taken"))
        // This one checklists list is reused: after each CheckListCategory is added it is cleared
        // and refilled for the next category.
        var checklists = ArrayList<ChecklistFoodMonthlyData>()
        var sectionData = ChecklistFoodMonthlyData("All employees are healthy (show no symptoms of illness) and understand the importance of not working when ill.",
                                                   "Alex Carter 04/10/2018",
                                                   Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                                   Parameters.ActionChecklist.ATTENTION.actionType,
                                                   Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("All crewwear a hat, visor, or hair net",
                                               "Sam Rivera 04/11/2018",
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("Employees that work around open food wear minimal jewelry and cosmetics",
                                               "Robin Hale 04/11/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        items.add(CheckListCategory("Employees are following personal hygiene",checklists))
        checklists.clear()
        sectionData = ChecklistFoodMonthlyData("All employees are healthy (show no symptoms of illness) and understand the importance of not working when ill.",
                                               "Alex Carter 04/12/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("All crewwear a hat, visor, or hair net",
                                               "Sam Rivera 04/12/2018",
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("Employees that work around open food wear minimal jewelry and cosmetics",
                                               "Robin Hale 04/12/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        items.add(CheckListCategory("Proper hand washing procedures are followed at the appropriate " +
                                                    "Times and at least hourly",checklists))
        checklists.clear()
        sectionData = ChecklistFoodMonthlyData("All employees are healthy (show no symptoms of illness) and understand the importance of not working when ill.",
                                               "Alex Carter 04/13/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("All crewwear a hat, visor, or hair net",
                                               "Sam Rivera 04/13/2018",
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("Employees that work around open food wear minimal jewelry and cosmetics",
                                               "Robin Hale 04/13/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        items.add(CheckListCategory("Cross contamination prevention procedures are being followed:",checklists))

        // A second header starts the next group; the four categories after it follow the same
        // fill, add and clear cycle.
        items.add(CheckListFoodMonthlySection("Procedures and Standards",
                                              "Name / Completed",
                                              "Meets\nStandard",
                                              "Action\nRequired",
                                              "Corrective\nAction Taken"))
        checklists.clear()
        sectionData = ChecklistFoodMonthlyData("All employees are healthy (show no symptoms of illness) and understand the importance of not working when ill.",
                                               "Alex Carter 04/10/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("All crewwear a hat, visor, or hair net",
                                               "Sam Rivera 04/10/2018",
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("Employees that work around open food wear minimal jewelry and cosmetics",
                                               "Robin Hale 04/10/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        items.add(CheckListCategory("Cleanliness",checklists))
        checklists.clear()
        sectionData = ChecklistFoodMonthlyData("All employees are healthy (show no symptoms of illness) and understand the importance of not working when ill.",
                                               "Alex Carter 04/10/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("All crewwear a hat, visor, or hair net",
                                               "Sam Rivera 04/10/2018",
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("Employees that work around open food wear minimal jewelry and cosmetics",
                                               "Robin Hale 04/10/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        items.add(CheckListCategory("Cleaning Supplies",checklists))
        checklists.clear()
        sectionData = ChecklistFoodMonthlyData("All employees are healthy (show no symptoms of illness) and understand the importance of not working when ill.",
                                               "Alex Carter 04/10/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("All crewwear a hat, visor, or hair net",
                                               "Sam Rivera 04/10/2018",
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("Employees that work around open food wear minimal jewelry and cosmetics",
                                               "Robin Hale 04/10/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        items.add(CheckListCategory("Food Handling Procedures",checklists))
        checklists.clear()
        sectionData = ChecklistFoodMonthlyData("All employees are healthy (show no symptoms of illness) and understand the importance of not working when ill.",
                                               "Alex Carter 04/10/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("All crewwear a hat, visor, or hair net",
                                               "Sam Rivera 04/10/2018",
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        sectionData = ChecklistFoodMonthlyData("Employees that work around open food wear minimal jewelry and cosmetics",
                                               "Robin Hale 04/10/2018",
                                               Parameters.ActionChecklist.NOT_COMPLETED.actionType,
                                               Parameters.ActionChecklist.ATTENTION.actionType,
                                               Parameters.ActionChecklist.COMPLETED.actionType)
        checklists.add(sectionData)
        items.add(CheckListCategory("Food Safety Standards",checklists))

        // The result holds two headers and seven categories, nine entries in build order.
        return items
    }
}
