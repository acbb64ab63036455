// Stand-in for the printer service app (package transact.boha.printer.service), a separate program the app
// binds through the printer library's PrinterProxy and talks to by Messenger. It answers nothing itself:
// print and status requests are handed to the library's own wireless print manager, which sends them to the
// network printer of the service's wireless setting (set by the app, kept in the service's preferences), and
// the manager's results go back to the app. Requests it does not serve are answered "unhandled" (7168).
package transact.boha.printer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.galvator.boha.usbprinterlib.common.PrintJobParcel;
import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.WirelessConfig;
import com.galvator.boha.usbprinterlib.wireless.interaface.IJobExecutable;
import com.galvator.boha.usbprinterlib.wireless.job.PDataJob_PSStatus;
import com.galvator.boha.usbprinterlib.wireless.job.PrintJobBitmap;
import com.galvator.boha.usbprinterlib.wireless.managers.WirelessPrintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrinterService extends Service {
    private static final int PRINT = 256, STATUS = 6656, UNHANDLED = 7168, STATUS_UPDATES = 7680, WI_SETTINGS_SET = 12288;

    private WirelessPrintManager manager;
    private SharedPreferences settings;
    private final List<Messenger> statusSubscribers = new CopyOnWriteArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onRequest(msg);
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences("wireless", Context.MODE_PRIVATE);
        manager = new WirelessPrintManager(this, null);
        manager.startManager(WirelessConfig.fromSharedPreferences(settings));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        manager.onDestroy();
        super.onDestroy();
    }

    private void onRequest(Message msg) {
        switch (msg.what) {
            case PRINT: {
                PrintJobParcel parcel = PrintJobParcel.fromMessage(msg);
                schedule(new PrintJobBitmap(parcel.PRID, parcel.bitmap, parcel.getCopyNumber()), PRINT, msg.replyTo);
                break;
            }
            case STATUS:
                schedule(new PDataJob_PSStatus(msg.arg1), STATUS, msg.replyTo);
                break;
            case STATUS_UPDATES:
                // a request without a reply messenger ends the subscriptions
                if (msg.replyTo == null) {
                    statusSubscribers.clear();
                } else {
                    statusSubscribers.add(msg.replyTo);
                    // -1 asks for every printer: the one of the wireless setting (the library's ids 0..3), from id 0
                    schedule(new PDataJob_PSStatus(Math.max(msg.arg1, 0)), STATUS_UPDATES, null);
                }
                break;
            case WI_SETTINGS_SET: {
                WirelessConfig config = WirelessConfig.fromMessage(msg);
                config.saveToSharedPreferences(settings);
                manager.startManager(config);
                Message reply = Message.obtain(null, WI_SETTINGS_SET);
                reply.setData(config.createBundle());
                send(msg.replyTo, reply);
                break;
            }
            default: {
                PrinterResponse response = new PrinterResponse(msg.arg1);
                response.setError(-1, "not served by the stand-in service");
                Message reply = Message.obtain(null, UNHANDLED);
                reply.setData(response.createBundle());
                send(msg.replyTo, reply);
            }
        }
    }

    /** Queues the job on the library's manager; the step replies carry the action in bits 8..23. */
    private void schedule(final IJobExecutable job, final int action, final Messenger replyTo) {
        job.setJobResultCallback(new IJobExecutable.IExecutorCompletionWi() {
            @Override public void onJobStarted(int jobId) { }
            @Override public void onJobRescheduled(int jobId) { }
            @Override public void onJobPrinterOffline(int jobId) { ended(); }
            @Override public void onJobPrinterNotReady(int jobId) { }
            @Override public void onJobEnded(int jobId) { ended(); }
            @Override public void onJobConnected(int jobId) { }

            private void ended() {
                PrinterResponse response = job.createPrinterResponse();
                List<Messenger> to = new ArrayList<>();
                if (replyTo != null) to.add(replyTo); else to.addAll(statusSubscribers);
                for (Messenger m : to) {
                    Message reply = Message.obtain(null, action | 2);
                    reply.setData(response.createBundle());
                    send(m, reply);
                }
            }
        });
        int jobId = manager.scheduleJob(job);
        Message scheduled = Message.obtain(null, action | 1, job.getPRID(), jobId);
        send(replyTo, scheduled);
    }

    private static void send(Messenger to, Message msg) {
        if (to == null) return;
        try {
            to.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
