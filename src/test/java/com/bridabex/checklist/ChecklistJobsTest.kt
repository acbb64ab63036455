package com.bridabex.checklist

import com.bridabex.goops.signedInHomeScreen
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.ListView
import android.view.ViewConfiguration
import com.bridabex.goops.drawnContrast
import com.bridabex.goops.isDrawn
import com.bridabex.goops.reports.EmployeeHealthReportFragment
import com.bridabex.goops.reports.ReportFragment
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.core.view.children
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.viewpager.widget.ViewPager
import com.bridabex.goops.checklist.TaskDetailsFragment
import com.bridabex.goops.checklist.views.ImagePreviewFragment
import com.bridabex.goops.checklist.views.MediaImagesDialog
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.entity.sync.ModuleConfiguration
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.google.gson.Gson
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.bridabex.checklist.integration.ErrorReportingProvider
import com.bridabex.checklist.integration.LoggingProvider
import com.bridabex.checklist.integration.NomeUserStub
import com.bridabex.checklist.integration.NomeUserStubExtended
import com.bridabex.checklist.integration.ReportProvider
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.integration.UsersProvider
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.entity.ChecklistLog
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.Status
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.checklist.service.retrofit.SyncWrapper
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.ui.ChecklistsPerEmployeeDialog
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import android.graphics.Rect
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.goops.compliance.UsersComplianceDialogFragment
import com.bridabex.sharedcomponents.manager.SessionManager
import android.util.Base64
import java.util.Date
import java.util.UUID
import org.robolectric.annotation.Config
import com.bridabex.goops.waitFor
import com.bridabex.goops.frames
import com.bridabex.goops.tap
import com.bridabex.goops.pick
import com.bridabex.goops.showsWhole
import com.bridabex.goops.pickUser
import com.bridabex.goops.signInOnKeypad
import com.bridabex.goops.checklist.TaskMainFragment
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import stubs.backend.ChecklistRoutes
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ChecklistJobsTest {
    private val store = "1001"
    private lateinit var server: HttpServer
    private lateinit var routes: ChecklistRoutes
    @get:Rule val temp = TemporaryFolder()

    @Before
    fun setUp() {
        // One fixed zone, so that "today" is the same day for the test, the code and the stand-in.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Edit mode off, as a new process has it (the screen turns it off only when it is destroyed, which no test does).
        ChecklistSingleton.isEditMode = false
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        routes = ChecklistRoutes(File("../stubs/backend/data"))
        routes.register(server)
        server.start()
        val base = "http://127.0.0.1:${server.address.port}/"
        ChecklistModule.initialize(
            ApplicationProvider.getApplicationContext(),
            ChecklistEnvironment(base, base, base, base, true, true),
            Session(store), Logging(), Errors(), Users(), Reports(), 1
        )
    }

    @After
    fun tearDown() {
        ChecklistModule.deinitialize()
        server.stop(0)
    }

    /** The home host of a signed-in start whose module is licensed: the home screen initialises it on the app's own server. */
    private fun homeScreenOnTheStandIn(): SubOpsMainActivity {
        ChecklistModule.deinitialize()
        val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:${server.address.port}/"))
        AppSharedPreferences.getInstance(app).saveCurrentStore(Utilities.getSerializedStore(StoreGoOps(number = store)))
        AppSharedPreferences.getInstance(app).saveCurrentTenant(Utilities.getSerializedTenant(TenantGoOps(1, "tenant")))
        TokenCredentials.tokenCredentials(app).setToken(app, "token")
        AppDatabase.getAppDatabase(app).licensingInfoDao().insert(LicensingInfo(store, Gson().toJson(LicensingModuleConfiguration(checklist = ModuleConfiguration(true)))))
        // A portal user as sync stores it (PIN hashed), for the switch-user dialogs.
        AppDatabase.getAppDatabase(app).nomeUsersDao().insert(NomeUser(id = "0f8c2d4e-1a2b-4c3d-8e9f-a0b1c2d3e4f5", firstName = "Ada", lastName = "Lovelace",
            role = "Manager", employeeId = "E7", pin = NomeUtils.getSHA256("A1234"), storeNumber = store, type = 2))
        return signedInHomeScreen()
    }

    /** The terminal connected to the portal, as its sign-in leaves it: there Ada, a manager, holds the edit-mode (assign) permission. */
    private fun connectedToThePortal() {
        val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
        val token = "h." + Base64.encodeToString("{\"exp\":${Date().time / 1000 + 86400}}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".s"
        TokenCredentials.nomeToken(app).setNomeToken(app, token)
        TokenCredentials.nomeRefreshToken(app).setNomeRefreshToken(app, token)
    }

    /** Picks Ada in the switch-user dialog shown, as its window lays her out, and signs in with the PIN on its keypad. */
    private fun signIn(dialog: SwitchUsersDialog, pin: String) {
        dialog.pickUser("Ada Lovelace")
        dialog.signInOnKeypad(pin)
    }

    @Test
    fun tileFiveListsTheDaysTasksAndATaskStartedInTheUsersSessionIsAnsweredAndSent() {
        // On a phone, as a signed-in start with no user session running.
        val activity = homeScreenOnTheStandIn()

        activity.selectItem(5, false)
        val row = waitFor("the day's tasks drawn", 40_000) { activity.findViewById<RecyclerView>(R.id.taskListRecyclerView)?.getChildAt(0) }
        // Outside edit mode the toolbar draws its buttons whole inside the window, the user button too, the edit label on one line.
        val bar = (activity.findViewById<View>(R.id.nav_host_fragment_home).parent as View).findViewById<View>(R.id.toolbar)
        fun toolbarDrawnWhole(vararg ids: Int) = frames("the toolbar's buttons drawn whole inside the window") { ids.map { bar.findViewById<View>(it) }
            .all { Rect().let { r -> isDrawn(it) && it.getGlobalVisibleRect(r) && r.width() == it.width } } }
        toolbarDrawnWhole(R.id.toolbar_checklist_survey_button, R.id.toolbar_checklist_edit_button, R.id.image_view_user)
        assertTrue(showsWhole(bar.findViewById(R.id.toolbar_checklist_edit_button)))
        assertTrue(routes.queries.isNotEmpty())
        val title = row.findViewById<TextView>(R.id.titleTextView).text.toString()
        assertTrue(title, title.startsWith("Check the walk-in fridge"))
        tap(row)
        waitFor("the task's details") { activity.findViewById<TextView>(R.id.taskDetailsName)?.text?.startsWith("Check the walk-in fridge") }

        // Start asks the host for the user: its switch-user dialog starts Ada's session, then the task starts in her name.
        tap(activity.findViewById(R.id.textViewTaskStartPause))
        signIn(waitFor("the switch-user dialog") { activity.supportFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog }, "A1234")
        waitFor("the task in progress") { activity.findViewById<View>(R.id.selectedTaskTimePassed).visibility == View.VISIBLE }
        // with her session's time left shown in the toolbar too
        toolbarDrawnWhole(R.id.toolbar_checklist_edit_button, R.id.toolbar_timer_value, R.id.image_view_user)
        // Answered as a user does, one after another, each scrolled to: a choice redraws the answers, a typed number is
        // kept after a 1.5 s pause. The temperature takes any number, rounded to two decimals, with no warning.
        val answers = { activity.findViewById<LinearLayout>(R.id.inputEvidenceLayout) }
        val settle = { repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) } }
        tap(reach(answers().findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).children.first { (it as RadioButton).text == "Yes" }))
        settle()
        type(answers().findViewById(R.id.shortEvidenceEditText), "Clean")
        type(answers().findViewById(R.id.numberEvidenceEditText), "3")
        type(answers().findViewById(R.id.temperatureEvidenceEditText), "99.456")
        settle()
        tap(reach(answers().findViewById<TextView>(R.id.dateText)))
        val ok = (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        // its OK reads: drawn in a clear contrast to the dialog
        val okContrast = drawnContrast(ok)
        assertTrue("the date picker's OK drawn at a contrast of $okContrast", okContrast >= 4.5)
        tap(ok)
        settle()

        // Stop completes it in the running session and sends it.
        tap(activity.findViewById(R.id.textViewTaskStop))
        val execution = waitFor("the completed task sent") {
            routes.updates.flatMap { it.getAsJsonArray("taskExecutionArray") ?: JsonArray() }.map { it.asJsonObject }
                .lastOrNull { it.get("status").asString == "Completed" }
        }
        assertEquals("Ada Lovelace", execution.get("employee").asString)
        // The five answers: the three typed ones, the choice (as its key) and the date.
        val inputs = routes.updates.flatMap { it.getAsJsonArray("taskInputExecutionArray") ?: JsonArray() }
            .associate { it.asJsonObject.get("key").asString to it.asJsonObject.get("input").asString }.values
        assertEquals(5, inputs.size)
        assertTrue(inputs.toString(), inputs.containsAll(listOf("Clean", "3", "99.46")))
    }

    @Test
    fun onAPhoneATasksPictureOpenedFromItsDetailsIsMadeAgainWithItWhenTheScreenIsMadeAnew() {
        // The fridge check with a picture of its door attached.
        val picture = "http://127.0.0.1:${server.address.port}/door.png"
        routes.dataDir = servedData { result ->
            result.add("fileArray", JsonParser.parseString("""[{"key": "file-door", "type": "image", "url": "$picture",
                "name": "door.png", "createdDate": "2024-01-02T08:00:00", "isRemoved": false}]"""))
            result.add("taskFileArray", JsonParser.parseString("""[{"key": "tf-door", "displayOrder": 1, "fileKey": "file-door", "taskKey": "task-fridge",
                "createdDate": "2024-01-02T08:00:00", "isRemoved": false}]"""))
        }
        val activity = homeScreenOnTheStandIn()
        activity.selectItem(5, false)
        tap(waitFor("the day's tasks drawn", 40_000) { activity.findViewById<RecyclerView>(R.id.taskListRecyclerView)?.getChildAt(0) })
        tap(reach(waitFor("the task's picture listed") { activity.findViewById<RecyclerView>(R.id.taskAttachmentHolderLayout)?.getChildAt(0) }))
        // The pictures dialog shows, its page drawing the picture from its address.
        frames("the picture's dialog") { allFragments(activity.supportFragmentManager).filterIsInstance<MediaImagesDialog>().singleOrNull { it.dialog?.isShowing == true }
            ?.childFragmentManager?.fragments?.filterIsInstance<ImagePreviewFragment>()?.singleOrNull()?.view?.findViewById<View>(R.id.detailsFragmentImage)?.tag == picture }

        // The screen made anew (a turn of the device): the dialog is made again in the task's details and shown with the picture.
        val madeAgain = mutableListOf<List<Any?>>()
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback { made, stage ->
            if (stage == Stage.CREATED) (made as? SubOpsMainActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentStarted(manager: FragmentManager, f: Fragment) {
                        if (f is MediaImagesDialog) madeAgain += listOf(f.parentFragment is TaskDetailsFragment, f.dialog?.isShowing,
                            f.requireView().findViewById<ViewPager>(R.id.imagePage).adapter?.count,
                            f.childFragmentManager.fragments.filterIsInstance<ImagePreviewFragment>().map { it.fileUrl })
                    }
                }, true)
        }
        activity.recreate()
        assertEquals(listOf(true, true, 1, listOf(picture)), waitFor("the picture's dialog made again") { madeAgain.singleOrNull() })
    }

    /** Every fragment of [manager], and of their own managers, in turn. */
    private fun allFragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    @Test
    fun onAPhoneTheToggleBringsBackTheTaskListThatAnOpenedTaskSlidAsideInAndOutOfEditMode() {
        val activity = homeScreenOnTheStandIn()
        activity.selectItem(5, false)
        val screen = checklistScreen(activity)
        val view = { id: Int -> screen.requireView().findViewById<View>(id) }
        val firstRow = { activity.findViewById<RecyclerView>(R.id.taskListRecyclerView)?.getChildAt(0) }
        // A task opened slides the list aside, but for its right-hand part; the toggle drawn there brings all of it back.
        val openedThenBack = { opener: View ->
            tap(opener)
            frames("the list slid aside") { view(R.id.listFrame).left < 0 }
            tap(view(R.id.btnTasksListCollapseExpandToggle))
            frames("the whole list back") { view(R.id.listFrame).let { it.left == 0 && it.width == (it.parent as View).width } }
        }
        openedThenBack(waitFor("the day's tasks drawn", 40_000) { firstRow()?.findViewById<View>(R.id.navigateArrow) })
        connectedToThePortal()
        tap(activity.findViewById(R.id.toolbar_checklist_edit_button))
        signIn(waitFor("the switch-user dialog") { screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog }, "A1234")
        openedThenBack(waitFor("the edit-mode list drawn") { firstRow()?.findViewById<View>(R.id.checklistEditModeOpenTask)?.takeIf { isDrawn(it) } })
    }

    @Test
    fun dailyListShowsTheTasksDueTodayFromTheSyncedChecklists() {
        val tasks = syncAndListToday()

        assertEquals(listOf("Check the walk-in fridge"), tasks.map { it.taskMetaExec.name })
        assertEquals(
            listOf("Is it clean?", "Note", "Shelves", "Temperature", "Last cleaned"),
            tasks[0].taskInputs!!.sortedBy { it.taskInputMetaExec.displayOrder }.map { it.taskInputMetaExec.label }
        )
        assertEquals(setOf("Yes", "No"), tasks[0].taskInputs!!.first { it.taskInputMetaExec.label == "Is it clean?" }.choiceList!!.map { it.choice }.toSet())
        // The versions made from the synced checklist went back to the server with the first submit.
        assertTrue(routes.updates.any { it.getAsJsonArray("taskMetaExecArray")?.size() == 1 })
    }

    @Test
    fun refusedSubmitKeepsTheExecutionAndSendsItWithTheNextSync() {
        val viewModel = viewModelOnToday(syncAndListToday().single())
        viewModel.changeTo("InProgress")

        routes.refuseNextUpdate = true
        var result: Resource<Unit>? = null
        ChecklistModule.instance!!.repository.sync(store, true) { result = it }
        waitFor { result != null }
        assertEquals(Status.ERROR, result!!.status)
        assertEquals("refused", result!!.message)

        val before = routes.updates.size
        var done = false
        viewModel.sync(store, true) { done = true }
        waitFor { done }
        val resent = routes.updates.drop(before).single().getAsJsonArray("taskExecutionArray").single().asJsonObject
        assertEquals("InProgress", resent.get("status").asString)
    }

    @Test
    fun aTaskPausedAfterAMinuteAndThenCompletedIsSentWithAMinuteOfRunningTime() {
        val occurrence = syncAndListToday().single()
        val viewModel = viewModelOnToday(occurrence)
        viewModel.changeTo("InProgress")
        // Started a minute ago.
        occurrence.execution!!.startDate = occurrence.execution!!.startDate!!.minusSeconds(60)
        viewModel.changeTo("Paused")
        viewModel.changeTo("Completed")

        var done = false
        viewModel.sync(store, true) { done = true }
        waitFor { done }
        val sent = routes.updates.flatMap { it.getAsJsonArray("taskExecutionArray") ?: JsonArray() }.map { it.asJsonObject }
            .last { it.get("status").asString == "Completed" }
        assertEquals(60L, sent.get("runningTimeInSeconds").asLong)
    }

    @Test
    fun perEmployeeChecklistOpensFromTheToolbarAndIsFilledForTheChosenEmployee() {
        routes.dataDir = perEmployeeData(allInputs = true)
        val activity = homeScreenOnTheStandIn()
        activity.selectItem(5, false)
        val screen = checklistScreen(activity)
        waitFor("the synced per-employee checklist", 40_000) { screen.viewModel.checklistsPerEmployeeList.isNotEmpty() }

        // The toolbar's survey button opens the one per-employee checklist for the employee picked; its five answers
        // are given one after another, each scrolled to.
        tap(activity.findViewById(R.id.toolbar_checklist_survey_button))
        signIn(waitFor("the employee pick") { screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog }, "A1234")
        val dialog = perEmployeeDialog(screen)
        val answers = { dialog.requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout) }
        val settle = { repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) } }
        tap(reach(answers().findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).children.first { (it as RadioButton).text == "Yes" }))
        settle()
        type(answers().findViewById(R.id.shortEvidenceEditText), "Clean")
        type(answers().findViewById(R.id.numberEvidenceEditText), "3")
        type(answers().findViewById(R.id.temperatureEvidenceEditText), "4")
        tap(reach(answers().findViewById<TextView>(R.id.dateText)))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.datePickerDialogDoneButton))
        settle()
        tap(dialog.requireView().findViewById(R.id.checklistPerEmployeeDialogSubmit))

        val executions = ChecklistDatabase.getAppDatabase(ApplicationProvider.getApplicationContext()).executionDao()
        var saved = listOf<TaskExecution>()
        waitFor { saved = offMain { executions.getExecutionsForChecklist(store, "cl-opening", 10, 0) }; saved.isNotEmpty() }
        assertEquals("0f8c2d4e-1a2b-4c3d-8e9f-a0b1c2d3e4f5", saved.single().employeeKey)
        assertEquals("Ada Lovelace", saved.single().employee)
        assertEquals("Completed", saved.single().status)
    }

    @Test
    fun thePerEmployeeChecklistMadeAgainWhenTheScreenIsMadeAnewIsFilledForTheChosenEmployee() {
        routes.dataDir = perEmployeeData()
        val activity = homeScreenOnTheStandIn()
        activity.selectItem(5, false)
        val screen = checklistScreen(activity)
        waitFor("the synced per-employee checklist", 40_000) { screen.viewModel.checklistsPerEmployeeList.isNotEmpty() }
        tap(activity.findViewById(R.id.toolbar_checklist_survey_button))
        signIn(waitFor("the employee pick") { screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog }, "A1234")
        perEmployeeDialog(screen)

        // The screen made anew (a turn of the device): the dialog made again is still Ada's, and her answer is saved.
        activity.recreate()
        val again = waitFor("the screen made again") {
            (ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).singleOrNull() as? SubOpsMainActivity)?.takeIf { it !== activity } }
        val dialog = perEmployeeDialog(checklistScreen(again))
        assertEquals("Ada Lovelace", dialog.requireView().findViewById<TextView>(R.id.employeeName).text.toString())
        type(dialog.requireView().findViewById(R.id.temperatureEvidenceEditText), "4")
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        tap(dialog.requireView().findViewById(R.id.checklistPerEmployeeDialogSubmit))
        val executions = ChecklistDatabase.getAppDatabase(ApplicationProvider.getApplicationContext()).executionDao()
        val saved = waitFor("the execution saved") { offMain { executions.getExecutionsForChecklist(store, "cl-opening", 10, 0) }.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Ada Lovelace Completed"), saved.map { "${it.employee} ${it.status}" })
    }

    @Test
    fun aManagerReviewingThePerEmployeeChecklistMarksAnEmployeeWhoMustFillIt() {
        routes.dataDir = perEmployeeData()
        val activity = homeScreenOnTheStandIn()
        val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
        // Eleven of the store's crew besides Ada: more than the review's first column holds, so its page fills two.
        val crew = listOf("Alan Turing", "Barbara Liskov", "Claude Shannon", "Donald Knuth", "Edsger Dijkstra", "Frances Allen", "Grace Hopper",
            "Hedy Lamarr", "John Backus", "Ken Thompson", "Margaret Hamilton").associateBy { UUID.nameUUIDFromBytes(it.toByteArray()).toString() }
        crew.entries.forEachIndexed { i, (id, name) -> AppDatabase.getAppDatabase(app).nomeUsersDao().insert(NomeUser(id = id, firstName = name.substringBefore(" "),
            lastName = name.substringAfter(" "), role = "Crew", employeeId = "E${8 + i}", pin = NomeUtils.getSHA256("B1234"), storeNumber = store, type = 2)) }
        activity.selectItem(5, false)
        val screen = checklistScreen(activity)
        waitFor("the synced per-employee checklist", 40_000) { screen.viewModel.checklistsPerEmployeeList.isNotEmpty() }
        // Ada, a manager, runs the session on a terminal connected to the portal (as its sign-in leaves it).
        val token = "h." + Base64.encodeToString("{\"exp\":${Date().time / 1000 + 86400}}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".s"
        TokenCredentials.nomeToken(app).setNomeToken(app, token)
        TokenCredentials.nomeRefreshToken(app).setNomeRefreshToken(app, token)
        SessionManager(app).startSession("Ada Lovelace", "0f8c2d4e-1a2b-4c3d-8e9f-a0b1c2d3e4f5", "Manager", "E7")

        // Her own per-employee checklist shows her the review button; the review lists the store's users by name, a page
        // in columns side by side, each user drawn whole.
        tap(activity.findViewById(R.id.toolbar_checklist_survey_button))
        signIn(waitFor("the employee pick") { screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog }, "A1234")
        tap(perEmployeeDialog(screen).requireView().findViewById(R.id.imageViewCompliance))
        val review = waitFor("the review") { screen.childFragmentManager.fragments.filterIsInstance<UsersComplianceDialogFragment>().firstOrNull()?.view }
        val columns = listOf(R.id.firstList, R.id.secondList).map { review.findViewById<RecyclerView>(it) }
        val grace = waitFor("Grace listed") { columns[1].children.firstOrNull { it.findViewById<TextView>(R.id.nameText).text == "Grace Hopper" } }
        columns.forEach { list -> assertTrue("every user of the column drawn whole", list.children.count { it.top >= 0 && it.bottom <= list.height } >= list.adapter!!.itemCount) }
        tap(grace)
        tap(review.findViewById(R.id.saveCompliance))

        // Saved as required of Grace for the checklist today, to be sent with the next sync.
        val required = ChecklistDatabase.getAppDatabase(app).checklistRequiredEmployeesDao()
        val saved = waitFor("Grace required") { offMain { required.getBy(SyncEntity.notSynced(app), store) }.singleOrNull { it.employeeKey == crew.keys.elementAt(6) } }
        assertEquals("cl-opening", saved.checklistKey)
        assertEquals(LocalDate.now(), saved.executionDate.toLocalDate())
        assertTrue(!saved.isRemoved)
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun onATabletTheChecklistScreenShowsTheToolbarAndInEditModeItsTaskListAndSelectAll() {
        // The home screen hides the toolbar on tablets; the checklist screen shows it again, with its buttons.
        // (The host reads the tablet flag when it is built, as the start's earlier screens on a tablet leave it.)
        SubWayApplication.isTablet = true
        val activity = homeScreenOnTheStandIn()
        activity.selectItem(5, false)
        val screen = checklistScreen(activity)
        val toolbar = (activity.findViewById<View>(R.id.nav_host_fragment_home).parent as View).findViewById<View>(R.id.toolbar)
        waitFor("the toolbar's edit and survey buttons") {
            listOf(R.id.toolbar_checklist_edit_button, R.id.toolbar_checklist_survey_button).all { toolbar.findViewById<View>(it).isShown } }
        waitFor("the day's tasks drawn", 40_000) { activity.findViewById<RecyclerView>(R.id.taskListRecyclerView)?.getChildAt(0) }

        // In edit mode (in Ada's session) the list's Select all picks the day's task for the edit buttons.
        connectedToThePortal()
        tap(toolbar.findViewById(R.id.toolbar_checklist_edit_button))
        signIn(waitFor("the switch-user dialog") { screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog }, "A1234")
        waitFor("the edit-mode list drawn") { screen.requireView().findViewById<RecyclerView>(R.id.taskListRecyclerView).getChildAt(0)?.findViewById<View>(R.id.selectorImageview) }
        tap(screen.requireView().findViewById(R.id.btnSelectAllTasks))
        assertTrue("the task is picked", screen.requireView().findViewById<View>(R.id.checklistEditModeCopyTo).isEnabled)
        // Its window is closed: left open, the next test's phone display lays it out again before that test has an application.
        activity.windowManager.removeViewImmediate(activity.window.decorView)
    }

    @Test
    fun aChecklistTappedInThePerEmployeeListOpensItsEmployeeDialog() {
        routes.dataDir = perEmployeeData(twoChecklists = true)
        val activity = homeScreenOnTheStandIn()
        activity.selectItem(5, false)
        val screen = checklistScreen(activity)
        waitFor("the synced per-employee checklists", 40_000) { screen.viewModel.checklistsPerEmployeeList.map { it.checklistMetaExec.name }.distinct().size == 2 }

        // Two per-employee checklists: the survey button lists them, and a tap on a name opens the employee pick for it.
        tap(activity.findViewById(R.id.toolbar_checklist_survey_button))
        val list = waitFor("the per-employee list") { screen.childFragmentManager.fragments.filterIsInstance<ChecklistsPerEmployeeDialog>().firstOrNull()?.view
            ?.findViewById<RecyclerView>(R.id.checklistTitlesRecyclerView)?.findViewHolderForAdapterPosition(1)?.itemView }
        val name = list.findViewById<TextView>(R.id.checklistListTextItem)
        assertEquals("Opening checks", name.text.toString())
        tap(name)
        waitFor("the employee pick") { screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog }
        assertTrue(screen.childFragmentManager.fragments.none { it is ChecklistsPerEmployeeDialog })
    }

    @Test
    fun onAPhoneTheReportsPickerListsThePerEmployeeChecklistAndATapShowsItsReport() {
        // A phone picks one of the two reports from its popup list.
        val activity = twoReports()
        tap(waitFor("the report picker") { activity.findViewById<View>(R.id.relativeLayoutReportId)?.takeIf { isDrawn(it) } })
        val list = waitFor("the picker's list") { shadowOf(activity.application).latestPopupWindow?.contentView?.findViewById<ListView>(R.id.list_haccp) }
        val row = waitFor("the per-employee checklist listed") { list.children.firstOrNull { it.findViewById<TextView>(R.id.reports_text).text == "Opening checks" } }
        tap(row)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1L))

        assertTheChecklistsReportIsShown(activity)
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun onATabletTheReportsSpinnerListsThePerEmployeeChecklistByNameAndPickingItShowsItsReport() {
        SubWayApplication.isTablet = true
        val activity = twoReports()
        pick(waitFor("the report spinner") { activity.findViewById<Spinner>(R.id.stationSpinner)?.takeIf { isDrawn(it) } }, "Opening checks")

        assertTheChecklistsReportIsShown(activity)
        activity.windowManager.removeViewImmediate(activity.window.decorView)
    }

    /** The reports tile (4) opened with temperature logs licensed besides the synced per-employee checklist: two reports. */
    private fun twoReports(): SubOpsMainActivity {
        routes.dataDir = perEmployeeData()
        val activity = homeScreenOnTheStandIn()
        activity.selectItem(5, false)
        waitFor("the synced per-employee checklist", 40_000) { checklistScreen(activity).viewModel.checklistsPerEmployeeList.isNotEmpty() }
        AppDatabase.getAppDatabase(activity).licensingInfoDao().insert(LicensingInfo(store,
            Gson().toJson(LicensingModuleConfiguration(temp = true, checklist = ModuleConfiguration(true)))))
        activity.selectItem(4, false)
        return activity
    }

    private fun assertTheChecklistsReportIsShown(activity: SubOpsMainActivity) {
        val reports = waitFor("the reports screen") { activity.supportFragmentManager.fragments.asSequence()
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<ReportFragment>().firstOrNull() }
        waitFor("the checklist's report shown") { reports.getSelectedFragment() as? EmployeeHealthReportFragment }
        assertEquals("Opening checks", activity.findViewById<TextView>(R.id.textReportId).text.toString())
    }

    @Test
    fun inEditModeAUserWithAUuidIdFindsHerTaskAndItsCopyToTwoLaterDaysIsSaved() {
        // Today's fridge check is assigned to Ada (a portal user whose id is a UUID).
        val today = LocalDate.now()
        // Tomorrow's is Bob's, which the copy replaces.
        val tomorrow = today.plusDays(1)
        routes.dataDir = assignedData(assignment("as-ada", ada, today), assignment("as-bob", "bob", tomorrow))
        val (activity, screen) = editModeFilteredToAda()
        val view = { id: Int -> screen.requireView().findViewById<View>(id) }

        // Her tasks are all picked and copied to the next two days.
        tap(view(R.id.btnSelectAllTasks))
        assertTrue("her task is listed and picked", view(R.id.checklistEditModeCopyTo).isEnabled)
        tap(view(R.id.checklistEditModeCopyTo))
        val copy = waitFor("the copy dialog") { screen.childFragmentManager.fragments.filterIsInstance<CopyToAssignmentDialog>().firstOrNull()?.view }
        val days = listOf(today.plusDays(1), today.plusDays(2))
        days.forEach { tap(dayCell(copy, it)) }
        tap(copy.findViewById(R.id.btnCopyToOk))
        // The copies are staged in the background (the count the screen's discard prompt reads), then saved.
        val database = ChecklistDatabase.getAppDatabase(ApplicationProvider.getApplicationContext())
        waitFor("the copies staged") { offMain { database.taskAssignmentChangesDao().getNumberOfUnsavedChanges() } > 0 }
        tap(activity.findViewById(R.id.checklistEditModeSave))

        // Saved: stored for the store (which the day's list reads) on those days.
        waitFor("the copies stored") { days.all { day -> storedAssignments(day).any { it.userKey == ada && day.dayOfMonth.toString() in it.days.split(",") } } }
        assertTrue("Bob's day is replaced", storedAssignments(tomorrow).none { it.key == "as-bob" && tomorrow.dayOfMonth.toString() in it.days.split(",") })
    }

    @Test
    fun inEditModeUnassigningHerSyncedTaskTakesTheDayOffItAndSendsIt() {
        val today = LocalDate.now()
        routes.dataDir = assignedData(assignment("as-ada", ada, today))
        val (activity, screen) = editModeFilteredToAda()

        // Her task picked, Unassign offers her and the day she has it; both picked, it is taken off her.
        tap(screen.requireView().findViewById(R.id.btnSelectAllTasks))
        tap(screen.requireView().findViewById(R.id.checklistEditModeUnassign))
        val unassign = waitFor("the unassign dialog") { (screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog)
            ?.takeIf { it.view?.findViewById<Button>(R.id.checklistAssignmentAssign)?.isShown == true } }
        val button = unassign.requireView().findViewById<Button>(R.id.checklistAssignmentAssign)
        assertEquals(activity.getString(R.string.checklist_edit_mode_unassign), button.text.toString())
        unassign.pickUser("Ada Lovelace")
        tap(dayCell(unassign.requireView(), today))
        tap(button)
        val database = ChecklistDatabase.getAppDatabase(ApplicationProvider.getApplicationContext())
        waitFor("the change staged") { offMain { database.taskAssignmentChangesDao().getNumberOfUnsavedChanges() } > 0 }
        tap(activity.findViewById(R.id.checklistEditModeSave))

        // Stored without the day, and sent with the sync of the next visit to the screen.
        waitFor("the day taken off") { storedAssignments(today).singleOrNull { it.key == "as-ada" }?.takeIf { today.dayOfMonth.toString() !in it.days.split(",") } }
        activity.selectItem(0, false)
        activity.selectItem(5, false)
        val sent = waitFor("the change sent", 40_000) { routes.updates.flatMap { it.getAsJsonArray("taskUserAssignmentAssocArray") ?: JsonArray() }
            .map { it.asJsonObject }.lastOrNull { it.get("key").asString == "as-ada" } }
        assertTrue(sent.toString(), today.dayOfMonth.toString() !in sent.get("days").asString.split(","))
    }

    @Test
    fun inEditModeClearAllTakesTheDayOffTheSelectedTasksAssignments() {
        val today = LocalDate.now()
        routes.dataDir = assignedData(assignment("as-ada", ada, today))
        val (activity, screen) = editMode()
        // On the phone the four edit buttons share a row, each label read whole on its line.
        listOf(R.id.checklistEditModeAssign, R.id.checklistEditModeClearAll, R.id.checklistEditModeCopyTo, R.id.checklistEditModeUnassign)
            .map { screen.requireView().findViewById<Button>(it) }.forEach { assertTrue("'${it.text}' is not shown whole in its ${it.width} px wide button", showsWhole(it)) }

        tap(screen.requireView().findViewById(R.id.btnSelectAllTasks))
        val clearAll = screen.requireView().findViewById<Button>(R.id.checklistEditModeClearAll)
        assertTrue("the picked task is assigned today", clearAll.isEnabled)
        tap(clearAll)
        // The warning's Yes (the screen's loading dialog may have shown since).
        tap(waitFor("the warning") { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { it.isShowing && shadowOf(it).message == activity.getString(R.string.checklist_edit_mode_clear_selected_warning) } }
            .getButton(DialogInterface.BUTTON_POSITIVE))
        val database = ChecklistDatabase.getAppDatabase(ApplicationProvider.getApplicationContext())
        waitFor("the change staged") { offMain { database.taskAssignmentChangesDao().getNumberOfUnsavedChanges() } > 0 }
        tap(activity.findViewById(R.id.checklistEditModeSave))

        waitFor("the day taken off") { storedAssignments(today).singleOrNull { it.key == "as-ada" }?.takeIf { today.dayOfMonth.toString() !in it.days.split(",") } }
    }

    @Test
    fun onAPhoneEditModeDrawsSeveralWholeTaskRows() {
        // Three tasks of the checklist: the fridge check and two copies of it, the floor's due "Before close", a fixed start at 21:30.
        routes.dataDir = servedData { result -> result.getAsJsonArray("taskArray").apply {
            listOf("task-freezer" to "Check the freezer", "task-floor" to "Mop floors").forEach { (key, name) ->
                add(get(0).deepCopy().asJsonObject.apply { addProperty("key", key); addProperty("name", name) }) }
            last().asJsonObject.addProperty("timeLimitKey", "tl-close")
            result.add("timeLimitArray", JsonParser.parseString("""[{"key": "tl-close", "name": "Before close", "desc": "",
                "timeLimitType": "fixed_start_time", "startTime": "21:30", "createdDate": "2024-01-02T08:00:00", "isRemoved": false}]"""))
        } }
        val list = editMode().second.requireView().findViewById<RecyclerView>(R.id.taskListRecyclerView)
        val rows = frames("the three rows laid out") { list.children.toList().takeIf { list.adapter?.itemCount == 3 && !list.isLayoutRequested } }
        val whole = rows.count { row -> Rect().let { row.getGlobalVisibleRect(it) && it.width() == row.width && it.height() == row.height } }
        assertTrue("$whole of the rows (${rows.map { it.height }} px high) drawn whole in the ${list.width}x${list.height} px list", whole >= 2)
        // The floor's row, scrolled to, shows its time.
        list.scrollToPosition(2)
        val time = frames("the floor's row drawn") { list.children.firstOrNull { isDrawn(it) && it.findViewById<TextView>(R.id.titleTextView).text.startsWith("Mop floors") } }
            .findViewById<TextView>(R.id.timeIntervalTextView)
        assertEquals("the floor's time", "09:30 PM", time.text.toString())
        assertTrue("the floor's time is not drawn", isDrawn(time))
    }

    private val ada = "0f8c2d4e-1a2b-4c3d-8e9f-a0b1c2d3e4f5"

    /** A synced assignment of the fridge check to [user] on [day], stored in the row of its month. */
    private fun assignment(key: String, user: String, day: LocalDate) = """{"key": "$key", "userKey": "$user",
        "taskKey": "task-fridge", "days": "${day.dayOfMonth}", "createdDate": "${day.withDayOfMonth(1)}T00:00:00", "isRemoved": false}"""

    /** The served data with the [assignments]. */
    private fun assignedData(vararg assignments: String) =
        servedData { it.add("taskUserAssignmentAssocArray", JsonParser.parseString(assignments.joinToString(",", "[", "]"))) }

    /** The assignments stored for the store in the row of [day]'s month. */
    private fun storedAssignments(day: LocalDate): List<TaskUserAssignmentAssoc> {
        val assignments = ChecklistDatabase.getAppDatabase(ApplicationProvider.getApplicationContext()).taskUserAssignmentAssoc()
        return offMain { assignments.getTaskAssignmentByCreatedDate(store, day.withDayOfMonth(1).atStartOfDay(), day.withDayOfMonth(1).atTime(23, 59, 59)) }
    }

    /** Tile 5 on a phone, its tasks drawn, switched to edit mode in Ada's session. */
    private fun editMode(): Pair<SubOpsMainActivity, TaskMainFragment> {
        val activity = homeScreenOnTheStandIn()
        activity.selectItem(5, false)
        val screen = checklistScreen(activity)
        waitFor("the day's tasks drawn", 40_000) { activity.findViewById<RecyclerView>(R.id.taskListRecyclerView)?.getChildAt(0) }
        connectedToThePortal()
        tap(activity.findViewById(R.id.toolbar_checklist_edit_button))
        signIn(waitFor("the switch-user dialog") { screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog }, "A1234")
        waitFor("the edit-mode list drawn") { screen.requireView().findViewById<RecyclerView>(R.id.taskListRecyclerView).getChildAt(0)?.findViewById<View>(R.id.selectorImageview) }
        return activity to screen
    }

    /** Edit mode with the list filtered to Ada's tasks through its Users button. */
    private fun editModeFilteredToAda(): Pair<SubOpsMainActivity, TaskMainFragment> {
        val (activity, screen) = editMode()
        val session = screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog")
        tap(screen.requireView().findViewById(R.id.editModeFilterUsersLayout))
        val filter = waitFor("the user filter") { (screen.childFragmentManager.findFragmentByTag("SwitchUsersDialog") as? SwitchUsersDialog)?.takeIf { it !== session } }
        filter.pickUser("Ada Lovelace")
        tap(filter.requireView().findViewById(R.id.addUser))
        waitFor("the filtered list") { filter.isRemoving || filter.view == null }
        return activity to screen
    }

    /** The per-employee checklist dialog shown, with its temperature field. */
    private fun perEmployeeDialog(screen: TaskMainFragment) = waitFor("the per-employee checklist") {
        screen.childFragmentManager.fragments.filterIsInstance<ChecklistPerEmployeeEvidenceDialog>().firstOrNull()
            ?.takeIf { it.view?.findViewById<EditText>(R.id.temperatureEvidenceEditText) != null } }

    /** The checklist screen that tile 5 opened. */
    private fun checklistScreen(activity: SubOpsMainActivity) = waitFor("the checklist screen") { activity.supportFragmentManager.fragments.asSequence()
        .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }.filterIsInstance<TaskMainFragment>().firstOrNull() }

    /** The enabled cell of [day] in the date selector of [dialog], scrolled to as a user does. */
    private fun dayCell(dialog: View, day: LocalDate): View {
        val grid = dialog.findViewById<RecyclerView>(R.id.dateSelectorRecyclerView)
        return reach(waitFor("day $day") { grid.children.firstOrNull { it.isEnabled && it.findViewById<TextView>(R.id.txtDateItem).text == day.dayOfMonth.toString() } })
    }

    /** [view] scrolled into its window as a user scrolls to it. */
    private fun <T : View> reach(view: T): T = view.apply {
        requestRectangleOnScreen(Rect(0, 0, width, height), true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types [text] as a user does: a tap on the field (scrolled to), then the text. */
    private fun type(field: EditText, text: String) {
        tap(reach(field))
        field.setText(text)
    }

    /** The served checklist made per-employee, with its temperature input only unless [allInputs]. */
    private fun perEmployeeData(twoChecklists: Boolean = false, allInputs: Boolean = false) = servedData { result ->
        result.getAsJsonArray("checklistArray")[0].asJsonObject.addProperty("isPerEmployee", true)
        if (!allInputs) {
            result.add("taskInputArray", JsonArray().apply { add(result.getAsJsonArray("taskInputArray").first { it.asJsonObject["key"].asString == "in-temp" }) })
            result.add("taskInputChoiceArray", JsonArray())
        }
        // A second one, "Closing checks", made of copies of the first's rows under other keys.
        if (twoChecklists) listOf("checklistArray", "checklistScheduleArray", "taskArray", "taskInputArray").forEach { name ->
            val copy = JsonParser.parseString(result.getAsJsonArray(name)[0].toString().replace("cl-opening", "cl-closing").replace("Opening", "Closing")
                .replace("sch-daily", "sch-closing").replace("task-fridge", "task-freezer").replace("in-temp", "in-temp-2"))
            result.getAsJsonArray(name).add(copy)
        }
    }

    /** The served data with [change] made to its result. */
    private fun servedData(change: (JsonObject) -> Unit): File {
        val data = JsonParser.parseString(File("../stubs/backend/data/checklist/updates.json").readText()).asJsonObject
        change(data.getAsJsonObject("result"))
        return temp.newFolder().also { File(it, "checklist").mkdirs(); File(it, "checklist/updates.json").writeText(data.toString()) }
    }

    private fun <T> offMain(query: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(query) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /** The checklist view model on today's date with the occurrence picked, as the task screen holds it. */
    private fun viewModelOnToday(occurrence: TaskOccurrence) = ChecklistViewModel(ChecklistModule.instance!!.repository).apply {
        updateCurrentSelectedDate(LocalDate.now())
        currentTaskOccurrence = occurrence
    }

    /** Alex sets the picked task's status; waits until it is saved. */
    private fun ChecklistViewModel.changeTo(status: String) {
        var saved = false
        updateCurrentExecution(status, "Alex") { saved = true }
        waitFor { saved }
    }

    private fun syncAndListToday(): List<TaskOccurrence> {
        val repository = ChecklistModule.instance!!.repository
        var result: Resource<Unit>? = null
        repository.sync(store) { result = it }
        waitFor { result != null }
        assertEquals(Status.SUCCESS, result!!.status)
        // The screen asks for the day's list through the view model, which generates it off the
        // main thread.
        val states = mutableListOf<Resource<List<TaskOccurrence>>>()
        val observer = Observer<Resource<List<TaskOccurrence>>> { states.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        repository.getDailyList().observeForever(observer)
        states.clear()
        ChecklistViewModel(repository).generateDaily(store, "token", LocalDate.now(), "tenant")
        // LiveData keeps only the last posted value when posts come faster than the main
        // looper runs, so the loading state may never reach the observer.
        waitFor { states.lastOrNull()?.status == Status.SUCCESS }
        repository.getDailyList().removeObserver(observer)
        return states.last().data!!
    }

    private class Session(override val storeId: String) : SessionProvider {
        override fun getSessionOperatorName(context: Context?) = "Alex"
        override fun isSupportLogin(context: Context?) = false
        override val appLocale: Locale = Locale.US
        override val appInstanceId = "instance-1"
        override val storeIdStripped = storeId
        override val headerAppName = "GoOps"
        override val weekStartDay = 1
        override val dateOfMovingFromOldToNewChecklists: LocalDate = LocalDate.of(2030, 1, 1)
        override val androidAppName = "GoOpsAndroid"
        override val authToken = "token"
        override val deviceSerialNumber = "SN1"
        override val nomeToken = "nome-token"
        override val tenantId = "tenant"
        override val locationOpeningTime: LocalTime = LocalTime.of(6, 0)
        override val gracePeriod: LocalTime = LocalTime.of(0, 0)
        override val gracePeriodMinutes = 0
        override val shouldUseAdvancedChecklist = false
        override val checklistTasksTimeSensitive = false
    }

    private class Logging : LoggingProvider {
        override fun log(message: String) {}
        override fun logLine(initialMessage: String, screenName: String, additionalInfo: String) {}
        override fun logLineChecklist(checklistLog: ChecklistLog) {}
    }

    private class Errors : ErrorReportingProvider {
        override fun sendSyncError(context: Context, resource: Resource<Unit>, callback: ((String) -> Unit)?) {}
        override fun log(message: String) {}
        override fun sendForeignKeyErrorEmail(
            context: Context, isNomeChecklist: Boolean, eTagResponse: String, eTagSaved: String?,
            syncWrapper: SyncWrapper, onSuccess: () -> Unit, onException: (Exception) -> Unit
        ) {}
    }

    private class Users : UsersProvider {
        private val alex = NomeUserStub("user-alex", "Alex", "Doe", false)
        override fun getAllUsers(storeNumber: String) = listOf(alex)
        override fun getAllUsersNoFilter() = listOf(alex)
        override fun getAllUsersNoFilterExtended() = listOf<NomeUserStubExtended>()
        override fun getAllUsersNoFilterExtendedForStore(storeNumber: String) = listOf<NomeUserStubExtended>()
    }

    private class Reports : ReportProvider {
        override fun getReportStyleColors(styleCode: String) = ""
        override fun getPrimaryTableColor() = "#000000"
        override fun getSecondaryTableColor() = "#ffffff"
        override fun getShopAddress() = ""
        override fun getHeaderLogoPath() = ""
    }
}
