/*
 * Runs an operation with its thread id registered with RealmManager. When cancelled it goes
 * straight to fireFinished; otherwise it marks itself Executing and calls mainWithQueue. The id is
 * unregistered afterwards in every case.
 */
package com.bridabex.goops.subventory.operations.core;

import android.content.Context;

import com.bridabex.goops.subventory.parallelism.ThreadHelper;
import com.bridabex.goops.subventory.realm.RealmManager;

public class UnderlyingConcurrentOperation extends ConcurrentOperation {

    public Context context;

    public UnderlyingConcurrentOperation(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        long currentThreadId = ThreadHelper.getCurrentThreadId();
        try {
            RealmManager.currentInstance().addInstance(currentThreadId);
            if (this.cancelled) {
                this.fireFinished();
            } else {
                this.state = State.Executing;
                this.mainWithQueue();
            }
        } catch (RuntimeException e) {
            // A runtime failure still fires the finishing closure, unless it already ran, before
            // rethrowing, so waiting completions are called.
            if (this.state != State.Finished) {
                this.fireFinished();
            }
            throw e;
        } finally {
            RealmManager.currentInstance().removeInstance(currentThreadId);
        }
    }

    /**
     * Subclasses override this and must end by calling fireFinished, or no completion runs; the
     * default finishes at once.
     */
    public void mainWithQueue() {
        this.fireFinished();
    }

    public void fireFinished() {
        this.state = State.Finished;
        if (this.simpleOperationClosure != null) {
            this.simpleOperationClosure.callback();
        }
    }


}
