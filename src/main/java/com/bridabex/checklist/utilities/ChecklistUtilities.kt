package com.bridabex.checklist.utilities

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.bridabex.checklist.BuildConfig
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.entity.md5
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.quartz.CronExpression
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

object ChecklistUtilities {

    /**
     * Forcefully hide the keyboard
     * @param activity current activity
     */
    fun hideKeyboard(activity: Activity?) {
        activity?.let {
            val inputManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

            val currentView = it.currentFocus ?: View(it)
            inputManager?.hideSoftInputFromWindow(currentView.windowToken, 0)
        }
    }

    /**
     * Pass true only when the calling thread has no Looper yet, since Looper.prepare throws on a
     * thread that already has one; that throw lands in the catch and yields the model name.
     */
    fun getDeviceName(inthread :Boolean): String {
        var name:String?
        try {
            if (inthread) {
                Looper.prepare()
            }
            val myDevice = BluetoothAdapter.getDefaultAdapter()
            if (myDevice != null){
                name = myDevice.name
                // Any failure or blank adapter name falls back to Build.MODEL, so the result is
                // never null.
                if(name == null || name ==""){
                    name=android.os.Build.MODEL
                }
            }
            else{
                name=android.os.Build.MODEL
            }
        }
        catch (ex:Exception){
            name=android.os.Build.MODEL
        }
        return name!!
    }

    fun deviceSystemName(): String {
        return "Android"
    }

    fun deviceSystemVersion(): String {
        return android.os.Build.VERSION.RELEASE
    }

    fun deviceModel(): String {
        return "${android.os.Build.MANUFACTURER} | ${android.os.Build.MODEL}"
    }

    fun deviceLocalizedModel(): String {
        return android.os.Build.PRODUCT
    }

    fun developerMode(ctx: Context) = BuildConfig.BUILD_TYPE.contains("developerMode") || BuildConfig.BUILD_TYPE.contains("debug")

    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e : RuntimeException){
            ""
        }
    }

    fun getVersionCode(context: Context): String {
        return try {
            val code = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            code.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e : RuntimeException){
            ""
        }
    }

    /**
     * Determine if the device has GPS available
     */
    fun deviceHasGPS(context: Context?): Boolean {
        context?.packageManager?.let { manager ->
            return manager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
        }
        return false
    }

    fun getExecutionKeyWithEmployeeID(firstKey: String, secondKey: String, userID: String, date: LocalDate?):String{
        // A null date becomes the text "null" inside the key, so every dateless call for one key
        // and user hashes alike.
        val key = "$firstKey|$secondKey|$userID|$date"
        return key.md5()
    }

     fun convertDpToPixel(dp: Float, context: Context): Float{
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Android's baseline density is 160 dpi, so 10dp at 480dpi gives 30px.
        return dp * (metrics.densityDpi / 160f)

    }


    /**
     * Get the directory for the printer manager to have access to
     * @param context a context object
     * @return the path of the Sub Operations printer directory
     */
    fun getPrintDirectory(context: Context): String {
        return context.filesDir.path + File.separator + "SubOpsDirectory" + File.separator
    }

    /**
     * Run an action in the background on a new thread
     * @param function the function to run in the background
     */
    fun doInBackground(function: () -> Unit) {
        doInBackgroundWithCallback(function)
    }

    /**
     * The callback runs on the main thread: true after the function returns, false if it throws.
     */
    fun doInBackgroundWithCallback(function: () -> Unit, callback: ((Boolean) -> Unit)? = null) {
        var disposable: Disposable? = null
        disposable = Observable.create<Any> {
            function.invoke()
            it.onComplete()
        }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                callback?.invoke(false)
            }.subscribe({ result -> }, { throwable -> throwable?.printStackTrace() }, {
                callback?.invoke(true)
                // Disposes the subscription after completion; an error path never reaches this
                // line.
                disposable?.dispose()
            })
    }

    /**
    * Map the day of week to a session day, with Sunday as 0
    */
    fun getSessionDayForToday(date: LocalDate): Int {
        // ISO weekdays run Monday 1 to Sunday 7, so only Sunday is remapped, giving 0 to 6.
        return if (date.dayOfWeek == DayOfWeek.SUNDAY) {
            0
        }
        else {
            date.dayOfWeek.value
        }
    }

    /**
     * True when the cron schedule fires at some moment on the given date, measured from that
     * date's midnight in the device zone.
     */
    fun isCronValid(date: LocalDate, cronExpressionString: String): Boolean {
        // Falls back to UTC when the device's default zone id is not known to the threeten zone
        // database.
        val zoneId = ZoneId.getAvailableZoneIds().firstOrNull { it == TimeZone.getDefault().id }
        val timeZone = zoneId?.let { ZoneId.of(it) } ?: ZoneOffset.UTC
        val startOfUtilToday = DateTimeUtils.toDate(date.atStartOfDay(timeZone).toInstant())
        val cronExpression = CronExpression(cronExpressionString)
        // The next fire time strictly after midnight is truncated to its day start, so any fire
        // time later on the same date compares equal to midnight.
        val nextValidTimeAfter = DateTimeUtils.toDate(DateTimeUtils.toInstant(cronExpression.getNextValidTimeAfter(startOfUtilToday)).atZone(timeZone).toLocalDate().atStartOfDay(timeZone).toInstant())
        // getNextValidTimeAfter skips a fire exactly at midnight, so isSatisfiedBy covers that
        // case.
        return nextValidTimeAfter == startOfUtilToday || cronExpression.isSatisfiedBy(startOfUtilToday)
    }

    /**
     * Get a string representation of the current Locale's Date format pattern without the year
     * (e.g. EEEE, d MMMM instead of EEEE, d MMMM yyyy or MM-dd, EEE instead of yyyy-MM-dd, EEE )
     * @param removeDay - if true also removes the day of week from the pattern
     * @param locale -  the locale to return the date format in
     * @param dateFormat - the DateFormat style to use.
     * Use values are the following
     *      0 - DateFormat.FULL (Default)
     *      1 - DateFormat.LONG
     *      2- DateFormat.MEDIUM
     *      3- DateFormat.SHORT
     * @return the string pattern the Locale uses that does not contain a year pattern
     */
    fun getYearlessDatePattern(removeDay: Boolean? = false, locale: Locale, dateFormat: Int? = 0): String? {
        //DateFormat is full by default
        val dateFormatPattern = (DateFormat.getDateInstance(dateFormat ?: 0, locale) as? SimpleDateFormat)?.toPattern()
        // In patterns holding "de", such as "d 'de' MMMM 'de' y", day letters are allowed to be
        // swallowed next to the year so the literal goes with it.
        val regExpPatternTxt = if (dateFormatPattern?.contains("de") == true){
            "[^Mm]*[Yy]+[^Mm]*" // the "de" literal before the year is removed along with it
        }else{
            "[^DdMm]*[Yy]+[^DdMm]*"
        }
        val regExp: Regex = regExpPatternTxt.toRegex()
        var formatWithoutYear = dateFormatPattern?.replace(regExp, "")

        //chop off leading day
        if (removeDay == true) {
            // Only the full "EEEE" weekday token and commas are removed, so short forms like "EEE"
            // stay in the pattern.
            formatWithoutYear = formatWithoutYear?.replace("EEEE", "")?.replace(",", "")
        }
        return formatWithoutYear
    }

    fun getAppLocale(): String{
        val currentLocale = ChecklistModule.getInstance()?.sessionProvider?.appLocale?:Locale.getDefault()
        val localeStr = currentLocale.toLanguageTag().toLowerCase(usDefault(Locale.US))
        // A bare "zh" tag loses the region, so the Locale string is used instead, turning "zh_TW"
        // into "zh-tw".
        return if(localeStr == "zh"){
            currentLocale.toString().replace("_","-").toLowerCase(usDefault(Locale.US))
        } else {
            localeStr.toLowerCase(usDefault(Locale.US))
        }
    }

    fun isTodaySelected(selectedDate: LocalDate): Boolean {
        val dateIsToday = selectedDate.isEqual(LocalDate.now())
        val gracePeriod = ChecklistModule.getInstance()?.sessionProvider?.gracePeriod
        val locationOpeningTime = ChecklistModule.getInstance()?.sessionProvider?.locationOpeningTime
        // Plain date equality applies unless the advanced checklist is active for this date and at
        // least one of opening time or grace period is set.
        return if (!isUsingAdvancedChecklist(selectedDate) || (locationOpeningTime == null && gracePeriod == null)) {
            dateIsToday
        } else {
            // If using advanced checklist and if the location opening time or grace period hour are provided...
            // We need to check "yesterday" if the grace period is provided, or check "today" if the opening time is provided
            // (or both since they could be covering the same time span for advanced checklist)
            (dateIsToday && locationOpeningTime != null && LocalTime.now().isAfter(locationOpeningTime)) // Today after opening
                    || (selectedDate.isEqual(LocalDate.now().minusDays(1)) && gracePeriod != null && LocalTime.now().isBefore(gracePeriod))
        }
    }

    fun isUsingAdvancedChecklist(selectedDate: LocalDate): Boolean {
        // Advanced mode needs the session flag and a switchover date on or before the selected
        // date; a missing switchover date counts as not advanced.
        return ChecklistModule.getInstance()?.sessionProvider?.shouldUseAdvancedChecklist == true &&
                (ChecklistModule.getInstance()?.sessionProvider?.dateOfMovingFromOldToNewChecklists?.let { selectedDate >= it } ?: false)
    }
}
