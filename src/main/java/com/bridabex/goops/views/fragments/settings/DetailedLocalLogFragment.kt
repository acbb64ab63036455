/*
 * Shows one local log file in a scrollable text view, lets the user search it with highlighted
 * matches and step between them, and shares the file by email. The fragment is built through
 * newInstance with a LogFile in its arguments. onCreateView creates the session manager, the view
 * model and the layout, then onViewCreated wires the toolbar, loads the text and sets up search.
 * The view model holds the search state: the chosen file, the query, the match count and an index
 * map that highlight fills and the arrow buttons read back. Typed queries wait half a second
 * before reaching the view model.
 */
package com.bridabex.goops.views.fragments.settings

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.BackgroundColorSpan
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bridabex.goops.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.LocalLogsViewModel
import com.bridabex.goops.viewmodel.factories.LocalLogsViewModelFactory
import com.bridabex.sharedcomponents.manager.SessionManager
import java.io.File

class DetailedLocalLogFragment : Fragment(), SessionManager.SessionManagerCallback {

    companion object {
        /**
         * The file is stored under the key "logFile", which setupLogTextView reads back; a
         * fragment created without that argument throws there.
         */
        fun newInstance(logFile: LocalLogsViewModel.LogFile): DetailedLocalLogFragment {
            val detailedFragment = DetailedLocalLogFragment()
            val args = Bundle()
            args.putParcelable("logFile", logFile)
            detailedFragment.arguments = args

            return detailedFragment
        }
    }

    /**
     * Set in initViewModel during onCreateView, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var localLogsViewModel: LocalLogsViewModel

    private lateinit var sessionManager: SessionManager

    /**
     * Read once when the instance is constructed; it picks the log text size and whether the
     * toolbar is recoloured.
     */
    private val isTablet = SubWayApplication.isTablet

    private fun initViewModel() {
        // The delegate is declared locally and read once on the next line, which resolves it to
        // the fragment-scoped view model.
        val model: LocalLogsViewModel by viewModels {
            LocalLogsViewModelFactory(requireContext())
        }
        localLogsViewModel = model
    }

    private fun initSessionManager() {
        // Passing this fragment as the callback is what lets the session manager call
        // getOperatorSessionLength.
        sessionManager = SessionManager(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both objects must exist before onViewCreated runs, because setupToolbar reads
        // sessionManager and every setup step uses localLogsViewModel.
        initSessionManager()
        initViewModel()
        return subscribeUI(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The movement method lets the text view scroll its own content, which the arrow handlers
        // drive with scrollTo.
        requireView().findViewById<TextView>(R.id.logFileTextView).movementMethod = ScrollingMovementMethod()
        setupToolbar();
        setupLogTextView();
        setupSearchLayout();
    }

    private fun subscribeUI(inflater: LayoutInflater, container: ViewGroup?): View {

        val mView =
            inflater.inflate(
                R.layout.fragment_detailed_local_logs,
                container,
                false
            )

        val toolbarLinearLayout = mView.findViewById<LinearLayout>(R.id.toolbarLinearLayout)
        // The toolbar layout is inflated without a parent and then attached, so its buttons are
        // later found through requireView.
        val inflatedView: View = View.inflate(context, R.layout.toolbar_detailed_local_logs, null)
        toolbarLinearLayout.addView(
            inflatedView
        )
        return mView
    }

    private fun setupLogTextView() {
        // The dialog is hidden only inside the read callback, so it stays up until the file
        // contents arrive.
        ProgressDialogManager
            .getInstance()
            .show(childFragmentManager, "Loading")

        if (isTablet)
            requireView().findViewById<TextView>(R.id.logFileTextView).setTextSize(COMPLEX_UNIT_SP, 20f)
        else
            requireView().findViewById<TextView>(R.id.logFileTextView).setTextSize(COMPLEX_UNIT_SP, 15f)

        val file = arguments?.getParcelable<LocalLogsViewModel.LogFile>("logFile")
            ?: throw Exception("MyParcelable not found in arguments")
        // The file is saved first because readLogsFromLogFile and fetchLogFilePath take no file
        // argument here and work from what the view model holds.
        localLogsViewModel.saveLogFile(logFile = file)

        localLogsViewModel.readLogsFromLogFile { logs ->
            requireView().findViewById<TextView>(R.id.logFileTextView).text = logs ?: ""
            ProgressDialogManager.getInstance().hide()
        }
    }

    private fun setupSearchLayout() {
        requireView().findViewById<Button>(R.id.findButton).isEnabled = false

        //Events
        requireView().findViewById<ImageView>(R.id.upArrow).setOnClickListener {
            // Uses the bottom edge of the match label as the vertical scroll offset for the log
            // text.
            requireView().findViewById<TextView>(R.id.logFileTextView)
                .scrollTo(0, requireView().findViewById<TextView>(R.id.numberOfMatchTextView).bottom)
        }

        requireView().findViewById<ImageView>(R.id.downArrow).setOnClickListener {

            val textView = requireView().findViewById<TextView>(R.id.logFileTextView)
            textView.scrollTo(
                0,
                requireView().findViewById<View>(R.id.bottomView).top
            )

            // After a first jump by the bottom view's top edge, the scroll is corrected to the
            // line holding the end-of-file marker sentence in the displayed text.
            val layout = textView.layout
            val indexTo: Int =
                textView.text.indexOf("...End Of Logged File, this message is intentional to determine the end of file...")

            val lineTo = layout.getLineForOffset(indexTo)
            val lineTop = textView.layout.getLineTop(lineTo)
            textView.scrollTo(0, lineTop)
        }

        requireView().findViewById<ImageView>(R.id.rightArrow).setOnClickListener {
            // The triple holds the match number to show, the character offset of that match and
            // the total; for example (2, 340, 5) shows "2 of 5 matches found" and scrolls to the
            // line containing offset 340. A null result leaves everything unchanged.
            val indexPart = localLogsViewModel.fetchIndexForNextLine() ?: return@setOnClickListener
            updateNumberOfMatchesTextAndVisibility(indexPart.first, indexPart.third)

            val textView = requireView().findViewById<TextView>(R.id.logFileTextView)
            val lineTo = textView.layout.getLineForOffset(indexPart.second)
            val lineTop = textView.layout.getLineTop(lineTo)
            textView.scrollTo(0, lineTop)
        }

        requireView().findViewById<ImageView>(R.id.leftArrow).setOnClickListener {
            // Same as the right arrow, but the view model supplies the previous match.
            val indexPart = localLogsViewModel.fetchIndexForPreviousLine() ?: return@setOnClickListener
            updateNumberOfMatchesTextAndVisibility(indexPart.first, indexPart.third)

            val textView = requireView().findViewById<TextView>(R.id.logFileTextView)
            val lineTo = textView.layout.getLineForOffset(indexPart.second)
            val lineTop = textView.layout.getLineTop(lineTo)
            textView.scrollTo(0, lineTop)
        }

        requireView().findViewById<Button>(R.id.findButton).setOnClickListener {
            // searchForQuery runs before the query is read, and highlighting happens only when a
            // query is set.
            localLogsViewModel.searchForQuery()

            localLogsViewModel.query?.let { searchWord ->
                val textView = requireView().findViewById<TextView>(R.id.logFileTextView)
                // This pass also fills the view model's index map, so both the count and arrow
                // navigation come from it.
                val matches = highlight(textView, searchWord, Color.YELLOW)
                localLogsViewModel.updateNumberOfMatches(matches)
            }
        }

        localLogsViewModel.findButtonEnabled.observe(viewLifecycleOwner) { flag ->
            requireView().findViewById<Button>(R.id.findButton).isEnabled = flag
        }

        /// For listening to the text changes after every half second
        val delayInMilliseconds = 500L
        // A Handler created without a Looper uses the current thread's looper, the main thread
        // here, so the delayed query update runs on the UI thread.
        val handler = Handler()
        // Holds the pending delayed update so the next keystroke can cancel it.
        var runnable: Runnable? = null

        requireView().findViewById<SearchView>(R.id.searchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Submitting sets the query at once; returning false leaves the SearchView's
                    // default handling in place.
                    localLogsViewModel.updateQuery(query)
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Clearing the field reloads the plain file text, which drops the highlight
                    // spans of the last search.
                    if (newText == "") {
                        localLogsViewModel.readLogsFromLogFile { logs ->
                            requireView().findViewById<TextView>(R.id.logFileTextView).text =
                                logs ?: ""
                        }
                    }

                    // Cancelling the pending update means only the last change within 500 ms
                    // reaches updateQuery; typing "err" quickly calls updateQuery("err") once, 500
                    // ms after the final letter.
                    runnable?.let { handler.removeCallbacks(it) }

                    runnable = Runnable {
                        localLogsViewModel.updateQuery(newText)
                    }

                    runnable?.let { handler.postDelayed(it, delayInMilliseconds) }
                    return false
                }
            })

        localLogsViewModel.numberOfMatches.observe(viewLifecycleOwner) { newNumberOfMatches ->
            when(newNumberOfMatches) {
                // Null hides the label, zero shows "0 matches found", and a positive count shows
                // "0 of N matches found" until an arrow is pressed.
                null -> updateNumberOfMatchesTextAndVisibility(null, null)
                0 -> updateNumberOfMatchesTextAndVisibility(null, newNumberOfMatches)
                else -> updateNumberOfMatchesTextAndVisibility(0, newNumberOfMatches)
            }
        }
    }

    /**
     * A null total hides and clears the label; otherwise it shows either "i of n matches found" or
     * "n matches found".
     */
    private fun updateNumberOfMatchesTextAndVisibility(currentIndex: Int?, totalMatches: Int?) {

        if (totalMatches == null) {
            requireView().findViewById<TextView>(R.id.numberOfMatchTextView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.numberOfMatchTextView).text = ""
            return
        }

        if (currentIndex != null) {
            requireView().findViewById<TextView>(R.id.numberOfMatchTextView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.numberOfMatchTextView).text =  ("$currentIndex of $totalMatches matches found")
        } else {
            requireView().findViewById<TextView>(R.id.numberOfMatchTextView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.numberOfMatchTextView).text =  ("$totalMatches matches found")
        }
    }

    /**
     * Finds case-sensitive, non-overlapping matches, since each search resumes at the end of the
     * previous match: "aa" in "aaaa" counts 2 (offsets 0 and 2). Each match's end offset goes to
     * updateIndexLineMap. The spannable is built from the plain string, so spans from an earlier
     * search are replaced.
     */
    fun highlight(textView: TextView, word: String, color: Int): Int {

        val textViewText = textView.text.toString()

        var indexFrom = textViewText.indexOf(word, startIndex = 0, ignoreCase = false)
        if (indexFrom == -1) return 0

        val spannableString = SpannableString(textViewText)
        var indexTo = indexFrom + word.length
        var numberOfMatches = 0
        // indexTo is never -1 here; the loop ends through the break when no further match is
        // found.
        while (indexTo != -1) {
            localLogsViewModel.updateIndexLineMap(indexTo)

            numberOfMatches += 1
            spannableString.setSpan(BackgroundColorSpan(color), indexFrom, indexTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            indexFrom = textViewText.indexOf(word, indexTo, ignoreCase = false)
            if (indexFrom == -1) break
            indexTo = indexFrom + word.length
        }

        textView.text = spannableString

        return numberOfMatches
    }

    /**
     * Portal builds use the portal user's session length in seconds; other builds use the stored
     * session timeout.
     */
    override fun getOperatorSessionLength(): Int? =
        if (Flavor.isConnectedToPortal()) {
            Utilities.getPortalUserSessionInSeconds()
        } else UserDefaultManager.getUserSessionTimeOut()

    private fun setupToolbar() {
        // Recolouring applies only on phones in the SubOps flavour; tablets and other flavours
        // keep the layout's colours.
        if (!isTablet && Flavor.isSubOps()) {
            // set background colour
            context?.let {
                val colorPrimary = ContextCompat.getColor(it, R.color.colorPrimary)
                val whiteColor = ContextCompat.getColor(it, R.color.white)

                requireView().findViewById<RelativeLayout>(R.id.relative_layout_toolbar)?.setBackgroundColor(colorPrimary)
                requireView().findViewById<TextView>(R.id.cancel_button)?.setTextColor(whiteColor)
                requireView().findViewById<TextView>(R.id.store_text_view)?.setTextColor(whiteColor)
                requireView().findViewById<TextView>(R.id.username_text_view)?.setTextColor(whiteColor)
                requireView().findViewById<RelativeLayout>(R.id.toolbar)?.setBackgroundColor(colorPrimary)
            }
        }

        requireView().findViewById<TextView>(R.id.cancel_button)?.setOnClickListener {
            val tag: String = DetailedLocalLogFragment::class.java.simpleName
            ZYLog.logLine("Click on Close button [cancel_button]", tag, "")
            // Closing pops the activity's back stack, returning to the screen below.
            activity?.supportFragmentManager?.popBackStack()
        }

        requireView().findViewById<ImageView>(R.id.sendEmailButton)?.setOnClickListener {
            val tag: String = DetailedLocalLogFragment::class.java.simpleName
            ZYLog.logLine("Click on send email button [sendEmailButton]", tag, "")

            context?.let { context ->
                val attachedFile: File? = localLogsViewModel.fetchLogFilePath()
                attachedFile?.run {
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.type = "text/plain"
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_logs))
                    emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.find_attached_log_file))
                    // The authority must match a FileProvider declared by the app, otherwise
                    // getUriForFile throws IllegalArgumentException; the content URI lets the
                    // chosen email app read the file.
                    val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", this)
                    emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    startActivity(
                        Intent.createChooser(
                            emailIntent,
                            getString(R.string.pick_email_provider)
                        )
                    )
                }
            }
        }

        // show the operator name while the session is still valid
        if (!sessionManager.isExpiredSession) {
            // The operator name is filled in only while the session is not expired; otherwise the
            // view keeps its layout text.
            requireView().findViewById<TextView>(R.id.username_text_view)?.text = sessionManager.sessionOperatorName
        }
    }
}
