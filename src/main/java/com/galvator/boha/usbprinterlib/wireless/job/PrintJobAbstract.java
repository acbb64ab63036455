/*
 * Holds the state every job shares: ids, error and exit codes, cancel and end flags, creation time
 * and the completion callback, with defaults that reset restores. The lifecycle callbacks record
 * state and, when a callback is set, forward to it tagged with jobId. errorCode starts at 2,
 * becomes -52 or -53 when the printer is offline or not ready, and becomes 0 only through
 * doneSuccess. Subclasses supply the PRID, the data streaming and the response building.
 */
package com.galvator.boha.usbprinterlib.wireless.job;

import com.galvator.boha.usbprinterlib.wireless.interaface.IJobExecutable;

import java.util.ArrayList;
import java.util.List;

public abstract class PrintJobAbstract implements IJobExecutable {
  int jobId = -1;
  int endpointId = -1;
  protected boolean cancelled = false;
  protected int jobExitCode = -1;
  protected int errorCode = 2;
  protected Throwable throwableError;
  /**
   * Set once at construction, so reset does not change the age.
   */
  protected final long timestamp = System.currentTimeMillis();
  protected IExecutorCompletionWi resultCallback;
  protected boolean isJobEnded = false;
  protected boolean isJobDone = false;

  @Override public void cancel() {
    cancelled = true;
  }

  @Override public void reset() {
    // jobId and resultCallback are kept
    endpointId = getPRID();
    cancelled = false;
    jobExitCode = -1;
    throwableError = null;
    errorCode = 2;
    isJobEnded = false;
    isJobDone = false;
  }

  //////////////////////////////////////////////////////////////////////////////////////////////
  @Override public boolean isCancelled() {
    return cancelled;
  }

  @Override public int getJobId() {
    return jobId;
  }

  @Override public void setJobId(int id) {
    this.jobId = id;
  }

  public void setEndpointId(int id) {
    endpointId = id;
  }

  @Override public int getEndpointId() {
    return endpointId;
  }

  @Override public Priority getPriority() {
    return Priority.NORMAL;
  }

  @Override public int getRepeatCount() {
    return 1;
  }

  @Override public void setJobExitCode(int jobExitCode) {
    this.jobExitCode = jobExitCode;
  }

  @Override public int getJobExitCode() {
    return jobExitCode;
  }

  @Override public void setError(Throwable e) {
    this.throwableError = e;
  }

  @Override public Throwable getError() {
    return throwableError;
  }

  @Override
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  @Override public int getErrorCode() {
    return errorCode;
  }

  @Override public void setJobResultCallback(IExecutorCompletionWi receiver) {
    resultCallback = receiver;
  }

  @Override public IExecutorCompletionWi getJobResultCallback() {
    return resultCallback;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  @Override public void onJobStarted() {
    if (null != resultCallback) resultCallback.onJobStarted(jobId);
  }

  @Override public void onJobConnected() {
    if (null != resultCallback) resultCallback.onJobConnected(jobId);
  }

  @Override public void onJobEnded() {
    // isJobEnded is set only here. isJobDone is separate and is changed by done, doneSuccess and
    // the offline and not-ready callbacks.
    isJobEnded = true;
    if (null != resultCallback) resultCallback.onJobEnded(jobId);
  }

  @Override public void onJobScheduled() {
  }

  @Override public void onJobRescheduled() {
    if (null != resultCallback) resultCallback.onJobRescheduled(jobId);
  }

  @Override public void onJobPrinterOffline() {
    errorCode = -52; // printer not found
    isJobDone = true;
    if (null != resultCallback) resultCallback.onJobPrinterOffline(jobId);
  }

  @Override public void onJobPrinterNotReady() {
    errorCode = -53; // printer not ready
    // Unlike offline, not-ready clears isJobDone.
    isJobDone = false;
    if (null != resultCallback) resultCallback.onJobPrinterNotReady(jobId);
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  /** marks the job as done */
  @Override public void doneSuccess() {
    isJobDone = true;  // setting success bit
    errorCode = 0;     // nullifying error code
  }
  /** end of job processing (with any results) */
  @Override
  public void done() {
    isJobDone = true;  // setting success bit
  }
  /** returns true if the job is done processing with either job or error */
  @Override public boolean isJobEnded() {
    return isJobEnded;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  // comparing and sorting: by priority, then by jobId
  @Override public int compareTo(IJobExecutable other) {
    // Priorities compare by enum order from LOW to SERVICE, and putting other first sorts higher
    // priority before lower. Ties put the larger jobId first; for example, ids 3 and 7 give 7 - 3
    // = 4, so job 3 sorts after job 7.
    int res = other.getPriority().compareTo(this.getPriority());
    if (res == 0)
      res = other.getJobId() - this.getJobId();

    return res;
  }

  public Kind getKind() {
    // By default a job has no kind; subclasses return their own.
    return null;
  }

  @Override public long getTimestamp() {
    return timestamp;
  }

  @Override public double getAge() {
    long cts = System.currentTimeMillis();

    // Seconds since construction as a fraction; for example, 1500 ms gives 1.5.
    double dt = (cts - timestamp) / 1000.0;
    return dt;
  }

  // todo: could have parameters to define if job result was success or failure
  @Override public boolean shouldRescheduleAfterError() {
    return false;
  }

  // if true, the printer wants to do PSStatus after it does the job
  @Override public boolean shouldCheckStatus() {
    return false;
  }

  @Override public List<IJobExecutable> createSubJobs(ArrayList<Integer> endpointIds) {
    // By default a job does not split, and the result is null, not an empty list.
    return null;
  }

  @Override public boolean isMultiJob() {
    return false;
  }

  enum Kind {
    Raster,
    FWVersion,
    PeriodicStatus,
    GetPSStatus,
  }
}
