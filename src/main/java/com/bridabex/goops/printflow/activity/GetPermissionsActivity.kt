/*
 * Requests a runtime permission from any Context and reports granted, denied or ignored through a
 * RuntimePermissionCallback. The companion function counts the Android permissions still missing;
 * when none are missing it answers at once. Otherwise it registers a one-shot receiver and starts
 * this activity with the permission's request code and a random request id. The activity maps the
 * code back to a RuntimePermissions value, lets RuntimePermissionsManager run the request and
 * receive the system result, then broadcasts the outcome tagged with the same id and finishes.
 */
package com.bridabex.goops.printflow.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.PermissionChecker
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import java.util.UUID

class GetPermissionsActivity : AppCompatActivity()
{
    companion object
    {
        fun requestPermission(
            appContext: Context,
            permission: RuntimePermissions,
            callback: RuntimePermissionsManager.RuntimePermissionCallback)
        {
                // Counts the entries that are not PERMISSION_GRANTED; a count of zero, which also
                // happens when the list is empty, skips the activity entirely.
                var nonGrantedPermissions=0
                permission.permission.androidPermissions.forEach { requiredpermission ->
                    val status = PermissionChecker.checkSelfPermission(
                        appContext,
                        requiredpermission
                    )
                    if (status != PackageManager.PERMISSION_GRANTED) {
                        nonGrantedPermissions++
                    }
                }
                if(nonGrantedPermissions==0)
                {
                    callback.onPermissionGranted()
                }
                else {
                // One-shot receiver that unregisters on the first broadcast for this request. Any
                // action other than granted or denied is treated as ignored.
                val requestId = UUID.randomUUID().toString()
                val receiver: BroadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // Broadcasts carrying another request's id are dropped before
                        // unregistering, so concurrent requests each reach only their own
                        // receiver, and this one stays registered until its id arrives.
                        if (intent?.getStringExtra("request_id") != requestId) return
                        context?.unregisterReceiver(this)
                        when(intent?.action){
                            "GetPermissionsActivity.permissions_granted"-> callback.onPermissionGranted()
                            "GetPermissionsActivity.permissions_denied"-> callback.onPermissionDenied()
                            else -> callback.onPermissionIgnored()
                        }
                    }
                }
                val intentFilter = IntentFilter().apply {
                    addAction("GetPermissionsActivity.permissions_granted")
                    addAction("GetPermissionsActivity.permissions_denied")
                    addAction("GetPermissionsActivity.permissions_ignored")
                }
                val startActivityIntent = Intent(appContext, GetPermissionsActivity::class.java)
                    .apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The RuntimePermissions value travels as its integer request code, and
                        // onCreate turns it back with permissionsFromRequestCode.
                        putExtra("permissions", permission.requestCode)
                        // The id is echoed back in every result broadcast, and the check in
                        // onReceive matches on it.
                        putExtra("request_id", requestId)
                    }
                // The flag-taking overload with RECEIVER_NOT_EXPORTED exists from API 33; older
                // versions use the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                else appContext.registerReceiver(receiver, intentFilter)
                // The activity starts only after the receiver is registered, so the result
                // broadcast has a listener.
                appContext.startActivity(startActivityIntent)
            }
        }
    }

    /**
     * Assigned only in onCreate, and only when the request code resolves to a permission;
     * onRequestPermissionsResult reads it.
     */
    private lateinit var runtimePermissionsManager: RuntimePermissionsManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A value of -1, the default used when the extra is absent, makes the activity finish at
        // once without sending any broadcast.
        val requestCode= intent.getIntExtra("permissions", -1)
        // Read once here and captured by the callback below, so each outcome broadcast carries the
        // id the caller is waiting for.
        val requestId = intent.getStringExtra("request_id")
        if(requestCode== -1){
            finish()
        }
        else
        {
            val permissions=
                RuntimePermissions.Companion.permissionsFromRequestCode(requestCode)
            if(permissions!=null){
                runtimePermissionsManager=RuntimePermissionsManager(this, null, this, false)
                runtimePermissionsManager.requestPermission(
                    permissions,
                    object: RuntimePermissionsManager.RuntimePermissionCallback{
                        override fun onPermissionGranted() {
                            // Every outcome follows the same pattern: broadcast its own action
                            // with the request id, then finish, so exactly one result leaves the
                            // activity.
                            sendBroadcast(Intent("GetPermissionsActivity.permissions_granted").putExtra("request_id", requestId))
                            finish()
                        }

                        override fun onPermissionIgnored() {
                            sendBroadcast(Intent("GetPermissionsActivity.permissions_ignored").putExtra("request_id", requestId))
                            finish()
                        }

                        override fun onPermissionDenied() {
                            sendBroadcast(Intent("GetPermissionsActivity.permissions_denied").putExtra("request_id", requestId))
                            finish()
                        }
                    })
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The system result is forwarded to the manager that started the request; the spread
        // copies Array<out String> into the Array<String> passed on.
        runtimePermissionsManager.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }


}
