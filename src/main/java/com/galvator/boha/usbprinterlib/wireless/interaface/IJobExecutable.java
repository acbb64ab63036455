package com.galvator.boha.usbprinterlib.wireless.interaface;

import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.interfaces_private.IPrinterDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs are ordered so that higher priority comes first, then the job with the larger jobId; see
 * PrintJobAbstract.compareTo.
 */
public interface IJobExecutable extends Comparable<IJobExecutable> {

  /**
   * Declaration order matters: compareTo uses the ordinal, so SERVICE ranks above HIGH, HIGH above
   * NORMAL, NORMAL above LOW.
   */
  enum Priority {
    LOW, NORMAL, HIGH, SERVICE,
  }

  /**
   * Receives job progress events keyed by jobId; PrintJobAbstract skips the calls when no receiver
   * is set.
   */
  interface IExecutorCompletionWi {
    void onJobStarted(int jobId);
    void onJobRescheduled(int jobId);
    void onJobPrinterOffline(int jobId);
    void onJobPrinterNotReady(int jobId);
    void onJobEnded(int jobId);
    void onJobConnected(int jobId);
  }

  ///////////////////////////////////////////////////////////////////////////
  // returns endpoint where this job is to be sent
  int getEndpointId();
  void setEndpointId(int id);

  // usually (but not necessarily) corresponds with endpointId
  int getPRID();

  int getJobId();
  void setJobId(int id);

  int getJobExitCode();
  void setJobExitCode(int exitCode);

  /**
   * True lets a failed job be queued again instead of finishing with the error.
   */
  boolean shouldRescheduleAfterError();
  boolean shouldCheckStatus();
  /**
   * When false, readStream is not expected to be called after streamData.
   */
  boolean shouldReadResponse();

  Priority getPriority();
  long getTimestamp();
  /**
   * Age in seconds since the job object was created.
   */
  double getAge();
  int getRepeatCount();

  // error & error code
  void setError(Throwable e);
  Throwable getError();
  int getErrorCode();
  void setErrorCode(int errorCode);

  void setJobResultCallback(IExecutorCompletionWi receiver);
  IExecutorCompletionWi getJobResultCallback();

  ///////////////////////////////////////////////////////////////////////////
  String debugDescription();

  /** callbacks */
  void onJobStarted();
  void onJobConnected();
  void onJobEnded();
  void onJobScheduled();
  void onJobRescheduled();
  void onJobPrinterOffline();
  void onJobPrinterNotReady();

  void reset();
  void cancel();
  boolean isCancelled();

  /** fires when the job was done with success or error */
  void done();
  void doneSuccess();

  /** asks if the job was ended */
  boolean isJobEnded();

  /** create response/result */
  PrinterResponse createPrinterResponse();

  /* transmitting bytes to the printer: first the job writes into the stream,
     then, if a response is expected, readStream() is called
  */
  int streamData(IPrinterDriver driver, OutputStream outbs) throws IOException;
  /**
   * Returns the number of bytes read, which may be zero or negative when nothing arrived.
   */
  int readStream(InputStream instr) throws Exception;

  /**
   * Returns null for jobs that are not multi-jobs.
   */
  List<IJobExecutable> createSubJobs(ArrayList<Integer> endpointIds);
  boolean isMultiJob();
}
