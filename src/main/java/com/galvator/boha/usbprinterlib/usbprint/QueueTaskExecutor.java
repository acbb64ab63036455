/*
 * Runs print jobs one at a time per printer group and keeps their ids, order and retries. Jobs are
 * split by PRID into an internal and an external TaskQueue. Each TaskQueue keeps its jobs in a
 * priority queue, starts the head on its own single-thread executor, and records it as the running
 * task. When a job's run ends, TaskWrap reports back through taskDidFinish, which removes the job
 * and starts the next one, or through taskDidPause, which leaves the job queued and retries it
 * after a fixed delay via RepeatTimer. Public calls lock this executor first and then the queue,
 * and the callbacks from the worker thread take the locks in the same order.
 */
package com.galvator.boha.usbprinterlib.usbprint;

import android.content.Context;
import android.util.Log;

import com.galvator.boha.usbprinterlib.common.PRNCommands;
import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.interfaces_private.IConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public final class QueueTaskExecutor {

    /**
     * Static, so a level set through any instance applies to the logging of every executor and
     * queue.
     */
    private static int debugLevel = 0;
    private static int Q_INTERNAL = 0;
    private static int Q_EXTERNAL = 1;
    private final Context context;

    private final USBPrinterManager printerManager;
    private IConfiguration configuration;

    /**
     * Static and changed only inside the synchronized generateId, so ids stay unique across all
     * executor instances.
     */
    private static volatile int idSeed = 0;

    /**
     * Global tie-breaker that gives tasks of equal priority first-in, first-out order in
     * compareTo.
     */
    private static final AtomicLong taskSeq = new AtomicLong();

    /**
     * Holds only the two queues created by initQueues, keyed by Q_INTERNAL and Q_EXTERNAL.
     */
    private final HashMap<Integer, TaskQueue> taskQueues = new HashMap<>(4);

    /**
     * Delay before a paused, recoverable task is tried again. It is read when each queue is built,
     * so later changes would not reach existing queues.
     */
    private long repeatDelayMs = 1500L;

    /**
     * Later queue-size checks use the new configuration, but the initial capacities of existing
     * queues stay as they were built.
     */
    public void setConfiguration(IConfiguration config) {
        configuration = config;
    }

    public void setDebugLevel(int level) {
        debugLevel = level;
    }

    /**
     * configuration must be assigned before initQueues, because each TaskQueue constructor reads
     * the maximum queue size from it.
     */
    public QueueTaskExecutor(Context applicationContext, USBPrinterManager printerManager, IConfiguration config) {
        context = applicationContext;
        this.printerManager = printerManager;
        configuration = config;
        initQueues();
    }

    private void initQueues() {
        taskQueues.put(Q_INTERNAL, new TaskQueue());
        taskQueues.put(Q_EXTERNAL, new TaskQueue());
    }

    /**
     * PRID must fit in 3 bits (0–7), otherwise -3 is returned. The seed wraps back to 1 before it
     * reaches bit 28, so it stays in 1..0x0FFFFFFF. For example, PRID 2 with seed 5 gives
     * (2<<28)|5 = 0x20000005. Bit 31 is never set, so valid ids are always positive.
     */
    private static synchronized int generateId(int PRID) {
        if ((PRID & ~7) != 0) {
            return -3;
        }
        // generate 'seed'
        idSeed++;
        if ((idSeed & 0xf0000000) != 0) idSeed = 1;

        // prepend prid
        return ((PRID & 7) << 28) | idSeed;
    }

    /**
     * Routes by PRID alone, so every device classed as external shares one queue and runs strictly
     * one job at a time.
     */
    private TaskQueue getQueue(int PRID) {
        boolean isExternal = PRNCommands.Device.isExternal(PRID);
        return taskQueues.get(isExternal ? Q_EXTERNAL : Q_INTERNAL);
    }

    /**
     * Returns the new or merged job id, or -2 if the queue is full. The -1 branch cannot be taken
     * while both queues exist.
     */
    public synchronized int scheduleTask(IExecutable taskObject) {
        if (taskObject == null) throw new AssertionError();
        TaskQueue queue = getQueue(taskObject.getPRID());
        if (queue != null) {
            return queue.scheduleTask(taskObject);
        } else {
            return -1;
        }
    }

    /**
     * The owning queue is recovered from the PRID bits that generateId put into the job id.
     */
    public synchronized boolean cancelJob(int jobId) {
        int PRID = Utils.JobIdToPRID(jobId);
        TaskQueue queue = getQueue(PRID);
        if (queue != null) {
            return queue.cancelJob(jobId);
        }
        return false;
    }

    /**
     * Only positive ids are collected, which drops the -1 a queue returns when it has no running
     * task.
     */
    public synchronized Set<Integer> cancelActiveJob() {
        Set<Integer> ids = new HashSet<>(4);
        for (TaskQueue queue : taskQueues.values()) {
            int id = queue.cancelActiveJob();
            if (id > 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    public synchronized void cancelAllJobs() {
        for (TaskQueue queue : taskQueues.values()) {
            queue.cancelAllJobs();
        }
    }

    /**
     * Returns null only if no queue matches, which cannot happen while both queues exist.
     */
    public List<Integer> getJobIds(int PRID) {
        TaskQueue queue = getQueue(PRID);
        return queue == null ? null : queue.getJobIds();
    }

    /**
     * Lets already submitted executor work finish. shutdownNow below interrupts it instead.
     */
    public void shutdown() {
        for (TaskQueue queue : taskQueues.values()) {
            queue.shutdown();
        }
    }

    public void shutdownNow() {
        for (TaskQueue queue : taskQueues.values()) {
            queue.shutdownNow();
        }
    }

    /**
     * Returns the id of the job that was running on that queue and cancelled, or -1. The -3 branch
     * mirrors the invalid-PRID code of generateId.
     */
    public int interruptPrinter(int PRID) {
        TaskQueue queue = getQueue(PRID);
        if (queue != null) {
            return queue.interruptPrinter(PRID);
        }
        return -3;
    }

    /**
     * Called on the worker thread at the end of TaskWrap.run. It takes this lock before the
     * queue's lock, the same order the public methods use.
     */
    private synchronized void taskDidFinish(TaskWrap task) {
        TaskQueue queue = getQueue(task.getPRID());
        if (queue != null) {
            queue.finalizeTask(task);
        } else {
            log("Error: taskDidFinish: task has no queue; " + task.debugDescription());
        }
    }

    private synchronized void taskDidPause(TaskWrap task) {
        TaskQueue queue = getQueue(task.getPRID());
        if (queue != null) {
            queue.pauseTask(task);
        } else {
            log("Error: taskDidPause: task has no queue; " + task.debugDescription());
        }
    }

    private static void log(String msg) {
        if (debugLevel > 0) Log.d("Q.T.Executor", msg);
    }

    /**
     * Holds both queued tasks and the running one: the running task stays inside taskQueue until
     * it is finalized, and runningTask marks which entry it is.
     */
    class TaskQueue {

        private final PriorityBlockingQueue<TaskWrap> taskQueue;
        private ScheduledExecutorService mExecutor = null;
        private final RepeatTimer mRepeatTimer;
        /**
         * Nesting counter: each setDisabled must be matched by one setEnabled, and execution
         * resumes only when the count is back to zero.
         */
        private volatile int disabledCount = 0;
        private TaskWrap runningTask = null;

        private ScheduledExecutorService watchdogScheduler = Executors.newScheduledThreadPool(3);

        TaskQueue() {
            // A negative configured size only picks the initial capacity here.
            // PriorityBlockingQueue grows without bound, so the real limit is the check in
            // scheduleTask.
            int maxQueueSize = configuration.getMaxQueueSize();
            if (maxQueueSize < 0) {
                maxQueueSize = 32768;
            }
            taskQueue = new PriorityBlockingQueue<>(maxQueueSize);
            // The delayed retry calls doExecuteNext, so a paused task is picked up again after
            // repeatDelayMs.
            mRepeatTimer = new RepeatTimer(repeatDelayMs, new Runnable() {
                @Override
                public void run() {
                    doExecuteNext();
                }
            });
        }

        synchronized int scheduleTask(IExecutable taskObject) {
            int id = -1;
            // The size counts the running task too. For example, with a maximum of 10, the request
            // is refused once 11 entries are queued.
            if (taskQueue.size() > configuration.getMaxQueueSize()) {
                id = -2;
                TaskWrap activeTask = getActiveTask();
                log("too many tasks " + taskQueue.size()
                        + "; active t.time:" + ((activeTask != null) ? activeTask.getRunningTime() : 0)
                );
            } else {
                boolean isMerged = false;
                // A mergeable job joins a queued twin instead of being added, so a single
                // execution notifies both callers and both get the same id.
                if (taskObject.canMerge()) {
                    TaskWrap similarTask = findTaskSimilarTo(taskObject);
                    if (similarTask != null) {
                        isMerged = true;
                        id = similarTask.id;
                        similarTask.addCompletion(taskObject.getJobResultCallback());
                    }
                }

                if (!isMerged) {
                    TaskWrap task = new TaskWrap(taskObject);
                    taskQueue.add(task);
                    id = task.id;
                }
            }
            // Called even when the request was refused or merged, so an idle queue still starts
            // its head task.
            tryExecuteNext(false);
            return id;
        }

        /**
         * Only flags the task through cancel(); it stays queued until it has run and been
         * finalized, where the cancelled state is reported.
         */
        synchronized boolean cancelJob(int taskId) {
            TaskWrap activeTask = getActiveTask();
            if (activeTask != null && activeTask.id == taskId) {
                activeTask.cancel();
                return true;
            } else {
                for (TaskWrap t : taskQueue) {
                    if (t.id == taskId) {
                        t.cancel();
                        return true;
                    }
                }
            }
            return false;
        }

        synchronized int cancelActiveJob() {
            TaskWrap activeTask = getActiveTask();
            if (activeTask != null) {
                activeTask.cancel();
                int PRID = activeTask.taskObject.getPRID();
                return activeTask.id;
            } else {
                return -1;
            }
        }

        /**
         * Queued tasks are flagged and dropped, but runningTask is left set, so the running job
         * still reports back through finalizeTask.
         */
        synchronized void cancelAllJobs() {
            mRepeatTimer.cancel();
            for (TaskWrap t : taskQueue) {
                t.cancel();
            }
            taskQueue.clear();
        }

        /**
         * Not synchronized. The PriorityBlockingQueue iterator works on a snapshot, and the ids
         * are not in priority order.
         */
        List<Integer> getJobIds() {
            List<Integer> list = new ArrayList<>(taskQueue.size());
            for (TaskWrap t : taskQueue) {
                list.add(t.id);
            }
            return list;
        }

        /**
         * Only when a task has ever been started is the executor stopped and the jobs cleared. The
         * pending retry is dropped either way.
         */
        void shutdown() {
            if (mExecutor != null) {
                cancelAllJobs();
                mExecutor.shutdown();
                mExecutor = null;
            }
            mRepeatTimer.cancel();
        }

        void shutdownNow() {
            if (mExecutor != null) {
                cancelAllJobs();
                mExecutor.shutdownNow();
                mExecutor = null;
            }
            mRepeatTimer.cancel();
        }

        /**
         * Disabling first keeps the cancel and the printer interrupt from racing a new task start,
         * and setEnabled then resumes the queue.
         */
        int interruptPrinter(int PRID) {
            setDisabled();
            int jobId = cancelActiveJob();
            printerManager.interruptPrinter(PRID);
            setEnabled();
            return jobId;
        }

        boolean isBusy() {
            return getActiveTask() != null;
        }

        private synchronized TaskWrap findTaskSimilarTo(IExecutable taskObject) {
            if (taskObject == null) return null;
            for (TaskWrap aTask : taskQueue) {
                // The running task is skipped because it is still in taskQueue, and merging into
                // it would add a callback too late.
                if (aTask != runningTask && aTask.canMergeTask()) {
                    if (aTask.isSimilarJob(taskObject)) {
                        return aTask;
                    }
                }
            }

            return null;
        }

        /**
         * A task that is not the running one is still removed from the queue, so a stale callback
         * cannot leave it queued.
         */
        synchronized void finalizeTask(TaskWrap task) {
            log("finalizeTask " + task.debugDescription());
            TaskWrap activeTask = getActiveTask();
            if (activeTask == task) {
                removeActiveTask();
            } else {
                taskQueue.remove(task);
                log("Err:finalizeTask:wrong-task: " + task.debugDescription());
            }
            tryExecuteNext(false);
        }

        // pause, because error e.g. temp offline
        synchronized void pauseTask(TaskWrap task) {
            log("pauseTask " + task.debugDescription());
            TaskWrap activeTask = getActiveTask();
            if (activeTask == task) {
                // Only the running marker is cleared: the task stays in the queue and will be
                // picked up again as the head.
                nullifyActiveTask();
            } else {
                log("Err:pauseTask:wrong-task: " + task.debugDescription());
            }
            // Delayed so that a printer that is briefly offline is not retried in a tight loop.
            tryExecuteNext(true);
        }

        private synchronized void tryExecuteNext(boolean withDelay) {
            if (withDelay) {
                mRepeatTimer.scheduleOnce();
            } else {
                doExecuteNext();
            }
        }

        /**
         * Does nothing while disabled or while a task is running, which keeps one task at a time
         * per queue.
         */
        private synchronized void doExecuteNext() {
            if (isDisabled()) return;

            TaskWrap task = getActiveTask();
            if (getActiveTask() != null) {
                log("tryExecuteNext: skip (has active task #" + task.id + ")");
                return;
            }

            doExecuteTask(getNextTask());
        }

        /**
         * The single-thread executor is created on first use. Since run() schedules the next task
         * on the same thread, that task starts only after the previous run(), including its end
         * callbacks, has returned.
         */
        private void doExecuteTask(TaskWrap task) {
            if (task == null) return;

            if (mExecutor == null) {
                mExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            runningTask = task;
            setWatcdogTimer(task);
            mExecutor.schedule(task, 0, TimeUnit.MILLISECONDS);
        }

        private TaskWrap getActiveTask() {
            return runningTask;
        }

        private void nullifyActiveTask() {
            runningTask = null;
        }

        /**
         * Uses peek, not poll, because the task must stay queued while it runs, so it can be
         * merged into, listed and removed later.
         */
        private TaskWrap getNextTask() {
            return taskQueue.peek();
        }

        private void removeActiveTask() {
            if (runningTask != null) {
                taskQueue.remove(runningTask);
                runningTask = null;
            }
        }

        /**
         * Also cancels any pending retry, so a disabled queue cannot restart a paused task from
         * the timer thread.
         */
        synchronized void setDisabled() {
            if (disabledCount < 0) {
                log("setDisabled: was unbalanced call " + disabledCount);
            }
            ++disabledCount;
            printerManager.setDisabled();
            mRepeatTimer.cancel();
        }

        /**
         * If the count drops below zero, isDisabled still returns false, so execution resumes and
         * only a log line reports the imbalance.
         */
        synchronized void setEnabled() {
            --disabledCount;
            printerManager.setEnabled();
            if (disabledCount < 0) {
                log("setEnabled: unbalanced call " + disabledCount);
            }
            if (!isDisabled()) {
                tryExecuteNext(false);
            }
        }

        boolean isDisabled() {
            return (disabledCount > 0);
        }

        // WATCHDOG TIMER

        private void setWatcdogTimer(TaskWrap taskWrap) {
            if (taskWrap == null) throw new AssertionError();
            log("wdt disabled always (" + debugLevel + ")");
        }

        /**
         * Disables the queue around the kill so nothing new starts. It then waits up to 10 seconds
         * for watchdogFuture, and the finally block re-enables the queue whatever the wait ends
         * with.
         */
        final void killTask(TaskWrap taskWrap) {
            if (taskWrap == null) {
                log("WDT: kill task: null task");
                return;
            }
            log("WDT: kill task: " + taskWrap.debugDescription());
            int PRID = taskWrap.taskObject.getPRID();

            setDisabled();
            taskWrap.kill();
            printerManager.interruptPrinter(PRID);

            try {
                log("WDT: get-in");
                Object result = taskWrap.watchdogFuture.get(10, TimeUnit.SECONDS);
                log("WDT: get-out " + result);
            } catch (TimeoutException timeoutEx) {
                log("WDT: get-ex1 (TO)" + timeoutEx.toString());
            } catch (InterruptedException interruptedEx) {
                log("WDT: get-ex2 (IE)" + interruptedEx.toString());
            } catch (ExecutionException executionEx) {
                log("WDT: get-ex3 (EE)" + executionEx.toString());
            } finally {
                setEnabled();
            }
        }

        private void log(String msg) {
            if (debugLevel > 0) Log.d("QT.TaskQueue", msg);
        }

    }

    // compare tasks by priority
    class TaskWrap implements Runnable, Comparable<TaskWrap> {
        private final IExecutable taskObject;
        private final List<IExecutable.IExecutorCompletion> completionHandlers;
        private final long createdTimestamp;
        /**
         * Taken at construction, so among tasks of equal priority, earlier tasks compare as
         * smaller and run first.
         */
        private final long seq = taskSeq.getAndIncrement();
        private final int id;
        private long timestamp = 0; // timestamp in millis of 'last' run
        private long pingStamp = 0;
        private double runningTime = 0;
        private Future<?> watchdogFuture = null;
        private boolean didFinish = false;
        private long executeCount = 0;
        private int lastErrorCode = 0;

        /**
         * The caller's own callback is always the first handler. The id is given to the task
         * object before any run.
         */
        TaskWrap(IExecutable taskObject) {
            completionHandlers = new CopyOnWriteArrayList<>();

            if (taskObject == null) throw new AssertionError();
            createdTimestamp = System.currentTimeMillis();
            id = generateId(taskObject.getPRID());
            this.taskObject = taskObject;
            completionHandlers.add(taskObject.getJobResultCallback());
            taskObject.setJobId(id);
        }

        /**
         * Returns the handler count after adding, and a null completion is ignored. Handlers live
         * in a copy-on-write list, so this can run while run() iterates on the worker thread.
         */
        public int addCompletion(IExecutable.IExecutorCompletion jobCompletion) {
            if (jobCompletion != null) {
                completionHandlers.add(jobCompletion);
            }
            return completionHandlers.size();
        }

        private void finishWatchdogTimer() {
            if (watchdogFuture != null) {
                watchdogFuture.cancel(true);
                watchdogFuture = null;
            }
        }

        /**
         * kill and cancel only forward to the task object. run() later tells them apart through
         * isKilled and isCancelled.
         */
        public synchronized void kill() {
            if (taskObject != null) {
                log("kill");
                taskObject.kill();
            }
        }

        public synchronized void cancel() {
            if (taskObject != null) {
                log("cancel");
                taskObject.cancel();
            }
        }

        public int getPRID() {
            return (taskObject == null) ? -1 : taskObject.getPRID();
        }

        public boolean isSimilarJob(IExecutable o2) {
            return (taskObject == null) ? false : taskObject.isSimilarJob(o2);
        }

        public boolean canMergeTask() {
            return (taskObject == null) ? false : taskObject.canMerge();
        }

        /**
         * Seconds since the last start, or -1 if the task never started. For example, a start at
         * 1000 ms with now at 3500 ms gives 2.5.
         */
        private double calcRunningTime() {
            return (0 == timestamp) ? -1 : (((double) (System.currentTimeMillis() - timestamp)) / 1000);
        }

        public double getRunningTime() {
            return runningTime;
        }

        /**
         * Converts seconds to ms: a timeout of 2.5 gives 2500.
         */
        long getTimeoutValueMs() {
            if (taskObject == null) {
                return 1000;
            }
            return (long) (1000.0 * taskObject.getTimeoutValue());
        }

        void ping() {
            pingStamp = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // executeCount grows with every retry of a paused task. lastErrorCode is carried
            // across those retries too.
            ++executeCount;
            pingStamp = timestamp = System.currentTimeMillis();
            PrinterResponse printerResponse = null;
            Exception executeException = null;
            try {
                printerResponse = PrinterResponse.success(getPRID());
                printerResponse.jobId = taskObject.getJobId();
                for (IExecutable.IExecutorCompletion jobCompletion : completionHandlers) {
                    jobCompletion.onJobStarted(printerResponse);
                }
                // Cleared so that an exception from execute leaves null here and the finally block
                // builds an error response instead of reporting the start response.
                printerResponse = null;

                printerResponse = taskObject.execute(printerManager);

            } catch (Exception ex) {
                executeException = ex;
                ex.printStackTrace();
            } finally {
                didFinish = true;
                runningTime = calcRunningTime();

                finishWatchdogTimer();

                // Covers both a thrown exception and a null result from execute: each becomes
                // error -48, marked as killed.
                if (printerResponse == null) {
                    printerResponse = new PrinterResponse(getPRID());
                    printerResponse.setError(-48, false, "task execution errror " + executeException);
                    printerResponse.markJobKilled();
                }
                // Overwrites whatever job id execute returned, so callbacks always see this
                // wrapper's id.
                printerResponse.jobId = id;

                boolean tryRecover = true;

                // Killed or cancelled state wins over any recoverable error, so such a task is
                // always finished and never paused.
                if (taskObject.isKilled()) {
                    tryRecover = false;
                    printerResponse.markJobKilled();
                } else if (taskObject.isCancelled()) {
                    tryRecover = false;
                    printerResponse.markJobCancelled();
                }
                if (!printerResponse.success && tryRecover && printerResponse.isCanRecover()) {
                    // Paused before the callbacks run, so the task stays queued for the delayed
                    // retry.
                    taskDidPause(TaskWrap.this);

                    if (lastErrorCode != printerResponse.errorCode) {    // notify about error only if it's new
                        for (IExecutable.IExecutorCompletion jobCompletion : completionHandlers) {
                            jobCompletion.onJobRescheduled(printerResponse);
                        }
                    }
                } else {
                    // Finalized before the end callbacks. The next task is queued on this same
                    // thread, so it begins after these callbacks return.
                    taskDidFinish(TaskWrap.this);
                    for (IExecutable.IExecutorCompletion jobCompletion : completionHandlers) {
                        jobCompletion.onJobEnded(printerResponse);
                    }
                }
                // Stored after both branches, so a retry that fails with the same code does not
                // call onJobRescheduled again.
                lastErrorCode = printerResponse.errorCode;
            }
        }

        /**
         * Operands are reversed, so the higher priority sorts first. For example, if this task has
         * priority 2 and o has 5, c > 0 and this task sorts after o. Equal priorities fall back to
         * seq.
         */
        @Override
        public int compareTo(TaskWrap o) {
            int c = o.taskObject.getPriority().compareTo(this.taskObject.getPriority());
            if (c != 0) return c;
            return Long.compare(seq, o.seq);
        }

        /**
         * Produces for example "TSK… [2, 1]  0.35s ": run count, handler count and the last
         * running time.
         */
        public String debugDescription() {
            String s = "TSK" + Utils.JobIdString(id) + String.format(" [%d, %d]  %2.2fs ", executeCount, completionHandlers.size(), runningTime);
            if (taskObject.isKilled()) {
                s += "<killed>";
            } else if (taskObject.isCancelled()) {
                s += "<cancelled>";
            }
            s += " <" + taskObject.getClass().getSimpleName() + ">";
            return s;
        }

        /**
         * Logs whatever debugLevel is set to, unlike the two log helpers above.
         */
        private void log(String s) {
            Log.d("TaskWrap", Utils.JobIdString(id) + ": " + s);
        }
    }
}
