/*
 * Turns per-employee checklist executions into daily health reports and renders them as an HTML
 * page or a PDF file. getReportListByChecklist reads a page of executions, groups their task
 * occurrences by UTC date and posts one EmployeeHealthReport per day. The screen then passes a
 * chosen report to getReportDetails, which posts the page Base64 encoded, or to
 * saveEmployeeHealthReport, which writes a PDF. Both paths use getHtmlReport, which flattens
 * answers into ReportData rows with corrective actions placed after their parent question, and
 * buildHtmlReport, which splits each task into tables that fit an A4 width and appends script
 * calls that fill the page template. Work runs on an IO scope whose SupervisorJob is cancelled in
 * onCleared, and failures of the public calls are posted to errors.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import android.app.Application
import android.text.Html
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.R
import com.bridabex.checklist.businesslogic.model.EmployeeHealthReport
import com.bridabex.checklist.businesslogic.model.InputHtmlData
import com.bridabex.checklist.businesslogic.model.InputHtmlDataHeader
import com.bridabex.checklist.businesslogic.model.ReportData
import com.bridabex.checklist.integration.NomeUserStub
import com.bridabex.checklist.persistence.database.SingleRepository
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.repository.EmployeeHealthRepository
import com.bridabex.checklist.utilities.ChecklistSharedDateFormatter
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.goops.subventory.services.HtmlUtils
import com.bridabex.checklist.utilities.TemperatureUnit
import com.bridabex.checklist.utilities.convertDateTimeToLocaleDateFormat
import com.bridabex.checklist.utilities.convertDateToLocaleDateFormat
import com.bridabex.checklist.utilities.convertFrom24HourToCurrentLocalDateFormat
import com.bridabex.checklist.utilities.getFullDateFormat
import com.bridabex.checklist.utilities.toDate
import com.bridabex.checklist.utilities.usDefault
import io.github.lucasfsc.html2pdf.Html2Pdf
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

/**
 * Holds its results in LiveData fields that are posted from background coroutines, so observers
 * receive them on the main thread. Several private fields are overwritten by each build, so the
 * values used by the last report built stay in place until the next one.
 */
class EmployeeHealthViewModel(private val employeeHealthRepository: EmployeeHealthRepository, private val singleRepository: SingleRepository, application: Application): AndroidViewModel(application) {
    /**
     * A SupervisorJob, so a failure in one launched report job does not cancel the others started
     * on the same scope.
     */
    private val completableJob = SupervisorJob()
    /**
     * Every public builder launches here, so database reads, HTML building and PDF conversion run
     * off the main thread until onCleared cancels the job.
     */
    private val coroutineContext: CoroutineScope = CoroutineScope(Dispatchers.IO + completableJob)
    /**
     * Receives the per-day report list built by getReportListByChecklist.
     */
    val reportDataLiveData: MutableLiveData<List<EmployeeHealthReport>> = MutableLiveData()
    /**
     * Receives the HTML built by getReportDetails, which is Base64 encoded because that path
     * passes isSave as false.
     */
    val htmlReportLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives the PDF file once Html2Pdf reports a successful conversion.
     */
    var pdfFilesLiveData: MutableLiveData<File> = MutableLiveData()
    /**
     * Separator placed between the texts of several selected choices; the table rendering splits
     * on the same token to print one choice per line, so both sides must keep it identical.
     */
    private val inputMultipleChoiceJoin = "&&%"
    /**
     * Set by getReportListByChecklist and read later by buildHtmlReport for the page heading, so a
     * report built before any list call shows an empty name.
     */
    private var checklistName: String? = null
    /**
     * Copied from the report's employees in buildHtmlReport and used to count how many employees
     * completed the survey.
     */
    private var allEmployeesList: List<UserEntity>? = null
    private var managersReviewedSurvey: HashMap<NomeUserStub, LocalDateTime>? = null //first is manager, second is date of the review
    /**
     * Extra employees added to the completed count to form the "out of" total; null leaves that
     * part out of the title.
     */
    private var checklistRequiredEmployees: Int? = null
    /**
     * Receives throwable messages from the handlers of the public calls and the text posted when
     * PDF conversion fails.
     */
    val errors: MutableLiveData<String> = MutableLiveData()
    /**
     * Page index passed to the repository, so each list call reads only that page of executions.
     */
    var page = 0

    /**
     * coroutine scope running on the Main dispatcher
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    /**
     * sets up the dispatcher for Dispatchers.IO for database operations
     */
    private val bgDispatcher = Dispatchers.IO

    private val handler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    /**
     * Scratch list shared by evaluateTaskInputsWithCorrectiveActions and addCorrectiveActions; it
     * is cleared at the start of each evaluation, which is why that method is synchronized.
     */
    private val correctiveActions = arrayListOf<TaskReport>()

    /**
     * Width in percent given to the task name cell, which spans the filled columns of the second
     * header row.
     */
    private val newTaskColumnWidth = 100

    /**
     * Inline style for bordered, centered cells such as employee names and answers.
     */
    private val borderCenteredClass = "border: 1px solid black;text-align: center;padding:6px;"

    private val borderLeftClass = "border: 1px solid black;text-align: left;padding:6px;"

    private val borderLessClass = "border: 0px;text-align: center;"

    /**
     * Assumed pixels per character when sizing columns from text length, so a 45 character label
     * asks for 450 px.
     */
    private var characterSizeInPizel = 10

    private var HTMLWidthForA4 = 2480 //210 mm corespond to 595pts, which is 2480 pixels. Implicitly means one mm corespond to ~11,8px

    private var minimumAnswerWidth = 200 //we define border of the column in these values thinking in px, no in percents

    private var maximumAnswerWidth = 300

    private var minimumQuestionWidth = 300

    private var maximumQuestionWidth = 700

    /**
     * Date pattern used in the reviewed-by line, two digits each for month, day and year.
     */
    private var paternMMDDYY  = "MM/dd/yy"

    /**
     * Twelve hour clock with AM/PM marker, used after the "@" in the reviewed-by line.
     */
    private var paternHHMMa  = "hh:mm a"

    /**
     * Default secondary color; buildHtmlReport replaces it with the report provider value when one
     * is available.
     */
    private var secondaryColor = "#F8E5D8"

    /**
     * Default primary color; also replaced per build from the report provider.
     */
    private var primaryColor = "#DE6E36"

    private val reportDateFormat = "EEEE, MMMM dd, yyyy"

    /**
     * builds the html report of the given employee health report and posts it (Base64 encoded) to htmlReportLiveData
     */
    fun getReportDetails(employeeHealthReport: EmployeeHealthReport, managersMap: HashMap<NomeUserStub, LocalDateTime>, checklistRequiredEmployees: Int?){
        // Posts the failure message so the screen can react, instead of the exception being lost
        // inside the coroutine.
        val innerHandler = CoroutineExceptionHandler { _, throwable ->
            errors.postValue(throwable.message)
        }
        // Runs on the IO scope because getHtmlReport and buildHtmlReport walk every answer and
        // read user data.
        coroutineContext.launch(innerHandler) {
            var html: String?
            val mapOfTaskDescription = hashMapOf<String, String?>()

            // Flattens every task occurrence into ReportData rows, one per employee answer, with
            // corrective actions placed after their parents.
            val reports = getHtmlReport(employeeHealthReport)
            // Maps each task name to its HTML description; when two occurrences share a name, the
            // later one wins.
            employeeHealthReport.taskOccurrence.forEach currentOccurrence@{ currentTaskOccurrence ->
                mapOfTaskDescription[currentTaskOccurrence.taskMetaExec.name] = currentTaskOccurrence.taskMetaExec.htmlDescription
            }

            // Passing false as isSave makes the result Base64 encoded; date must be set or the
            // non-null assertion throws and the message reaches errors.
            html = buildHtmlReport(employeeHealthReport.date!!, reports, mapOfTaskDescription, false, employeeHealthReport.employeeNames, managersMap, checklistRequiredEmployees)


            htmlReportLiveData.postValue(html)

        }


    }

    /**
     * builds the list of employee health reports of the checklist, one per day, and posts it to reportDataLiveData
     */
    fun getReportListByChecklist(checklistKey:String, checklistName: String?) {
        // Stored before the coroutine starts so a later buildHtmlReport call can use it as the
        // page heading.
        this.checklistName = checklistName
        val innerHandler = CoroutineExceptionHandler { _, throwable ->
            errors.postValue(throwable.message)
        }
        coroutineContext.launch(innerHandler){
            try {

                // System zone used later to turn update times into epoch millis.
                val zoneId = ZoneId.systemDefault()

                // UTC based dates e.g. those returned from db
                val mReport = mutableMapOf<LocalDate, MutableList<TaskOccurrence>>()
                //using utc coordinates with timezone id mean GMT 0 -- then needs to be converted to local date to be compared here with the dates from the DB
                val executionsList : List<TaskExecution>? = employeeHealthRepository.getReportByChecklist(checklistKey, page)
                val timeZone = ZoneId.systemDefault()
                // Each execution is treated as a local system time, moved to UTC and used both as
                // the query instant and, as a date, as the map key. Because mutableMapOf keeps
                // insertion order, reports follow the execution order, and a later execution on
                // the same UTC date replaces the occurrence list of an earlier one.
                executionsList?.forEach { execution ->
                    val currentDAte = execution.createdDate.atZone(timeZone).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()
                    // The query runs on the IO dispatcher and is awaited right away, so executions
                    // are queried one after another.
                    val queryTask = uiScope.async(bgDispatcher) {
                        employeeHealthRepository.queryTaskOccurrences(checklistKey, currentDAte)
                    }
                    val listOfTaskOccurrence = queryTask.await()
                    mReport[currentDAte.toLocalDate()] = listOfTaskOccurrence
                }

                // One report is built per date that has at least one employee execution.
                val listOfReport = arrayListOf<EmployeeHealthReport>()
                mReport.forEach { (date, listOfTaskOccurrences) ->
                    val employees = mutableListOf<UserEntity>()
                    var lastUpdatedTime : Long? = null
                    // Collects employees from every occurrence and tracks the latest update time
                    // across all of them.
                    listOfTaskOccurrences.forEach { taskOccurrence ->
                        val currentEmployeesReviewedChecklist = taskOccurrence.perEmployeeExecutions?.map { empExecution ->
                            empExecution.userName
                        }
                        // Occurrences without per-employee executions add nothing.
                        employees.addAll(currentEmployeesReviewedChecklist ?: arrayListOf())
                        // Latest non-null updatedDate among the employee executions of this
                        // occurrence, or null when there is none.
                        val lastUpdatedInTaskOccurrence = taskOccurrence.perEmployeeExecutions?.map { perEmpExec -> perEmpExec.execution }?.mapNotNull { it.updatedDate }?.maxOrNull()

                        // updatedDate is read as UTC; changing the zone keeps the instant, so the
                        // epoch millis equal that UTC reading.
                        val updateTime = lastUpdatedInTaskOccurrence?.atZone(ZoneOffset.UTC)
                            ?.withZoneSameInstant(zoneId)?.toInstant()?.toEpochMilli()

                        // Keeps the larger value: a null updateTime compares as 0 and leaves the
                        // current value, and a null current value takes whatever this occurrence
                        // gives. For example 1000 then null then 1500 ends at 1500.
                        lastUpdatedTime = if (lastUpdatedTime == null){
                            updateTime
                        } else {
                            //get the more recent hour from all
                            (if ((updateTime ?: 0) > (lastUpdatedTime!!))
                                updateTime
                            else lastUpdatedTime)
                        }
                    }

                    // The same employee may answer several tasks, so duplicates are removed by
                    // employeeKey before counting.
                    val distinctEmployees = employees.distinctBy { it.employeeKey }
                    // Dates whose occurrences have no employee executions produce no report.
                    if (distinctEmployees.isNotEmpty())
                        // Each report gets a random id, which saveEmployeeHealthReport uses as the
                        // file name when no checklist name is found.
                        listOfReport.add(EmployeeHealthReport(UUID.randomUUID().toString(), checklistKey, date, lastUpdatedTime, distinctEmployees.size, distinctEmployees, listOfTaskOccurrences))
                }
                reportDataLiveData.postValue(listOfReport)
            }catch (e: Exception){
                // Prints and rethrows so the launch handler posts the message to errors.
                e.printStackTrace()
                throw e
            }
        }
    }

    /**
     * builds the html report and converts it to a pdf file in the print directory
     */
    fun saveEmployeeHealthReport(employeeReport: EmployeeHealthReport, managersMap: HashMap<NomeUserStub, LocalDateTime>, checklistRequiredEmployees: Int?){
        val innerHandler = CoroutineExceptionHandler { _, throwable ->
            errors.postValue(throwable.message)
        }
        coroutineContext.launch(innerHandler) {
            // Print directory comes from the app context through ChecklistUtilities, and mkdirs
            // creates it when missing.
            val printDirectory = ChecklistModule.instance?.appContext?.let { ChecklistUtilities.getPrintDirectory(it) }
            File(printDirectory).mkdirs()
            var html = ""

            // Same flattening as getReportDetails, rebuilt here because this path needs raw HTML.
            val listOfReportData = getHtmlReport(employeeReport)
            val mapOfTaskDescription = hashMapOf<String, String?>()
            employeeReport.taskOccurrence.forEach currentOccurrence@{ currentTaskOccurrence ->
                mapOfTaskDescription[currentTaskOccurrence.taskMetaExec.name] = currentTaskOccurrence.taskMetaExec.htmlDescription
            }

            // isSave true keeps the HTML as plain text, which Html2Pdf needs to render.
            html = buildHtmlReport(employeeReport.date!!, listOfReportData, mapOfTaskDescription, true, employeeReport.employeeNames, managersMap, checklistRequiredEmployees)

            // An empty store id is passed when no session provider is available.
            val storeId = ChecklistModule.instance?.sessionProvider?.storeId ?: ""
            val checklist = employeeHealthRepository.getChecklist(employeeReport.checklistKey, storeId)
            // A checklist name gives "firstLine_date"; otherwise the report id is the file name.
            val fileName = checklist?.name?.let { getFileName(employeeReport.date, it) } ?: employeeReport.id
            // An existing file with this name is the target of the new conversion.
            val mFile = File(printDirectory + File.separator + fileName + ".pdf")

            val mAppContext = ChecklistModule.instance?.appContext
            // No converter is built without an app context, and then nothing is posted.
            val converter = mAppContext?.let { mContext ->
                Html2Pdf.Companion.Builder()
                    .context(mContext)
                    .html(html)
                    .file(mFile)
                    .build()
            }

            // Results arrive through the callback: success posts the file, failure posts a fixed
            // message.
            converter?.convertToPdf(object : Html2Pdf.OnCompleteConversion {
                override fun onSuccess() {
                    pdfFilesLiveData.postValue(mFile)
                }

                override fun onFailed() {
                    errors.postValue("PDF conversion failed")
                }
            })
        }
    }

    /**
     * Passes straight through to singleRepository and returns its LiveData.
     */
    fun getEmployeesWhoFilledSurveyForDate(date : LocalDate, checklistMetaExecKey: String): LiveData<List<TaskExecution>> {
        return singleRepository.getEmployeesWhoFilledSurveyForDate(date, checklistMetaExecKey)
    }

    fun getAllUsersNotFiltered() = singleRepository.getAllUsersNotFiltered()

    /**
     * Cancels the SupervisorJob, which stops every coroutine launched on coroutineContext.
     */
    override fun onCleared() {
        super.onCleared()
        completableJob.cancel()
    }

    /**
     * build an HTML report for employee health review
     * @param isSave when false the html is returned Base64 encoded
     */
    private fun buildHtmlReport(date: LocalDate, allReports: ArrayList<ReportData>, taskDescriptionMap: HashMap<String, String?>, isSave:Boolean, allEmployeesList: List<UserEntity>?, managersMap: HashMap<NomeUserStub, LocalDateTime>, checklistRequiredEmployees: Int?): String {
        // Colors are refreshed on each build from the report provider, falling back to the
        // defaults.
        primaryColor = ChecklistModule.instance?.reportProvider?.getPrimaryTableColor() ?: "#DE6E36"
        secondaryColor = ChecklistModule.instance?.reportProvider?.getSecondaryTableColor() ?: "#F8E5D8"

        // These three values are stored in fields because the title and reviewer sections below
        // read them from there.
        managersReviewedSurvey = managersMap
        this.allEmployeesList = allEmployeesList
        this.checklistRequiredEmployees = checklistRequiredEmployees
        val html = StringBuilder()
        //add start part of html
        ChecklistModule.instance?.appContext?.let {
            // Opens the page with the CSS file and colors, so every script call appended later
            // runs inside this template.
            html.append(
                HtmlUtils.htmlReportStart(
                    it,
                    "EmployeeHealthReportStyleNew.css",
                    primaryColor,
                    secondaryColor
                )
            )
        }

        //let the page script compute the pixel factor
        calculatePixelsFactorJavaScript (html)


        //users that existed at the report date: created before it and, if removed, removed after it
        val theDate = LocalDateTime.of(date, LocalTime.of(23, 59, 59))
        // Users list is read for every build, whatever the report date.
        val usersNotFiltered = ChecklistModule.instance?.usersProvider?.getAllUsersNoFilterExtended()

        val usersFiltered = usersNotFiltered?.filter { user ->
            val createdDate = user.createdDate
            val updatedDate = user.updatedDate

            // A user with either date missing is left out; a removed user stays only if the
            // removal came at or after the end of the report day.
            createdDate != null && updatedDate != null && createdDate <= theDate && (!user.isRemoved || updatedDate >= theDate)
        }


        // One header per table; a task with more employees than fit in one row yields several
        // headers.
        val listOfHeader = arrayListOf<InputHtmlDataHeader>()
        // Groups answers by task so each task gets its own column sizes and tables.
        val groupReportByTask = allReports.groupBy { it.taskName }
        groupReportByTask.forEach { (taskName, taskReportData) ->
            val inputHtmlDataMap = LinkedHashMap<String, InputHtmlData>()
            //calculate width of question column (most long question row)
            var maxQuestionLength = 0
            var maxAnswerLength = 0
            // Finds the longest label and the longest answer line of this task, counting each
            // selected choice on its own.
            taskReportData.forEachIndexed { _, reportData ->
                if(reportData.label != null && reportData.label.length > maxQuestionLength){
                    maxQuestionLength = reportData.label.length
                }
                val input = reportData.input ?: ""
                // A multiple choice answer joined with the separator is split back so each choice
                // is measured alone.
                val inputKeys = input.split(inputMultipleChoiceJoin)

                when {
                    // split always returns at least one element, so size 1 means a plain answer
                    // measured whole.
                    inputKeys.isEmpty() || inputKeys.size == 1 ->  {
                        if(input.length > maxAnswerLength){
                            maxAnswerLength = input.length
                        }
                    }

                    else ->  {
                        inputKeys.forEachIndexed { _, inputKey ->
                            if(inputKey.length > maxAnswerLength){
                                maxAnswerLength = inputKey.length
                            }
                        }
                    }
                }


            }


            // Question width is the longest label times 10 px, then clamped to 300..700 px below.
            var maxQuestionsWidthInPixels = maxQuestionLength*characterSizeInPizel //it's still not percentage, it's based on how many character we can fit one pixesle. As rule of thumb it's 10pixesel per character
            // Answer width is capped at 300 px here and raised to at least 200 px below, so it
            // always ends within 200..300.
            var maxAnswersWidthInPixels = if (maxAnswerLength*characterSizeInPizel > maximumAnswerWidth)
                        {
                            maximumAnswerWidth
                        }
                        else  {
                            maxAnswerLength*characterSizeInPizel
                        }

            // Clamp to the maximum: a 90 character label gives 900 px, cut to 700.
            if(maxQuestionsWidthInPixels > maximumQuestionWidth){
                maxQuestionsWidthInPixels = maximumQuestionWidth //still pixels
            }

            // Clamp to the minimum: a 12 character label gives 120 px, raised to 300.
            if(maxQuestionsWidthInPixels < minimumQuestionWidth){
                maxQuestionsWidthInPixels = minimumQuestionWidth //still pixels
            }

            //minimum answer width is 200 pixesls
            if(maxAnswersWidthInPixels  < minimumAnswerWidth){
                maxAnswersWidthInPixels = minimumAnswerWidth
            }

            //lets convert max question in percentage since this unit is required by the html table
            val maxQuestionWidthInPercentage = maxQuestionsWidthInPixels * 100 / HTMLWidthForA4

            //the rest of space can be distibuted for answers, depends on how many inputs we cane put in one row
            val maxNumberOfInputs = ( HTMLWidthForA4 - maxQuestionsWidthInPixels ) / maxAnswersWidthInPixels


            // One map entry per employee, holding label to answer; a repeated label for the same
            // employee keeps the last answer.
            taskReportData.forEachIndexed { _, reportData -> reportData.employee?.let{addToMap(inputHtmlDataMap, it, reportData.label, reportData.input)} }
            // Distinct non-null employees, sorted, used only to count how many columns are needed.
            val allEmployees = taskReportData.groupBy { it.employee }.keys.filterNotNull().sortedBy { it }
            // Distinct labels in order of first appearance; they become the question rows of every
            // table of this task.
            val allLabels = taskReportData.groupBy { it.label }.keys.filterNotNull()
            var nbOfRows : Int = if (allEmployees.size > maxNumberOfInputs){
                // Ceiling division: 23 employees with 10 per row gives 2 + 1 = 3 tables.
                allEmployees.size / maxNumberOfInputs + if( allEmployees.size % maxNumberOfInputs  == 0) 0 else 1
            } else 1
            //depending on the max number of inputs we need to calculate the number of column in the html ( +1 view above) to know how many
            //employees can fit in one row
            val colSpan = if(nbOfRows > 1){
                maxNumberOfInputs + 1
            } else {
                allEmployees.size + 1
            }
            val questionColumnWidth = maxQuestionWidthInPercentage.toFloat() //convert to float
            // Remaining percent shared by the answer columns: (100 - 18) / 10 = 8.2 for colSpan
            // 11.
            val answerColumnWidth = ( 100 - maxQuestionWidthInPercentage) / (colSpan - 1).toFloat() //the rest of space is distributed for answers in % //colSpan -1 bc one is for question
            // start and stop bound the window of employees taken for each table.
            var start = 0
            var stop = allEmployees.size
            (0 until nbOfRows).forEach { i ->

                taskName?.let {
                    // Sorted by employee name so the split into tables follows alphabetical order.
                    val listOfHtmlData = inputHtmlDataMap.values.toList().sortedBy { it.employeeName }
                    // With 23 employees and 10 per row the windows are 0..10, 10..20 and 20..23,
                    // the last capped at stop.
                    val listToSend = listOfHtmlData.subList(start, if ((i + 1) * maxNumberOfInputs < stop) (i + 1) * maxNumberOfInputs else stop )
                    start += maxNumberOfInputs
                    // All tables of one task share labels, widths and colSpan, so their columns
                    // line up from table to table.
                    listOfHeader.add(
                        InputHtmlDataHeader(
                            taskName,
                            taskDescriptionMap[taskName],
                            allLabels,
                            listToSend,
                            questionColumnWidth,
                            answerColumnWidth,
                            colSpan
                        )
                    )
                }
            }
        }

        //add all header
        val idList = arrayListOf<String>()
        // Tables are numbered table1, table2 and so on, in header order, and their ids are
        // registered by script after all tables are appended.
        listOfHeader.forEachIndexed { index, inputHtmlDataHeader ->
            val tableId = "table${index+1}"
            idList.add(tableId)
            // Each table gets a header from addHtmlHeader followed by one row per label from
            // addHtmlHeaderRows.
            html.append("<table class=\"main\" id=$tableId>")
            //arguments: 1. header 2. maxQuestionWidthInPercentage 3. maxAnswerWidthInPercentage 4. header-colsspan
            addHtmlHeader(
                html,
                inputHtmlDataHeader,
                inputHtmlDataHeader.questionPercentage,
                inputHtmlDataHeader.answerPercentage,
                inputHtmlDataHeader.colSpan
            )
            addHtmlHeaderRows(
                html,
                inputHtmlDataHeader,
                inputHtmlDataHeader.questionPercentage,
                inputHtmlDataHeader.answerPercentage,
                inputHtmlDataHeader.colSpan
            )

        }

        //set table ids javascript
        idList.forEachIndexed { _, tableId -> addTableIdJavaScript(html, tableId) }

        // Heading is the stored checklist name in upper case, or empty when none was stored.
        setChecklistNameJavaScript(html, checklistName?.uppercase(Locale.getDefault().usDefault()) ?: "")

        ChecklistModule.instance?.let {
            // The store id is inserted into the localized title format before upper casing.
            var title = it.appContext.getString(R.string.employee_report_printed_for_restaurant)
            val shopNumber = it.sessionProvider.storeIdStripped
            title = String.format(title, shopNumber)
            title = title.uppercase(Locale.getDefault().usDefault())
            setshopNumberAndDateJavaScript(html, title)

            setImageSourceJavaScript(html, it.reportProvider.getHeaderLogoPath())

            // A missing address becomes an empty footer.
            val shopAddress = it.reportProvider.getShopAddress().orEmpty().uppercase(Locale.getDefault().usDefault())
            setFixedFooterJavaScript(html, shopAddress)
        }

        var managersReviewedReport = ""
        val dateFormatter = DateTimeFormatter.ofPattern(paternMMDDYY)
        val dateFormatterTime = DateTimeFormatter.ofPattern(paternHHMMa)

        // Reviewer branch: one "reviewed by" part per manager, joined with commas, and an "out of"
        // total when required employees are known.
        if (managersReviewedSurvey?.size!! > 0){
            val timeZone = ZoneId.systemDefault()
            var count = 0
            managersReviewedSurvey!!.forEach { (nomeUser, updatedDate) ->
                val dateWithZone = updatedDate?.atZone(ZoneOffset.UTC)?.withZoneSameInstant(timeZone)?.toLocalDateTime()
                count++
                var name = "${nomeUser.firstName} ${nomeUser.lastName}"
                // Each entry reads as the localized prefix, the full name, the date in MM/dd/yy
                // and the time after "@".
                managersReviewedReport += "${ChecklistModule.instance?.appContext?.getString(R.string.reviewed_by)} $name - ${dateFormatter.format(dateWithZone)} @ ${dateFormatterTime.format(dateWithZone)}"
                // The comma goes only between entries, not after the last one.
                if (count < managersReviewedSurvey?.size!!) managersReviewedReport += ", "
            }
            val allEmployeesSize = allEmployeesList?.size ?: 0
            // With 4 employees and 2 required this gives the "out of" text followed by 6.
            val plusNumberOfEmployees = if (checklistRequiredEmployees != null) "${ChecklistModule.instance?.appContext?.getString(R.string.out_of)} ${allEmployeesSize + checklistRequiredEmployees!!}" else ""
            val numberOfEmployeesWhoFilledTheSurvey = "$allEmployeesSize $plusNumberOfEmployees ${ChecklistModule.instance?.appContext?.getString(R.string.employees_completed)}"

            setManagersReviewedJavaScript(html, managersReviewedReport)
            setChecklistTitleJavaScript(html, numberOfEmployeesWhoFilledTheSurvey)
        } else {
            // Without reviewers the generic review text is shown and the count uses singular or
            // plural.
            managersReviewedReport = ChecklistModule.instance?.appContext?.getString(R.string.report_reviewed_by) ?: ""
            val numberOfEmployees = allEmployeesList?.size ?: 0
            // Only counts above 1 use the plural string, so 0 and 1 use the singular.
            val employees = if (numberOfEmployees > 1) "${ChecklistModule.instance?.appContext?.getString(R.string.employees)}" else "${ChecklistModule.instance?.appContext?.getString(R.string.employee)}"
            val numberOfEmployeesWhoFilledTheSurvey = "$numberOfEmployees $employees ${ChecklistModule.instance?.appContext?.getString(R.string.completed)}"

            setManagersReviewedJavaScript(html, managersReviewedReport)
            setChecklistTitleJavaScript(html, numberOfEmployeesWhoFilledTheSurvey)
        }

        // When no full date format or date conversion is available, no report date is set.
        getFullDateFormat()?.let {
            date.toDate()?.let { mDate ->
                val reportDate = it.format(mDate).uppercase(ChecklistModule.instance?.sessionProvider?.appLocale ?: Locale.getDefault())

                setReportDate(html, reportDate)
            }
        }

        // Signals the page script that all data calls have been made; it is appended after every
        // other script so it runs last.
        endOfDataJavaScript(html)

        //add end part of html
        html.append(HtmlUtils.htmlReportEnd())

        // Non-save output is UTF-16 bytes Base64 encoded without padding, so the receiving side
        // must decode with the same charset.
        return if (!isSave){
            val encoded = html.toString().toByteArray(Charsets.UTF_16)
            Base64.encodeToString(encoded, Base64.NO_PADDING)
        }else{
            html.toString()
        }
    }

    /**
     * create a file name from the first line of the checklist name and the date
     */
    private fun getFileName(date: LocalDate?, checklistName: String) : String{
        // Only the first line of a multi-line checklist name is used.
        val array = checklistName.split("\n")
        var fileName = if (array.isNotEmpty()) array[0] else checklistName
        // Backslashes, slashes and colons become underscores because they separate paths or are
        // rejected in file names.
        val escapedName = fileName.replace("\\","_").replace("/", "_").replace(":","_")

        //append date
        val nowString = ChecklistSharedDateFormatter.formatToMMDDYYYY(
            date?.toDate() ?: Date()
        ).replace("/", "")
        // For example "Health/Check" with a second line gives "Health_Check_" followed by the date
        // digits.
        fileName = "${escapedName}_$nowString"
        return fileName
    }

    /**
     * Moves the corrective action inputs (children of single choice choices) out of the list
     * and re-inserts each of them right after its parent input.
     */
    @Synchronized
    private fun evaluateTaskInputsWithCorrectiveActions(taskInputList: List<TaskReport>?) : List<TaskReport>? {
        // Cleared first because the list is shared field state; the synchronized lock keeps two
        // report builds from mixing their entries.
        correctiveActions.clear()
        // Indexes of corrective action inputs to remove, each stored once.
        val inputsToRemove = arrayListOf<Int>()
        // A null input list returns this empty list.
        var returnList: List<TaskReport>? = arrayListOf()

        taskInputList?.let {
            // Works on a copy, so the caller's list is left as it was.
            val taskInputs = taskInputList.toMutableList()

            //collect the corrective actions
            taskInputs.forEachIndexed { indice: Int, input: TaskReport ->
                    if (input.inputType == "single_choice")
                        input.choiceList?.forEach { choice ->
                            //take the action input key from the child and search for it
                            if(choice?.childTaskInputKey != null) {
                                val indexCorrectiveAction =
                                    taskInputs.indexOfFirst { it.taskInputMetaExec.taskInputKey == choice.childTaskInputKey }
                                if (indexCorrectiveAction != -1) {
                                    //the corrective action is valid and needs to be shown after
                                    //but also needs to be removed from the list
                                    //so put it in a temp list and remove it from the original list
                                    correctiveActions.removeAll { it.taskInputMetaExec.taskInputKey == choice.childTaskInputKey }
                                    correctiveActions.add(
                                        taskInputs[indexCorrectiveAction]
                                    )
                                    // An input referenced by several choices is removed only once.
                                    if (!inputsToRemove.contains(indexCorrectiveAction)) inputsToRemove.add(indexCorrectiveAction)
                                }
                            }
                        }
            }
            //sort all positive exisiting indices of corrective actions backwards
            inputsToRemove.sortedDescending().forEach {
                taskInputs.removeAt(it)
            }

            // Puts the removed inputs back after their parents, so A, B, X becomes A, X, B.
            returnList = addCorrectiveActions(taskInputs)?.toList()
        }

        return returnList
    }

    /**
     * Inserts each known corrective action right after its parent single choice input.
     * Works on taskInputs in place and recurses after every insertion.
     */
    private fun addCorrectiveActions(taskInputs: MutableList<TaskReport>?) : List<TaskReport>?{
        // Null and empty lists come back unchanged.
        if(taskInputs == null || taskInputs.isEmpty())
            return taskInputs

        // The bound is fixed before any insertion, so inserts during the loop do not extend this
        // pass.
        val lastIndex = taskInputs.size - 1
        for (index in 0..lastIndex) {
            val ti = taskInputs[index]
            val choiceList = ti?.choiceList

            if (ti?.inputType == "single_choice" && choiceList != null) {
                // Choices are visited in key order, so the first child found by key is the one
                // inserted.
                for (choiceMetaExec in choiceList.sortedBy { c -> c?.key }) {
                    if (choiceMetaExec?.childTaskInputKey != null) {
                        //search for the corrective action widt that key
                        val indexCorrAction =
                            correctiveActions.indexOfFirst { corrAction ->
                                corrAction.taskInputMetaExec.taskInputKey == choiceMetaExec.childTaskInputKey
                            }
                        // A child key that matches no collected corrective action is skipped.
                        if (indexCorrAction != -1){
                            //add it after current index position
                            val inputsContainsCorrAction =
                                taskInputs.contains( //when returning from recursion -> the correct action might be already added, so we prevent recursion to stack overflow
                                    correctiveActions[indexCorrAction]
                                )
                            if (!inputsContainsCorrAction) {
                                // The action goes right after its parent, so a single choice
                                // action whose own choice points to Y gets Y after it on the next
                                // pass, giving A, X, Y.
                                taskInputs.add(
                                    index + 1,
                                    correctiveActions[indexCorrAction]
                                )

                                // The list changed, so the recursive call rescans from the start
                                // and places any further actions before this pass moves on.
                                addCorrectiveActions(taskInputs)
                                break
                            }
                        }
                    }
                }
            }
        }
        // Returns the same list object that was passed in, now with the actions inserted.
        return taskInputs
    }

    /**
     * Builds one ReportData per employee answer for every task, as text ready for the table cells,
     * with "N/A" for missing answers.
     */
    private fun getHtmlReport(employeeHealthReport: EmployeeHealthReport): ArrayList<ReportData> {
        val dataList = arrayListOf<ReportData>()
        employeeHealthReport.taskOccurrence.forEach inputs@{ taskOccurrence ->
                val taskName = taskOccurrence.taskMetaExec.name
                // Collected per task, then appended after every employee of that task has been
                // processed.
                val reportDataTemp = arrayListOf<ReportData>()
                val noAnswer = "N/A"
                val perEmpExecs = taskOccurrence.perEmployeeExecutions
                perEmpExecs?.forEach { perEmpExec ->
                    //corrective actions can stay as they are because the taskreport object is a collection of both realated questions and answers with corrective actions
                    evaluateTaskInputsWithCorrectiveActions(
                        perEmpExec.taskInputs?.sortedBy {it.taskInputMetaExec.taskInputKey}
                    )?.filter { it.inputType != "pictures_videos" }?.forEach { taskReport ->
                        when (taskReport.inputType) {
                            "short_answer", "paragraph", "number" -> {
                                reportDataTemp.add(
                                    ReportData(
                                        taskName,
                                        perEmpExec.execution.employee,
                                        label = taskReport.taskInputMetaExec.label,
                                        input = taskReport.taskInputExecution?.input ?: noAnswer
                                    )
                                )
                            }
                            "single_choice" -> {
                                // The stored input is the selected choice key, replaced by that
                                // choice's text; an unknown key shows "N/A".
                                val selectedChoiceKey = taskReport.taskInputExecution?.input ?: ""
                                reportDataTemp.add(
                                    ReportData(
                                        taskName,
                                        perEmpExec.execution.employee,
                                        label = taskReport.taskInputMetaExec.label,
                                        input = taskReport.choiceList?.firstOrNull { it?.key == selectedChoiceKey }?.choice ?: noAnswer
                                    )
                                )
                            }
                            "multiple_choice" -> {
                                // Several selected keys are stored comma separated; a value
                                // without a comma is looked up as one key.
                                val selectedChoiceKeys = taskReport.taskInputExecution?.input ?: noAnswer
                                if (selectedChoiceKeys.contains(",")) {
                                    val keys = selectedChoiceKeys.split(",")
                                    reportDataTemp.add(
                                        ReportData(
                                            taskName,
                                            perEmpExec.execution.employee,
                                            label = taskReport.taskInputMetaExec.label,
                                            input = taskReport.choiceList?.filter { keys.contains(it?.key) }?.map { it?.choice }?.joinToString(inputMultipleChoiceJoin) ?: noAnswer
                                        )
                                    )
                                } else {
                                    reportDataTemp.add(
                                        ReportData(
                                            taskName,
                                            perEmpExec.execution.employee,
                                            label = taskReport.taskInputMetaExec.label,
                                            input = taskReport.choiceList?.firstOrNull { it?.key == selectedChoiceKeys }?.choice ?: noAnswer
                                        )
                                    )
                                }
                            }
                            "date" -> {
                                reportDataTemp.add(
                                    ReportData(
                                        taskName,
                                        perEmpExec.execution.employee,
                                        label = taskReport.taskInputMetaExec.label,
                                        input = convertDateToLocaleDateFormat(taskReport.taskInputExecution?.input ?: noAnswer)
                                    )
                                )
                            }
                            "date_time" -> {
                                reportDataTemp
                                    .add(
                                        ReportData(
                                            taskName,
                                            perEmpExec.execution.employee,
                                            label = taskReport.taskInputMetaExec.label,
                                            input = convertDateTimeToLocaleDateFormat(taskReport.taskInputExecution?.input ?: noAnswer, false)
                                        )
                                    )
                            }
                            "time" -> {
                                reportDataTemp.add(
                                    ReportData(
                                        taskName,
                                        perEmpExec.execution.employee,
                                        label = taskReport.taskInputMetaExec.label,
                                        input = convertFrom24HourToCurrentLocalDateFormat(taskReport.taskInputExecution?.input ?: noAnswer)
                                    )
                                )
                            }
                            "temperature" -> {
                                val value = taskReport.taskInputExecution?.input
                                val unitId = taskReport.taskInputMetaExec.unit
                                // The unit id is parsed as an integer; text that is not a number
                                // makes toInt throw, which ends the launching coroutine through
                                // its handler.
                                val unit = unitId?.toInt()?.let { TemperatureUnit.getUnit(it) } ?: ""
                                reportDataTemp
                                    .add(
                                        ReportData(
                                            taskName,
                                            perEmpExec.execution.employee,
                                            label = taskReport.taskInputMetaExec.label,
                                            input = if (!value.isNullOrEmpty()) "$value$unit" else noAnswer
                                        )
                                    )
                            }
                            else -> {

                            }
                        }
                    }
                }

            dataList.addAll(reportDataTemp)
        }
        return dataList
    }


    /**
     * add the html table header
     */
    private fun addHtmlHeader(html: StringBuilder, inputHeader: InputHtmlDataHeader, maxQuestionWidthInPercentage: Float, maxAnswerWidthInPercentage : Float,  colSpan: Int) {
        //create header
        val inputs = inputHeader.inputData.map { it.employeeName }
        html.append("<tr>")
        // Empty top-left cell above the question column.
        html.append(HtmlUtils.htmlTableHeader("", 0, 0, "width:${maxQuestionWidthInPercentage}%"))
        inputs.forEach { employeeName ->
            // shorten employee name to max 25 characters
            val trimmedEmployeeName = (if ((employeeName?.length ?: 0) > 25) employeeName?.substring(0, 25) else employeeName)
            html.append(HtmlUtils.htmlTableHeader(trimmedEmployeeName, 0, 0, "$borderCenteredClass width:${maxAnswerWidthInPercentage}%; background-color: $secondaryColor"))
        }
        // Borderless filler cells keep every row at colSpan cells: a last table with 3 employees
        // and colSpan 11 gets 7 fillers.
        val restColumns = colSpan - (inputs.size + 1)
        (0 until restColumns).forEach { _ ->
            html.append(HtmlUtils.htmlTableHeader("", 0, 0, "$borderLessClass width:${maxAnswerWidthInPercentage}%"))
        }
        html.append("</tr>")
        html.append("<tr>")
        // The task name spans only the filled columns, so for 3 employees it spans 4.
        html.append(HtmlUtils.htmlTableHeader(inputHeader.taskName, 0, colSpan - restColumns, "$borderLeftClass width:${newTaskColumnWidth}%; color: $primaryColor"))
        html.append("</tr>")
    }

    /**
     * add html table rows
     */

    private fun addHtmlHeaderRows(html: StringBuilder, inputHeader: InputHtmlDataHeader, maxQuestionWidthInPercentage: Float, maxAnswerWidthInPercentage : Float,  colSpan: Int) : Int {
        // The value returned is set only here.
        var totalLength = 0
        // One table row per label, in label order.
        inputHeader.inputkeys?.forEach { key ->
            html.append("<tr>")
            // A null label leaves an empty row.
            if(key != null) {
                html.append(HtmlUtils.htmlTableData(key, 0, 0, "$borderLeftClass width:${maxQuestionWidthInPercentage}%"))
                val data = inputHeader.inputData
                // Looks up each employee's answers by name for this label.
                val nameToHtmlData = data.associateBy { it.employeeName }
                val empNames = data.map { it.employeeName }

                //count the filled cells to know if we have to put the rest of cells empty or not
                var count = 0
                empNames.forEach { employeeName ->
                    val inputHtmlData = nameToHtmlData[employeeName]
                    if (employeeName != null) {
                        val input = inputHtmlData?.inputMap?.get(key) ?: ""
                        // Only the first line of an answer is shown.
                        val inputKeys = input.split("\n")
                        // A value joined with the separator is a multiple choice answer and is
                        // printed one choice per line.
                        val selectedInputs = inputKeys[0].split(inputMultipleChoiceJoin)
                        when {
                            // Answer text is HTML escaped so user input cannot add markup to the
                            // page.
                            selectedInputs.isEmpty() || selectedInputs.size == 1 ->  html.append(HtmlUtils.htmlTableData(Html.escapeHtml(inputKeys[0]), 0, 0, borderCenteredClass))
                            else ->  {
                                val stringBuilder = java.lang.StringBuilder()
                                // Each choice is escaped separately before the line breaks are
                                // added.
                                selectedInputs.forEachIndexed { _, inputKey -> stringBuilder.append("${Html.escapeHtml(inputKey)}<br/>") }
                                html.append(HtmlUtils.htmlTableListData(stringBuilder.toString(), 0, 0, "$borderCenteredClass width:${maxAnswerWidthInPercentage}%"))
                            }
                        }
                        // Counts filled cells so the filler below completes the row to colSpan.
                        count++
                    }
                }
                // With colSpan 11 and 3 answers this adds 7 empty cells.
                val restColumns = colSpan - (count + 1)
                (0 until restColumns).forEach { _ ->
                    html.append(HtmlUtils.htmlTableData("", 0, 0, "width:${maxAnswerWidthInPercentage}%"))
                }
            }
            html.append("</tr>")
        }
        return totalLength
    }


    /**
     * add data to inputhtmlmap
     */
    private fun addToMap( map: MutableMap<String, InputHtmlData>, parentKey: String, key: String?, value: String? ) {
        // The first answer of an employee creates the entry; later answers are added to the same
        // map under their label.
        if(map[parentKey] != null) {
            //put this task and employee in temp map
            val m = map[parentKey]?.inputMap
            // A null label adds nothing, though the employee entry is still created.
            key?.let {
                m?.put(it, value)
            }
        } else {
            val h = hashMapOf<String, String?>()
            key?.let { h.put(it, value) }
            map[parentKey] = InputHtmlData(parentKey, h)
        }
    }

    // escapes a value for use inside a double quoted JavaScript string in a script tag
    private fun escapeJavaScript(value: String): String {
        // Backslashes are escaped first so the later escapes are not doubled; "</" becomes "<\/"
        // so a value containing a closing script tag cannot end the script block.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("</", "<\\/")
    }

    private fun setChecklistNameJavaScript(html: StringBuilder, value: String) {
        // Each setter appends one script tag that calls a function of the page template with an
        // escaped string argument.
        html.append("<script>setChecklistName(\"${escapeJavaScript(value)}\");</script>")
    }

    private fun setChecklistTitleJavaScript(html: StringBuilder, value: String) {
        html.append("<script>setChecklistTitle(\"${escapeJavaScript(value)}\");</script>")
    }

    private fun setReportDate(html: StringBuilder, value: String) {
        html.append("<script>setDate(\"${escapeJavaScript(value)}\");</script>")
    }

    private fun setshopNumberAndDateJavaScript(html: StringBuilder, value: String) {
        html.append("<script>setshopNumberAndDate(\"${escapeJavaScript(value)}\");</script>")
    }

    private fun setImageSourceJavaScript(html: StringBuilder, value: String) {
        html.append("<script>setImageSource(\"${escapeJavaScript(value)}\");</script>")
    }

    private fun setFixedFooterJavaScript(html: StringBuilder, value: String) {
        html.append("<script>setFixedFooter(\"${escapeJavaScript(value)}\");</script>")
    }

    private fun setManagersReviewedJavaScript(html: StringBuilder, value: String) {
        html.append("<script>setManagersReviewed(\"${escapeJavaScript(value)}\");</script>")
    }

    private fun addTableIdJavaScript(html: StringBuilder, value: String) {
        // The value is one of the generated tableN ids.
        html.append("<script>addTableId(\"$value\");</script>")
    }

    /**
     * Appended after every setter so the page script sees all values before it finishes.
     */
    private fun endOfDataJavaScript(html: StringBuilder) {
        html.append("<script>endOfData();</script>")
    }

    private fun calculatePixelsFactorJavaScript(html: StringBuilder) {
        // Appended right after the page start and before the tables.
        html.append("<script>mm2px();</script>")
    }
}
