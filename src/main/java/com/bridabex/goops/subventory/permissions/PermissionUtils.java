/*
 * Runtime-permission helpers for Activities and Fragments. requestPermissions checks each
 * permission and puts the ungranted ones in two static lists that every caller shares and that
 * each request clears and refills. Then one of three things happens: if all are granted,
 * PermissionCallback is told so; if none of the ungranted ones needs a rationale, the system is
 * asked at once; otherwise an indefinite Snackbar explains why, and the system is asked only when
 * its OK action is tapped. Other helpers read grant results, check a single permission, open the
 * app's settings page and show white-text Snackbars with optional callbacks.
 */
package com.bridabex.goops.subventory.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.bridabex.goops.R;

import java.util.ArrayList;

public class PermissionUtils {

    /** Utility class to take care of Android Run-time permissions. */

    public static final String TAG = "PermissionUtils";

    /** Id to identify a camera permission request. */
    public static final int REQUEST_CAMERA = 0;

    /** Id to identify a storage permission request. */
    public static final int REQUEST_STORAGE = 1;

    public static final int REQUEST_STORAGE_ACTIVITY_RESULT = 2;

    public static final int REQUEST_CAMERA_ACTIVITY_RESULT = 5;

    public static final int READ_PHONE_STATE = 9;

    /** List of required permissions. */
    private static ArrayList<String> permissionsList = new ArrayList<>();

    /**
     * Holds the friendly names of ungranted permissions for which the system says a rationale
     * should be shown. An entry is null when permissionFriendlyName has no string for that
     * permission. If this list is not empty, the Snackbar path is taken.
     */
    private static ArrayList<String> permissionNeeded = new ArrayList<>();

    /** Check if a permission is granted. */
    private static void checkPermission(Activity activity, String permission)
    {
        // Every ungranted permission is queued for the request, but only those needing a rationale
        // add a name to the Snackbar message.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                permissionNeeded.add(permissionFriendlyName(activity, permission));
            }
        } else {
            Log.i(TAG, String.format("Permission %s has already been granted", permission));
        }
    }

    /**
     * Same as the Activity version, but it uses the fragment's context and the fragment's own
     * rationale check, and it fills the same static lists.
     */
    private static void checkPermission(Fragment fragment, String permission)
    {
        if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                permissionNeeded.add(permissionFriendlyName(fragment.getContext(), permission));
            }
        } else {
            Log.i(TAG, String.format("Permission %s has already been granted", permission));
        }
    }

    /** Request runtime permissions if required. */
    public static void requestPermissions(final Activity activity, final String[] requiredPermissions,
                                          final int requestCode,
                                          @NonNull View layout,
                                          final PermissionCallback permissionCallback)
    {
        // If any argument is null, the method returns quietly: nothing is requested and no
        // callback runs.
        if (activity == null || requiredPermissions == null || layout == null || permissionCallback == null) {
            // There is nothing to do here
            return;
        }

        // Both lists are static, so they still hold the previous call's entries until they are
        // cleared here.
        permissionsList.clear();
        permissionNeeded.clear();

        for (String permission: requiredPermissions) {
            checkPermission(activity, permission);
        }

        if (permissionsList.size() > 0) {
            if (permissionNeeded.size() > 0) {
                String actionTitle = activity.getString(R.string.ok);
                // Empty or null names are skipped.
                String message = activity.getString(R.string.permission_rational_message);
                String separator = " ";

                // The separator is a space before the first shown name and a comma after it. For
                // base text "M" and names [null, "Camera", "Storage"], the message is "M Camera,
                // Storage".
                for (int index = 0; index < permissionNeeded.size(); index++) {
                    if (!TextUtils.isEmpty(permissionNeeded.get(index))) {
                        message = message + separator + permissionNeeded.get(index);
                        separator = ", ";
                    }
                }

                // A later requestPermissions call clears and refills permissionsList, so the OK
                // handler uses this copy and asks for the set from this request.
                final ArrayList<String> pendingPermissions = new ArrayList<>(permissionsList);

                SnackBarCallback snackBarCallback = new SnackBarCallback() {
                    @Override
                    public void onSnackBarOK() {
                        Log.i(TAG, "Permissions have NOT been granted. Requesting permissions.");

                        // This runs later, when OK is tapped, and uses a copy of the list taken
                        // when this request was made.
                        requestPermissionsInternal(activity, pendingPermissions, requestCode);
                    }

                    // If the Snackbar is dismissed without OK, the permissions are never requested
                    // and PermissionCallback is not called.
                    @Override
                    public void onSnackBarDismissed() {
                        // Do nothing
                    }
                };

                showSnackBar(layout, message, actionTitle, Snackbar.LENGTH_INDEFINITE, snackBarCallback);

            } else {
                Log.i(TAG, "Permissions have not been granted yet. Request them directly.");
                // The shared list can be passed directly here because requestPermissionsInternal
                // converts it to an array right away.
                requestPermissionsInternal(activity, permissionsList, requestCode);
            }
        } else {
            Log.i(TAG, "Permissions have been already granted. Hurray!");
            // This is the only place the callback runs. When a grant happens after a request, the
            // result comes back through the activity's permission-result callback with requestCode
            // instead.
            permissionCallback.permissionsAlreadyGranted();
        }
    }

    private static void requestPermissionsInternal(Activity activity, ArrayList<String> permissionsList, int permissionCode)
    {
        // Copies the list into an array of exactly its size, as the system request call needs one.
        String[] permissionsArray = new String[permissionsList.size()];
        permissionsArray = permissionsList.toArray(permissionsArray);

        // Request the permissions
       ActivityCompat.requestPermissions(activity, permissionsArray, permissionCode);
    }

    /**
     * Requesting through the fragment sends the result to the fragment's own permission-result
     * callback, not to its activity's.
     */
    private static void requestPermissionsInternal(Fragment fragment, ArrayList<String> permissionsList, int permissionCode)
    {
        String[] permissionsArray = new String[permissionsList.size()];
        permissionsArray = permissionsList.toArray(permissionsArray);

        // Request the permissions
        fragment.requestPermissions(permissionsArray, permissionCode);
    }

    public static void showSnackBar(@NonNull View layout, @NonNull String message, final String actionTitle,
                                    int duration, final SnackBarCallback snackBarCallback) {

        // Both parameters are annotated non-null, but a null is still caught here, and then
        // nothing is shown.
        if (layout == null || message == null) {
            return;
        }

        Snackbar snackbar = Snackbar.make(layout, message, duration);

        // Looks up the Snackbar's message view by the snackbar_text id and makes its text white.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        // With no callback there is neither an action button nor a dismissal hook. With a callback
        // but an empty action title, only the dismissal hook is added.
        if (snackBarCallback != null) {
            if (!TextUtils.isEmpty(actionTitle)) {
                snackbar.setAction(actionTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackBarCallback.onSnackBarOK();
                    }
                });
            }

            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    // This runs for every way the Snackbar is dismissed, including the dismissal
                    // that follows an action tap. So after OK, onSnackBarOK runs and then
                    // onSnackBarDismissed.
                    snackBarCallback.onSnackBarDismissed();
                }
            });
        }

        snackbar.show();
    }

    /** Returns whether a rationale should be shown for the permission */
    public static boolean isPermissionDeniedForever(Activity activity, String permission)
    {
        // A null argument gives false without asking the system. Otherwise the system's rationale
        // flag is returned as it is.
        if (activity == null || permission == null) {
            return false;
        }

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean isPermissionDeniedForever(Fragment fragment, String permission)
    {
        // Same as the Activity version, but it uses the fragment's own rationale check.
        if (fragment == null || permission == null) {
            return false;
        }

        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    /** Opens the application setting, so that a user can change the permissions */
    public static void goToAppSettings(Activity activity, int requestCode)
    {
        if (activity == null) {
            return;
        }

        // Opens this app's details page in system settings by passing a package: URI built from
        // the app's package name. Closing that page returns to onActivityResult with requestCode.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goToAppSettings(Fragment fragment, int requestCode)
    {
        if (fragment == null) {
            return;
        }

        // Same as the Activity version, but it takes the package name from the fragment's context,
        // and the result goes back to the fragment.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", fragment.getContext().getPackageName(), null);
        intent.setData(uri);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Checks whether the permission was granted in the request results */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission)
    {
        // Names are matched ignoring case, and the first match decides the result from the entry
        // at the same index in grantResults. For [CAMERA, STORAGE] with [GRANTED, DENIED], asking
        // for STORAGE gives false. If the permission is not found, the result is false. Both
        // arrays must line up index by index.
        for (int index = 0; index < grantPermissions.length; index++) {
            if (permission.equalsIgnoreCase(grantPermissions[index])) {
                return grantResults[index] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    public static boolean isPermissionGranted(Activity activity, String permission)
    {
        // Make sure we have valid activity and permission
        if (activity == null || TextUtils.isEmpty(permission)) {
            // A null activity or a null or empty permission gives false without asking the system.
            return false;
        }

        // Check if we have the required permission
        return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Maps five permissions to localized names. Any other permission gives null, which the message
     * loop in requestPermissions skips.
     */
    private static String permissionFriendlyName(Context context, String alienPermission) {
        String permission = null;

        switch (alienPermission) {
            case Manifest.permission.CAMERA:
                permission = context.getString(R.string.camera);
                break;

            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permission = context.getString(R.string.storage);
                break;

            case Manifest.permission.GET_ACCOUNTS:
                permission = context.getString(R.string.accounts);
                break;

            case Manifest.permission.WRITE_CALENDAR:
                permission = context.getString(R.string.calendar);
                break;

            case Manifest.permission.RECORD_AUDIO:
                permission = context.getString(R.string.device_microphone);
                break;
        }

        return permission;
    }
}
