/*
 * Gathers the app's shared static helpers in one companion object: running work off the main
 * thread with RxJava or coroutines, reading the stored sign-in JWT for expiry, validity and store,
 * tearing a session down, rendering label views to bitmaps and cropping them, building date
 * formats, rounding numbers, styling buttons from hex colours, and turning printer states into
 * text and colour. The object holds no state of its own. Shared state lives in the
 * AppSharedPreferences, TerminalSharedPreferences, UserDefaultsHelper and TokenCredentials
 * singletons and in AppDatabase, so a helper that writes there changes what the others read
 * afterwards. The teardown helpers (logout, clearForStoreChange, clearAppData, signOut) differ
 * mainly in how much of that state they erase and in what order. The token helpers decode the body
 * with JwtUtils.decodeBody and read claims from the resulting JSON, and several lookups (database
 * queries, the USB scan, file writes) run on whichever thread calls them.
 */
package com.bridabex.goops.utilities

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.hardware.usb.UsbManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.IntDef
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.kobakei.ratethisapp.RateThisApp
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.entity.ChecklistLog
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeFonts
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.PortalDataManager
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.manager.PurgeAlarmManager
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.parameters.NomeParametersClass
import com.bridabex.goops.printer.PrinterSDKFactory
import com.bridabex.goops.repository.SendEmailRepository
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.server.RetrofitClient
import com.bridabex.goops.subventory.Brand
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.loadconfiguration.FileCenter
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.services.ZYServiceClient
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.views.activities.MasterActivity
import com.bridabex.goops.views.activities.OpsBaseActivity
import com.bridabex.inventory.InventoryModule
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt
import kotlin.system.exitProcess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod

import org.apache.commons.io.FileUtils
import org.json.JSONObject
import android.bluetooth.BluetoothAdapter
import android.provider.MediaStore
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bridabex.goops.database.entity.sync.settings.PortalSettingsData
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.database.kiosk.dao.NomeFontsDao
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.entity.printer.ZPrinterStatus
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.subventory.permissions.PermissionUtils
import com.bridabex.goops.subventory.permissions.SnackBarCallback
import java.text.NumberFormat

class Utilities {

    companion object {
        const val NESTED = 0
        const val INFO = 1
        const val EDIT_TEXT = 2
        const val BUTTON = 3
        const val SWITCH = 4
        const val CHECKBOX = 5
        const val LIST = 6
        const val FILE_PICKER = 7
        const val INTEGER = 8
        const val PERCENTAGE = 9
        const val DIALOG_FRAGMENT = 10
        const val CUSTOM_STEP_PERCENTAGE = 11

        val tmpFileName = "jsonResult"

        /**
         * Nothing happens for a null context or an empty list. The preference defaults to true, so
         * when it was never saved the primary display names are used.
         */
        fun handleExtrasWithoutTemplates(context: Context?, extrasWithoutTemplates: ArrayList<NomeExtra>) {
            if (context == null) return
            val sharedPrefs = TerminalSharedPreferences.getInstance(context)
            val isPrimaryLanguageSelected =
                sharedPrefs.getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)
            if (extrasWithoutTemplates.isNotEmpty()) {
                // distinct drops repeated names after mapping, so extras named "Cheese", "Cheese"
                // and "Bacon" give the toast text "Cheese, Bacon"; two different extras that share
                // a name also appear once.
                val dedupedExtras: String = if (isPrimaryLanguageSelected) {
                    extrasWithoutTemplates.map { it.displayName }.distinct().joinToString(", ")
                } else {
                    extrasWithoutTemplates.map { it.secDisplayName }.distinct().joinToString(", ")
                }
                Toast.makeText(
                    context,
                    context.getString(R.string.extras_no_label_template_assigned, dedupedExtras),
                    Toast.LENGTH_LONG
                ).show()
            }
        }


        /**
         * Keeps the first tag of each id, then returns every unranked tag followed by the ranked
         * tags sharing the lowest ranking number, which counts as the highest rank. Example:
         * rankings null, 3, 1, 1 give the null tag and both tags ranked 1; the tag ranked 3 is
         * dropped.
         */
        fun filterGroupTags(listOfGroupTags: List<NomeGroupTag>): java.util.ArrayList<NomeGroupTag> {
            var listOfUniqueChanges = listOfGroupTags
            listOfUniqueChanges = listOfUniqueChanges.distinctBy { it.id }
            val listWithoutRank = listOfUniqueChanges.filter { (it.ranking == null) }
            val listWithRank = listOfUniqueChanges.filter { (it.ranking != null) }
            // With no ranked tags this is null; the filter below then compares non-null rankings
            // with null and keeps none, so only the unranked tags come back.
            val highestRank: Int? = listWithRank.mapNotNull { it.ranking }.minOrNull()
            val listWithRankFiltered = listWithRank.filter { (it.ranking == highestRank) }
            val listToShow = java.util.ArrayList<NomeGroupTag>()
            listToShow.addAll(listWithoutRank)
            listToShow.addAll(listWithRankFiltered)
            return listToShow
        }

        /**
         * Splits only at commas outside parentheses and square brackets, tracking the nesting
         * depth in level. "a (b, c), d" gives "a (b, c)" and "d". A null or empty text gives an
         * empty list, and any exception empties whatever was already collected.
         */
        fun splitFirstCommaString(myText: String?): ArrayList<String> {
            var level = 0
            var from = 0
            val s = ArrayList<String>()
            try {
                if (myText != null) {
                    for (i in myText.indices) {
                        val ch = myText[i]
                        // An unmatched closing bracket drives level below zero, and from then on
                        // no comma splits, so the rest of the text stays one piece.
                        if (ch == '(' || ch == '[') level++
                        else if (ch == ')' || ch == ']') level--
                        if (ch == ',' && level == 0) {
                            var mString = myText.substring(from, i)
                            if (mString.isNotEmpty()) {
                                mString = mString.trim().trim(',').trim()
                                s.add(mString)
                            }
                            // from points at the comma itself, so the next piece starts with it;
                            // that is why each piece is trimmed of commas as well as spaces. Two
                            // commas in a row therefore add an empty piece: "a,,b" gives "a", an
                            // empty piece, then "b".
                            from = i
                        } else if (i == myText.length - 1) {
                            var mString = myText.substring(from, myText.length)
                            if (mString.isNotEmpty()) {
                                mString = mString.trim().trim(',').trim()
                                s.add(mString)
                            }
                        }
                    }
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                s.clear()
            }
            return s
        }


        /**
         * Prompts for a rating at most once per waiting period, using rateAppLastDate as the start
         * of the current wait. A stored 0 means no wait has started, so that call only writes the
         * current time. The dialog appears once the current time reaches the stored time plus the
         * period, and showing it writes the current time again, so the next wait counts from that
         * moment.
         */
        fun rateAppLogic(context: Context) {

            // Both periods are Long milliseconds: 30 days is 2,592,000,000 ms and four of them
            // 10,368,000,000 ms. Neither fits in Int, but the products before the final 1000L
            // still do, so widening at that factor is enough.
            val oneMonthInMilliseconds = 30 * 24 * 60 * 60 * 1000L
            val fourMonthInMilliseconds = 4 * 30 * 24 * 60 * 60 * 1000L
            val currentDate = Date()
            val currentDateInMilliseconds = currentDate.time
            var firstTime = false
            if (AppSharedPreferences.getInstance(context).rateAppLastDate == 0L) {
                AppSharedPreferences.getInstance(context).rateAppLastDate = currentDateInMilliseconds
                firstTime = true
            }

            val targetDate = if (firstTime) oneMonthInMilliseconds else fourMonthInMilliseconds
            if (currentDateInMilliseconds >= AppSharedPreferences.getInstance(context).rateAppLastDate + targetDate) {
                AppSharedPreferences.getInstance(context).rateAppLastDate = currentDateInMilliseconds
                com.bridabex.goops.subventory.utilities.Utilities.getUtilities().rateTheAppDialog(context)
                RateThisApp.setCallback(object : RateThisApp.Callback {
                    override fun onYesClicked() {
                    }

                    override fun onNoClicked() {
                    }

                    override fun onCancelClicked() {
                    }
                })
            }
        }

        /**
         * Fire-and-forget form of doInBackgroundWithCallback with no callback, so a failure inside
         * function is not reported anywhere.
         */
        fun doInBackground(function: () -> Unit) {
            doInBackgroundWithCallback(function)
        }

        /**
         * Runs function on a fresh RxJava thread and reports on the main thread: true after it
         * returns, false if it throws, since a throw inside create reaches the error handler. The
         * observable emits no items, so only completion or error matter. The subscription is
         * disposed from the completion handler through the captured variable; on error RxJava ends
         * the stream itself.
         */
        fun doInBackgroundWithCallback(function: () -> Unit, callback: ((Boolean) -> Unit)? = null) {
            var disposable: Disposable? = null
            disposable =
                Observable.create<Void> { emitter: ObservableEmitter<Void?> ->
                    function()
                    emitter.onComplete()
                }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result -> },
                        { throwable ->
                            callback?.invoke(false)
                        }
                    ) {
                        callback?.invoke(true)
                        disposable?.dispose()
                    }
        }

        /**
         * Like doInBackgroundWithCallback, but on the io scheduler and handing function's return
         * value to callback on the main thread. A thrown exception gives (false, null). RxJava 2
         * turns onNext with null into an error, so a null return also ends with (false, null)
         * rather than no callback.
         */
        fun <T> doInBackgroundWithReturn(function: () -> T, callback: ((Boolean, T?) -> Unit)? = null) {
            var disposable: Disposable? = null
            disposable =
                Observable.create<T> { emitter: ObservableEmitter<T?> ->
                    val returnValue = function()
                    emitter.onNext(returnValue)
                    emitter.onComplete()
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result -> if (result != null) callback?.invoke(true, result) },
                        { throwable ->
                            callback?.invoke(false, null)
                        }
                    ){
                        disposable?.dispose()
                    }
        }

        /**
         * Returns a cold Observable: function does not run until someone subscribes and runs again
         * for each subscription. doOnError only prints; the error still reaches the subscriber,
         * and a subscriber without an error handler makes RxJava pass it to its global error
         * handler.
         */
        fun background(function: () -> Unit): Observable<Void?> {
            return Observable.create(
                ObservableOnSubscribe {  emitter: ObservableEmitter<Void?> ->
                    function()
                    emitter.onComplete()
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { it.printStackTrace() }
        }

        /**
         * Same contract as background, with one value emitted before completion; a null return
         * becomes an error under RxJava 2, as in doInBackgroundWithReturn.
         */
        fun <T> backgroundWithReturn(function: () -> T): Observable<T?> {
            return Observable.create(
                ObservableOnSubscribe<T> {  emitter: ObservableEmitter<T?> ->
                    val returnValue = function()
                    emitter.onNext(returnValue)
                    emitter.onComplete()
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { it.printStackTrace() }
        }


        /**
         * Multiplies by the density scale and truncates: 10 dp at density 1.5 gives 15 px, while 3
         * dp gives 4 because 4.5 is cut down.
         */
        fun dpToPixels(dp: Int, context: Context): Int {
            val resources = context.resources
            return (dp * resources.displayMetrics.density).toInt()
        }

        /**
         * Inverse of dpToPixels, also truncating: 15 px at density 1.5 gives 10 dp, and 16 px
         * gives 10 as well because 10.67 is cut down.
         */
        fun pixelsToDp(px: Int, context: Context): Int {
            val resources = context.resources
            return (px / resources.displayMetrics.density).toInt()
        }

        /**
         * Shares the PDF through the app's FileProvider at authority "<package>.provider", which
         * must be declared in the manifest with a path covering the file. If the URI cannot be
         * made, for example because the file lies outside the provider's configured paths, the
         * exception is swallowed and nothing is shown.
         */
        fun sharePdf(file: File, context: Context) {
            val mPackage: String = context.packageName
            var contentUri: Uri? = null
            try {
                contentUri =
                    FileProvider.getUriForFile(context, "$mPackage.provider", file)
            }
            catch (e: Exception) {
                if (e.message?.contains("ProviderInfo.loadXmlMetaData") == true) {
                }
            }
            if (contentUri != null) {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND //Action to perform
                intent.type = "application/pdf" //mime type
                intent.putExtra(Intent.EXTRA_STREAM, contentUri) //Add Uri
                intent.putExtra(Intent.EXTRA_SUBJECT, file.name) // Add Subject to intent
                intent.putExtra(Intent.EXTRA_TEXT, file.name) // Add some text to intent
                // The read grant lets the receiving app open the content URI without any storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val pm: PackageManager = context.packageManager
                // Checking for a handler first avoids ActivityNotFoundException when no installed
                // app accepts PDFs.
                if (intent.resolveActivity(pm) != null) {
                    val sharePdf: Intent =
                        Intent.createChooser(intent, context.getString(R.string.sharing_pdf))
                    // The context may be an application context, which can start an activity only
                    // with FLAG_ACTIVITY_NEW_TASK.
                    sharePdf.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(sharePdf)
                }

            }

        }

        /**
         * Looks up the signed-in operator in the local users table by the public id saved in
         * preferences, querying the database on the calling thread. Only the exact, case-sensitive
         * role "Manager" gives true; a missing context or an unknown user gives false.
         */
        fun isManager(context: Context?): Boolean {
            if (context == null) return false
            val operatorPublicId = AppSharedPreferences.getInstance(context).operatorPublicID
            val nomeUserDao = AppDatabase.getAppDatabase(context).nomeUsersDao()
            val currentUser = nomeUserDao.getUserById(operatorPublicId)
            currentUser?.let {
                return it.role == "Manager"
            }
            return false
        }

        /**
         * Same lookup as isManager for the role "Employee". The two are not complements: an
         * unknown operator or any other role gives false for both.
         */
        fun isEmployee(context: Context?): Boolean {
            if (context == null) return false
            val operatorPublicId = AppSharedPreferences.getInstance(context).operatorPublicID
            val nomeUserDao = AppDatabase.getAppDatabase(context).nomeUsersDao()
            val currentUser = nomeUserDao.getUserById(operatorPublicId)
            currentUser?.let {
                return it.role == "Employee"
            }
            return false
        }

        /**
         * Reports Running here and again inside sendEmail, so a listener sees Running twice before
         * Success or Failure.
         */
        fun sendForeignKeyEmailImmediate(context: Context, title: String? = null, eTagResponse: String?, callback: ((Callback<String>) -> Unit)? = null) {
            ZYLog.log("$title Sending foreign key email:eTag = $eTagResponse")
            callback?.invoke(Callback.Running())
            ZYLog.log("$title Sending foreign key email: creating response file")
            sendEmail(context, title, eTagResponse, callback)
        }

        /**
         * Sends through a SendEmailRepository built on the default-header API service, with the
         * body from buildForeignKeyEmailTemplate. A null title appears as "null" in the subject
         * and the log lines, since Kotlin string templates print null that way. A failure whose
         * throwable has no message reports an empty string.
         */
        private fun sendEmail(context: Context, title: String? = null, eTagResponse: String?, callback: ((Callback<String>) -> Unit)? = null) {
            val retrofitService = ApiUtils(context, CommonHeaderIdentifier.HeaderType.DEFAULT).soService
            val sendEmailRepo = SendEmailRepository(context, retrofitService)
            val recipientEmail = arrayListOf("")
            val emailContent =
                buildForeignKeyEmailTemplate(
                    context,
                    eTagResponse
                )
            ZYLog.log("$title Sending foreign key email: email sending started")
            callback?.invoke(Callback.Running())
            sendEmailRepo.sendEmailCallback(
                emailList = recipientEmail,
                emailTitle = "Foreign Key failures in $title",
                emailContent = emailContent,
                urls = emptyList(),
                files = arrayListOf(),
                listener = object : PortalDataManager.OnSendEmailListener {
                    override fun onSuccess(successMsg: String) {
                        ZYLog.log("$title Sending foreign key email: email sent successfully")
                        callback?.invoke(Callback.Success(successMsg))
                    }

                    override fun onFailure(t: Throwable) {
                        ZYLog.log("$title Sending foreign key email: email sending failed")
                        callback?.invoke(Callback.Failure(t.message ?: ""))
                    }
                }
            )
        }

        /**
         * Moves the ZYLog rows into a file off the main thread. The table is emptied only when
         * writeLogsToFile returned a file that exists, so a failed write keeps every row for the
         * next attempt. An empty or null table is raised as an error, so the callback gets false;
         * true comes only after the move completes.
         */
        fun moveLogsFromDBToFile(context: Context, callback: ((Boolean) -> Unit)? = null){
            var dis: Disposable? = null
            dis = Observable.create<MutableList<com.bridabex.goops.database.settings.ZYLog>>(ObservableOnSubscribe<MutableList<com.bridabex.goops.database.settings.ZYLog>> { emitter ->
                val allLogs = AppDatabase.getAppDatabase(context).ZYLogDao().getAll()
                if (allLogs != null && allLogs.isNotEmpty()) {
                    val loggedFile: File? = ZYLog.writeLogsToFile(allLogs.toMutableList(), context)
                    if (loggedFile != null && loggedFile.exists()) {
                        AppDatabase.getAppDatabase(context).ZYLogDao().nukeTable()
                    }
                    emitter.onNext(allLogs.toMutableList())
                    emitter.onComplete()
                } else
                    emitter.onError(Throwable("no logs found on database"))
            }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { throwable ->
                    callback?.invoke(false)
                }.subscribe({ allLogs -> }, { throwable -> },
                    {
                        // Disposal happens in the completion handler. Errors reach the callback
                        // through doOnError and then end in the empty error consumer, so RxJava
                        // does not raise them further.
                        dis?.dispose()
                        callback?.invoke(true)
                    })
        }

        fun getCurrentStore(serializedStore: String): StoreGoOps? {
            var currentStore: StoreGoOps? = null
            try {
                currentStore = Gson().fromJson(serializedStore, StoreGoOps::class.java)
            } catch (e: JsonSyntaxException) {

            }
            return currentStore
        }

        fun getSerializedStore(store: StoreGoOps?): String {
            if (store == null) {
                return ""
            }

            SubWayApplication.setCurrentStoreNumber(store.number)
            return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(store)
        }

        /**
         * Counterpart of getSerializedTenant; malformed JSON gives null instead of an exception.
         */
        fun getCurrentTenant(serializedTenant: String): TenantGoOps? {
            var currentTenant: TenantGoOps? = null
            try {
                currentTenant = Gson().fromJson(serializedTenant, TenantGoOps::class.java)
            } catch (e: JsonSyntaxException) {

            }
            return currentTenant
        }

        fun getSerializedTenant(tenant: TenantGoOps): String {
            return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(tenant)
        }

        /**
         * Writes the names as a JSON array such as ["a.csv","b.csv"], the form
         * getSalesDataFilesNames reads back.
         */
        fun getSerializedList(fileNames: List<String>): String {
            return Gson().toJson(fileNames)
        }

        /**
         * Parses the argument as a JSON array of strings. An empty argument or any parse failure
         * leaves the empty list, so callers never see an exception from here.
         */
        fun getSalesDataFilesNames(serializedStore: String): List<String> {
            var salesDataFilesNames: List<String> = arrayListOf()
            if (serializedStore.isNotEmpty()) {
                try {
                    salesDataFilesNames = Gson().fromJson(serializedStore, object : TypeToken<ArrayList<String>>() {}.type)
                } catch (e: Exception) {

                }
            }
            return salesDataFilesNames
        }

        /**
         * Reads the global automatic-time setting; an absent value counts as 0, so the result is
         * then false.
         */
        @Suppress("deprecation")
        fun isAutomaticDateEnabled(context: Context):Boolean {
            return Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) == 1
        }

        /**
         * exp in a JWT is seconds since the epoch, so the current time is divided by 1000 before
         * comparing. A missing token or body gives null and so false; a body without exp gives 0,
         * which is never later than now.
         */
        fun isNomeRefreshTokenValid(context: Context): Boolean {
            val refreshToken = TokenCredentials.nomeRefreshToken(context).token()
            val decodedToken = JwtUtils.decodeBody(refreshToken)
            val expiryDate: Long? = fetchTokenExpiryDate(decodedToken)
            val currentDate = Date().time / 1000
            return expiryDate != null && expiryDate > currentDate
        }

        /**
         * Session length in seconds as exp minus the start-time claim, each taken as 0 when
         * missing: a token with exp 5000 and start 1400 gives 3600. The result is never null
         * despite the nullable type; getPortalUserSessionInSeconds drops values of 0 or less.
         */
        fun getTokenExpirySessionLength(context: Context): Long? {
            val nomeToken = TokenCredentials.nomeToken(context).token()
            val decodedToken = JwtUtils.decodeBody(nomeToken)
            val expiryDate: Long = fetchTokenExpiryDate(decodedToken) ?: 0
            val startDate: Long = fetchTokenStartDate(decodedToken) ?: 0
            return expiryDate - startDate
        }

        /**
         * Reads store.number from the sign-in token body: null without a token or without a store
         * object, and the empty string org.json's optString returns when the store object has no
         * number.
         */
        fun getCurrentLocationFromToken(context: Context): String? {
            val nomeToken = TokenCredentials.nomeToken(context).token()
            val decodedToken = JwtUtils.decodeBody(nomeToken)
            return fetchCurrentLocationNumber(decodedToken)
        }

        /**
         * exp is multiplied by 1000 to compare with milliseconds. Each field is the whole
         * difference in its own unit, not a remainder: 2 days and 3 hours give days 2, hours 51,
         * minutes 3060. TimeUnit already truncates, so roundToInt leaves the numbers unchanged. An
         * expired or missing token gives null.
         */
        private fun getRefreshTokenValidity(context: Context): TimeDifference? {
            val refreshToken = TokenCredentials.nomeRefreshToken(context).token()
            val decodedToken = JwtUtils.decodeBody(refreshToken)
            val expiryDate: Long = (fetchTokenExpiryDate(decodedToken) ?: 0) * 1000
            val currentDate = Date().time
            return if (expiryDate > currentDate) {
                val diffInMs = expiryDate - currentDate
                val days = TimeUnit.MILLISECONDS.toDays(diffInMs).toDouble().roundToInt()
                val hours = TimeUnit.MILLISECONDS.toHours(diffInMs).toDouble().roundToInt()
                val minutes = TimeUnit.MILLISECONDS.toMinutes(diffInMs).toDouble().roundToInt()
                val seconds = TimeUnit.MILLISECONDS.toSeconds(diffInMs).toDouble().roundToInt()
                TimeDifference(days, hours, minutes, seconds)
            } else {
                null
            }
        }

        /**
         * No warning text while more than 7 whole days remain, the days message for 1 to 7 days,
         * the zero-days message under one day, and the renewal message once the refresh token is
         * expired or missing. Example: 7 days and 23 hours truncate to 7 days, so the days message
         * with "7" is shown.
         */
        fun getTokenValidityErrorMessage(context: Context): String {
            val refreshToken = getRefreshTokenValidity(context)
            return if (refreshToken != null) {
                when {
                    refreshToken.days > 7 -> {
                        ""
                    }

                    refreshToken.days > 0 -> {
                        context.getString(R.string.refresh_token_days, refreshToken.days.toString())
                    }

                    else -> {
                        context.getString(R.string.refresh_token_0_days)
                    }

                }
            } else {
                context.getString(R.string.error_renew_license)
            }
        }

        /**
         * Null only for a missing or empty body; malformed JSON throws JSONException to the
         * caller, and optLong gives 0 when the entry is absent or not numeric.
         */
        private fun fetchTokenStartDate(jsonString: String?): Long? {
            return if (!jsonString.isNullOrEmpty()) {
                val jsonObject = JSONObject(jsonString)
                jsonObject.optLong("")
            } else {
                null
            }
        }

        /**
         * Same rules as fetchTokenStartDate, applied to the exp claim, which holds seconds since
         * the epoch.
         */
        private fun fetchTokenExpiryDate(jsonString: String?): Long? {
            return if (!jsonString.isNullOrEmpty()) {
                val jsonObject = JSONObject(jsonString)
                jsonObject.optLong("exp")
            } else {
                null
            }
        }

        /**
         * Null when the body is empty or has no store object; a store without number yields
         * optString's empty default.
         */
        private fun fetchCurrentLocationNumber(jsonString: String?): String? {
            return if (!jsonString.isNullOrEmpty()) {
                val jsonObject = JSONObject(jsonString)
                jsonObject.optJSONObject("store")
                    ?.optString("number")
            } else {
                null
            }
        }

        /**
         * A null html becomes an empty Spanned. FROM_HTML_MODE_LEGACY on N and later keeps the
         * block spacing of the older one-argument call, so text looks the same on every API level.
         */
        @Suppress("deprecation")
        fun fromHtml(html: String?): Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(html ?: "")
            }

        /**
         * Clears both tokens, signs out of the authorization service when signed on, wipes the
         * default shared preferences and restarts MasterActivity on a fresh task with the licence
         * message off. Unlike logout it leaves the database, the alarms and the other preference
         * stores untouched.
         */
        fun signOut(context: Context) {
            TokenCredentials.nomeToken(context).setNomeToken(context, null)
            TokenCredentials.nomeRefreshToken(context).setNomeRefreshToken(context, null)
            val userDefaultsHelper = UserDefaultsHelper.getInstance(context)
            if (userDefaultsHelper.isSignedOn()) {
                ZYLog.logLine(
                    "signout",
                    Utilities::class.java.simpleName, "in signOut"
                )
                val authService = AuthorizationService()
                ZYLog.logLine(
                    "signout",
                    Utilities::class.java.simpleName, "in signOut"
                )
                authService.signOut(context)
            }
            // clear() removes every key in the default preferences, including the licence values
            // that logout saves and restores around the same call.
            PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply()
            val intent = Intent(context, MasterActivity::class.java)
            intent.putExtra("SHOW_LICENSE_MESSAGE", false)
            // CLEAR_TASK together with NEW_TASK drops every activity of the old task, so Back
            // cannot return to a signed-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            ZYLog.logLine(
                "Signing out",
                Utilities::class.java.simpleName,
                ""
            )
        }

        /**
         * Removes every WebView cookie and flushes the cookie store to disk; any failure, such as
         * WebView being unavailable, is ignored.
         */
        fun clearCookies(){
            try {
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookies(null)
                cookieManager.flush()
            } catch (ex: Exception) {

            }
        }

        /**
         * Returns the last path segment: "/docs/report.pdf" gives "report.pdf"; a URL without a
         * path gives an empty string.
         */
        fun getLastSegmentPath(url: String): String {
            val uri = Uri.parse(url)
            return uri.lastPathSegment ?: ""
        }

        /**
         * True only when a non-empty approved version is stored and it equals the given version
         * exactly, letter case included.
         */
        fun isLicenseAgreementCurrentWithVersion(ctx: Context, licenseAgreementVersion: String): Boolean {
            val licenseAgreementVersionDB = TerminalSharedPreferences.getInstance(ctx)
                .getString("APPROVED_LICENSE_AGREEMENT", "")
            return com.bridabex.goops.subventory.utilities.Utilities.getUtilities()
                .stringIsNotNullOrEmpty(licenseAgreementVersionDB) && licenseAgreementVersionDB == licenseAgreementVersion
        }

        /**
         * Ends the session in a fixed order: stop scheduled work, erase data, drop credentials,
         * then navigate and deinitialise the modules. cleanAllDbTables chooses a full wipe of the
         * app and checklist databases; without it only the user, role and media tables are
         * emptied. An errorCode of 1208 keeps the terminal's location and device settings.
         */
        fun logout(context: Context, showLicenseMessage: Boolean? = false,
                   cleanAllDbTables: Boolean, isBrandConfigurationEmpty: Boolean = false,
                   errorCode: Int? = null
        ) {

            // Cancel repeating syncs on logout
            SyncAlarmManager.cancelSyncAlarm()
            // Alarms are cancelled before any data is erased, so a sync or purge cannot start
            // halfway and refill tables that are being cleared.
            PurgeAlarmManager.cancelPurgeAlarm()

            if (cleanAllDbTables) {
                AppDatabase.getAppDatabase(context).clearAllTables()

                InventoryModule.let {
                    // The module may not be initialised in this process, so its data is cleared
                    // only when it is.
                    if (InventoryModule.isInitialized()) {
                        InventoryModule.getInstance()?.clearModuleData()
                    }
                }
                AppDatabase.getAppDatabase(context).printReportDao().deleteAllPrintReports()
            }

            // Print report sync state is cleared on every logout, whether or not the full wipe
            // ran.
            InventoryModule.let {
                if (InventoryModule.isInitialized()) {
                    InventoryModule.getInstance()?.clearPrintReportSyncData()
                }
            }

            // Zero marks location, status and account as unset for the next sign-in.
            AppSharedPreferences.getInstance(context).locationId = 0
            AppSharedPreferences.getInstance(context).statusId = 0
            AppSharedPreferences.getInstance(context).accountId = 0

            // These tables are emptied even without a full wipe, so the next operator never sees
            // the previous users, roles, permissions or media.
            AppDatabase.getAppDatabase(context).nomeUsersDao().nukeTable()
            AppDatabase.getAppDatabase(context).rolePermissionDao().nukeTable()
            AppDatabase.getAppDatabase(context).userRolesDao().nukeTable()
            AppDatabase.getAppDatabase(context).nomeItemMediaCategoryAssocDao()
                .nukeTable()
            AppDatabase.getAppDatabase(context).nomeMediaItemAssocDao().nukeTable()
            AppDatabase.getAppDatabase(context).nomeMediaDao().nukeTable()
            AppDatabase.getAppDatabase(context).nomeMediaCategoryDao().nukeTable()

            // Both tokens are cleared before the authorization sign-out below, which runs only
            // while signed on.
            UserDefaultsHelper.getInstance(context).setLoginApi(context, true)
            TokenCredentials.nomeToken(context).setNomeToken(context, null)
            TokenCredentials.nomeRefreshToken(context).setNomeRefreshToken(context, null)
            UserDefaultsHelper.getInstance(context).setRetardingSaved(context, false)

            val userDefaultsHelper = UserDefaultsHelper.getInstance(context)
            if (userDefaultsHelper.isSignedOn()) {
                ZYLog.logLine(
                    "Logout function",
                    Utilities::class.java.simpleName, "in logout function"
                )
                val authService = AuthorizationService()
                ZYLog.logLine(
                    "Logout function",
                    Utilities::class.java.simpleName, "in logout function"
                )
                authService.signOut(context)
            }

            // The licence URL and version are read before clear() and written back after it;
            // reading them afterwards would find them gone.
            val licence = AppSharedPreferences.getInstance(context).licenseUrl
            val version = AppSharedPreferences.getInstance(context).licenseVersion
            PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply()
            AppSharedPreferences.getInstance(context).licenseUrl = licence
            AppSharedPreferences.getInstance(context).licenseVersion = version

            //Initialize label size sync after login setting
            AppSharedPreferences.getInstance(context).labelSizesAfterLogin = false

            //Initialize media setting
            AppSharedPreferences.getInstance(context).dateMediaUpdated = 0

            ZYLog.logLine(
                "Logging out",
                Utilities::class.java.simpleName,
                ""
            )

            // With isBrandConfigurationEmpty true this block is skipped, so no screen is opened or
            // finished here.
            if (!isBrandConfigurationEmpty) {
                // A visible app restarts at MasterActivity at once; in the background the pending
                // logout and the licence-message choice are stored in TerminalSharedPreferences
                // and the current activity is finished.
                if (SubWayApplication.getIsAppVisible()){
                    val intent = Intent(context, MasterActivity::class.java)
                    intent.putExtra("SHOW_LICENSE_MESSAGE", showLicenseMessage)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                else{
                    TerminalSharedPreferences.getInstance(context)
                        .saveBoolean(TerminalSharedPreferences.PREFS_TO_LOGOUT_APP, true)
                    TerminalSharedPreferences.getInstance(context)
                        .saveBoolean(
                            TerminalSharedPreferences.PREFS_TO_SHOW_LICENSE_MESSAGE_ON_LOGOUT_APP,
                            showLicenseMessage?: false
                        )
                    // as? gives null for any context that is not an OpsBaseActivity, and then
                    // nothing is finished.
                    val activity = context as? OpsBaseActivity
                    activity?.finish()
                }

            }

            // In BOHA flows the downloaded media files are deleted as well.
            if (isBOHA()) {
                    com.bridabex.media.utilities.Utilities.deleteAllMediaFiles(context)
            }

            // The approved licence version is read first and written back after
            // clearLocationDeviceSettings, so it survives that clearing; with error code 1208
            // neither step runs.
            if (errorCode != 1208) {
                // Retain approved license version
                val licenseVersion =
                    TerminalSharedPreferences.getInstance(context)
                        .getString("APPROVED_LICENSE_AGREEMENT", "")
                TerminalSharedPreferences.getInstance(context).clearLocationDeviceSettings()
                TerminalSharedPreferences.getInstance(context).saveString(
                    "APPROVED_LICENSE_AGREEMENT",
                    licenseVersion
                )
            }
            if (cleanAllDbTables) {
                // The checklist database is cleared on a background thread, so logout may return
                // before it is empty.
                ChecklistUtilities.doInBackground {
                    ChecklistDatabase.getAppDatabase(context).clearAllTables()
                }
            }
            // The modules are deinitialised last, after their data was cleared through their
            // instances above.
            ChecklistModule.deinitialize()
            InventoryModule.deinitialize()
        }

        /**
         * Prepares for a different store without signing out: wipes the app and checklist
         * databases, resets the menu etag and the label-size and media markers, deinitialises the
         * checklist and inventory modules and ends the session. Tokens, alarms and the other
         * preferences stay as they are.
         */
        fun clearForStoreChange(context: Context){

            AppDatabase.getAppDatabase(context).clearAllTables()
            // An etag of "0" makes the next menu sync fetch everything, matching the tables just
            // emptied.
            AppSharedPreferences.getInstance(context).kioskMenuEtag = "0"

            InventoryModule.let {
                if (InventoryModule.isInitialized()) {
                    InventoryModule.getInstance()?.clearModuleData()
                }
            }

            UserDefaultsHelper.getInstance(context).setRetardingSaved(context, false)

            //Initialize label size sync after login setting
            AppSharedPreferences.getInstance(context).labelSizesAfterLogin = false

            //Initialize media setting
            AppSharedPreferences.getInstance(context).dateMediaUpdated = 0

            ZYLog.logLine(
                "Logging out",
                Utilities::class.java.simpleName,
                ""
            )

            if (isBOHA()) {
                com.bridabex.media.utilities.Utilities.deleteAllMediaFiles(context)
            }

            ChecklistUtilities.doInBackground {
                ChecklistDatabase.getAppDatabase(context).clearAllTables()
            }

            ChecklistModule.deinitialize()
            InventoryModule.deinitialize()

            // The session ends last, once the store's data is gone.
            SessionManager(context).endSession()

        }

        /**
         * Returns the app to a fresh state: clears tokens, signs out, deletes each entry of the
         * app's data directory except lib, clears the three preference stores and restarts the
         * process. It never returns normally, because restartApp ends the process.
         */
        fun clearAppData(context: Context) {
            ZYLog.logLine(
                "clearing app data",
                Utilities::class.java.simpleName,
                ""
            )

            TokenCredentials.nomeToken(context).setNomeToken(context, null)
            TokenCredentials.nomeRefreshToken(context).setNomeRefreshToken(context, null)

            val userDefaultsHelper = UserDefaultsHelper.getInstance(context)
            if (userDefaultsHelper.isSignedOn()) {
                ZYLog.logLine(
                    "Clear app data",
                    Utilities::class.java.simpleName, "TRIGGERED BY USER or PORTAL"
                )
                val authService = AuthorizationService()
                ZYLog.logLine(
                    "Clear app data",
                    Utilities::class.java.simpleName, "TRIGGERED BY USER or PORTAL"
                )
                authService.signOut(context)

            }
            val cache = context.cacheDir
            // The cache directory's parent is the app's private data directory, which holds
            // folders such as databases, files and shared_prefs.
            val parentCacheDir = cache.parent
            if (parentCacheDir != null) {
                val appDir = File(parentCacheDir)
                if (appDir.exists()) {
                    val children = appDir.list()
                    if (children != null) {
                        for (s in children) {
                            // lib is skipped; it holds or links to the native libraries installed
                            // with the app, not data the app wrote.
                            if (s != "lib") {
                                FileUtils.deleteDirectory(File(parentCacheDir + File.separator + s))
                            }
                        }
                    }
                }
            }

            AppSharedPreferences.getInstance(context).clearAll()
            ChecklistSharedPreferences.getInstance(context).clearAll()
            TerminalSharedPreferences.getInstance(context).clearAll()

            // Must stay last: restartApp ends the process, so nothing placed after it would run.
            restartApp(context)
        }

        /**
         * Schedules MasterActivity about 100 ms ahead with AlarmManager, then kills the process
         * with exitProcess(0); the alarm is held by the system, so it fires into a new process.
         * FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same fixed request code.
         * Without an AlarmManager the process still exits and nothing relaunches it.
         */
        private fun restartApp(context: Context) {
            val mStartActivity = Intent(context, MasterActivity::class.java)
            val mPendingIntentId = 123456
            val mPendingIntent = PendingIntent.getActivity(context,
                mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            alarmManager?.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)
            exitProcess(0)

        }


        /**
         * Writes data as "<fileName>.txt" in the app's private files directory, replacing earlier
         * contents because MODE_PRIVATE truncates. openFileOutput writes into filesDir, so the
         * returned File names the file just written. An IOException gives null.
         */
        fun writeTextFile(context: Context, fileName: String, data: String): File? {
            return try {
                val textFile = "$fileName.txt"
                val path = context.filesDir
                val file = File(path, textFile)
                val outputStreamWriter = OutputStreamWriter(context.openFileOutput(textFile, Context.MODE_PRIVATE))
                outputStreamWriter.write(data)
                outputStreamWriter.close()
                file
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * HTML body of the data-issue email: a greeting, then store number, location id, the given
         * eTag, device serial, build number, a fixed environment line and the server. The server
         * is the portal API base URL when connected to the portal, otherwise Retrofit's base URL.
         * A null eTag appears as "null".
         */
        fun buildForeignKeyEmailTemplate(context: Context, eTag: String?): String {
            var message = "Hello,<br/><br/>Looks like this location is facing some data issues.<br/><br/>"
            message += "Store Number :" + UserDefaultManager.getStoreNumber() + ""
            message += "Location Number:" + AppSharedPreferences.getInstance(context).locationId + ""
            message += "Epoch date :" + eTag + ""
            message += "Serial Number:" + NomeUtils.getDeviceSerialNumber(context) + ""
            message += "Build Number:" + getVersionCode(context) + ""
            message += "Build Environment:Development<br/>"
            message += "Server:" + if (Flavor.isConnectedToPortal()) {
                NomeParametersClass(context).NOME_API_BASE_URL
            } else {
                RetrofitClient.getBaseUrl(context)
            } + ""
            message += "Good luck!!"
            return message
        }

        /**
         * The view must be attached to a window; with a null window token the hide request has no
         * effect.
         */
        fun hideKeyboardFrom(context: Context, view: View) {
            val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * Tries the hidden SystemProperties keys sys.serialnumber and then ril.serialnumber
         * through reflection, with "error" as the missing-value marker. If both fail or reflection
         * throws, it falls back by API level: ANDROID_ID on Q and later, Build.getSerial() on O to
         * P, Build.SERIAL before O. The O-and-later fallbacks need READ_PHONE_STATE and a context,
         * and give null otherwise.
         */
        fun getSerialNumber(context: Context?): String? {
            var serialNumber: String? = null

            try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java, String::class.java)
                serialNumber = get.invoke(c, "sys.serialnumber", "error") as String
                if ("error" == serialNumber) {
                    serialNumber = get.invoke(c, "ril.serialnumber", "error") as String
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Any value containing "error", not only the marker itself, triggers the fallback.
            if (serialNumber == null || serialNumber.contains("error")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        serialNumber = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                    } else {
                        serialNumber = null
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        serialNumber = Build.getSerial()
                    } else {
                        serialNumber = null
                    }
                } else {
                    serialNumber = Build.SERIAL
                }
            }

            return serialNumber
        }

        /**
         * 203 when a printer with the printer SDK's vendor id is attached over USB, otherwise 2400
         * / 8 = 300. The USB scan runs on every call.
         */
        fun getPrinterFactorWidth(): Int {
            var c = SubWayApplication.getAppContext()

            return if(checkIfDeviceIsTerminal(c)) 203 else (2400.0/8.0).toInt()
        }

        /**
         * 208 with the USB printer attached, otherwise 2460 / 8 = 307.5, which toInt truncates to
         * 307.
         */
        fun getPrinterFactorHeight(): Int {
            var c = SubWayApplication.getAppContext()

            return if(checkIfDeviceIsTerminal(c)) 208 else (2460.0/8.0).toInt()
        }

        /**
         * Fixed value with no USB check, unlike the two functions above.
         */
        fun getPrinterFactorHeightIthaca(): Int {
            return 203
        }


        /**
         * Empty when the package lookup fails.
         */
        fun getAppVersionName(context: Context): String {
            var version = ""
            try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                version = pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return version
        }

        /**
         * Reads the deprecated versionCode; 0 when the package lookup fails.
         */
        fun getAppVersionCode(context: Context): Int {
            var version = 0
            try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                version = pInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return version
        }

        /**
         * Lowercases the tenant id in the default locale and compares it with tenant ids kept as
         * string resources; a null id matches none of them and takes the else branch.
         */
        fun getConfigurationFileVersion(tenantId: String?): String {

            val context = SubWayApplication.getAppContext()
            val lowercaseTenantId = tenantId?.lowercase(Locale.getDefault())
            val isZBurgerTenant = lowercaseTenantId == context.getString(R.string.z_burger_tenant_id)
            val isSoFreshSoGreenTenant = lowercaseTenantId == context.getString(R.string.so_fresh_so_green_tenant_id)
            val isAramarkTenant = lowercaseTenantId == context.getString(R.string.aramark_tenant_id)
            val isAWTenant = lowercaseTenantId == context.getString(R.string.a_w_tenant_id)
            val isSevenElevenTenant = lowercaseTenantId == context.getString(R.string.seven_eleven_tenant_id)
            val isCircleKTenant = lowercaseTenantId == context.getString(R.string.circle_k_tenant_id)
            val isTexasTenant = lowercaseTenantId == context.getString(R.string.texas_tenant_id)
            val isMcDoTenant = lowercaseTenantId == context.getString(R.string.mc_do_tenant_id)

            var fileVersion = ""
            return when {
                isZBurgerTenant -> ""
                isSoFreshSoGreenTenant -> ""
                isAramarkTenant -> ""
                isAWTenant -> ""
                isSevenElevenTenant -> ""
                isCircleKTenant -> ""
                isTexasTenant -> ""
                isMcDoTenant -> ""
                lowercaseTenantId == context.getString(R.string.subway_tenant_id) ||
                        lowercaseTenantId == context.getString(R.string.taco_mac_tenant_id) ||
                        lowercaseTenantId == context.getString(R.string.zippyfresh_tenant_id) -> {
                    fileVersion = ""
                    fileVersion
                }
                else -> fileVersion
            }
        }

        /**
         * Rotates about the origin; createBitmap sizes the result to the rotated bounds, so 90
         * degrees turns 200x100 into 100x200. filter true smooths angles that are not right
         * angles. A null source gives null, and the source bitmap is not recycled.
         */
        fun rotateBitmap(source: Bitmap?, angle: Float): Bitmap? {
            val matrix = Matrix()
            matrix.postRotate(angle)
            return source?.let {
                Bitmap.createBitmap(
                    it, 0, 0, source.width, source.height,
                    matrix, true
                )
            }
        }

        /**
         * Same calendar day at 23:59:59.999 in the default time zone; the input is cloned, so the
         * caller's Date is not changed.
         */
        fun getEODDate(date: Date): Date {
            val calendar = Calendar.getInstance()
            calendar.time = date.clone() as Date
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar.set(Calendar.MILLISECOND, 999)

            return calendar.time
        }

        /**
         * Renders view at exactly width by height pixels into a new ARGB_8888 bitmap of 4 bytes a
         * pixel, so 600x400 takes 960,000 bytes. A zero or negative size makes createBitmap throw.
         * runBlocking has no suspension point here, so everything runs on the calling thread,
         * which must be allowed to measure and draw the view.
         */
        fun generateBitmapView(
            view: ViewGroup,
            width: Int,
            height: Int,
            oneInchLabel: Boolean? = false,
            printerSide: String? = null
        ): Bitmap? {
            var bitmap: Bitmap? = null

            runBlocking {
                // Measure and lay out the label at the requested size, then draw it with its background
                val wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                val hSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)

                // measure must come before layout; layout then fixes the view's bounds to the
                // bitmap so that draw fills it exactly.
                view.measure(wSpec, hSpec)
                view.layout(0, 0, width, height)

                val drawable: Drawable? = view.background
                val labelBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(labelBitmap)
                // The background is painted first, then view.draw paints the content over it.
                drawCanvas(canvas, drawable)
                view.draw(canvas)
                bitmap = labelBitmap
            }

            return bitmap
        }

        /**
         * Same rendering as generateBitmapView, but a missing dimension takes the view's own
         * measured size.
         */
        fun generateBitmapFromView(
            view: ViewGroup,
            width: Int? = null,
            height: Int? = null
        ): Bitmap? {

            var bitmap: Bitmap? = null

            runBlocking {
                // A label view inflated for printing was never laid out: it takes its natural
                // size, measured unbounded (as utilities/GenerateBitmapFromView.kt does)
                if (width == null || height == null) view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                // If only one dimension is given, the view is still measured unbounded and the
                // given value replaces its measured counterpart.
                val viewWidth = width ?: view.measuredWidth
                val viewHeight = height ?: view.measuredHeight

                view.layout(0, 0, viewWidth, viewHeight)
                val drawable: Drawable? = view.background
                val viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)

                val canvas = Canvas(viewBitmap)
                drawCanvas(canvas, drawable)
                view.draw(canvas)
                bitmap = viewBitmap
            }

            return bitmap
        }

        /**
         * Paints bgDrawable within its current bounds; without a background it draws transparent,
         * which over a fresh bitmap changes nothing.
         */
        internal fun drawCanvas(canvas: Canvas, bgDrawable: Drawable?) {
            if (bgDrawable != null) {
                bgDrawable.draw(canvas)
            } else {
                canvas.drawColor(Color.TRANSPARENT)
            }
        }

        /**
         * use this to hide keyboard when within an Activity
         */
        fun hideKeyboard(activity: Activity?) {

            if(activity!= null)
            {
                val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
                //Find the currently focused view, so we can grab the correct window token from it.
                var view = activity.currentFocus
                //If no view currently has focus, create a new one, just so we can grab a window token from it
                if (view == null) {
                    view = View(activity)
                }
                imm?.hideSoftInputFromWindow(view.windowToken, 0)
            }

        }

        /**
         * use this to hide keyboard on Fragments or for View
         */
        fun hideKeyboard(activity: Activity?, view: View?) {

            if(activity!= null)
            {
                val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
                // A null view gives a null token, and the hide request then has no effect.
                imm?.hideSoftInputFromWindow(view?.windowToken, 0)
            }

        }

        /**
         * Crops the white border by scanning columns from each side and rows from top and bottom
         * for the first pixel that is not exactly opaque white; transparent or off-white pixels
         * count as content. Example: a 100x50 bitmap with content in columns 10 to 89 and rows 5
         * to 44 gives a crop at (10, 5) of 80x40. Each scan may read every pixel.
         */
        fun trimBitmapWhiteSpace(bmp: Bitmap): Bitmap {

            val imgHeight = bmp.height
            val imgWidth  = bmp.width
            //TRIM WIDTH - LEFT
            var startWidth = 0
            var i=0
            while ( i < imgWidth && startWidth==0){
                for (y in 0 until imgHeight){
                    if (bmp.getPixel(i, y) != Color.WHITE){
                        startWidth=i
                        break
                    }
                }
                i++
            }

            //TRIM WIDTH - RIGHT
            var endWidth = 0
            i=imgWidth-1;
            while ( i>=0 && endWidth==0){
                for (y in 0 until imgHeight){
                    if (bmp.getPixel(i, y) != Color.WHITE){
                        endWidth=i;
                        break;
                    }
                }
                i--;
            }

            //TRIM HEIGHT - TOP
            var startHeight=0;
            i=0;
            while (i< imgHeight && startHeight==0 ){
                for  (x in  0 until imgWidth){
                    if(bmp.getPixel(x, i) != Color.WHITE){
                        startHeight=i;
                        break;
                    }
                }
                i++;
            }

            //TRIM HEIGHT - BOTTOM
            var endHeight=0;
            i = imgHeight-1
            while (i>=0 && endHeight==0){
                for ( x  in 0 until imgWidth){
                    if (bmp.getPixel(x, i) != Color.WHITE){
                        endHeight=i
                        break
                    }
                }
                i--
            }

            // The +1 keeps both end columns and both end rows, since the bounds found are
            // inclusive.
            return Bitmap.createBitmap(bmp, startWidth, startHeight, endWidth - startWidth + 1, endHeight - startHeight + 1)
        }
        /**
         * Fits 180 dp columns into the screen width and truncates: 1280 px at density 2 is 640 dp,
         * giving 3. A screen narrower than 180 dp gives 0.
         */
        fun calculateNoOfColumns(context: Context): Int {
            val displayMetrics = context.resources.displayMetrics
            val dpWidth = displayMetrics.widthPixels / displayMetrics.density
            return (dpWidth / 180).toInt() // 180 is the example size for every column that we want
        }

        /**
         * Title-cases the first letter of each word and lowercases the rest, with whitespace and
         * '/' as word breaks: "HELLO wORLD/fOO" gives "Hello World/Foo". Leading spaces are kept,
         * and null gives null.
         */
        fun changeToProperCase(str: String?): String? {
            if (str == null) return null
            val ret = StringBuilder(str)
            val len = ret.length
            // Starting in the break state makes the first non-space character a word start; '/'
            // sets the same state as whitespace, so the letter after it is title-cased too.
            var space = true
            for (i in 0 until len) {
                val c = ret[i]
                if (space) {
                    if (!Character.isWhitespace(c)) {
                        // Start of a word
                        ret.setCharAt(i, Character.toTitleCase(c))
                        space = false
                    }
                } else if (Character.isWhitespace(c) || c == '/') {
                    // Space
                    space = true
                } else {
                    // Inside of a word
                    ret.setCharAt(i, Character.toLowerCase(c))
                }
            }
            return if (ret.toString() == "") {
                ret.toString().uppercase(Locale.getDefault())
            } else {
                ret.toString()
            }
        }


        /**
         * Version code as text for the email template; any failure gives an empty string.
         */
        fun getVersionCode(context: Context): String {
            var versionCodeTemp = ""
            try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val versionCode = pInfo.versionCode
                versionCodeTemp = versionCode.toString()
            } catch (e: Exception) {
                versionCodeTemp = ""
            }

            return versionCodeTemp
        }


        /**
         * Returns the shelf life from the first source that has one. With an item, a configuration
         * and the application context, the values from
         * PreppingProductsConfigurationManager.shelfLife are summed: 2.0 and 4.5 give 6.5, and an
         * empty map gives 0.0. Otherwise the prepping or thawing time pairs are searched for
         * "Discard", item-specific pairs when non-empty, else the defaults; no match gives 0.0.
         */
        fun getShelfLife(
            preppingThawingItem: PreppingItemData,
            activityType: String?,
            item: PreppingThawingItem?,
            preppingProductsConfiguration: PreppingProductsConfiguration?=null
        ): Double? {

            val context = SubWayApplication.getAppContext()

            // preppingThawingItem is what the manager receives; item only has to be non-null here.
            if(item != null && preppingProductsConfiguration != null && context != null){

                val shelfLife = PreppingProductsConfigurationManager.shelfLife(
                    preppingThawingItem,
                    preppingProductsConfiguration
                )

                if( shelfLife != null ){

                    // Total of all the shelf life values
                    var totalHours = 0.0
                    shelfLife.values.forEach {
                        totalHours = totalHours.plus(it)
                    }

                    return totalHours
                }
            }

            // Only the exact text "Prepping" selects the prepping pairs; any other value, null
            // included, uses the thawing pairs.
            if (activityType == "Prepping") {
                val preppingTimeData = preppingThawingItem.preppingTimeData
                if (!preppingTimeData.isNullOrEmpty()) {
                    preppingThawingItem.preppingTimeData?.let {
                        for (time in it) {
                            // The first "Discard" pair returns at once, so a later pair with the
                            // same name is never read.
                            if (time.first == "Discard") return time.second
                        }
                    }
                } else {
                    preppingThawingItem.defaultPreppingTimeData?.let { defaultPreppingTime ->
                        for (time in defaultPreppingTime) {
                            if (time.first == "Discard") return time.second
                        }
                    }
                }
            } else {
                val thawingTimeData = preppingThawingItem.thawingTimeData
                if (!thawingTimeData.isNullOrEmpty()) {
                    preppingThawingItem.thawingTimeData?.let {
                        for (time in it) {
                            if (time.first == "Discard") return time.second
                        }
                    }
                } else {
                    preppingThawingItem.defaultThawingTimeData?.let { defaultThawingTime ->
                        for (time in defaultThawingTime) {
                            if (time.first == "Discard") return time.second
                        }
                    }
                }
            }
            return 0.0
        }

        /**
         * Saves the given bitmap as a PNG file named fileName inside dir
         */
        fun saveBitmapToFile(
            bitmap: Bitmap,
            dir: File,
            fileName: String
        ) {
            // PNG is lossless, so compress ignores the quality of 100. The directory is created
            // when missing and an existing file of the same name is overwritten. The stream is
            // closed in the finally block even when compress throws; IOExceptions are printed, not
            // thrown.
            try {
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(dir, fileName)
                val fOut = FileOutputStream(file)

                try {
                    bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        fOut
                    )
                    fOut.flush()
                } finally {
                    fOut.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }


        /**
         * Initialize the calendar with:
         * the tenant's week start day as first day of the week
         * US default (to ensure right order of the days of the week for the calendar display)
         */
        fun setCalendarFistDayWeekWednesday(): Calendar {
            // The first day of the week comes from TenantUtils.getWeekStartDay(), whatever day
            // that is, as a Calendar day constant from SUNDAY (1) to SATURDAY (7).
            val calendar = Calendar.getInstance(Locale.getDefault().usDefault())
            calendar.firstDayOfWeek = TenantUtils.getWeekStartDay()
            return calendar
        }

        /**
         * Passed through unchanged when connected to the portal. Otherwise 0 and 2 become 1 during
         * a support login, 1 stays 1, and any other value gives -1. Example: status 2 returns 1
         * with support login on and 2 with it off.
         */
        fun getSyncStatus(context: Context, syncStatus: Int): Int {
            if (Flavor.isConnectedToPortal()) {
                return syncStatus
            } else {
                return when (syncStatus) {
                    0 -> if (AppSharedPreferences.getInstance(context)
                            .isSupportLogin()
                    ) 1 else 0
                    1 -> 1
                    2 -> if (AppSharedPreferences.getInstance(context)
                            .isSupportLogin()
                    ) 1 else 2
                    else -> -1
                }
            }

        }

        /**
         * Copies through a Gson round trip, so transient fields and anything Gson cannot write
         * come back unset, and the copy has the class named by type. Any failure gives null.
         */
        fun <T> deepCopy(obj: T, type: Class<T>): T? {
            try {
                val gson = Gson()
                return gson.fromJson<T>(gson.toJson(obj, type), type)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * The sp unit includes the user's font scale: 14 sp at a scaled density of 3.0 gives 42.0.
         */
        fun convertSpToPixels(sp: Float, context: Context): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
        }

        fun convertDpToPixel(dp: Int, context: Context): Float = convertDpToPixel(dp.toFloat(), context)

        /**
         * densityDpi / 160 is the density scale, so 10 dp at 480 dpi gives 30.0. The float is not
         * rounded, unlike dpToPixels.
         */
        fun convertDpToPixel(dp: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            return metrics.densityDpi / 160F * dp
        }

        fun Double.roundDecimalByCount(digit: Int): String {
            val format = "%." + digit + ""
            val bigDecimal = BigDecimal(this.toString())
            bigDecimal.setScale(digit, RoundingMode.HALF_UP)
            return String.format(format, bigDecimal)
        }

        /**
         * At most two decimals, no trailing zeros and always a dot: 3.10 gives "3.1" and 4.0 gives
         * "4". DecimalFormat rounds HALF_EVEN, so 2.125 gives "2.12".
         */
        fun roundDecimal(value: Double): String {
            val df = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
            return df.format(value)
        }

        /**
         * The float is widened to double, yet 0.1f still formats as "0.1" because only two
         * decimals are kept.
         */
        fun roundDecimal(value: Float): String {
            val df = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))

            return df.format(value)
        }

        fun getDayOfTheWeek(date:Date, locale: Locale = Locale.US):String{
            val simpleDateformat = SimpleDateFormat("", locale)
            return simpleDateformat.format(date)
        }

        /**
         * Styles the button from hex colours, and Color.parseColor throws IllegalArgumentException
         * on malformed input. Pressed swaps fill and text colours, so a pressed button shows a
         * txtColor fill with bgColor text.
         */
        fun setButtonStyle(button: TextView, context: Context, bgColor: String, txtColor: String) {
            button.background = getBackgroundSelector(context, bgColor, txtColor)
            button.setTextColor(getColorSelector(bgColor, txtColor))
            button.elevation = context.resources.getDimension(R.dimen.unit_2)
        }

        /**
         * Gives the text view and the container a selector each; a StateListDrawable keeps
         * per-view state, so the two cannot share one instance.
         */
        fun setLayoutStyle(view: View, textView:TextView, context: Context, bgColor: String, txtColor: String) {
            textView.background = getLightBackgroundSelector(context, bgColor, txtColor)
            textView.setTextColor(getColorSelector(bgColor, txtColor))
            textView.elevation = context.resources.getDimension(R.dimen.unit_2)

            view.background = getLightBackgroundSelector(context, bgColor, txtColor)
        }

        /**
         * A square-cornered rectangle filled with bgColor, with no border.
         */
        private fun createLightShape(
            context: Context,
            bgColor: Int,
            txtColor: Int
        ): GradientDrawable {
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(bgColor)
            }
        }

        /**
         * A rectangle with unit_4 rounded corners and a 1 px border in txtColor.
         */
        private fun createShape(
            context: Context,
            bgColor: Int,
            txtColor: Int
        ): GradientDrawable {
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                val radius = context.resources.getDimension(R.dimen.unit_4)
                // cornerRadii takes an x and a y radius for each of the four corners, hence eight
                // values.
                cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                setColor(bgColor)
                setStroke(1, txtColor)
            }
        }

        /**
         * For users of type 1 whose pin is null or empty, writes the pin set here and updates each
         * row on its own.
         */
        fun setDefaultPinForTerminalUsers(context: Context) {
            val devicesDao = AppDatabase.getAppDatabase(context).nomeUsersDao()
            devicesDao.getUserByType(1)?.let { users ->
                for (user in users) {
                    if (user.pin == null || user.pin!!.isEmpty()) {
                        user.pin = ""
                        devicesDao.update(user)
                    }
                }
            }
        }

        /**
         * StateListDrawable uses the first entry whose states all match, so pressed is listed
         * first. The second entry needs enabled and not pressed, so a disabled button matches
         * neither and shows no background.
         */
        private fun getBackgroundSelector(context: Context, bgColor: String, txtColor: String): StateListDrawable {
            val stateListDrawable = StateListDrawable()
            val pressStates = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed)
            val defaultStates = intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed)

            // The colours are swapped for the pressed entry, giving the inverted look.
            stateListDrawable.addState(pressStates, createShape(context, Color.parseColor(txtColor), Color.parseColor(bgColor)))
            stateListDrawable.addState(defaultStates, createShape(context, Color.parseColor(bgColor), Color.parseColor(txtColor)))
            return stateListDrawable
        }

        /**
         * Same state layout as getBackgroundSelector, but with the flat shapes.
         */
        private fun getLightBackgroundSelector(context: Context, bgColor: String, txtColor: String): StateListDrawable {
            val stateListDrawable = StateListDrawable()
            val pressStates = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed)
            val defaultStates = intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed)

            stateListDrawable.addState(pressStates, createLightShape(context, Color.parseColor(txtColor), Color.parseColor(bgColor)))
            stateListDrawable.addState(defaultStates, createLightShape(context, Color.parseColor(bgColor), Color.parseColor(txtColor)))
            return stateListDrawable
        }

        /**
         * Scales each colour channel by factor and keeps alpha: #80C0A040 at 0.5 gives #80605020.
         * Results below 0 are clamped to 0.
         */
        private fun darker(colorHex: String, factor: Float): Int {
            val color = Color.parseColor(colorHex)
            val a = Color.alpha(color)
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            return Color.argb(a, Math.max((r * factor).toInt(), 0), Math.max((g * factor).toInt(), 0), Math.max((b * factor).toInt(), 0))
        }

        /**
         * Text colour per state: bgColor while pressed, txtColor otherwise, mirroring the swapped
         * fill of the background selectors.
         */
        private fun getColorSelector(bgColor: String, txtColor: String): ColorStateList {
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed)
            )

            val colors = intArrayOf(
                Color.parseColor(bgColor),
                Color.parseColor(txtColor)
            )
            return ColorStateList(states, colors)
        }

        /**
         * Only adds styles; false flags do not remove bold, italic or underline already present,
         * so removeButtonTextStyle must run first to reset.
         */
        fun setButtonTextStyle(button: TextView, isBold: Boolean, isItalic: Boolean,
                               isUnderline: Boolean) {
            if(isBold && isItalic) {
                button.setTypeface(button.typeface, Typeface.BOLD_ITALIC)
            } else if (isBold){
                button.setTypeface(button.typeface, Typeface.BOLD);
            } else if (isItalic){
                    button.setTypeface(button.typeface, Typeface.ITALIC);
            }
            if (isUnderline) {
                button.paintFlags = button.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }

        /**
         * xor clears the underline bit only after the check finds it set, so an unset underline is
         * never switched on.
         */
        fun removeButtonTextStyle(button: TextView) {
            button.setTypeface(button.typeface, Typeface.NORMAL)

            val paint = button.paintFlags

            if ((paint and Paint.UNDERLINE_TEXT_FLAG) > 0) {
                button.paintFlags = button.paintFlags xor Paint.UNDERLINE_TEXT_FLAG
            }
        }

        /**
         * Get the string resource in English, regardless the current app Locale.
         * @param context The Context to use.
         * @param resId The resource ID of the string to get.
         * @return The string in English language.
         */
        fun getStringEnglish(context: Context?, resId: Int): String {
            // Configuration(...) copies, so the context's own configuration is not changed. A null
            // context, or a null along the chain, falls back to the application context in its
            // current language.
            val configuration = context?.resources?.configuration
            // Copy the configuration
            val configurationCopy = Configuration(configuration)
            // Set the config copy to English
            configurationCopy.setLocale(Locale(""))
            return context?.createConfigurationContext(configurationCopy)?.resources?.getString(resId)
                ?: SubWayApplication.getAppContext().getString(resId)
        }

        /**
         * Takes the full date pattern for the app locale from LocaleManager and builds a new
         * format from that pattern after the regex replacement.
         */
        fun getYearlessSimpleDateFormat(): SimpleDateFormat {
            val appContext = SubWayApplication.getAppContext()
            val locale = LocaleManager(appContext).locale
            val dateFormat = getFullDateFormat()
            val pattern = dateFormat?.toPattern()
            val regExpPatternTxt = if (pattern?.contains("") == true) "" else ""
            val yearLessPattern: String? = pattern?.replace(Regex(regExpPatternTxt), "")
            return SimpleDateFormat(yearLessPattern, locale)
        }

        /**
         * getDateInstance is declared to return DateFormat; the cast gives null if a locale
         * returns another subclass. style is one of DateFormat's FULL, LONG, MEDIUM or SHORT.
         */
        fun getDateFormatPattern(style: Int): SimpleDateFormat? {
            val appContext = SubWayApplication.getAppContext()
            val locale = LocaleManager(appContext).locale
            return SimpleDateFormat.getDateInstance(style, locale) as? SimpleDateFormat
        }

        /**
         * Builds a new format in the app locale; the receiver is not changed, and a pattern
         * SimpleDateFormat rejects gives null.
         */
        fun SimpleDateFormat.removeYear(): SimpleDateFormat? {
            val appContext = SubWayApplication.getAppContext()
            val locale = LocaleManager(appContext).locale
            val pattern = toPattern()
            val regExpPatternTxt = if (pattern?.contains("") == true) "" else ""
            val yearLessPattern: String = pattern.replace(Regex(regExpPatternTxt), "")
            return try {
                SimpleDateFormat(yearLessPattern, locale)
            } catch (e: Exception) {
                null
            }
        }

        fun getFullDateFormat(): SimpleDateFormat? = getDateFormatPattern(DateFormat.FULL)

        fun getLongDateFormat(): SimpleDateFormat? = getDateFormatPattern(DateFormat.LONG)

        fun getMediumDateFormat(): SimpleDateFormat? = getDateFormatPattern(DateFormat.MEDIUM)

        fun getShortDateFormat(): SimpleDateFormat? = getDateFormatPattern(DateFormat.SHORT)

        /**
         * A null base format passes through as null in each yearless variant.
         */
        fun getShortDateFormatYearLess(): SimpleDateFormat? = getShortDateFormat()?.removeYear()

        fun getMediumDateFormatYearLess(): SimpleDateFormat? = getMediumDateFormat()?.removeYear()

        fun getLongDateFormatYearLess(): SimpleDateFormat? = getLongDateFormat()?.removeYear()

        fun getFullDateFormatYearLess(): SimpleDateFormat? = getFullDateFormat()?.removeYear()


        /**
         * Epoch milliseconds do not depend on the time zone, which is why getCurrentTimestampUTC
         * returns this same value.
         */
        fun getCurrentTimestamp():Long{
            return Calendar.getInstance().timeInMillis
        }


        val currentTimestamp: Long
            @JvmName("currentTimestampProperty") get() = getCurrentTimestamp()

        val headerAppName: String
            @JvmName("headerAppNameProperty") get() = getHeaderAppName()

        val actualHeaderAppName: String
            @JvmName("actualHeaderAppNameProperty") get() = getActualHeaderAppName()

        /**
         * Puts the etags of the portal's sync modules (labeling, timers, settings) back to "0", so
         * the next sync of each is a full fetch. A null context uses the application context.
         */
        fun resetEpochDate(context: Context?) {
            val prefs = AppSharedPreferences.getInstance(context ?: SubWayApplication.getAppContext())
            prefs.setKioskMenuEtag("0")
            prefs.setTimersEtag("0")
            prefs.setSettingsEtag("0")
        }

        fun getHeaderAppName(): String {
            return if("accuops".contains("subops", true)) "" else ""
        }
        /**
         * SubOps is checked before GoOps; any other flavor gets "bohaops".
         */
        fun getActualHeaderAppName(): String {
            return if(Flavor.isSubOps()) "" else if(Flavor.isGoOps()) "" else "bohaops"
        }

        /**
         * SOURCE retention: lint uses the annotation on Int parameters, and it leaves nothing in
         * the compiled classes.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef( NESTED, INFO, EDIT_TEXT,
            BUTTON, SWITCH, CHECKBOX, LIST,
            FILE_PICKER, INTEGER, PERCENTAGE,
            DIALOG_FRAGMENT, CUSTOM_STEP_PERCENTAGE)
        annotation class SettingsType

        /**
         * Zips the files FileCenter collects into "<flavor>Android_<timestamp>.zip" inside a
         * folder on the external storage root and reports the outcome in a toast. Any exception,
         * such as missing storage access, gives the error toast instead.
         */
        fun ZipLogsAndExport(context: Context) {
            try {
                val flavorName = capitalizeFirstLetter(if ("accuops".equals("accuops", true)) "" else "accuops")
                val fileName = String.format(
                    "${flavorName}Android_%s.zip",
                    FileCenter.timestampStringFromDate(Date())
                )

                val exportFolder = Environment.getExternalStorageDirectory()
                val directory = File("${exportFolder.absolutePath}/$flavorName")

                if (!directory.exists()) {
                    // mkdir creates a single level, which is enough because the external storage
                    // root already exists.
                    directory.mkdir()
                }

                val backupZip = "${exportFolder.absolutePath}/$flavorName/$fileName"

                val dF = ZipFile(backupZip)
                val zipParams = ZipParameters()
                zipParams.compressionMethod = CompressionMethod.DEFLATE
                zipParams.compressionLevel = CompressionLevel.NORMAL

                val allFiles = FileCenter().getAllFilesFromAllDirectories()

                if (allFiles.isNotEmpty()) {
                    // zip4j writes the archive on the first add, so with no files no archive is
                    // created, yet the success toast is still shown.
                    dF.addFiles(allFiles.toList(), zipParams)
                }

                // The toast uses the application context, so it can still appear after the calling
                // screen closes; its text comes from the passed context.
                Toast.makeText(SubWayApplication.getAppContext(),
                    context.getString(R.string.logs_exported_to_device_storage), Toast.LENGTH_LONG).show()

            } catch (ex: Exception) {
                ex.printStackTrace()
                Toast.makeText(
                    SubWayApplication.getAppContext(),
                    context.getString(R.string.error_occurred_exporting_logs),
                    Toast.LENGTH_LONG
                ).show()
            }
        }


        /**
         * getFileExtensionFromUrl gives an empty string rather than null when there is no
         * extension, and the lookup then returns null. "report.pdf" gives "application/pdf".
         */
        fun getMimeType(url: String): String? {
            var type: String? = null
            val extension: String? = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
            return type
        }

        @JvmStatic
        fun isBOHA(): Boolean = Flavor.isBohaOps() || SubWayApplication.isNomeFlow

        @JvmStatic
        fun isSubOps(): Boolean = "accuops".contains("subops", true)

        /**
         * Returns the printer service package's info, or null when it is not installed or not
         * visible to this app.
         */
        fun isBohaSdkServiceInstalled(context: Context): PackageInfo? {
            return try {
                val packageManager: PackageManager = context.getPackageManager()
                packageManager.getPackageInfo("transact.boha.printer.service", 0);
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace();
                null
            }
        }

        /**
         * Gson returns null for a null JSON string; malformed JSON throws JsonSyntaxException,
         * which is not caught here.
         */
        fun getLabelTemplateModel(labelTemplateJson: String?): LabelTemplateModel? {
            return Gson().fromJson(labelTemplateJson, object : TypeToken<LabelTemplateModel>() {}.type)
        }

        /**
         * Maps a numeric printer status to text and colour; only code 24, ready, is green. For the
         * printer whose id equals the SDK's external printer id, 24 is the only code recognised;
         * other printers also get paper-out for 33 and tray-open for 32. A null prid counts as
         * another printer, and a null context leaves the text null while the colour is still set.
         */
        fun translateStatusCode(
            context: Context?,
            code: Int?,
            prid: Int? = null
        ): Pair<String?, Int> {

            val instance = PrinterSDKFactory()
            val tbPrinters = instance.tbPrinterCommands
            val externalPrinter = tbPrinters.externalPrinterId
            val status:String?
            val color:Int
            if (prid == null || prid != externalPrinter) {
                when (code) {
                    24 -> {
                        status = context?.getString(R.string.printer_status_ready)
                        color = Color.GREEN
                    }
                    33 -> {
                        status = context?.getString(R.string.printer_paper_out)
                        color = Color.RED
                    }
                    32 -> {
                        status = context?.getString(R.string.printer_tray_open)
                        color = Color.RED
                    }
                    else -> {
                        status = context?.getString(R.string.not_ready)
                        color = Color.RED
                    }
                }
            } else{
                when (code) {
                    24 -> {
                        status = context?.getString(R.string.printer_status_ready)
                        color = Color.GREEN
                    }
                     else -> {
                        status = context?.getString(R.string.not_ready)
                        color = Color.RED
                    }
                }
            }

            return Pair(status, color)
        }

        /**
         * Before Q this uses the deprecated NetworkInfo check below; from Q it reads the
         * capabilities of the active network. Only cellular, Wi-Fi and Ethernet transports count,
         * so a network with only another transport gives false, and neither path proves internet
         * access. A null context gives false.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            context ?: return false
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                return try {
                    isNetworkAvailable()
                } catch (e: Exception) {
                    Log.i("update_statut", "" + e.message)
                    false
                }
            } else {
                // With no active network, getNetworkCapabilities(null) returns null, which gives
                // false.
                val activeNetwork = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                var activeConnectionFlag = false
                if (activeNetwork != null) {
                    when {
                        activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            activeConnectionFlag = true
                        }
                        activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            activeConnectionFlag = true
                        }
                        activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                            activeConnectionFlag = true
                        }
                    }
                }
                return activeConnectionFlag
            }
        }

        /**
         * A missing connectivity service also gives false.
         */
        @Suppress("DEPRECATION")
        fun isNetworkAvailable(): Boolean {
            val connectivityManager =
                SubWayApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)
                        as? ConnectivityManager
            val activeNetworkInfo = connectivityManager?.activeNetworkInfo
            //does NOT mean Internet Access is available
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }


        /**
         * logSingleLine true logs only the message; false or null logs the full line with screen
         * name and additional info.
         */
        fun logLineChecklist(checklistLog: ChecklistLog) {
            checklistLog.logSingleLine?.let { logLineOnly ->
                if (logLineOnly) {
                    ZYLog.log(checklistLog.message)
                } else {
                    ZYLog.logLine(checklistLog.message, checklistLog.screenName, checklistLog.additionalInfo)
                }
            } ?: ZYLog.logLine(checklistLog.message, checklistLog.screenName, checklistLog.additionalInfo)
        }

        // convert from pixels to dp
        fun pxToDp(px: Int, context: Context?): Int {
            // Divides by the physical horizontal dpi over 160 and rounds, unlike pixelsToDp, which
            // uses the density scale and truncates: 320 px at an xdpi of 320 gives 160. A null
            // context gives 0.
            context?.resources?.displayMetrics?.let {
                return ((px / (it.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt())
            }
            return 0
        }

        /**
         * True when any attached USB device has the printer SDK's vendor id; with no devices
         * attached the result is false.
         */
        fun checkIfDeviceIsTerminal(context: Context): Boolean {
            val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            val deviceList = manager.deviceList

            deviceList.values.forEach {
                val instance = PrinterSDKFactory()
                val tbPrinters = instance.tbPrinterCommands

                if (it.vendorId == tbPrinters.deviceVendorId) return true

            }

            return false
        }

        /**
         * Writes "<fileName>.png" into the BOHA download directory after deleting an existing file
         * of that name. PNG ignores the quality of 90. Failures are printed, not thrown.
         */
        fun saveBitmap(
            bitmap: Bitmap,
            context: Context,
            fileName: String
        ) {
            val myDir = com.bridabex.media.utilities.Utilities.getBohaDownloadDirectory(context)
            val fName:String = "$fileName.png"
            val file = File(myDir, fName)
            if (file.exists()) file.delete()
            try {
                val out = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.flush()
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A positive configured count is used as is; null, 0 or a negative count falls back to
         * calculateNoOfColumns. A null context gives 0.
         */
        fun getNumberOfColumns(context: Context?, numberOfColumns: Int?): Int {
            context ?: return 0

            return if (numberOfColumns != null
                && numberOfColumns > 0) numberOfColumns else
                calculateNoOfColumns(context)
        }

        /**
         * Outside BOHA the logo URL is built by the current service with the common header type.
         */
        fun getHeaderLogoPath(): String {
            return if (Flavor.isBohaOps()) {
                ""
            } else {
                val context = SubWayApplication.getAppContext()
                ZYServiceClient.currentService(context, CommonHeaderIdentifier.HeaderType.COMMON)
                    .imageUrlString(context, "ZYLogo_150w.png")
            }
        }

        /**
         * Replaces {{reportBorder}}, {{reportHeaderBackground}} and {{reportAltRowBackground}} in
         * styleCode with the brand colours, so "border:1px solid {{reportBorder}}" gets the border
         * colour in place of the placeholder. Placeholders not in this map stay as they are.
         */
        fun getReportStyleColors(styleCode: String): String {
            var mStyleCode = styleCode
            val replacementColors = HashMap<String, String>()
            replacementColors["reportBorder"] = Brand.colorString(Brand.shared().color.reportBorder)
            replacementColors["reportHeaderBackground"] = Brand.colorString(Brand.shared().color.reportHeaderBackground)
            replacementColors["reportAltRowBackground"] = Brand.colorString(Brand.shared().color.reportAltRowBackground)
            for (k in replacementColors.keys) {
                // Braces are regex metacharacters, hence the escaping; replace also treats '$' and
                // '\' in the replacement text specially.
                val replace = ("\\{\\{" + k + "\\}\\}").toRegex()
                val sub: String? = replacementColors[k]
                mStyleCode = mStyleCode.replace(replace, sub!!)
            }

            return mStyleCode
        }
        /**
         * Splits a 32-character hex digest into the 8-4-4-4-12 GUID layout:
         * "0123456789abcdef0123456789abcdef" gives "01234567-89ab-cdef-0123-456789abcdef". A
         * string shorter than 20 characters makes substring throw, and null gives
         * "null-null-null-null-null".
         */
        fun md5ToGuid(str:String?):String{
            val varBlock1  = str?.substring(0, 8);
            val varBlock2  = str?.substring(8, 12);
            val varBlock3  = str?.substring(12, 16);
            val varBlock4  = str?.substring(16, 20);
            val varBlock5  = str?.substring(20);

            return "$varBlock1-$varBlock2-$varBlock3-$varBlock4-$varBlock5";
        }

        fun isItUUID(str :String) : Boolean {
         val regex = "".toRegex()
        return str.matches(regex)
    }

        /**
         * Resolves the string through a configuration copy set to locale, leaving the app's own
         * locale unchanged.
         */
        fun getLocalizedString(context: Context, stringId: Int, locale: Locale = Locale.ENGLISH): String {
            val resources = context.resources
            val configuration = resources.configuration
            val conf = Configuration(configuration)
            conf.setLocale(locale)
            val localizedContext = context.createConfigurationContext(conf)
            return localizedContext.resources.getString(stringId)
        }


        //Notifications
        fun getLabelDownloadData(context: Context?): String {
            // Whether any label template is still not downloaded decides which message is
            // returned; a null context gives an empty string.
            if (context != null) {
                val labelDao = AppDatabase.getAppDatabase(context).nomeLabelTemplateDao()
                val labelRemaining: List<NomeLabelTemplate>? = labelDao.getAllLabelsNotDownloaded()
                val listOfLabels = labelRemaining?.map { it.name }
                return if (!listOfLabels.isNullOrEmpty()) {
                    context.getString(R.string.some_labels_could_not)
                } else {
                    context.getString(R.string.all_labels_downloaded)
                }

            }
            return ""
        }

        /**
         * Same decision for fonts not yet downloaded.
         */
        fun getFontDownloadData(context: Context?): String {
            if (context != null) {
                val fontDao = AppDatabase.getAppDatabase(context).nomeFontsDao()

                val fontRemaining: List<NomeFonts>? = fontDao.getAllFontsNotDownloaded()
                val listOfFonts = fontRemaining?.map { it.viewName }
                return if (!listOfFonts.isNullOrEmpty()) {
                    context.getString(R.string.some_fonts_could_not)
                } else {
                    context.getString(R.string.all_fonts_downloaded)
                }

            }
            return ""
        }

        /**
         * Tries a TCP connection on the IO dispatcher and reports on the main thread. timeout, in
         * milliseconds, covers only the connect; the name lookup in getByName can take longer.
         * UnknownHostException is an IOException and a port out of range an
         * IllegalArgumentException, so both give false, while a null host resolves to the loopback
         * address. GlobalScope is tied to no lifecycle, so callback may run after the caller is
         * gone.
         */
        fun isHostAvailable(host: String?, port: Int, timeout: Int, callback: (Boolean) -> Unit) {

            GlobalScope.launch(Dispatchers.Main) {
                val isReachable = withContext(Dispatchers.IO) {
                    try {
                        val socket = java.net.Socket()
                        val address = InetSocketAddress(InetAddress.getByName(host), port)
                        socket.connect(address, timeout)
                        socket.close()
                        true
                    } catch (e: IOException) {
                        false
                    } catch (e: IllegalArgumentException) {
                        false
                    }
                }
                callback(isReachable)
            }
        }

        /**
         * ACTION_SENDTO with a mailto: URI limits the chooser to email apps; the subject is the
         * same support string in every flavor.
         */
        fun sendEmailToSupport(context: Context, supportEmailFromPortal: String? = null) {
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            if (Flavor.isBohaOps()) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.boha_support))
                emailIntent.putExtra(Intent.EXTRA_EMAIL, "")
            } else {
                if (Flavor.isSubOps()) {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.boha_support))
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, "")
                } else {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.boha_support))
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, "")
                }
            }
            // The support address the portal gives goes before the flavor's own.
            if (!supportEmailFromPortal.isNullOrEmpty()) {
                // EXTRA_EMAIL is given as an array here, the form email apps read for recipients.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmailFromPortal))
            }
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_email)))
        }

        // The same logout for the callers that name its flags otherwise (by position: show the
        // licence message, clean all tables, brand configuration empty, error code).
        fun logout(context: Context, showOfflineLicense: Boolean, errorPage: Boolean, refreshSyncSettings: Boolean, errorCode: Int?) =
            logout(context, showOfflineLicense as Boolean?, errorPage, refreshSyncSettings, errorCode)

        /**
         * Takes a nullable first flag, so it differs from the next overload only in nullability; a
         * call with a non-null Boolean picks the next one. Passing null as errorCode means the
         * location device settings are cleared.
         */
        fun logout(context: Context, wasInactive: Boolean?, logoutLicensing: Boolean, removeStoreAfterSignOut: Boolean) =
            logout(context, wasInactive, logoutLicensing, removeStoreAfterSignOut, null)

        /**
         * The cast to Boolean? selects the main five-argument logout; with a plain Boolean the
         * non-null five-argument overload above would be chosen instead.
         */
        fun logout(context: Context, isJustDeviceNotAuthorized: Boolean, deleteAllFiles: Boolean, isAbandonedCartEnabled: Boolean) =
            logout(context, isJustDeviceNotAuthorized as Boolean?, deleteAllFiles, isAbandonedCartEnabled, null)

        /**
         * Same value as getCurrentTimestamp, since epoch milliseconds are UTC-based.
         */
        fun getCurrentTimestampUTC(): Long = getCurrentTimestamp()

        val yearlessSimpleDateFormat: SimpleDateFormat
            @JvmName("yearlessSimpleDateFormatProperty") get() = getYearlessSimpleDateFormat()

        val longDateFormat: SimpleDateFormat?
            @JvmName("longDateFormatProperty") get() = getLongDateFormat()

        /** The portal session length is the validity of the portal's sign-in token; null without one. */
        fun getPortalUserSessionInSeconds(): Int? =
            getTokenExpirySessionLength(SubWayApplication.getAppContext())?.takeIf { it > 0 }?.toInt()

        val portalUserSessionInSeconds: Int?
            @JvmName("portalUserSessionInSecondsProperty") get() = getPortalUserSessionInSeconds()

        /**
         * Reads store.prefix from the sign-in token body; empty without a token, a store object or
         * a prefix. Malformed JSON throws JSONException.
         */
        fun getCurrentLocationPrefixFromToken(context: Context): String {
            val decodedToken = JwtUtils.decodeBody(TokenCredentials.nomeToken(context).token())
            return if (decodedToken.isNullOrEmpty()) "" else JSONObject(decodedToken).optJSONObject("store")?.optString("prefix") ?: ""
        }

        /**
         * False for a null context or when no current store is set; otherwise true when the users
         * table counts at least one manager for that store.
         */
        fun isManagersForLoginExist(context: Context?): Boolean {
            if (context == null) return false
            val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return false
            return AppDatabase.getAppDatabase(context).nomeUsersDao().getManagersCount(storeNumber) > 0
        }

        /**
         * A null message shows nothing.
         */
        fun showSnackBar(layout: View, message: String?, actionTitle: String?, duration: Int, callback: SnackBarCallback?) {
            if (message == null) return
            PermissionUtils.showSnackBar(layout, message, actionTitle, duration, callback)
        }

        /**
         * SHOW_IMPLICIT is a request the system may ignore, and it usually takes effect only when
         * view has focus.
         */
        fun showKeyboard(view: View, context: Context) {
            val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        fun md5(text: String): String = text.md5()

        /**
         * Rounds the decimal text of the double, so 2.675 rounds HALF_UP to "2.68", where the
         * binary value would give 2.67. toPlainString avoids exponent form: 1.0E-7 at 8 decimals
         * gives "0.00000010".
         */
        fun roundDecimal(value: Double, precision: Int): String =
            BigDecimal(value.toString()).setScale(precision, RoundingMode.HALF_UP).toPlainString()

        fun roundDecimalWithoutFormat(value: Double, precision: Int): String = roundDecimal(value, precision)

        /** Floors to the given decimals: 15.99 at 1 gives 15.9. */
        fun roundFloorDecimal(value: Double, precision: Int): Double =
            BigDecimal(value.toString()).setScale(precision, RoundingMode.FLOOR).toDouble()

        /**
         * Uses the app locale's grouping: 1234567 gives "1,234,567" in US English and "1.234.567"
         * in German.
         */
        fun formatNumber(value: Int): String = NumberFormat.getNumberInstance(LocaleManager.getLocale()).format(value)

        /** Saves the image to the device's pictures (the gallery); false when it could not be stored. */
        fun saveBitmapToStorage(context: Context, bitmap: Bitmap): Boolean {
            // The millisecond time keeps the titles of separate saves distinct.
            val title = "label_${System.currentTimeMillis()}"
            // insertImage returns the new image's URI as text, or null when the image could not be
            // stored.
            return MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, title, title) != null
        }

        /** Asks to switch Bluetooth on when it is off; true when it is available and on. */
        fun checkBluetoothAvailability(activity: Activity, requestCode: Int = 2): Boolean {
            // A null adapter means the device has no Bluetooth, reported as false.
            val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
            if (!adapter.isEnabled) {
                // The user's answer arrives in the activity's onActivityResult with requestCode;
                // this call still returns false.
                activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode)
                return false
            }
            return true
        }

        /**
         * Patterns.IP_ADDRESS accepts dotted IPv4 with each part from 0 to 255, and matches()
         * needs the whole string, so a trailing port or a part of 256 fails.
         */
        fun isIpValid(ipAddress: String?): Boolean =
            !ipAddress.isNullOrEmpty() && android.util.Patterns.IP_ADDRESS.matcher(ipAddress).matches()

        /** After the advanced-checklist flag changes the checklist data is fetched again in the new form. */
        fun checklistFlagChanged() {
            // Only clears the checklist database, on a background thread; this returns before the
            // clearing finishes.
            val context = SubWayApplication.getAppContext()
            ChecklistUtilities.doInBackground {
                ChecklistDatabase.getAppDatabase(context).clearAllTables()
            }
        }

        /** Locale of a label element's localeId ("en-US"); the app's locale when there is none. */
        fun getLocalById(localeId: String?): Locale =
            if (localeId.isNullOrEmpty()) LocaleManager.getLocale() else LocaleManager.getLocaleByCode(localeId)

        /** Language and region of the menu that matches the app's language (primary or secondary). */
        fun getSelectedLanguageRegionCode(menuId: String?, context: Context): String {
            // The menu is read only for a non-null id, on the calling thread.
            val menu = menuId?.let { AppDatabase.getAppDatabase(context).nomeMenuDao().getMenuById(it) }
            val appLanguage = LocaleManager.getLocale(context).language
            // The secondary region is used only when the app language, ignoring case, differs from
            // the menu's primary language and equals its secondary one. Example: primary "en",
            // secondary "fr" and app language "fr" give secondaryLangRegion. Without a menu or a
            // region, the app locale's tag is returned.
            val region = if (menu != null && !appLanguage.equals(menu.primaryLang, true) &&
                appLanguage.equals(menu.secondaryLang, true)) menu.secondaryLangRegion else menu?.primaryLangRegion
            return region ?: LocaleManager.getLocale(context).toLanguageTag()
        }

        /** A date/time format of a label element: date parts (y, M, d, E), time parts (H, h, m, a). */
        fun isDateFormat(format: String?): Boolean = format?.any { it in "yMdE" } == true
        /**
         * 'k' (hour 1 to 24) and 'a' count as time parts too; characters inside quoted literal
         * text also count.
         */
        fun isTimeFormat(format: String?): Boolean = format?.any { it in "Hhkma" } == true
        /**
         * 'k' counts as 24-hour along with 'H', so "HH:mm" gives true and "h:mm a" false.
         */
        fun is24Hours(format: String?): Boolean = format?.any { it in "Hk" } == true

        fun getUsedLabelSizes(context: Context?): List<NomeLabelSizes> {
            val appContext = context ?: SubWayApplication.getAppContext()
            // The label sizes of the current store, read from the local table.
            return AppDatabase.getAppDatabase(appContext).nomeLabelSizesDao().getLabelSizes(StoreManagerGoOps.currentStoreNumber(appContext))
        }

        /**
         * Compares width and height only.
         */
        fun checkIfLabelSizesEqual(first: NomeLabelSizes, second: NomeLabelSizes): Boolean =
            first.width == second.width && first.height == second.height

        /**
         * Malformed JSON throws JsonSyntaxException to the caller.
         */
        fun getPrinterSettings(json: String): PortalSettingsData? = Gson().fromJson(json, PortalSettingsData::class.java)

        /** (labels downloaded, labels to download). */
        fun getNumberOfLabelsDownloaded(labelDao: NomeLabelTemplateDao): Pair<Int, Int> {
            // Two separate counts: 12 labels to download with 3 still pending give (9, 12).
            val total = labelDao.getTotalNumberOfLabelsToDownload()
            return Pair(total - labelDao.getNumberOfLabelsNotDownloaded(), total)
        }

        /** (font files downloaded, font files to download); each style of a font is one file. */
        fun getNumberOfFontFilesDownloaded(fontsDao: NomeFontsDao?): Pair<Int, Int> {
            var downloaded = 0
            var total = 0
            // Removed fonts are skipped. Each style with a non-null URL adds to the total and
            // counts as downloaded only when its flag is true: a font with regular and bold URLs,
            // only regular downloaded, adds (1, 2).
            fontsDao?.getAllNomeFonts()?.filter { !it.isRemoved }?.forEach { font ->
                listOf(font.regularFontURL to font.isRegularDownloaded, font.boldFontURL to font.isBoldDownloaded,
                    font.italicFontURL to font.isItalicDownloaded, font.boldItalicFontURL to font.isBoldItalicDownloaded)
                    .filter { it.first != null }.forEach { total++; if (it.second == true) downloaded++ }
            }
            return Pair(downloaded, total)
        }

        /** The connected printers of the table before migration 90 -> 91 (its per-side columns are dropped). */
        fun migrateConnectedDevices(database: SupportSQLiteDatabase): List<OpsPrinterDevice> {
            val devices = ArrayList<OpsPrinterDevice>()
            // Reads by column index, so the indices below must follow the SELECT list order; only
            // CONNECTED rows are read, and use closes the cursor.
            database.query("SELECT deviceName, deviceAddress, friendlyName, connectionStatus, type, printerTypeId, location, PRID FROM OpsPrinterDevice WHERE connectionStatus = ?", arrayOf("CONNECTED")).use { c ->
                while (c.moveToNext()) {
                    // Index 7 is PRID, which may be null, so a null column gives null rather than
                    // 0.
                    devices.add(OpsPrinterDevice(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), if (c.isNull(7)) null else c.getInt(7), networkMacAddress = null))
                }
            }
            return devices
        }

        /**
         * The first matching condition wins, so offline beats every flag and paper-out beats
         * head-open: a status with paper out and head open gives OUT_OF_PAPER. READY needs none of
         * the fault flags above it.
         */
        fun convertZbtoTrayStatus(status: ZPrinterStatus, isOffline: Boolean): Parameters.TrayStatus = when {
            isOffline -> Parameters.TrayStatus.PRINTER_STATUS_OFFLINE
            status.isPaperOut -> Parameters.TrayStatus.OUT_OF_PAPER
            status.isHeadOpen -> Parameters.TrayStatus.TRAY_IS_OPEN
            status.isHeadTooHot -> Parameters.TrayStatus.HEAD_TOO_HOT
            status.isPaused -> Parameters.TrayStatus.PAUSED
            status.isReadyToPrint -> Parameters.TrayStatus.READY
            else -> Parameters.TrayStatus.NOT_READY
        }

        /** Text and colour of a Zebra tray status; only READY is green. */
        fun translateZErrorCodes(context: Context, status: Parameters.TrayStatus?, @Suppress("UNUSED_PARAMETER") isPrintFlow: Boolean): Pair<String, Int> =
            when (status) {
                // Head too hot, paused, offline, not ready and null all fall to the not-ready
                // text.
                Parameters.TrayStatus.READY -> Pair(context.getString(R.string.printer_status_ready), Color.GREEN)
                Parameters.TrayStatus.OUT_OF_PAPER -> Pair(context.getString(R.string.printer_paper_out), Color.RED)
                Parameters.TrayStatus.TRAY_IS_OPEN -> Pair(context.getString(R.string.printer_tray_open), Color.RED)
                else -> Pair(context.getString(R.string.not_ready), Color.RED)
            }

        /** A price or weight rounded half up to the given decimals, e.g. (4.555, 2) gives "4.56". */
        fun roundPrice(value: Double, decimals: Int): String =
            BigDecimal(value.toString()).setScale(decimals, RoundingMode.HALF_UP).toPlainString()

        /**
         * A 1 x 1 inch label size.
         */
        fun get1InchLabelSize(): LabelSizeModel = LabelSizeModel("1", "1", LabelSizeModel.LABEL_SIZE_INCH)

        /**
         * Read on every call, so a changed printer label size applies at once.
         */
        private fun currentLabelSize(): LabelSizeModel = UserDefaultManager.getWirelessPrinterLabelSize()
        private fun isLabelSize(width: String, height: String, unit: String): Boolean = currentLabelSize().let {
            // compareTo ignores scale, so a stored 1.0 matches "1", which equals would reject; the
            // unit must match exactly.
            it.unit == unit && it.width.compareTo(BigDecimal(width)) == 0 && it.height.compareTo(BigDecimal(height)) == 0
        }
        fun is1x1InchLabel(): Boolean = isLabelSize("1", "1", LabelSizeModel.LABEL_SIZE_INCH)
        fun is2x1InchLabel(): Boolean = isLabelSize("2", "1", LabelSizeModel.LABEL_SIZE_INCH)
        fun is2x08InchLabel(): Boolean = isLabelSize("2", "0.8", LabelSizeModel.LABEL_SIZE_INCH)
        fun is55x22mmLabel(): Boolean = isLabelSize("55", "22", LabelSizeModel.LABEL_SIZE_MILLIMETER)
        /** The small labels have the short layouts (no "started by" row). */
        fun isSmallLabel(): Boolean = is2x08InchLabel() || is55x22mmLabel() || is2x1InchLabel()
    }
}
