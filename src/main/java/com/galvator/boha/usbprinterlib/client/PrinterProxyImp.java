/*
 * Connects a client app to a bound Android service and exchanges Messenger messages with it for
 * printing, status, configuration and device queries. Each request builds a Message with a request
 * code, attaches its own one-shot reply Messenger whose handler runs on the main looper, and
 * passes it to sendMessage. Each reply's what is split into a low-byte step and an action part
 * (what & 0xffff00). A reply whose action does not match the request goes to
 * handleUnexpectedMessage, which forwards service-reported errors to errorHandler. Connection
 * state is set by connectToService, disconnect and the ServiceConnection callbacks, and every
 * request returns false until onServiceConnected has run. Status updates use one shared messenger
 * and listener list, and cached system info and firmware version are cleared on disconnect.
 */
package com.galvator.boha.usbprinterlib.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.galvator.boha.usbprinterlib.common.Constants;
import com.galvator.boha.usbprinterlib.common.PrintJobParcel;
import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.UsbDevDescriptor;
import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.common.WirelessConfig;
import com.galvator.boha.usbprinterlib.interfaces.IPrintJob;
import com.galvator.boha.usbprinterlib.interfaces.IPrintProxy;
import com.galvator.boha.usbprinterlib.interfaces.IWirelessConfig;
import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo;
import com.galvator.boha.usbprinterlib.printerInfo.SystemInfo;
import com.galvator.boha.usbprinterlib.privateData.ControlPipeRequest;
import com.galvator.boha.usbprinterlib.status.PrinterStatusResponse;

import java.util.ArrayList;

/**
 * The instance is its own ServiceConnection, so the object passed to bindService is the same one
 * later passed to unbindService.
 */
public class PrinterProxyImp implements IPrintProxy, ServiceConnection
{
//---------------------------------------------------------------------------
//---------------------------------------------------------------------------
    private final Context mContext;
    /**
     * True only between onServiceConnected and a disconnect or onServiceDisconnected; every
     * request method checks it before building a message.
     */
    private boolean mIsConnectedToService;

    /**
     * Wraps the binder received in onServiceConnected; null before the first connection and after
     * onServiceDisconnected, and sendMessage treats null as a lost connection.
     */
    private Messenger mServiceMessenger;

    /**
     * Stored by connectToService only after the install check passes; it stays null until then,
     * which is why the notification sites check it.
     */
    private IPrintProxy.ServiceConnectionCallback serviceConnectionCallback;

    /**
     * Used for both the first bind and the rebind in onBindingDied; its component supplies the
     * package name checked by isServiceInstalled, so it must be an explicit intent.
     */
    private final Intent iService;

    /**
     * Gets a PrinterResponse for a null reply or a service error notification; while it is null
     * such replies are only logged.
     */
    private ResultCallback<PrinterResponse> errorHandler = null;

    /**
     * Holds the result of the last bindService from connectToService; disconnect does nothing
     * while it is false and clears it even when unbinding throws.
     */
    private boolean isBound = false;
//---------------------------------------------------------------------------
    public PrinterProxyImp(Context context, Intent serviceIntent)
    {
        // A null context or intent fails here with AssertionError instead of failing later inside
        // bindService.
        if (context == null)
            throw new AssertionError();
        if (serviceIntent == null)
            throw new AssertionError();

        this.mContext = context;
        this.iService = serviceIntent;
    }
//---------------------------------------------------------------------------
    public String libVersion()
    {   return "Proxy.3.0.1";}
    /**
     * Filled by every getSystemInfo reply, including the prefetch sent from onServiceConnected,
     * and cleared by cleanupOnDisconnect, so it is null until the first reply arrives.
     */
    public SystemInfo systemInfo = null;
    /**
     * Set when a requestFirmwareVersion job-ended reply arrives, before that request's callback
     * runs; cleared on disconnect.
     */
    public String firmwareVersion = null;

//---------------------------------------------------------------------------
    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        log("onServiceConnected  "+className);
        // The messenger and the flag must be set before the prefetch below, because getSystemInfo
        // returns false without the flag and sendMessage needs the messenger.
        this.mServiceMessenger = new Messenger(service);

        mIsConnectedToService = true;

        // prefetch static data
        getSystemInfo(null);

        // connected() runs right after the prefetch is sent, not after its reply, so
        // getCachedSystemInfo may still return null inside this callback.
        if(serviceConnectionCallback != null)
            serviceConnectionCallback.connected();


    }
//---------------------------------------------------------------------------
    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        log("onServiceDisconnected  "+className);

        // isBound is left true here, so a later disconnect still unbinds; only the live messenger
        // and the cached data are dropped.
        this.mIsConnectedToService = false;
        this.mServiceMessenger = null;

        cleanupOnDisconnect();

        if(serviceConnectionCallback != null)
            serviceConnectionCallback.disconnected();
    }
//---------------------------------------------------------------------------
    @Override
    public void onBindingDied(ComponentName name) {

        // это если сервис умер по-настоящему

        log("onBindingDied:"+name+" / try to rebind");

        try {
            // Unbinds first so the new bind does not stack on the dead binding; a failure is only
            // logged because the binding may already be gone.
            mContext.unbindService(this); // just to be sure
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Rebinds with the same intent and this same connection object; the result is only logged,
        // and a successful rebind restores the messenger through a new onServiceConnected.
        boolean rebindOK = mContext.bindService(iService, this, Context.BIND_AUTO_CREATE);
        log("rebindOK: " + rebindOK);
    }

//---------------------------------------------------------------------------
    @Override
    public void onNullBinding(ComponentName name) {

        // это если сервис вроде живет, но из стаба мы получили null (на его месте)

        log("onNullBinding:"+name);
        // With a null binder no Messenger can be built, so the binding is dropped; disconnect
        // reports disconnected() only if a connection had been reported before.
        disconnect();
    }

//---------------------------------------------------------------------------
    /**
     * Checks whether the package of the service component is installed.
     *
     * @return True if the package is found, false otherwise.
     */
    public boolean isServiceInstalled()
    {
        boolean serviceInstalled;

        final PackageManager packageManager = mContext.getPackageManager();

        // getComponent is null for an implicit intent, and the next line would then throw
        // NullPointerException outside the try block.
        final ComponentName comp = iService.getComponent();

        String packageName = comp.getPackageName();

        try {
            // Only whether the lookup throws matters; the returned package info is not used.
            packageManager.getPackageInfo(packageName, 0);
            serviceInstalled = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            serviceInstalled = false;
            e.printStackTrace();
            log("Service Not Installed");
        }
        catch (Exception e)
        {
            // Any other failure of the lookup is also reported as not installed rather than thrown
            // to the caller.
            serviceInstalled = false;
            e.printStackTrace();
            log("Undefined, Service Not Installed ?");
        }

        return serviceInstalled;
    }

    /**
     * On a missing package or a failed bind, onServiceError is called and false is returned, so
     * the callback must not be null; a missing package leaves any previously stored callback in
     * place.
     */
    @Override
    public boolean connectToService(ServiceConnectionCallback serviceConnectionCallback)
    {
        // is Service installed ?

        boolean serviceInstalled = isServiceInstalled();
        if(!serviceInstalled)
        {
            log("Service (Package) not installed");
            serviceConnectionCallback.onServiceError();
            return false;
        }

        // Set up the variables used for the service connection
        this.serviceConnectionCallback = serviceConnectionCallback;
        // -------------------------------

        int bindFlags = Context.BIND_AUTO_CREATE;
        // True only means binding has started; requests still return false until
        // onServiceConnected runs, so callers should wait for connected().
        isBound = mContext.bindService(iService, this, bindFlags);
        if(!isBound) {
            serviceConnectionCallback.onServiceError();
            log("connectToService - not bound ("+iService+")");
        }
        return isBound;
    }

//-----------------------------------------------------------------------
    private boolean isDisconnecting = false;

    @Override
    public void disconnect()
    {
        // Without a successful connectToService there is nothing to unbind, and no callback is
        // sent.
        if(!isBound) {
            log("disconnect, not bound, skip");
            return;
        }

        // prevent of "infinite recursive" disconnect
        if(isDisconnecting) {
            log("disconnect, isDisconnecting, skip");
            return;
        }

        isDisconnecting = true;
        //-----------------------------

        stopStatusUpdate();

        try {
            mContext.unbindService(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // Cleared in finally so a failed unbind still leaves the proxy unbound and a repeated
            // disconnect returns early.
            isBound = false;
        }

        if(this.mIsConnectedToService)
        {
            // as we SENT DISCONNECTED notification to
            // serviceConnectionCallback only if we KNOW
            // we are CONNECTED..

            if(serviceConnectionCallback != null)
                serviceConnectionCallback.disconnected();
        }

        //-----------------------------
        mIsConnectedToService = false;

        // Clears only the cached system info and firmware version; the status listener list was
        // already cleared by stopStatusUpdate above.
        cleanupOnDisconnect();

        // Reset last so a disconnect after a later connectToService is not skipped.
        isDisconnecting = false;
    }
//---------------------------------------------------------------------------
    @Override
    public boolean isConnectedToService() {return this.mIsConnectedToService;}

//---------------------------------------------------------------------------
//                  P R I N T I N G
//---------------------------------------------------------------------------
    @Override
    public boolean print(int PRID, Bitmap bitmap, int copyNumber, GenericCallback<PrinterResponse> callback)
    {
        // Wraps the bitmap in a PrintJobParcel with the given copy number and then follows the
        // same path as print(IPrintJob, ...).
        PrintJobParcel printJobParcel = new PrintJobParcel(PRID, bitmap, false);
        printJobParcel.setCopyNumber(copyNumber);

        return print(printJobParcel, callback);
    }

    @Override
    public boolean print(IPrintJob printJob, final GenericCallback<PrinterResponse> callback)
    {
        // When not connected nothing is sent and the callback is never called.
        if (!isConnectedToService()) return false;

        // ---- Creating and sending the reply client
        final Message outMsg = printJob.makeMessage(256);
        // ---- Creates a messenger that receives the replies from the service
        // a reply client
        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                // Example: what = 258 gives cmdID 258 & 0xff = 2 (job ended) and actionID 258 &
                // 0xffff00 = 256, so it is handled here.
                int cmdID = inMsg.what & 0xff;
                int actionID = inMsg.what & 0xffff00;

                // Replies under any other action, including the service's error notifications, are
                // passed on instead of being read as job steps.
                if(actionID != 256) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }

                switch (cmdID)
                {
                    case 1: // job scheduled
                    {
                        // The scheduled step carries the printer and job ids in arg1 and arg2
                        // rather than in the message data.
                        int printerId = inMsg.arg1;
                        int jobId = inMsg.arg2;
                        log(">> print jobScheduled: "+Utils.JobIdString(jobId));
                        if (callback != null)
                            callback.jobScheduled(printerId, jobId);
                    }; break;

                    case 4: // job started
                    {
                        // The started, changed and ended steps carry their details in the message,
                        // decoded by PrinterResponse.fromMessage.
                        PrinterResponse printerResponse = PrinterResponse.fromMessage(inMsg);

                        log(">> print jobConn: "+printerResponse.debugDescription());

                        if (callback != null)
                            callback.jobStarted(printerResponse);

                    }; break;

                    case 3: // job changed
                    {
                        PrinterResponse printerResponse = PrinterResponse.fromMessage(inMsg);

                        log(">> print change: "+printerResponse.debugDescription());

                        if (callback != null)
                            callback.jobChanged(printerResponse);

                    }; break;

                    case 2: // job ended
                    {
                        PrinterResponse printerResponse = PrinterResponse.fromMessage(inMsg);

                        log(">> print jobEnded: "+printerResponse.debugDescription());

                        if (callback != null)
                            callback.jobEnded(printerResponse);

                    }; break;

                    // Any other step under this action is only logged; the callback is not told.
                    default:
                        log(">> print wrong back msg: "+actionID);
                };
            }
        });

        // The result says only whether the request was handed to the service; the job's outcome
        // arrives later through the callback.
        return sendMessage(outMsg);
    }

//---------------------------------------------------------------------------
    @Override
    public boolean cancelPrinting(final int jobIdToCancel, final ResultCallback<Boolean> callback)
    {
        if (!isConnectedToService()) return false;


        // ---- Creating and sending the reply client
        final Message outMsg = Message.obtain(null, 512);
        // The job id goes in arg2, and the reply echoes the id it actually cancelled in the same
        // field.
        outMsg.arg2 = jobIdToCancel;
        // ---- Creates a messenger that receives the replies from the service
        // a reply client
        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                int actionID = inMsg.what & 0xffff00;

                if(actionID != 512) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }
                // ---- In this case no matter what the message code, it will work as a success
                int cancelledJobId = inMsg.arg2;
                // Example: cancelling job 5 with a reply arg2 of 5 gives true; a reply arg2 of any
                // other value gives false.
                if (callback != null) callback.onResult(cancelledJobId == jobIdToCancel);
            }
        });

        return sendMessage(outMsg);
    }

//---------------------------------------------------------------------------
    @Override
    public boolean cancelAllPrintJobs(final ResultCallback<Boolean> callback)
    {
        // Not connected means false and no callback.
        if (!isConnectedToService()) return false;


        // ---- Creating and sending the reply client
        final Message outMsg = Message.obtain(null, 768);
        // ---- Creates a messenger that receives the replies from the service
        // a reply client
        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                int actionID = inMsg.what & 0xffff00;

                if(actionID != 768) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }
                // ---- In this case no matter what the message code, it will work as a success
                if (callback != null) callback.onResult(true);
            }
        });

        // Any reply under action 768 is reported as true, whatever its step.
        return sendMessage(outMsg);
    }

//---------------------------------------------------------------------------
    @Override
    public boolean requestPrinterStatus(final int printerId, final GenericCallback<PrinterStatusResponse> callback)
    {
        if (!isConnectedToService()) return false;

        // ---- Creating and sending the reply client
        final Message outMsg = Message.obtain(null, 6656);

        // The printer to query goes in arg1; the same printer id is expected back in arg1 of the
        // scheduled reply.
        outMsg.arg1 = printerId;

        // ---- Creates a messenger that receives the replies from the service
        // a reply client
        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                int cmdID = inMsg.what & 0xff;
                int actID = inMsg.what & 0xffff00;

                if(actID != 6656) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }

                switch (cmdID)
                {
                    case 1: // job scheduled
                    {
                        int printerId = inMsg.arg1;
                        int jobId = inMsg.arg2;
                        // A negative job id means no status job was scheduled; it is still passed
                        // to the callback, which must allow for it.
                        if(jobId < 0)
                            log(">> status jobScheduled NOT");
                        else
                            log(">> status jobScheduled: "+Utils.JobIdString(jobId));

                        if (callback != null)
                            callback.jobScheduled(printerId, jobId);
                    }
                    break;

                    case 2: // job ended
                    {
                        PrinterResponse printerResponse = PrinterResponse.fromMessage(inMsg);
                        log(">> status jobEnded: "+printerResponse.debugDescription());

                        // The callback receives only the status part of the response, or null when
                        // nothing could be decoded from the message.
                        if (callback != null)
                            callback.jobEnded(printerResponse == null ? null : printerResponse.printerStatusResponse);
                    };
                    break;

                    // Started and changed steps are logged only; the status callback has no hook
                    // for them.
                    case 4: // job started
                    case 3: // job changed
                    {
                        log(">> status "+Constants.MessageAndStatusName(inMsg.what));
                    };
                    break;

                    default:
                        log(">> status wrong back msg: "+Constants.MessageAndStatusName(inMsg.what));
                }

            } // handleMessage()
        });

        // True only means the status request was sent; the status itself arrives in jobEnded.
        return sendMessage(outMsg);
    }
//---------------------------------------------------------------------------
    @Override
    public boolean requestFirmwareVersion(final int printerId, final GenericCallback<String> callback)
    {
        if (!isConnectedToService()) return false;

        // ---- Creating and sending the reply client
        final Message outMsg = Message.obtain(null, 1280);

        // The printer id goes in arg1, as in requestPrinterStatus.
        outMsg.arg1 = printerId;

        // ---- Creates a messenger that receives the replies from the service
        // a reply client
        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                int cmdID = inMsg.what & 0xff;
                int actID = inMsg.what & 0xffff00;

                if(actID != 1280) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }

                switch (cmdID)
                {
                    case 1: // job scheduled
                    {
                        int printerId = inMsg.arg1;
                        int jobId = inMsg.arg2;
                        log(">> FW.ver jobScheduled: "+Utils.JobIdString(jobId));

                        if (callback != null)
                            callback.jobScheduled(printerId, jobId);
                    }
                    break;

                    case 2: // job ended
                    {
                        PrinterResponse printerResponse = PrinterResponse.fromMessage(inMsg);
                        log(">> FW.ver jobEnded: "+printerResponse.debugDescription());

                        // The version is cached in the field before the callback runs, so it can
                        // be read during the callback; it is null again after a disconnect.
                        firmwareVersion = Utils.firmwareVersionFromPrinterResponse(printerResponse);

                        if (callback != null)
                            callback.jobEnded(firmwareVersion);

                    };
                    break;

                    default:
                        log(">> FW.ver wrong back msg: "+Constants.MessageName(actID));
                }

            }
        });

        // True only means the request was sent; the version arrives in jobEnded.
        return sendMessage(outMsg);
    }
//---------------------------------------------------------------------------
    // sends a control pipe request to the server; the callback gets the
    // printer response for it
    //
    public boolean controlPipeRequestNow(ControlPipeRequest request, final ResultCallback<PrinterResponse> callback)
    {
        // Not connected means false and no callback.
        if (!isConnectedToService()) return false;

        // ---- Creating and sending the reply client
        final Message outMsg = request.makeMessage();

        // ---- Creates a messenger that receives the replies from the service
        // a reply client
        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                int actionID = inMsg.what & 0xffff00;

                if(actionID != 2048) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }

                // The whole decoded response goes to the callback, with no step check, so each
                // reply under action 2048 causes one callback.
                PrinterResponse printerResponse = PrinterResponse.fromMessage(inMsg);
                if (callback != null) callback.onResult(printerResponse);
            }
        });

        return sendMessage(outMsg);
    }
//---------------------------------------------------------------------------
    @Override
    public boolean getWirelessConfig(final ResultCallback<IWirelessConfig> callback)
    {
        // Not connected means false; when connected, the callback must be non-null because the
        // reply handler calls it without a check.
        if(!isConnectedToService()) return false;

        final Message outMsg = Message.obtain(null, 12544);

        // arg1 is sent as 0 and not otherwise used by this request.
        outMsg.arg1 = 0; // reserved

        // -- replyTo client --
        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                int actID = (msg.what & 0xffff00);
                if(actID != 12544) {
                    handleUnexpectedMessage(msg);
                    return;
                }

                WirelessConfig wirelessConfig = WirelessConfig.fromMessage(msg);
                callback.onResult(wirelessConfig);
            }
        });

        return sendMessage(outMsg);

    }
//---------------------------------------------------------------------------
    @Override
    public boolean setWirelessConfig(IWirelessConfig wirelessConfig, final ResultCallback<IWirelessConfig> callback)
    {
        if(!isConnectedToService()) return false;

        final Message outMsg = Message.obtain(null, 12288);
        // Only a WirelessConfig can be turned into a bundle; a null config or another
        // IWirelessConfig implementation still sends the request, but with no data.
        if(wirelessConfig != null) {
            if(wirelessConfig instanceof WirelessConfig) {

                WirelessConfig castConfig = (WirelessConfig) wirelessConfig;
                Bundle bundle = castConfig.createBundle();
                outMsg.setData(bundle);
            }
            else {
                log("Error: cannot cast IWirelessConfig to a concrete class ("+wirelessConfig+")");
            }
        }

        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                int actID = (msg.what & 0xffff00);

                // Replies under either the get or the set action are accepted and decoded the same
                // way; any other action returns early without calling the callback.
                switch(actID)
                {
                    case 12544: // wireless config get
                    case 12288: // wireless config set
                    {
                        // both carry the resulting config
                    }; break;

                    default: {
                        handleUnexpectedMessage(msg);
                        return;
                    }
                };

                WirelessConfig wirelessConfig = WirelessConfig.fromMessage(msg);
                // The callback must be non-null here as well, since it is called without a check.
                callback.onResult(wirelessConfig);
            }
        });

        return sendMessage(outMsg);

    }
//---------------------------------------------------------------------------
    @Override
    public boolean setDebugLevel(int level, final ResultCallback<Boolean> callback)
    {
        if (!isConnectedToService()) return false;

        // ---- Creating and sending the reply client
        final Message outMsg = Message.obtain(null, 8192);

        // The requested level goes in arg1; the reply's arg1 is only logged, as the level the
        // service reports.
        outMsg.arg1 = level;

        // ---- Creates a messenger that receives the replies from the service
        // a reply client
        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                int msgId = inMsg.what;
                int cmdID = msgId & 0xffff00;

                if(cmdID != 8192) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }

                log("debug level set to: "+inMsg.arg1);
                // Any other action has already returned above, so the callback always receives
                // true.
                if (callback != null) callback.onResult(cmdID == 8192);
            }
        });

        return sendMessage(outMsg);
    }
//---------------------------------------------------------------------------
    @Override
    public boolean getSystemInfo(final ResultCallback<SystemInfo> callback)
    {
        if (!isConnectedToService()) return false;

        // ---- Creating and sending the reply client
        final Message outMsg = Message.obtain(null, 6912);

        // arg1 is sent as 0 and not otherwise used by this request.
        outMsg.arg1 = 0; // reserved

        // ---- Creates a messenger that receives the replies from the service
        // a reply client
        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                int cmdID = inMsg.what & 0xffff00;

                if(cmdID != 6912) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }

                SystemInfo systemInfo = SystemInfo.fromMessage(inMsg);
                // Written through PrinterProxyImp.this because the local variable shadows the
                // field; getCachedSystemInfo returns this value.
                PrinterProxyImp.this.systemInfo = systemInfo;

                log("got SystemInfo "+systemInfo);

                // For the prefetch from onServiceConnected the callback is null, so only the cache
                // is filled.
                if (callback != null) callback.onResult(systemInfo);
            }
        });

        return sendMessage(outMsg);
    }
//---------------------------------------------------------------------------
    @Override
    public boolean listAllPrinters(final ResultCallback<ArrayList<DeviceInfo>> callback)
    {
        if (!isConnectedToService()) return false;

        Message outMsg = Message.obtain(null, 7424);

        outMsg.arg1 = 0; // reserved

        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                int cmdID = inMsg.what & 0xffff00;

                if(cmdID != 7424) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }

                Bundle bundle = inMsg.getData();
                // The bundle needs this library's class loader to unparcel the DeviceInfo objects;
                // without it reading the list can fail with ClassNotFoundException.
                bundle.setClassLoader(DeviceInfo.class.getClassLoader());

                // The list is null when the reply has no entry under this key, and the callback
                // receives that null.
                ArrayList<DeviceInfo> listDeviceInfo = bundle.getParcelableArrayList("KEY_PRINTERS_ARRAY");

                if (callback != null) callback.onResult(listDeviceInfo);
            }
        });

        return sendMessage(outMsg);
    }
//---------------------------------------------------------------------------
    @Override
    public boolean setContrast(final float newContrastValue, final ResultCallback<Float> callback)
    {
        if(!this.isConnectedToService())return false;

        final Message outMessage = Message.obtain(null, 7936);

        final Bundle bundle = new Bundle();
        // The requested contrast travels in the data bundle; the reply carries the applied value
        // under the same key.
        bundle.putFloat("KEY_FLOAT_VALUE", newContrastValue);
        outMessage.setData(bundle);
        outMessage.arg1 = 0; // reserved

        // -- replyTo client --
        outMessage.replyTo = new Messenger(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                int cmdID = (msg.what & 0xffff00);

                if(cmdID != 7936) {
                    handleUnexpectedMessage(msg);
                    return;
                }

                if(callback != null) {
                    Bundle bundle = msg.getData();
                    // If the reply bundle has no entry under this key, getFloat gives 0.0f and
                    // that is what the callback receives.
                    float setValue = bundle.getFloat("KEY_FLOAT_VALUE");
                    if(callback != null)
                        callback.onResult(setValue);
                }
            }
        });

        return sendMessage(outMessage);
    }
//---------------------------------------------------------------------------
    /** @noinspection WeakerAccess*/
    @Override
    public void setErrorHandler(ResultCallback<PrinterResponse> errorHandler)
    {
        // Replaces any earlier handler; passing null turns error forwarding off.
        this.errorHandler = errorHandler;
    }
//---------------------------------------------------------------------------
    @Override
    public SystemInfo getCachedSystemInfo()
    {
        // No request is sent; the result is null before the first getSystemInfo reply and after a
        // disconnect.
        return systemInfo;
    }
//---------------------------------------------------------------------------
    private ArrayList<ResultCallback<PrinterStatusResponse>>
            statusUpdateListeners = new ArrayList<>();
    /**
     * Last status delivered on the update channel, replayed to each new subscriber; a null update
     * and stopStatusUpdate both clear it.
     */
    private PrinterStatusResponse lastPrinterStatusResponse = null;
//---------------------------------------------------------------------------
    private Messenger statusUpdateMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inMsg)
        {
            // All subscriptions share this one messenger, so every pushed update under action 7680
            // lands here and goes to all listeners, whatever printer it was requested for.
            int cmdID = inMsg.what & 0xff;
            int actID = inMsg.what & 0xffff00;

            if(actID != 7680) {
                handleUnexpectedMessage(inMsg);
                return;
            }

            switch (cmdID)
            {
                case 1: // job scheduled
                {
                    int jobId = inMsg.arg2;
                    log(">> st update: jobScheduled: "+Utils.JobIdString(jobId));
                    // A scheduled step is only logged; listeners are called only for ended steps.
                    break;
                }

                case 2: // job ended
                {
                    PrinterResponse prnResponse = PrinterResponse.fromMessage(inMsg);
                    PrinterStatusResponse printerStatusResponse =
                        (prnResponse == null ? null : prnResponse.printerStatusResponse);

                    // The cache is updated before the listeners run, so a null update also stops
                    // any replay to later subscribers.
                    lastPrinterStatusResponse = printerStatusResponse;

                    log("Got Update: "+(printerStatusResponse==null?"<null>":printerStatusResponse.debugDescription()));

                    // Each listener is called in the order it subscribed. A null status is passed
                    // through as well. A listener may stop the updates from its callback.
                    for (ResultCallback<PrinterStatusResponse> ref : new ArrayList<>(statusUpdateListeners))
                        if (ref != null)
                            ref.onResult(printerStatusResponse);
                    break;
                }

                default:
                {
                    // Steps other than scheduled and ended are logged and not passed to listeners.
                    log(">> st update: wrong back msg: "+Constants.MessageName(actID));
                };
            }
        }
    });
//---------------------------------------------------------------------------
    @Override
    public boolean subscribeToPrinterStatusUpdate(int printerId,
                                                  ResultCallback<PrinterStatusResponse> listener)
    {
        // Returns false when not connected, for a null listener, and for a listener already
        // subscribed.
        if (!isConnectedToService()) return false;

        if (listener == null)
        {
            log("null listener, skip");
            return false;
        }

        for (ResultCallback<PrinterStatusResponse> ref : statusUpdateListeners)
        {
            // Duplicates are found by reference, not by equals, so two distinct but equal
            // callbacks are both kept.
            if (ref == listener)
            {
                log("already listener, skip");
                return false;
            }
        }

        ResultCallback<PrinterStatusResponse> ref = listener;
        statusUpdateListeners.add(ref);

        // The replay runs synchronously, before the request below is sent, so the listener may be
        // called before this method returns.
        if(lastPrinterStatusResponse != null) {
            // if this is not the first listener
            // for example - calling the cached status from the server
            // if there are several listeners .
            listener.onResult(lastPrinterStatusResponse);
        }

        // Each subscription sends its own request, even when other listeners already exist; the
        // printer id is sent but not stored here, so one listener list serves all printers.
        Message outMsg = Message.obtain(null, 7680);
        outMsg.arg1 = printerId;
        outMsg.replyTo = statusUpdateMessenger;

        return sendMessage(outMsg);
    }
//---------------------------------------------------------------------------
    @Override
    public boolean stopStatusUpdate()
    {
        // Local state is cleared first, so no listener is called again even if the send below
        // fails; updates that still arrive only refresh the cache.
        lastPrinterStatusResponse = null;

        statusUpdateListeners.clear();

        // The stop message carries no printer id, so it ends updates for every subscription of
        // this client.
        Message outMsg = Message.obtain(null, 7680);
        outMsg.replyTo = null; // маркер - очистка списка слушателей

        // There is no connection check; when called from disconnect, the isDisconnecting flag
        // stops the disconnect that sendMessage triggers on a null messenger from recursing.
        return sendMessage(outMsg);
    }

//---------------------------------------------------------------------------
//---------------------------------------------------------------------------
    public boolean getPrinterDescriptors(final ResultCallback<ArrayList<UsbDevDescriptor>> callback) {

        // Not connected means false and no callback.
        if (!isConnectedToService()) return false;

        Message outMsg = Message.obtain(null, 2560);

        outMsg.arg1 = 0; // reserved

        outMsg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inMsg)
            {
                int cmdID = inMsg.what & 0xffff00;

                if(cmdID != 2560) {
                    handleUnexpectedMessage(inMsg);
                    return;
                }

                Bundle bundle = inMsg.getData();
                // Uses the same key as listAllPrinters but holds UsbDevDescriptor elements, so
                // this class's loader is set before reading.
                bundle.setClassLoader(UsbDevDescriptor.class.getClassLoader());

                // The list is null when the reply has no entry under this key, and the callback
                // receives that null.
                ArrayList<UsbDevDescriptor> listDevDescriptors = bundle.getParcelableArrayList("KEY_PRINTERS_ARRAY");

                if (callback != null) callback.onResult(listDevDescriptors);
            }
        });

        return sendMessage(outMsg);
    }


//---------------------------------------------------------------------------

    protected boolean sendMessage(final Message message)
    {
        // A null message is only logged and reported as not sent.
        if(message == null) {
            log("err: null message, skip");

            return false;
        }

        // A null messenger is handled as a lost connection; disconnect reports disconnected() only
        // when the flag was true, so the call below covers the case where it was already false.
        if(mServiceMessenger == null){
            log("err: null messenger, skip");
            boolean wasConnected = mIsConnectedToService;
            disconnect();
            if(!wasConnected && serviceConnectionCallback != null)
                serviceConnectionCallback.disconnected();
            return false;
        }

        try
        {
            // Messenger.send is one-way; true means only that the binder accepted the message, not
            // that the service handled it.
            mServiceMessenger.send(message);
            return true;
        }
        catch (RemoteException e)
        {
            // A RemoteException means the service side is gone, so the same lost-connection
            // handling as for a null messenger follows.
            e.printStackTrace();
            log("on send exception: disconnecting...");
            boolean wasConnected = mIsConnectedToService;
            disconnect();
            if(!wasConnected && serviceConnectionCallback != null)
                serviceConnectionCallback.disconnected();

            return false;
        }
    }
//---------------------------------------------------------------------------
    private void handleUnexpectedMessage(final Message inMsg)
    {
        // A null reply is turned into a synthetic error response with a fixed code and text, so
        // the error handler always receives a PrinterResponse.
        if(inMsg == null) {
            log("handleUnexpectedMessage(null)");
            if(errorHandler != null) {
                PrinterResponse printerResponse = new PrinterResponse(-1);
                printerResponse.setError(-48, "null message");
                errorHandler.onResult(printerResponse);
            }
            return;
        }

        // Example: what = 7169 gives actID 7169 & 0xffff00 = 7168, so the reply is forwarded to
        // the error handler; replies under any other action are only logged.
        int actID = inMsg.what & 0xffff00;

        // unhandled-message notification from the service
        if(actID == 7168) {
            PrinterResponse pret = PrinterResponse.fromMessage(inMsg);
            if(errorHandler != null)
                errorHandler.onResult(pret);
        }

        // Every unexpected reply is logged here, including those already forwarded to the error
        // handler.
        logm(actID, "unexpected response ("+inMsg+") "+ Constants.MessageName(actID));
    }
//---------------------------------------------------------------------------
    private void cleanupOnDisconnect()
    {
        // Only the cached query results are reset; the status listeners and their cached status
        // are handled by stopStatusUpdate.
        systemInfo = null;
        firmwareVersion = null;
    }

//---------------------------------------------------------------------------
    private void log(String msg) {Log.d("PrinterProxyImp", msg);}
    /**
     * Like log, but prefixed with the message name for the given code.
     */
    private void logm(int what, String msg) {Log.d("PrinterProxyImp", Constants.MessageName(what)+" ###: "+msg);}
//---------------------------------------------------------------------------
}
