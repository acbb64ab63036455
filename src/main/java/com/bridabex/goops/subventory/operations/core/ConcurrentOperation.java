/*
 * Base runnable for queued work, holding a state that starts at Ready, a cancelled flag, and the
 * closure called when it finishes; its own run does nothing.
 */
package com.bridabex.goops.subventory.operations.core;

public class ConcurrentOperation implements java.lang.Runnable {

    enum State {
        Ready,
        Executing,
        Finished
    }

    public State state;
    public Boolean cancelled;
    public SimpleOperationClosure simpleOperationClosure;

    public ConcurrentOperation() {
        this.state = State.Ready;
        this.cancelled = false;
    }

    @Override
    public void run() {

    }
}
