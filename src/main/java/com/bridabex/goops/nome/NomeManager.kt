/*
 * Wraps the device's portal requests: each public method builds a service from NomeRetrofitClient,
 * sends one request on the io scheduler with results delivered on the Android main thread, and
 * returns the Disposable so the caller can cancel it. That Disposable is null when no client or
 * service could be made, and then no callback or listener runs. A response counts as successful
 * only when its statusCode is 202. Other outcomes become numeric callback statuses or listener
 * failure messages. Location assignment and terminal lookup copy the returned ids into
 * AppSharedPreferences through the constructor's ctx, and terminal lookup keeps the device serial
 * in a field that its subscriber reads later.
 */
package com.bridabex.goops.nome

import android.content.Context
import com.google.gson.JsonObject
import com.bridabex.accuops.debug.R
import com.bridabex.goops.interfaces.AccountInfoListener
import com.bridabex.goops.interfaces.AccountRegistrationListener
import com.bridabex.goops.nome.models.TerminalAssign
import com.bridabex.goops.nome.services.NomeRetrofitClient
import com.bridabex.goops.nome.services.NomeRetrofitServices
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.SHA256
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * ctx may be null. Preference writes are then skipped and getTerminalInfoFunction cannot read a
 * serial, while each method's own context argument is used only for the client and for string
 * resources.
 */
class NomeManager(private val ctx: Context?) {
    /**
     * Suffix appended to the serial in getNoLoginKey. Changing it changes every derived key, so
     * keys made before and after the change would no longer match.
     */
    private val NO_LOGIN_KEY = "NO_LOGIN_KEY_PLACEHOLDER"
    /**
     * Written by getTerminalInfoFunction before its request and read again inside the subscriber
     * when the response arrives. A second call made before the first response therefore replaces
     * the serial that the first callback reports.
     */
    private var serialNumber: String? = ""
    //returns a GSON json object that can be sent to the API to assign a terminal to a location

    private fun terminalAssignToJsonObject(terminalAssign: TerminalAssign): JsonObject {
        // Only locationCode goes in the body; the serial is passed to assignTerminalByLocationCode
        // as a separate argument.
        val jsonObject = JsonObject()
        jsonObject.addProperty("locationCode", terminalAssign.locationCode)
        return jsonObject
    }

    private fun terminalRegisterDevice(
        serialNumber: String?,
        accountCode: String,
        locationNumber: String,
        locationCode: String
    ): JsonObject {
        val jsonObject = JsonObject()
        // serialNumber may be null; Gson's addProperty then stores a JSON null under the key
        // instead of leaving the key out.
        jsonObject.addProperty("serialNumber", serialNumber)
        jsonObject.addProperty("accountCode", accountCode)
        jsonObject.addProperty("locationNumber", locationNumber)
        jsonObject.addProperty("locationCode", locationCode)
        return jsonObject
    }

    //used to assign terminal to a location. status correlates to the following: 0 - failed to assign, 1 - assigned successfully
    fun assignToTerminalLocation(
        context:Context?,
        serialNumber: String,
        locationCode: String, callback: (status: Int, serialNumber: String?) -> Unit
    ): Disposable? {
        ZYLog.logLine("Location code entered", javaClass.simpleName, "")
        val service =
            NomeRetrofitClient.getClient(context)?.create(NomeRetrofitServices::class.java)
        val terminalAssign = TerminalAssign(locationCode)
        // If the client or service is null, the chain short-circuits, null is returned and
        // callback never runs.
        val disposable = service?.assignTerminalByLocationCode(
            serialNumber,
            terminalAssignToJsonObject(terminalAssign), true
        )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                { portalResponse ->
                    if (portalResponse != null && portalResponse.statusCode == 202) {
                        // This branch needs a non-null response with statusCode exactly 202; any
                        // other code, including other 2xx values, goes to the failure branch.
                        ZYLog.logLine("Assigning to location successful", javaClass.simpleName, "")
                        val terminalAssignment = portalResponse.results
                        // Preferences are written through the constructor's ctx, not the context
                        // argument, so with a null ctx nothing is stored but status 1 is still
                        // reported. Each id is stored only when present, so a missing field leaves
                        // the previously stored value in place.
                        ctx?.let {
                           terminalAssignment?.locationId?.let { locationId -> AppSharedPreferences.getInstance(it).setLocationId(locationId.toInt())}
                            terminalAssignment?.statusId?.let { statusId -> AppSharedPreferences.getInstance(it).setStatusId(statusId.toInt())}
                            terminalAssignment?.accountId?.let { permissions -> AppSharedPreferences.getInstance(it).setAccountId(permissions.toInt())}
                        }
                        // The serial reported here is the method argument, not the serialNumber
                        // field.
                        callback(1, serialNumber)
                    } else {
                        //failed to assign, location does not exist
                        ZYLog.logLine(
                            "Assigning to location failed, location does not exist",
                            javaClass.simpleName, ""
                        )
                        // A rejected assignment reports status 0 with an empty serial instead of
                        // null.
                        callback(0, "")
                    }
                }
            ) {
                //failed to connect and assign, location does not exist
                ZYLog.logLine(
                    "Assigning to location failed, location does not exist",
                    javaClass.simpleName, ""
                )
                // Network and parsing errors arrive here and are reported exactly like a rejected
                // location.
                callback(0, "")
            }
        return disposable
    }

    // Fetches the account info for the account code and reports it to the listener
    fun getAccountName(context: Context, accountInfoListener: AccountInfoListener, accountCode: String): Disposable? {
        ZYLog.logLine("get account Name entered", javaClass.simpleName, "")

        val service =
            NomeRetrofitClient.getClient(context)?.create(NomeRetrofitServices::class.java)
        val disposable = service?.getAccountInfo(accountCode)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                { portalResponse ->
                    val success = portalResponse?.statusCode == 202
                    // A null response makes this comparison false, and then errorCode below
                    // compares as null, so a null response yields the generic sign-in failure
                    // text.
                    if (success) {
                        ZYLog.logLine(
                            "Account Info: success.",
                            javaClass.simpleName, ""
                        )
                        // results is passed on unchanged and may be null even on success.
                        accountInfoListener.onAccountInfoSuccess(portalResponse?.results)
                    } else {
                        // Tenant does not exist
                        val tenantInvalid = portalResponse?.errorCode == 1000
                        // For example, any non-202 response with errorCode 1000 gives the
                        // tenant-does-not-exist string, while one with errorCode 7 gives
                        // sign_in_failed.
                        if (tenantInvalid) {
                            ZYLog.logLine(
                                "Account Info: tenant does not exist.",
                                javaClass.simpleName, ""
                            )
                            accountInfoListener.onAccountInfoFailure(context.getString(R.string.registration_tenant_does_not_exist))
                        } else {
                            // Other Failure
                            accountInfoListener.onAccountInfoFailure(context.getString(R.string.sign_in_failed))
                        }
                    }
                },
                {
                    ZYLog.logLine(
                        "Account Info: failed.",
                        javaClass.simpleName, ""
                    )
                    // Thrown errors reuse the generic sign-in text, so the listener cannot tell
                    // them apart from a rejected response.
                    accountInfoListener.onAccountInfoFailure(context.getString(R.string.sign_in_failed))
                }
            )

        return disposable
    }

    // API call to register the device to an account
    fun registerDevice(
        context:Context,
        accountCode: String,
        locationNumber: String,
        locationCode: String,
        accountRegistrationListener: AccountRegistrationListener

    ): Disposable? {
        ZYLog.logLine("registerDevice Name entered", javaClass.simpleName, "")
        val service =
            NomeRetrofitClient.getClient(context)?.create(NomeRetrofitServices::class.java)
        // The serial is read from the device at request time, and the account and location values
        // come from the caller. If the client or service is null, null is returned and the
        // listener is never called.
        val disposable = service?.registerDevice(
            terminalRegisterDevice(
                NomeUtils.getDeviceSerialNumber(context),
                accountCode, locationNumber, locationCode
            )
        )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                { portalResponse ->
                    val success = portalResponse != null && portalResponse.statusCode == 202
                    if (success) {
                        ZYLog.logLine(
                            "registerDevice: success.",
                            javaClass.simpleName, ""
                        )
                        accountRegistrationListener.onSuccess()
                    } else {
                        // errorCode 220 is the only failure with its own message; every other
                        // non-202 response gets register_device_failed.
                        val locationInvalid = portalResponse?.errorCode == 220
                        if (locationInvalid) {
                            ZYLog.logLine(
                                "registerDevice: invalid location.",
                                javaClass.simpleName, ""
                            )
                            var msg = context.getString(R.string.registration_invalid_location)
                            // The serial is read again to build the message, which ends up as the
                            // invalid-location text, a blank line, the device_Id label, ": " and
                            // the serial.
                            msg += "\n\n" + context.getString(R.string.device_Id) + ": " + NomeUtils.getDeviceSerialNumber(context)
                            accountRegistrationListener.onFailure(msg)
                        } else {
                            accountRegistrationListener.onFailure(context.getString(R.string.register_device_failed))
                        }
                    }

                },
                {
                    ZYLog.logLine(
                        "registerDevice: failed.",
                        javaClass.simpleName, ""
                    )
                    accountRegistrationListener.onFailure(context.getString(R.string.register_device_failed))
                }
            )
        return disposable
    }

    //gets information about device using device serial number and then stores in shared preferences.
    fun getTerminalInfoFunction(context: Context?, callback: (status: Int , serialNumber: String? , locationNumber: Int?, noLocation: Boolean) -> Unit): Disposable? {
        ZYLog.logLine("Reading device info...", javaClass.simpleName, "")
        val service = NomeRetrofitClient.getClient(context)?.create(NomeRetrofitServices::class.java)
        // The serial comes from ctx, not the context argument. When ctx is null, serialNumber
        // becomes null, the let chain below yields null, and the callback is never invoked.
        serialNumber = ctx?.let { NomeUtils.getDeviceSerialNumber(it) }
        return serialNumber?.let {
            service?.getTerminalInfoBySerialNumber(
                it
            )?.let {
                // Reached only with a non-null serial and service; the resulting Disposable is the
                // method's return value.
                it
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { portalResponse ->
                            if (portalResponse != null && portalResponse.statusCode == 202) {
                                // The flow flag is set only on a 202 response; other outcomes
                                // leave it unchanged.
                                SubWayApplication.setIsNomeFlow(true)
                                ZYLog.logLine("Received info from API call...", javaClass.simpleName, "")
                                val terminalAssignment = portalResponse.results
                                ctx?.let {
                                   terminalAssignment?.let {
                                       // userManagement is stored only in this lookup, not in
                                       // assignToTerminalLocation, and is logged after it is
                                       // converted to Int.
                                       it.userManagement?.let { permissions -> AppSharedPreferences.getInstance(ctx).setUserManagement(permissions.toInt())
                                            ZYLog.logLine("User Management Type is set to "+permissions.toInt(), javaClass.simpleName, "")
                                       }
                                       it.locationId?.let { locationId -> AppSharedPreferences.getInstance(ctx).setLocationId(locationId.toInt())}
                                       it.statusId?.let { statusId -> AppSharedPreferences.getInstance(ctx).setStatusId(statusId.toInt())}
                                       it.accountId?.let { permissions -> AppSharedPreferences.getInstance(ctx).setAccountId(permissions.toInt())}
                                   }
                                }
                                // Status 1 carries the location id as an Int, or null when results
                                // or locationId is absent.
                                callback(1,serialNumber, terminalAssignment?.locationId?.toInt() , false)
                            }
                            //error 205: device exists but isn't assigned to a location, return status 2 with noLocation set
                            else if (portalResponse != null && portalResponse.errorCode == 205) {
                                ZYLog.logLine("Device exists but isn't assigned to a location...", javaClass.simpleName, "")
                                // Status 2 with noLocation true marks this case apart from the
                                // generic status 2 below. The callback runs only if the
                                // serialNumber field is still non-null at response time.
                                serialNumber?.let { it1 -> callback(2, it1 , null, true) }

                            }
                            else if (portalResponse != null && portalResponse.errorCode == 204) //failed to find device do to device not existing
                            {
                                //callback is called here with status 3 when device does not exist
                                ZYLog.logLine("Device does not exist", javaClass.simpleName, "")
                                // Status 3 for errorCode 204 passes a null locationNumber and
                                // noLocation false.
                                callback(3, serialNumber ,null, false)
                            } else { //failed to find device do to some info failure unrelated to device not existing
                                //callback is called here with status 2
                                ZYLog.logLine("Failed to get device info due to info failure", javaClass.simpleName, "")
                                // Any other response, including a null one, gives status 2 without
                                // noLocation. For example, errorCode 205 gives (2, serial, null,
                                // true), while errorCode 999 gives (2, serial, null, false).
                                callback(2, serialNumber ,null ,false)
                            }
                        },
                        {
                            // Errors report status 2 with an empty serial, and the callback runs
                            // before the log line.
                            callback(2,"",null, false)
                            ZYLog.logLine("Failed to get device info", javaClass.simpleName, "")
                        }
                    )
            }
        }
    }

    fun getNoLoginKey(serialNumber: String): String {
        val combinedString = serialNumber + NO_LOGIN_KEY
        // The key is the SHA256 extension applied to the serial followed by the constant suffix;
        // it uses no network call and no field state.
        return combinedString.SHA256()
    }
}
