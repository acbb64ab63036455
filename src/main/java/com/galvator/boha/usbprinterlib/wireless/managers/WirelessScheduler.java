/*
 * Runs one wireless print job at a time on a background worker thread and reports each outcome on
 * the main looper. WirelessPrintManager offers jobs through addJob, which fills a single slot only
 * when it is empty. The worker waits in takeJob, looks up the job's endpoint through the weakly
 * held IEndpointProvider, and either fails the job at once or sends it with a WirelessJobRunner.
 * Every result goes as a Message to mHandler, which calls the JobStatusListener on the main
 * thread, and a releaseJob posted after those messages frees the slot. setEnabled(true) must come
 * before addJob accepts jobs, and networkDidUpdate replaces the worker thread.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.galvator.boha.usbprinterlib.debug.ZLog;
import com.galvator.boha.usbprinterlib.wireless.interaface.IJobExecutable;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class that asynchronously run requested print jobs.
 */
public final class WirelessScheduler {

    /**
     * Milliseconds: the pause after a pass that did not execute, and the unit of the back-off wait
     * before connecting.
     */
    private static final long DelayReconnect = 500;


    /**
     * While false, addJob refuses every job. Changing it through setEnabled starts or stops the
     * worker.
     */
    private boolean enabled = false;
    /**
     * Single job slot: non-null means busy. After every pass the worker has it set back to null in
     * releaseJob, on the main looper once the pass's result has reached the listener.
     */
    private volatile IJobExecutable currentJob = null;
    /** Set while a worker runs currentJob, so that no other worker takes it. */
    private boolean jobTaken = false;

    private final Context context;
    /**
     * Held weakly. Once the provider is gone, every job finds no endpoint and ends with an error.
     */
    private final WeakReference<IEndpointProvider> endpointProvider;

    /**
     * Null until setJobStatusListener is called. Messages that arrive with no listener are
     * dropped, but releaseJob is still posted.
     */
    private WeakReference<JobStatusListener> jobStatusListener;

    private Thread workerThread;

    /**
     * Guards currentJob and jobTaken. notEmpty wakes a waiting worker when addJob fills the slot
     * or when a stopping worker passes its wake-up on.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();

    private static final int MSG_DID_END_SUCCESS = 1000;
    private static final int MSG_DID_END_CANCEL = 1001;
    private static final int MSG_DID_END_ERROR = 1002;
    private static final int MSG_DID_START = 1003;
    /**
     * Bound to the main looper, so listener calls run on the main thread in the order the worker
     * sent them, followed by releaseJob on the same queue. An exception from the listener is
     * printed and does not stop later messages.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            WirelessScheduler.JobStatusListener listener;
            if (jobStatusListener == null) {
                listener = null;
            } else {
                listener = jobStatusListener.get();
            }

            try {
                IJobExecutable job = (IJobExecutable) msg.obj;
                switch (msg.what) {
                    case MSG_DID_END_SUCCESS:
                        if (listener != null) {
                            listener.jobDidEndSuccess(job);
                        }
                        break;
                    case MSG_DID_END_CANCEL:
                        if (listener != null) {
                            listener.jobDidCancel(job);
                        }
                        break;
                    case MSG_DID_END_ERROR:
                        if (listener != null) {
                            listener.jobDidEndError(job);
                        }
                        break;
                    case MSG_DID_START:
                        if (listener != null) {
                            listener.jobDidStart(job);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    public WirelessScheduler(Context cx, IEndpointProvider endpointProvider) {
        this.context = cx;
        this.endpointProvider = new WeakReference<>(endpointProvider);
    }


    /**
     * Returns true only if the job took the empty slot. It returns false when disabled or busy,
     * and the caller keeps the job to offer again later. A null job throws AssertionError.
     */
    public boolean addJob(IJobExecutable job) {
        if (job == null) {
            throw new AssertionError();
        }
        if (!enabled) {
            return false;
        }
        boolean jobAdded = false;

        lock.lock();
        try {
            if (currentJob == null) {
                currentJob = job;
                jobAdded = true;
                notEmpty.signal();
            }
        } finally {
            lock.unlock();
        }
        return jobAdded;
    }

    /**
     * Only a change of state starts or stops the worker, so calling it twice with true still
     * leaves one worker.
     */
    public void setEnabled(boolean flag) {

        final boolean flagChanged = enabled != flag;
        enabled = flag;
        if (flagChanged) {
            if (enabled) {
                doStart();
            } else {
                doStop();
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * When enabled, the current worker is interrupted and a new one started. The old thread stops
     * at its next interrupt check in the loop or in takeJob, so two workers can exist briefly;
     * jobTaken keeps them from taking the same job.
     */
    public void networkDidUpdate() {
        final boolean enabled = isEnabled();

        if (enabled) {
            doStop();
        }
        if (enabled) {
            doStart();
        }
    }

    public IJobExecutable getJob() {
        return currentJob;
    }

    /**
     * Gives -1 when the slot is empty. A job stays in the slot until releaseJob runs on the main
     * looper, after its result messages.
     */
    public int getJobId() {
        return currentJob == null ? -1 : currentJob.getJobId();
    }

    /**
     * Only marks the held job cancelled and ignores any exception from cancel; the slot is not
     * freed here.
     */
    public void cancelJob() {
        lock.lock();
        try {
            if (currentJob != null) {
                currentJob.cancel();
            }
        } catch (Exception ignore) {
        } finally {
            lock.unlock();
        }
    }

    /**
     * Held weakly; a listener that has been collected stops receiving results.
     */
    public void setJobStatusListener(JobStatusListener listener) {
        this.jobStatusListener = new WeakReference<>(listener);
    }


    private void doStart() {

        // Each pass takes the held job, runs it at most once, then releases the slot in finally,
        // even after an exception or an early result: the release is posted to the main looper
        // after the pass's result, so the manager has taken the job off its queue before the
        // slot is free for the next one.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread thisThread = Thread.currentThread();
                while (!thisThread.isInterrupted()) {
                    boolean executed = false;
                    IJobExecutable job = null;

                    try {
                        job = takeJob();
                        // Called at the start of every pass, including passes for a job the
                        // manager re-queued after an error.
                        job.reset();

                        int PRID = job.getPRID();
                        IEndpointProvider.Endpoint ep = null;
                        IEndpointProvider provider = endpointProvider == null ? null : endpointProvider.get();
                        if (provider != null) {
                            ep = provider.getEndpoint(PRID, 0);
                        }
                        // No endpoint, including when the provider has been collected, fails the
                        // job with endpoint id 0 and an offline notice, without connecting.
                        if (ep == null) {
                            job.setEndpointId(0);
                            job.onJobPrinterOffline();
                            ZLog.job(job, "scheduler: no endpoint");
                            sendMessage(job, MSG_DID_END_ERROR);

                        } else {
                            job.setEndpointId(ep.id);

                            // Offline or invalid endpoints fail without connecting. A job already
                            // cancelled at this point ends as cancelled without running.
                            if (ep.isOffline() || !ep.isValid()) {
                                job.onJobPrinterOffline();
                                ZLog.job(job, "scheduler: offline");
                                sendMessage(job, MSG_DID_END_ERROR);

                            } else if (job.isCancelled()) {
                                sendMessage(job, MSG_DID_END_CANCEL);

                            } else {
                                executed = executeInBackground(job, ep);
                            }
                        }
                        ZLog.job(job, "scheduler end (" + (executed ? "executed" : "not executed") + ")");

                        // wait a bit before retrying, the job is still held meanwhile
                        if (!executed) {
                            try {
                                Thread.sleep(DelayReconnect);
                            } catch (InterruptedException e) {
                                // The sleep cleared the interrupt flag, so it is set again for the
                                // while test to end the loop.
                                thisThread.interrupt();
                            }
                        }

                    } catch (InterruptedException e) {
                        // Only takeJob throws this here, when the thread was stopped. job is still
                        // null, so no release is posted and the slot stays with the live worker.
                        break;

                    } catch (Exception e) {
                           // Any other failure ends the pass without a result message. The slot is
                           // still released below, and the manager will offer its queue head
                           // again.
                           e.printStackTrace();

                    } finally {
                        if (job != null) {
                            mHandler.post(WirelessScheduler.this::releaseJob);
                        }
                    }
                }
            }
        });
        workerThread.start();

    }

    /**
     * Only interrupts and does not wait for the thread to end, so a pass in progress can still
     * send its messages.
     */
    private void doStop() {
        if (workerThread != null) {
            try {
                workerThread.interrupt();
                workerThread = null;
            } catch (Exception ignore) {
            }
        }
    }


    private IJobExecutable takeJob() throws InterruptedException {
        lock.lock();
        try {
            // Waits while the slot is empty or already taken by another worker. await releases the
            // lock while waiting and throws if the thread is interrupted.
            while (currentJob == null || jobTaken) {
                notEmpty.await();
            }
            // a stopped worker leaves the job to the live one
            if (Thread.currentThread().isInterrupted()) {
                // Passing the signal on keeps the live worker from staying asleep after this
                // thread used up the wake-up.
                notEmpty.signal();
                throw new InterruptedException();
            }
            jobTaken = true;
            return currentJob;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs only on the main looper through mHandler, so it comes after the listener calls for the
     * same pass; after it, addJob finds the slot free.
     */
    private void releaseJob() {
        lock.lock();
        try {
            currentJob = null;
            jobTaken = false;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Returns false when no runner could be made or the connection failed, which makes the worker
     * pause before its next pass. It returns true otherwise, whatever the write and read results.
     */
    private boolean executeInBackground(IJobExecutable job, IEndpointProvider.Endpoint ep) {
        if (job == null) {
            throw new AssertionError();
        }
        if (ep == null) {
            throw new AssertionError();
        }
        log("exec:" + job.debugDescription() + " || "+ep.debugDescription());

        WirelessJobRunner jobRunner = WirelessJobRunner.create(context, job);
        if (jobRunner == null) {
            sendMessage(job, MSG_DID_END_ERROR);
            return false;
        }

        // MSG_DID_START is sent only when a runner exists, and before any back-off wait.
        sendMessage(job, MSG_DID_START);

        // The back-off grows with the endpoint's recorded connection errors and is capped at five
        // steps. Three errors give 1500 ms, and eight give 5 × 500 = 2500 ms.
        final long delay = Math.min(5, ep.connectionErrorCount) * DelayReconnect;
        if (0L < delay) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

        }

        InetSocketAddress sockAdr;
        // An IPv4 address is preferred, then IPv6, then the host name, which InetSocketAddress
        // tries to resolve.
        if (ep.inet4Address != null) {
            sockAdr = new InetSocketAddress(ep.inet4Address, ep.port);
        } else if (ep.inet6Address != null) {
            sockAdr = new InetSocketAddress(ep.inet6Address, ep.port);
        } else {
            sockAdr = new InetSocketAddress(ep.host, ep.port);
        }
        WirelessJobRunner.RunResult runResult = jobRunner.runOnAddress(sockAdr);
        log("job run result:"+runResult);

        // Only these three results notify the job here; other results reach the listener only
        // through the messages below.
        switch (runResult) {
            case JobDone:
                job.onJobEnded();
                break;
            case PrinterOffline:
                job.onJobPrinterOffline();
                break;
            case PrinterNotReady:
                job.onJobPrinterNotReady();
                break;
        }

        // A connection error counts against the endpoint and reports it as failed. The pass then
        // ends with an error, and no success is recorded.
        if (jobRunner.isConnectError()) {
            // network problems
            ep.incErrorCounter();
            if (endpointProvider.get() != null) {
                endpointProvider.get().endpointFailed(ep);
            }
            sendMessage(job, MSG_DID_END_ERROR);
            return false;
        }

        if (endpointProvider.get() != null) {
            endpointProvider.get().markEndpointSuccess(ep);
        }

        // With a connection made, success needs a good write and, if the job expects a response, a
        // good read. Anything else is reported as an error.
        if (jobRunner.isSuccessWrite()) {
            if (job.shouldReadResponse()) {
                if (jobRunner.isSuccessRead()) {
                    sendMessage(job, MSG_DID_END_SUCCESS);
                } else {
                    sendMessage(job, MSG_DID_END_ERROR);
                }

            } else {
                sendMessage(job, MSG_DID_END_SUCCESS);
            }
        } else {
            sendMessage(job, MSG_DID_END_ERROR);
        }


        return true;
    }

    /**
     * Queues the message on the main looper in sending order, with the job in obj and the code in
     * what.
     */
    private void sendMessage(IJobExecutable job, int msgCode) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            msg.obj = job;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * mHandler calls each method on the main thread, passing the job from the pass.
     */
    public interface JobStatusListener {
        void jobDidStart(IJobExecutable job);

        void jobDidEndSuccess(IJobExecutable job);

        void jobDidEndError(IJobExecutable job);

        void jobDidCancel(IJobExecutable job);
    }


    /**
     * Writes under its own tag, separate from the manager's log.
     */
    private static void log(String msg) {
        Log.d("WirelessScheduler", msg);
    }

}
