/*
 * Runs background operations one after another on a shared single-thread executor and refuses a
 * second operation for an identifier that is already tracked in the lookup. addExclusiveOperation
 * stores an ExclusiveOperationInfo under the identifier and hands the operation to addOperation,
 * which installs a finishing closure on it before queuing. When the operation calls that closure,
 * a result broadcast may go out through LocalBroadcastManager; the entry is then removed and each
 * collected completion is called. Callers that arrive while their identifier is busy only add
 * their completion to the existing entry.
 */
package com.bridabex.goops.subventory.operations.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridabex.goops.subventory.utilities.SVError;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundOperationManager {

    private static BackgroundOperationManager mInstance;
    private static ExecutorService operationQueue;
    /**
     * Maps an identifier to the completions waiting on its operation. An entry lives from queuing
     * until the finishing closure removes it or stopAllTasks clears the map, and every access in
     * this class holds the singleton's monitor.
     */
    public static HashMap<String, ExclusiveOperationInfo> exclusiveOperationLookup = new HashMap<>();


    public static synchronized BackgroundOperationManager getInstance() {
        if (mInstance == null) {
            mInstance = new BackgroundOperationManager();
            operationQueue = Executors.newSingleThreadExecutor();
        }
        return mInstance;
    }

    private BackgroundOperationManager() {
    }

    // Returns true if the operation was queued or its completion was attached to one already in progress.
    public Boolean addExclusiveOperation(Context contextPassed, final ConcurrentOperation operation, String identifier, final String notificationName, NotQueuedCompletion notQueuedCompletion, SimpleOperationClosure completion) {
        final Context context = contextPassed.getApplicationContext();
        final BackgroundOperationManager manager = this;

        // With no identifier, the simple class name becomes the key, so two such operations of the
        // same class exclude each other.
        if (TextUtils.isEmpty(identifier)) {
            identifier = operation.getClass().getSimpleName();
        }
        final String innerId = identifier;
        Boolean queued = false;
        // Check and insert share one lock, so two callers with the same identifier cannot both
        // find no entry and both queue.
        synchronized (this) {
            ExclusiveOperationInfo exOpInfo = exclusiveOperationLookup.get(identifier);
            // Example: a first call with "sync" queues and returns true. A second "sync" call with
            // a completion returns true without queuing, and its completion runs when the first
            // finishes. A third call with no completion returns false and gets the not-queued
            // error.
            if (exOpInfo != null) {
                // The passed in operation was not queued.
                if (completion != null) {
                    // Still add the completion to our list of callbacks.
                    exOpInfo.completions.add(completion);
                    queued = true;
                }
            }
            else {
                // The passed in operation is newly queued.
                exOpInfo = new ExclusiveOperationInfo();
                if (completion != null) {
                    // Add the completion to our list of callbacks.
                    exOpInfo.completions.add(completion);
                }
                exclusiveOperationLookup.put(identifier, exOpInfo);
                queued = true;
                addOperation(context, operation, notificationName, new SimpleOperationClosure() {
                    @Override
                    public void callback() {
                        ExclusiveOperationInfo exOpInfo;
                        synchronized (manager) {
                            // Removal happens before the completions run, so a completion may
                            // queue a new operation under the same identifier without being
                            // refused.
                            exOpInfo = exclusiveOperationLookup.remove(innerId);
                        }
                        if (exOpInfo != null && exOpInfo.completions != null && exOpInfo.completions.size() > 0) {
                            for (SimpleOperationClosure closure : exOpInfo.completions) {
                                closure.callback();
                            }
                        }
                    }
                });
            }
        }

        if (!queued) {
            String message = "Operation already in progress. Please try again later. (identifier: " + identifier + ")";
            SVError error = new SVError(-1000, message);
            if (notQueuedCompletion != null) {
                notQueuedCompletion.callback(error);
            }
        }

        return queued;
    }

    private void addOperation(final Context context, final ConcurrentOperation operation, final String notificationName, final SimpleOperationClosure completion) {
        operation.simpleOperationClosure = new SimpleOperationClosure() {
            @Override
            public void callback() {
                String notName = notificationName;
                if (TextUtils.isEmpty(notName) && operation instanceof NotificationOperation) {
                    notName = ((NotificationOperation) operation).getNotificationName();
                }

                // Only result operations with a result broadcast their notification.
                if (!TextUtils.isEmpty(notName) && operation instanceof ResultOperation) {
                    // Nothing is broadcast when the name is empty, the operation is not a
                    // ResultOperation, or its result is null, but the completion still runs.
                    UpdateOperationResult result = ((ResultOperation) operation).getResult();
                    if (result != null) {
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                        Intent intent = new Intent();
                        intent.setAction(notName);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        String data = result.serialize();
                        intent.putExtra("result", data);
                        manager.sendBroadcast(intent);
                    }
                }
                if (completion != null) {
                    completion.callback();
                }
            }
        };
        operationQueue.execute(operation);
    }

    /**
     * shutdownNow drops queued operations and tries to interrupt the running one. Clearing the
     * lookup frees every identifier, and the new executor lets later calls work. Completions held
     * in the cleared entries are not called here.
     */
    public synchronized void stopAllTasks() {
        operationQueue.shutdownNow();
        exclusiveOperationLookup.clear();
        operationQueue = Executors.newSingleThreadExecutor();
    }
}
