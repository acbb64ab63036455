/*
 * Queues wireless print jobs and feeds them one at a time to a WirelessScheduler, which runs each
 * one on its own worker thread against an endpoint found by NetServiceManager. A job enters
 * through scheduleJob, gets an id and joins jobQueue. tryStartNextJob then offers the queue head
 * to the scheduler, and offers it again on every one-second timer tick and whenever a service is
 * found. The scheduler reports start, success, error and cancel through the JobStatusListener
 * methods, which take the job off the queue, so the head stays queued while it runs. Every change
 * to jobQueue is made under the manager's own lock, because callers, the timer thread and the main
 * looper all touch it.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

import android.content.Context;
import android.util.Log;

import com.galvator.boha.usbprinterlib.common.PrinterProperties;
import com.galvator.boha.usbprinterlib.common.WirelessConfig;
import com.galvator.boha.usbprinterlib.interfaces.IWirelessConfig;
import com.galvator.boha.usbprinterlib.interfaces_private.IConfiguration;
import com.galvator.boha.usbprinterlib.interfaces_private.IPrintManager;
import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo;
import com.galvator.boha.usbprinterlib.printerInfo.DeviceMechInfo;
import com.galvator.boha.usbprinterlib.interfaces.IPrinterState;
import com.galvator.boha.usbprinterlib.common.PrinterState;
import com.galvator.boha.usbprinterlib.usbprint.IExecutable;
import com.galvator.boha.usbprinterlib.wireless.interaface.IJobExecutable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class WirelessPrintManager implements IPrintManager.IPrintManagerWi, WirelessScheduler.JobStatusListener {

    /**
     * One instance serves every printer: getPrinterProperties returns it for any PRID, and
     * listAllPrinters passes it to each DeviceInfo it builds.
     */
    public static final PrinterProperties PRINTER_PROPERTIES = new PrinterProperties(300, 300, 864);

    private INetServiceManager netServiceManager;
    private IConfiguration configuration;
    private WirelessScheduler scheduler;


    private final Context context;

    /**
     * True between runSchedulerTimer and stopSchedulerTimer. startManager checks it so that an
     * existing timer is cancelled before a new one is made, and two timers never tick at once.
     */
    private boolean isRunning = false;
    private Timer schedulerTimer = null;
    /**
     * Initial delay and period of the timer, in milliseconds, so the queue head is offered again
     * once a second.
     */
    private final long TimerPeriod = 1000;

    /**
     * Jobs not yet finished, in arrival order. A job handed to the scheduler stays in this list
     * until a listener callback or a cancel removes it.
     */
    private final ArrayList<IJobExecutable> jobQueue;
    private final int MaxQueueSize = 100;

    /**
     * Ids start at 0 and rise by one for each job that scheduleJob accepts, so no id repeats
     * within one manager.
     */
    private AtomicInteger idGenerator = new AtomicInteger(0);

    private int debugLevel = 0;


    public WirelessPrintManager(Context cx, IConfiguration config) {
        scheduler = null;
        this.context = cx;
        this.configuration = config;
        jobQueue = new ArrayList<>(MaxQueueSize);
        // A newly found service may be the endpoint a waiting job needs, so the queue head is
        // offered at once instead of at the next tick. Lost and updated services are only logged.
        netServiceManager = new NetServiceManager(context, new IConnectionCallback() {
            @Override
            public void didFindService(NetServiceDescriptor svcDesc) {
                log("*didFindService: " + svcDesc);
                tryStartNextJob();
            }

            @Override
            public void didLoseService(NetServiceDescriptor svcDesc) {
                log("*didLoseService: " + svcDesc);
            }

            @Override
            public void didUpdateService(NetServiceDescriptor svcDesc) {
                log("*didUpdateService: " + svcDesc);
            }
        });
        // Enabling the scheduler starts its worker thread here, before startManager is called. The
        // scheduler holds this manager weakly as its status listener.
        scheduler = new WirelessScheduler(context, netServiceManager);
        scheduler.setEnabled(true);
        scheduler.setJobStatusListener(this);
    }

    @Override
    public int interruptPrinter(int PRID) {
        return 0;
    }

    @Override
    public int scheduleJob(IExecutable job) {
        return 0;
    }

    /**
     * Returns -1 for null and -2 when the queue is full. With MaxQueueSize 100 the check fires at
     * 99 queued jobs, so the queue holds at most 99. A job already queued is not added again, and
     * neither is one of the same class, for the same PRID, with the very same result callback
     * object. Its existing id is returned instead, and onJobScheduled is not called.
     */
    @Override
    public synchronized int scheduleJob(IJobExecutable printJob) {
        if (printJob == null) {
            return -1;
        }
        if (jobQueue.size() >= MaxQueueSize - 1) {
            return -2;
        }

        for (IJobExecutable aJob : jobQueue) {
            if (aJob == printJob) {
                return aJob.getJobId();
            }
            boolean samePRID = aJob.getPRID() == printJob.getPRID();
            boolean sameClass = aJob.getClass().equals(printJob.getClass());
            if (sameClass && samePRID) {
                IJobExecutable.IExecutorCompletionWi cb1 = printJob.getJobResultCallback();
                IJobExecutable.IExecutorCompletionWi cb2 = aJob.getJobResultCallback();
                if (cb1 == cb2) {
                    return aJob.getJobId();
                }
            }
        }

        // The id is set before enqueueJob because enqueueJob logs it and may hand the job to the
        // scheduler straight away.
        printJob.setJobId(idGenerator.getAndIncrement());
        enqueueJob(printJob);
        printJob.onJobScheduled();

        return printJob.getJobId();
    }

    /**
     * The running job is cancelled first. The queue is then copied and cleared under the lock, and
     * each copied job is cancelled outside it, so cancel calls run without the manager's lock
     * held.
     */
    @Override
    public void cancelAllJobs() {
        scheduler.cancelJob();
        if (jobQueue.size() > 0) {
            Object[] allJobs;
            synchronized (this) {
                allJobs = jobQueue.toArray();
                jobQueue.clear();
            }
            if (allJobs == null || allJobs.length == 0) {
                return;
            }
            for (Object job : allJobs) {
                ((IJobExecutable) job).cancel();
            }
        }
    }

    /**
     * A job can be in the queue and running in the scheduler at the same time, since the head
     * stays queued while it runs. Both checks are therefore made, and either one counts as
     * success.
     */
    @Override
    public boolean cancelJob(int jobId) {
        IJobExecutable theJob = null;
        synchronized (this) {
            for (IJobExecutable job : jobQueue) {
                if (jobId == job.getJobId()) {
                    theJob = job;
                    break;
                }
            }
        }

        boolean success = false;
        if (theJob != null) {
            synchronized (this) {
                jobQueue.remove(theJob);
            }
            theJob.cancel();
            success = true;
        }
        if (jobId == scheduler.getJobId()) {
            scheduler.cancelJob();
            success = true;
        }
        log("cancelJobId:" + jobId + ": " + success);
        return success;
    }

    @Override
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void setDebugLevel(int level) {
        NetServiceManager.setDebugLevel(level);
        debugLevel = level;
    }


    /**
     * Restarting is allowed: a running timer is cancelled before a new one starts.
     * networkDidUpdate then replaces the scheduler's worker thread if the scheduler is enabled.
     */
    @Override
    public void startManager(IWirelessConfig configuration) {
        if (isRunning) {
            stopSchedulerTimer();
        }
        runSchedulerTimer();

        netServiceManager.startBrowse(configuration);
        scheduler.networkDidUpdate();
    }

    @Override
    public void stopManager() {
        stopSchedulerTimer();
        netServiceManager.stopBrowse();
    }

    @Override
    public void onDestroy() {
        // Stop the timer first so no new tick runs; a tick already running sees the null
        // scheduler and returns.
        stopManager();

        if (netServiceManager != null) {
            netServiceManager.onDestroy();
            netServiceManager = null;
        }

        synchronized (this) {
            if (scheduler != null) {
                scheduler.setEnabled(false);
                scheduler = null;
            }
            if (jobQueue != null) {
                jobQueue.clear();
            }
        }
        configuration = null;
    }

    /**
     * The state is always Ready; only the list of job ids depends on the queue.
     */
    @Override
    public IPrinterState getPrinterState(int PRID) {
        PrinterState printerState = new PrinterState(PRID);
        printerState.setJobIds(getJobIds(PRID));
        printerState.setState(IPrinterState.State.Ready);
        return printerState;
    }

    /**
     * Gives the ids of queued jobs for this PRID in queue order, including a job the scheduler is
     * running. An unknown PRID gives an empty list.
     */
    @Override
    public synchronized List<Integer> getJobIds(int PRID) {
        ArrayList<Integer> ids = new ArrayList<>(10);
        for (IJobExecutable job : jobQueue) {
            if (PRID == job.getPRID()) {
                ids.add(job.getJobId());
            }
        }
        return ids;
    }

    @Override
    public PrinterProperties getPrinterProperties(int PRID) {
        return PRINTER_PROPERTIES;
    }

    /**
     * In Predefined mode an empty list is returned. Otherwise each service from
     * getResolvedServices becomes one DeviceInfo with two mechanisms. The right one uses the
     * service id as its PRID and the left one the next number, so a service with id 10 gives PRIDs
     * 10 and 11.
     */
    @Override
    public ArrayList<DeviceInfo> listAllPrinters() {
        if (configuration != null) {
            WirelessConfig wirelessConfig = configuration.getWirelessConfig();
            if (wirelessConfig != null && wirelessConfig.getMode() == IWirelessConfig.Mode.Predefined) {
                return new ArrayList<>();
            }
        }

        ArrayList<DeviceInfo> allDevInfo = new ArrayList<>();
        Collection<NetServiceDescriptor> descriptors = netServiceManager.getResolvedServices();
        for (NetServiceDescriptor desc : descriptors) {
            int PRID = desc.id;
            String location = desc.getLocationInfo();

            DeviceInfo deviceInfo = DeviceInfo.createWireless(PRINTER_PROPERTIES, desc.getServiceName());

            allDevInfo.add(deviceInfo);
            deviceInfo.location = location;
            deviceInfo.isResolved = desc.isResolved();
            deviceInfo.host = desc.getIP();

            ArrayList<DeviceMechInfo> allMechInfo = new ArrayList<>();
            deviceInfo.allMechInfo = allMechInfo;

            DeviceMechInfo mechInfoR = new DeviceMechInfo(PRID, DeviceInfo.MechPosition.Right);
            allMechInfo.add(mechInfoR);

            DeviceMechInfo mechInfoL = new DeviceMechInfo(PRID + 1, DeviceInfo.MechPosition.Left);
            allMechInfo.add(mechInfoL);
        }

        return allDevInfo;
    }

    /**
     * Timer.cancel stops future ticks; a tick already running still completes.
     */
    private void stopSchedulerTimer() {
            isRunning = false;
            if (schedulerTimer != null) {
                schedulerTimer.cancel();
                schedulerTimer = null;
            }
    }

    /**
     * The first tick comes one period after the start, then one every period. Each tick waits for
     * the manager's lock inside tryStartNextJob.
     */
    private void runSchedulerTimer() {
            isRunning = true;
            schedulerTimer = new Timer();
            schedulerTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    tryStartNextJob();
                }
            }, TimerPeriod, TimerPeriod);
    }

    /**
     * Called only from scheduleJob, which holds the lock, so no other thread runs between the add
     * and the offer. The offer goes to the queue head, which is the new job only if the queue was
     * empty.
     */
    private void enqueueJob(IJobExecutable printJob) {
        if (printJob != null) {
            jobQueue.add(printJob);
            log("enqueueJob: id:" + printJob.getJobId() + " [" + jobQueue.size() + "]");
            tryStartNextJob();
        }
    }

    @Override
    public void jobDidStart(IJobExecutable job) {
        log("j-start:"+job.debugDescription());
    }

    /**
     * Runs on the main looper. The scheduler posts this before it frees its slot, so the finished
     * job has left the queue before the next head can take the free slot.
     */
    @Override
    public synchronized void jobDidEndSuccess(IJobExecutable job) {
        log("j-end-ok:"+job.debugDescription());
        jobQueue.remove(job);
    }

    /**
     * A job that asks to be rescheduled goes to the tail, behind the others. With [A, B] and A
     * failing, the queue becomes [B, A], and B is offered next.
     */
    @Override
    public synchronized void jobDidEndError(IJobExecutable job) {
        log("j-end-err:"+job.debugDescription());
        jobQueue.remove(job);
        if (job.shouldRescheduleAfterError()) {
            jobQueue.add(job);
        }
    }

    /**
     * Drops a job the scheduler reports as cancelled; cancel() is not called on it again here.
     */
    @Override
    public synchronized void jobDidCancel(IJobExecutable job) {
        log("j-cancel:"+job.debugDescription());
        jobQueue.remove(job);
    }

    /**
     * Only the head is offered; if the scheduler is busy, addJob refuses and the head is offered
     * again on the next tick or event. The head stays queued until a listener callback removes it;
     * those callbacks and this method hold the manager's lock, so a head that has run is not
     * offered again from the timer's thread while its callback takes it off the queue.
     */
    private synchronized void tryStartNextJob() {
        IJobExecutable job = null;
        if (jobQueue.size() != 0) {
            job = jobQueue.get(0);
        }
        if (job == null || scheduler == null) {
            return;
        }

        scheduler.addJob(job);
    }


    /**
     * Writes at debug level under one fixed tag.
     */
    private static void log(String msg) {
        Log.d("WirelessPrintManager", msg);
    }


}
