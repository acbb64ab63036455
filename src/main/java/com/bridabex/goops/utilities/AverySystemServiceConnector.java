/*
 * Sends numbered commands, with string and boolean extras, to a separate service in the
 * system-manager package over a Messenger. Each public send method builds a Message into mRequest
 * and calls bindService, which queues the Message and requests a bind. When the connection
 * callback fires, it sends every queued Message in order, clears the queue and unbinds. The
 * lock-task package name is kept in a static field, so a later stop request, even from another
 * instance, carries the name given to the most recent start.
 */
package com.bridabex.goops.utilities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends commands to a separate system service over a Messenger: each send queues the request and
 * binds; all queued requests are delivered on connect, then it unbinds.
 */
public class AverySystemServiceConnector {

    private static final String TAG = AverySystemServiceConnector.class.getSimpleName();

    Context context;

    /**
     * Set from the binder in onServiceConnected; sendCommand uses it only while mBound is true.
     */
    Messenger mService = null;
    /**
     * True from onServiceConnected until the next unbind or disconnect; while it is false,
     * sendCommand drops messages and unbindService does nothing.
     */
    boolean mBound;
    /**
     * The request most recently built; every request is also queued until the bind connects.
     */
    Message mRequest;
    /**
     * Filled by bindService and drained in one pass on connect, so several sends made before the
     * bind completes all go out on the same connection.
     */
    private final List<Message> mPendingRequests = new ArrayList<>();

    /**
     * Static, so all instances share it; it stays empty until sendStartLockTaskMode runs, and
     * sendStopLockTaskMode sends whatever value is here.
     */
    private static String packageNameForLockTaskMode = "";

    public AverySystemServiceConnector(Context context){
        this.context = context;
    }

    // system app commands
    enum AverySystemServiceCommand {
        /**
         * Each constant's number becomes Message.what, so the service receives the number, not the
         * name or the position; e.g. MSG_STOP_LOCK_TASK_MODE goes out as 7.
         */
        MSG_SET_ETHERNET_NONE(0),
        MSG_SET_ETHERNET_STATIC(1),
        MSG_SET_ETHERNET_DHCP(2),
        MSG_DEVICE_REBOOT(3),
        MSG_ADD_LOCK_TASK_PACKAGE(4),
        MSG_REMOVE_LOCK_TASK_PACKAGE(5),
        MSG_START_LOCK_TASK_MODE(6),
        MSG_STOP_LOCK_TASK_MODE(7),
        MSG_CLEAR_DEVICE_OWNER_APP(8),
        MSG_UPDATE_APK(9),
        MSG_SET_PERMISSION_GRANT(10),

        MSG_ADD_WIFI_NETWORK(20),
        MSG_SET_WIFI_STATIC(21),
        MSG_SET_WIFI_DHCP(22),
        MSG_DELETE_ALL_WIFI_CONFIGS(23),

        MSG_SET_TIMEZONE(30),
        MSG_RESET_TIMEZONE(31),
        MSG_SET_AUTOTIME(32),

        MSG_FORCE_STOP_PACKAGE(40),

        MSG_SET_NTP_SERVER(50),
        ;

        private final int value;

        AverySystemServiceCommand(final int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,IBinder service) {

            mService = new Messenger(service);
            mBound = true;
            // Pending requests go out only after the binder arrives, because bindService returns
            // before the connection exists.
            for (Message request : mPendingRequests) {
                sendCommand(request);
            }
            mPendingRequests.clear();
            // Unbinding right after the sends keeps the connection alive for the pending requests only.
            unbindService();
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBound = false;
        }
    };

    /**
     * add lock task package
     * @param packageName
     */
    public void sendAddLockTaskPackage(String packageName) {
        mRequest = Message.obtain(null, AverySystemServiceCommand.MSG_ADD_LOCK_TASK_PACKAGE.getValue());
        mRequest.getData().putString("packageName", packageName);
        bindService();
    }

    /**
     * start lock task mode
     * @param packageName
     */
    public void sendStartLockTaskMode(String packageName) {
        mRequest = Message.obtain(null, AverySystemServiceCommand.MSG_START_LOCK_TASK_MODE.getValue());
        // Stored before use so a later sendStopLockTaskMode can name the same package without
        // being passed it.
        packageNameForLockTaskMode = packageName;
        mRequest.getData().putString("packageName", packageNameForLockTaskMode);

        bindService();
    }

    /**
     * stop lock task mode
     * @param needOpenDefaultHomeLauncher
     */
    public void sendStopLockTaskMode(boolean needOpenDefaultHomeLauncher) {

        mRequest = Message.obtain(null, AverySystemServiceCommand.MSG_STOP_LOCK_TASK_MODE.getValue());
        mRequest.getData().putString("packageName", packageNameForLockTaskMode);
        mRequest.getData().putBoolean("needOpenDefaultHomeLauncher", needOpenDefaultHomeLauncher);

        bindService();
    }

    private void bindService() {
        // The request is queued before binding so it waits until onServiceConnected sends it.
        mPendingRequests.add(mRequest);
        try {
            Intent serviceIntent = new Intent();
            // The target component is set only when the package appears in the
            // installed-applications list.
            if(isPackageNameInstalled(context,"com.averydennison.systemmanager")){
                serviceIntent.setClassName("com.averydennison.systemmanager",
                        "com.averydennison.systemmanager.AverySystemService");
            }
            context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e) {
            System.out.println("Exception ERROR");
            e.printStackTrace();
        }
    }

    private void unbindService(){
        // Skipping when not bound avoids unbinding a connection the context no longer holds.
        if(!mBound) return;

        try {
            context.unbindService(mConnection);
            // Cleared so that sendCommand and a repeated unbindService treat the connection as
            // closed.
            mBound = false;
        }
        catch (Exception e) {
            System.out.println("Exception ERROR");
            e.printStackTrace();
        }
    }

    private void sendCommand(Message mRequest) {

        // A Message that arrives while unbound is dropped, not queued again.
        if(!mBound)
            return;

        try {
            // Send data as a Message
            mService.send(mRequest);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the installed applications in a loop, comparing package names exactly, and returns
     * false when none matches.
     */
    public static boolean isPackageNameInstalled(Context context, String packageName) {

        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        // Flags 0 asks for the basic ApplicationInfo list with no extra metadata.
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(packageName))
                return true;
        }
        return false;
    }
}
