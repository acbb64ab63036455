/*
 * Holds one shared helper object with many small, unrelated tools: dp-to-pixel conversion, ID and
 * device-info strings, number formatting and parsing, list, set and JSON conversion, and app-store
 * rating. The one multi-step flow is forceUpdateConfiguration. It shares a new ConfigManager
 * globally, shows a progress dialog, and starts the update. Its success and error callbacks then
 * reset the shared manager and the global flags Globals.SIUpdatingConfiguration and
 * SettingsManager.shouldClearSettingsFlags. Callers reach the instance through getUtilities();
 * dismissKeyboard and Assert are static.
 */
package com.bridabex.goops.subventory.utilities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kobakei.ratethisapp.RateThisApp;
import com.bridabex.accuops.debug.R;
import com.bridabex.goops.locale.LocaleManager;
import com.bridabex.goops.subventory.Globals;
import com.bridabex.goops.subventory.loadconfiguration.ConfigManager;
import com.bridabex.goops.subventory.manager.SettingsManager;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.operations.core.BackgroundOperationManager;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;

import java.io.File;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    private static Utilities instance = null;

    private Utilities() {}

    /**
     * Creates the instance lazily on first call and returns the same object after that; the check
     * is not synchronized.
     */
    public static Utilities getUtilities()
    {
        if (null == instance)
            instance = new Utilities();

        return instance;
    }

    /**
     * Scales by densityDpi / 160, so on a 480 dpi screen 10 dp becomes 10 * 3 = 30 px; the result
     * is a float and is not rounded.
     */
    public float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Returns a random (version 4) UUID in its 36-character hyphenated form, upper-cased.
     */
    public String generateUniqueIdString() {
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        return uuidString.toUpperCase();
    }

    public String getApplicationJSONContentType() {
        return "application/json";
    }


    /**
     * When inthread is true, Looper.prepare() runs first. If a Looper already exists on that
     * thread, prepare throws, and the catch below returns Build.MODEL.
     */
    public String getDeviceName(boolean inthread){
        try {
            if (inthread) Looper.prepare();
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            if(myDevice != null) {
                String deviceName = myDevice.getName();
                // A Bluetooth name that is null or empty falls back to the hardware model string.
                if (deviceName==null || deviceName.equals("")) {
                    deviceName = Build.MODEL;
                }
                return deviceName;
            }
            else {
                return Build.MODEL;
            }
        }catch (Exception ex) {
            return Build.MODEL;
        }
    }


    /**
     * Deletes each path in order and logs success or failure per file; a failed delete does not
     * stop the loop, and nothing is returned to the caller.
     */
    public void removeFiles(String[] filePathList) {
        String filePath = "";
        File file = null;
        boolean wasRemoved = false;
        for(String filePathIn: filePathList) {
            filePath = filePathIn;
            file = new File(filePath);
            wasRemoved = file.delete();
            if(wasRemoved) SubwayLog.i("Removed file: %s", filePath);
            else SubwayLog.e("Unable to remove file: %s", filePath);
        }
    }


    private static NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en", "US", "POSIX"));
    /**
     * Formats with the app's current locale (from LocaleManager), grouping on, and 0 to 2 fraction
     * digits. For example, 1234.567 under en-US gives "1,234.57".
     */
    public String formatNumber(double value) {
        return  formatNumber(value, LocaleManager.Companion.getLocale(null), true);
    }

    public String formatNumber(double value, @NonNull Locale locale, boolean useGrouping) {
        return  formatNumber(value, 0, 2,locale, useGrouping);
    }

    /**
     * Builds a fresh NumberFormat per call, so locale and digit settings never leak between calls.
     * Extra fraction digits are rounded by the format's default rounding mode.
     */
    public String formatNumber(double value, int minFractionDigit, int maxFractionDigit, @NonNull Locale locale, boolean useGrouping) {
        NumberFormat numberFormat_value = NumberFormat.getInstance(locale);
        numberFormat_value.setMinimumFractionDigits(minFractionDigit);
        numberFormat_value.setMaximumFractionDigits(maxFractionDigit);
        numberFormat_value.setGroupingUsed(useGrouping);
        return  numberFormat_value.format(value);
    }

    /**
     * Returns Float.NaN instead of throwing for null, empty or non-numeric input; callers must
     * test with Float.isNaN, because NaN never equals itself.
     */
    public float getNumber(String s) {
        try {
            return Float.parseFloat(s);
        }
        catch (Exception e) {
            return Float.NaN;
        }
    }


    /**
     * Hides the soft keyboard attached to view's window; view must be attached, or its window
     * token is null and nothing is hidden.
     */
    public static void dismissKeyboard(Context ctx, View view){
        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public String getAppName(Context ctx){
        return ctx.getString(R.string.app_name_database);
    }

    /**
     * Reads versionName from the app's own package info; on lookup failure or a runtime error it
     * logs and returns an empty string instead of null.
     */
    public String getVersionName(Context context){
        try {
            PackageInfo versionInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return versionInfo.versionName;
        }catch (PackageManager.NameNotFoundException ex) {
            SubwayLog.e("Error calling Utilities.getVersionName Method params: " + Arrays.toString(new Object[]{context}), ex);
        }catch(RuntimeException rte) {
            SubwayLog.e("Error calling Utilities.getVersionName Method params: " + Arrays.toString(new Object[]{context}), rte);
        }
        return "";
    }

    /**
     * Returns the integer versionCode as a string, for example "42", or an empty string after a
     * logged failure.
     */
    public String getVersionCode(Context context){
        try{
            PackageInfo versionInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            return String.valueOf(versionInfo.versionCode);
        }catch(PackageManager.NameNotFoundException ex) {
            SubwayLog.e("Error calling Utilities.getVersionCode Method params: " + Arrays.toString(new Object[]{context}), ex);
        }catch(RuntimeException rte) {
            SubwayLog.e("Error calling Utilities.getVersionName Method params: " + Arrays.toString(new Object[]{context}), rte);
        }
        return "";
    }

    public String deviceSystemName(){
        return "Android";
    }

    public String deviceSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Joins manufacturer and model with " | ", for example "Acme | X1".
     */
    public String deviceModel(){
        return Build.MANUFACTURER + " | " + Build.MODEL;
    };

    public  String deviceLocalizedModel(){
        return Build.PRODUCT;
    }


    /**
     * Throws AssertionError, an Error rather than an Exception, so ordinary catch (Exception)
     * blocks do not catch it; the message is built only when cond is false.
     */
    public static void Assert(boolean cond, String fmt, Object... args) {
        if (!cond) {
            throw new AssertionError(String.format(fmt, args));
        }
    }

    private boolean stringIsNullOrEmpty(String aString) {
        return aString == null || aString.length() == 0;
    }

    public boolean stringIsNotNullOrEmpty(String aString) {
        return !stringIsNullOrEmpty(aString);
    }

    /**
     * Keeps the elements of a that also occur in b, in a's order and with a's duplicates. Each
     * contains is a linear scan of b, so the cost is about |a| * |b|.
     */
    public List<String> listsIntersection(List<String> a, List<String> b){
        List<String> list = new ArrayList<>();
        for (String t : a) {
            if(b.contains(t)) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Compares only size and membership, not order or counts. So [x, x, y] and [x, y, y] count as
     * equal, because both have size 3 and every element of a is in b.
     */
    public <T> boolean listsEqual(List<T> a, List<T> b) {
        if (a.size() == b.size()) {
            for (T t : a) {
                if (!b.contains(t)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Tries the market: URI first; if no installed activity handles it, it opens the same
     * package's Play Store web page in a browser.
     */
    public void rateTheApp(Context context){
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * onCreate must run before showRateDialog so the library is set up for this context before it
     * shows the dialog.
     */
    public void rateTheAppDialog(Context ctx) {
        RateThisApp.onCreate(ctx);
        RateThisApp.showRateDialog(ctx);
    }

    /**
     * Searches for prefix anywhere in aString, not only at its start. ("ab:cd", ":") gives "cd",
     * and ("x:", ":") gives "". Null or empty inputs, or no match, give null.
     */
    public String substringAfterPrefix(String aString, String prefix) {
        if (TextUtils.isEmpty(aString) || TextUtils.isEmpty(prefix)) {
            return null;
        }

        int index = aString.indexOf(prefix, 0);
        if (index == -1) {
            return null;
        } else {
            return aString.substring(index + prefix.length());
        }
    }

    /**
     * Converts each element with toString. Nested arrays or objects become their JSON text, and a
     * JSON null becomes "null". An element that throws is logged and skipped, so the list can be
     * shorter than the array.
     */
    public List<String> jsonArrayToList(JSONArray jsonArray){
        List<String> list = new ArrayList<>();
        int len = jsonArray.length();
        for (int i=0;i<len;i++){
            try {
                list.add(jsonArray.get(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Round-trips through JSON text with Gson into a Map<String, Object>. Gson turns JSON numbers
     * held as Object into Double, so 5 comes back as 5.0.
     */
    public Map<String,Object> JSONObjectToHashMap(JSONObject jsonObject){
        Map<String,Object> objectMap = null;
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, Object>>(){}.getType();
        objectMap = gson.fromJson(jsonObject.toString(), type);
        return objectMap;
    }


    /**
     * Returns true and shows an "update in progress" alert when any exclusive background operation
     * is registered; the alert text includes the app name.
     */
    private boolean alertIfBackgroundOperationsPending(final Activity activity){
        if (BackgroundOperationManager.exclusiveOperationLookup.size() > 0) {
            UIAlertView.INSTANCE.showAlertWithTitle(activity, activity.getString(R.string.update_in_progress), String.format(activity.getString(R.string.synchronizing_data_server), activity.getString(R.string.app_name)));
            return true;
        }
        return false;
    }

    /**
     * A pending background operation only shows the alert and clears shouldClearSettingsFlags; the
     * configuration update still goes ahead. The new ConfigManager is published as the shared one
     * before the update starts, and the completed flag is set to false, so a crash in between
     * leaves it false.
     */
    public void forceUpdateConfiguration(final Activity activity, FragmentManager fragmentManager, SettingsGroup settingsGroup, final RestServiceClient.CompletionHandlerDynamicParams completionHandlerDynamicParams){
        ZYLog.logLine("Force update configuration...", "Utilities", "");
        if(alertIfBackgroundOperationsPending(activity)) {
            SettingsManager.shouldClearSettingsFlags = false;
        }
        ConfigManager configManager = new ConfigManager(activity);
        ConfigManager.setSharedConfigManager(configManager);
        UserDefaultsHelper.getInstance(activity).setUpdateConfigurationCompleted(false);
        ProgressDialogManager.getInstance().show(fragmentManager, activity.getString(R.string.updating_configuration_));
        // Runs the update for the current store and the given settings group. The first callback
        // is the success path and the second is the error path; only success marks the update
        // completed and calls completionHandlerDynamicParams.
        configManager.updateConfigurationWithActivity(activity, StoreManager.currentStore(activity), settingsGroup, 1, new Handler.Callback(){
                    @Override
                    public boolean handleMessage(@NonNull Message message) {
                        ZYLog.logLine("Updating configurations...", "Utilities", "");
                        UserDefaultsHelper.getInstance(activity).setUpdateConfigurationCompleted(true);
                        // Both paths clear the shared ConfigManager and reset both global flags,
                        // so a new update can start either way.
                        ConfigManager.setSharedConfigManager(null);
                        Globals.SIUpdatingConfiguration = false;
                        SettingsManager.shouldClearSettingsFlags = false;
                        if(null != completionHandlerDynamicParams)
                            completionHandlerDynamicParams.callback();
                        return false;
                    }
                },
        new Handler.Callback(){
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                ZYLog.logLine("Update configuration error", "Utilities", "");
                ConfigManager.setSharedConfigManager(null);
                Globals.SIUpdatingConfiguration = false;
                SettingsManager.shouldClearSettingsFlags = false;
                // msg.obj is cast to String; a null obj gives an empty alert message. The alert is
                // posted to the UI thread because this callback's thread is not guaranteed.
                final String message = (null != msg.obj) ? (String) msg.obj : "";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIAlertView.INSTANCE.showAlertWithTitle(activity, activity.getString(R.string.update_configuration_error), message, activity.getString(R.string.ok), null, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(@NonNull Message message) {
                                return false;
                            }
                        }, null);
                    }
                });

                return false;
            }
        });
    }

    /**
     * Returns a new set, so neither input is changed and duplicates across a and b collapse to one
     * entry.
     */
    public<T> HashSet<T> union(Collection<T> a, Collection<T> b) {
        HashSet<T> h = new HashSet<T>();
        h.addAll(a);
        h.addAll(b);
        return h;
    }

    /**
     * removeAll changes the caller's set a in place; the returned set is a separate copy of that
     * reduced a.
     */
    public <T> HashSet<T> substract(HashSet<T> a, HashSet<T> b) {
        a.removeAll(b);
        return new HashSet<T>(a);
    }

    /**
     * Null or NaN gives "". With useInt, intValue truncates toward zero, so 2.9 gives "2" and -2.9
     * gives "-2". Without it, 2.0 gives "2.0".
     */
    public String stringForNumberValue(Double value, boolean useInt) {
        String stringValue = "";
        if(value == null || value.isNaN()) return "";
        if(useInt) stringValue = String.valueOf(value.intValue());
        else stringValue = String.valueOf(value);
        return stringValue;
    }
}
